/*
 * Shows an info dialog carrying the intent's optional "text" extra and a button that starts the
 * live wallpaper flow through DeviceUtils and then finishes. Dismissing the dialog also finishes
 * the activity, so the activity never remains without its dialog.
 */
package com.welvelia.shades.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welvelia.micontrolcenter.R;

import app.dialog.AlertDialogBuilder;

import app.ui.DeviceUtils;

public class WallpaperInfoActivity extends Activity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra("text");
        View view = LayoutInflater.from(this).inflate(R.layout.activity_dialog_info, null, false);
        // Without the extra, the layout's own text stays in place.
        if (text != null) {
            ((TextView) view.findViewById(R.id.text)).setText(text);
        }
        TextView button1 = view.findViewById(android.R.id.button1);
        button1.setText(R.string.update_wallpaper);
        button1.setOnClickListener(v -> {
            DeviceUtils.startLiveWallpaper(WallpaperInfoActivity.this);
            finish();
        });
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setOnDismissListener(dialogInterface -> finish());
        alertDialogBuilder.show();
    }
}
