/*
 * Holds the transformation state for a messaging image view, used when one view's shape animates
 * into a matching one. Instances come from a pool of up to 40 through obtain and go back through
 * recycle. When the other state shows the same image, animateTransformation records the other
 * view's actual size at the start and interpolates this view's actual width and height from it to
 * its own end size. resetProperties jumps straight to that end size.
 */
package app.notification.image;

import android.util.Pools;
import android.view.View;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.stack.StackTransformView;
import com.welvelia.shades.stack.CustomTransformation;
import com.welvelia.shades.stack.ViewMath;
import com.welvelia.shades.stack.ViewTransformationState;
import com.welvelia.shades.stack.messaging.MessagingImageMessage;

public final class ImageTransformState extends StackTransformView {

    /**
     * Once 40 instances are held, release returns false and any extra instance is simply not kept.
     */
    public static final Pools.SimplePool<ImageTransformState> sInstancePool
            = new Pools.SimplePool<>(40);
    public MessagingImageMessage mImageView;

    public static ImageTransformState obtain() {
        ImageTransformState instance = sInstancePool.acquire();
        if (instance != null) {
            return instance;
        }
        // An empty pool is not an error; a fresh instance is made.
        return new ImageTransformState();
    }

    @Override
    public void init(View view, ViewTransformationState.Callback callback) {
        super.init(view, callback);
        // The cast means init must receive a MessagingImageMessage, or it throws
        // ClassCastException.
        mImageView = (MessagingImageMessage) view;
    }

    @Override
    public void recycle() {
        super.recycle();
        sInstancePool.release(this);
    }

    @Override
    public void clear() {
        super.clear();
        mImageView = null;
    }

    @Override
    public boolean sameAs(ViewTransformationState otherState) {
        // Two states match if either the base check passes or both wrap images that report
        // themselves the same.
        if (super.sameAs(otherState)) {
            return true;
        }
        if (otherState instanceof ImageTransformState) {
            ImageTransformState imageState = (ImageTransformState) otherState;
            return mImageView.sameAs(imageState.mImageView);
        }
        return false;
    }

    @Override
    public void animateTransformation(ViewTransformationState otherState, int transformationFlags,
            CustomTransformation properties, float transformationAmount) {
        super.animateTransformation(otherState, transformationFlags, properties,
                transformationAmount);
        float fraction = interpolator.getInterpolation(transformationAmount);
        if (otherState instanceof ImageTransformState) {
            ImageTransformState imageState = (ImageTransformState) otherState;
            // Only matching images are resized; for any other state only the base transformation
            // applies.
            if (sameAs(otherState)) {
                MessagingImageMessage otherView = imageState.mImageView;
                // At amount zero the other view's current size is saved as tags on this view, so
                // later frames interpolate from a fixed start even if the other view changes.
                if (transformationAmount == 0.0f) {
                    int staticWidth = otherView.getActualWidth();
                    view.setTag(R.id.transformation_start_actual_width,
                            staticWidth);
                    int staticHeight = otherView.getActualHeight();
                    view.setTag(R.id.transformation_start_actual_height,
                            staticHeight);
                }
                Object tag = view.getTag(R.id.transformation_start_actual_width);
                // With no saved tag, the start value falls back to -1.
                int startTag = tag == null ? -1 : (Integer) tag;
                // For example, a start width of 200, a static width of 400 and a fraction of 0.5
                // give 300.
                int lerpedWidth = (int) ViewMath.lerp(startTag,
                        mImageView.getStaticWidth(), fraction);
                mImageView.setActualWidth(lerpedWidth);
                tag = view.getTag(R.id.transformation_start_actual_height);
                startTag = tag == null ? -1 : (Integer) tag;
                // Width ends at the static width and height at getHeight(). resetProperties
                // applies the same end values.
                int lerpedHeight = (int) ViewMath.lerp(startTag,
                        mImageView.getHeight(), fraction);
                mImageView.setActualHeight(lerpedHeight);
            }
        }
    }

    @Override
    public boolean shouldTransformFrom(ViewTransformationState otherState) {
        // Answers false for every other state, whatever its type.
        return false;
    }

    @Override
    public void resetProperties() {
        super.resetProperties();
        // Restores the same end size that animateTransformation reaches at fraction one.
        mImageView.setActualWidth(mImageView.getStaticWidth());
        mImageView.setActualHeight(mImageView.getHeight());
    }
}
