package elmelia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.welvelia.shades.stack.ScrimView;

import java.io.InputStream;

/**
 * The "image_blur" background: the picture the user cropped (pref image_blur_uri), shrunk by the
 * blur amount and drawn stretched on the scrim, which softens it.
 */
public final class ImageBlurEffect implements BlurStrategy {
    public final Context context;
    public Bitmap image;
    public ScrimView scrim;
    public float downscale = 10;

    public ImageBlurEffect(Context context) {
        this.context = context;
        String uri = PreferenceManager.getDefaultSharedPreferences(context).getString("image_blur_uri", null);
        if (uri != null) {
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri))) {
                image = BitmapFactory.decodeStream(in);
            } catch (Exception ignored) {
            }
        }
    }

    public void setScrimView(ScrimView scrim) {
        setScrim(scrim);
    }

    @Override
    public void setScrim(ScrimView scrim) {
        this.scrim = scrim;
        if (image == null) return;
        scrim.setHasBlur(true);
        Bitmap small = Bitmap.createScaledBitmap(image, Math.max(1, (int) (image.getWidth() / Math.max(1, downscale))),
                Math.max(1, (int) (image.getHeight() / Math.max(1, downscale))), true);
        scrim.setBlurBitmap(small, scrim.getWidth(), scrim.getHeight(), true);
    }

    @Override
    public void reset() {
    }

    @Override
    public void setAlpha(float alpha) {
        if (scrim != null) scrim.setBlurAlpha((int) (alpha * 255));
    }

    @Override
    public void destroy() {
        if (scrim != null) {
            scrim.setBlurBitmap(null, -1, -1, true);
            scrim.setHasBlur(false);
        }
        scrim = null;
    }

    @Override
    public void setScale(float scale) {
        // Same scale as the live blur: 0.5 shrinks the picture 5 times.
        downscale = scale * 10;
        if (scrim != null) setScrim(scrim);
    }
}
