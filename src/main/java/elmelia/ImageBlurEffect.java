package elmelia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.welvelia.shades.stack.ScrimView;

import java.io.InputStream;

/**
 * The "image_blur" background: the picture the user cropped (pref image_blur_uri), blurred as the
 * live blur blurs a captured frame (ProjectionBlur.blurBitmap) and drawn over the screen on the
 * scrim of the panel that opens.
 */
public final class ImageBlurEffect implements BlurStrategy {
    public final Context context;
    /** Lends its RenderScript blur and the screen size; it captures nothing. */
    public final ProjectionBlur blur;
    public Bitmap image;
    public Bitmap blurred;
    public ScrimView scrim;

    public ImageBlurEffect(Context context) {
        this.context = context;
        blur = new ProjectionBlur(context);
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
        // blurBitmap recycles its input, so it gets a copy; both panels' scrims share the result.
        if (blurred == null) blurred = ProjectionBlur.blurBitmap(blur, image.copy(Bitmap.Config.ARGB_8888, false));
        scrim.setBlurBitmap(blurred, blur.screenWidth, blur.screenHeight, false);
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
        blur.destroy();
    }

    @Override
    public void setScale(float scale) {
        blur.setScale(scale);
        blurred = null;
        if (scrim != null) setScrim(scrim);
    }
}
