/*
 * Dialog button handler that opens a web page about installing adb in a viewing app, started from
 * the given HeadsUpFragment.
 */
package app.prefs;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class AdbHelpClickListener implements DialogInterface.OnClickListener
{
   public final HeadsUpFragment fragment;
   
   @Override
   public final void onClick(final DialogInterface dialogInterface, final int n) {
      final HeadsUpFragment fragment = this.fragment;
      // Any launch failure, such as no app able to open the link, is swallowed and nothing is
      // shown.
      try {
         fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.xda-developers.com/install-adb-windows-macos-linux/")));
      }
      catch (Exception ex) {}
   }
   
   public AdbHelpClickListener(final HeadsUpFragment fragment) {
      this.fragment = fragment;
   }
}
