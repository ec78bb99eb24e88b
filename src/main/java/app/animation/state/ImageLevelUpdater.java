/*
 * Callback that applies an image level fixed at construction to the view it receives, which must
 * be an ImageView.
 */
package app.animation.state;

import android.view.View;
import android.widget.ImageView;

public final class ImageLevelUpdater implements NotificationContentInflater.ViewCallback {
    public final int imageLevel;

    public ImageLevelUpdater(int imageLevel) {
        this.imageLevel = imageLevel;
    }

    @Override
    public final void accept(View v) {
            ((ImageView) v).setImageLevel(imageLevel);
    }
}
