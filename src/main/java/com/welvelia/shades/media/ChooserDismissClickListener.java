/*
 * Click handler that hides the MediaOutputChooser it was built with; it serves as the chooser's
 * dismiss button.
 */
package com.welvelia.shades.media;

import android.view.View;

public final class ChooserDismissClickListener implements View.OnClickListener {
    public final MediaOutputChooser chooser;

    public ChooserDismissClickListener(MediaOutputChooser mediaOutputChooser) {
        this.chooser = mediaOutputChooser;
    }

    @Override
    public final void onClick(View view) {
        chooser.hide();
    }
}
