/*
 * Preference click handler that shows a two-button dialog for backup or restore. Each button is
 * routed to a listener bound to the fragment's SettingsActivity.
 */
package app.prefs;

import androidx.preference.Preference;

import app.dialog.AlertDialogBuilder;
import app.ui.ProUtils;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.activities.SettingsActivity;

public final class BackupRestoreClickListener implements Preference.OnPreferenceClickListener
{
   public final ExtrasFragment fragment;
   
   @Override
   public final boolean onPreferenceClick(final Preference preference) {
      final ExtrasFragment fragment = this.fragment;
      final SettingsActivity activity=fragment.activity;
      final AlertDialogBuilder builder = new AlertDialogBuilder(activity);
      builder.setPositiveButton(R.string.backup, new app.ui.BackupSaveClickListener(activity));
      builder.setNegativeButton(R.string.restore, new app.ui.BackupRestoreClickListener(activity));
      builder.show();
      // The settings-changed notice is sent as soon as the dialog is shown, before either button
      // is pressed.
      ProUtils.notifySettingsChanged(fragment.activity);
      // Returning true marks the click as handled.
      return true;
   }
   
   public BackupRestoreClickListener(final ExtrasFragment fragment) {
      this.fragment = fragment;
   }
}
