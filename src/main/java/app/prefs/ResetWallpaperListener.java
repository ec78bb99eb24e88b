/*
 * Dialog button handler that clears the cached root status in RootUtils and runs the root check
 * again.
 */
package app.prefs;

import android.content.DialogInterface;

import app.ui.RootUtils;

public final class ResetWallpaperListener implements DialogInterface.OnClickListener
{
   @Override
   public final void onClick(final DialogInterface dialogInterface, final int n) {
      RootUtils.rootGranted = null;
      RootUtils.isRooted();
   }
}
