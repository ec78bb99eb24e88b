/*
 * Animates an Android View held through a weak reference, so the target does not keep the view
 * alive, and isAlive turns false once the view is collected. Views made through FACTORY get a
 * shared attach listener that ends their animations when they leave the window. Tasks pass from
 * dispatch to runNow, which runs them inline until a wrong-thread error appears and posts them to
 * the view from then on. indexOf and getPropertyAt translate between view properties and the
 * indexes 0 to 18 that AnimTarget's constructor uses.
 */
package app.anim;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.property.AnimProperty;
import app.property.IntAnimProperty;
import app.property.ViewColorProperties;
import app.property.ViewProperties;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.animation.Folme;

import java.lang.ref.WeakReference;

public final class ViewTarget extends AnimTarget<View> {
    public static final AttachListener ATTACH_LISTENER = new AttachListener();
    /**
     * Each created target registers the same shared ATTACH_LISTENER instance on its view.
     */
    public static final TargetFactory FACTORY = new TargetFactory() {
        @Override
        public final AnimTarget createTarget(Object object) {
            final View view = (View) object;
            view.addOnAttachStateChangeListener(ATTACH_LISTENER);
            return new ViewTarget(view);
        }
    };
    /**
     * Once set, it stays set, so every later task on this target is posted instead of run inline.
     */
    public boolean forcePost;
    public final WeakReference<View> viewRef;

    public static final class AttachListener implements View.OnAttachStateChangeListener {
        @Override
        public final void onViewAttachedToWindow(View view) {
        }

        @Override
        public final void onViewDetachedFromWindow(View view) {
            // Leaving the window ends the animations on that view through Folme.
            Folme.end(new View[]{view});
        }
    }

    public ViewTarget(View view) {
        this.viewRef = new WeakReference(view);
    }

    @Override
    public final void dispatch(final Runnable runnable) {
        final View view = (View) this.viewRef.get();
        if (view != null) {
            // Only a view that is GONE, not yet laid out, and has zero width or height takes the
            // measuring path; any other view runs the task directly. If the view has already been
            // collected, the task is dropped.
            if (view.getVisibility() == View.GONE && !view.isLaidOut() && (view.getWidth() == 0 || view.getHeight() == 0)) {
                runNow(new Runnable() {
                    @Override
                    public final void run() {
                        // If the view has no ViewGroup parent, the task is not run at all.
                        ViewParent parent = view.getParent();
                        if (parent instanceof ViewGroup) {
                            // The tag is set while the task runs inside this measure and is
                            // cleared right after, so code in the task can detect the initial
                            // measure.
                            view.setTag(R.id.animation_tag_init_layout, Boolean.TRUE);
                            ViewGroup group = (ViewGroup) parent;
                            // The parent's measured width and height, with their state bits, are
                            // passed as the measure specs.
                            view.measure(group.getMeasuredWidthAndState(), group.getMeasuredHeightAndState());
                            runnable.run();
                            view.setTag(R.id.animation_tag_init_layout, null);
                        }
                    }
                });
            } else {
                runNow(runnable);
            }
        }
    }

    @Override
    public final boolean isSupported() {
        // Unsupported when the view is gone or when Folme reports it is being dragged.
        return (getTarget() == null || Folme.isInDraggingState(getTarget())) ? false : true;
    }

    @Override
    public final boolean isAlive() {
        return this.viewRef.get() != null;
    }

    @Override
    public final boolean isIntProperty(AnimProperty property) {
        // WIDTH, HEIGHT, SCROLL_X and SCROLL_Y count as int properties even when they are not
        // IntAnimProperty instances.
        if (property == ViewProperties.WIDTH || property == ViewProperties.HEIGHT || property == ViewProperties.SCROLL_X || property == ViewProperties.SCROLL_Y || (property instanceof IntAnimProperty)) {
            return true;
        }
        return false;
    }

    @Override
    public final void onAnimationEnd(boolean isSuccess) {
        View view = (View) this.viewRef.get();
        // The size tags are cleared only after a successful end; an unsuccessful end leaves them
        // in place.
        if (isSuccess && view != null) {
            view.setTag(R.id.animation_tag_set_height, null);
            view.setTag(R.id.animation_tag_set_width, null);
        }
    }

    @Override
    public final void runNow(Runnable runnable) {
        View view = getTarget();
        // If the view is gone, the task is dropped without running.
        if (view != null) {
            if (this.forcePost) {
                view.post(runnable);
                return;
            }
            try {
                runnable.run();
            } catch (Exception e) {
                // The exception is matched by class name. On a match, the whole task is posted to
                // run again from its start on the view's thread; any other exception propagates
                // unchanged.
                if (e.getClass().getName().contains("CalledFromWrongThreadException")) {
                    this.forcePost = true;
                    view.post(runnable);
                    return;
                }
                throw e;
            }
        }
    }

    @Override
    public final View getTarget() {
        return (View) this.viewRef.get();
    }

    @Override
    public final int indexOf(AnimProperty property) {
        // The checks are not in index order, but each listed property maps to its own index.
        // getPropertyAt is the exact inverse, so ROTATION gives 9 and getPropertyAt(9) gives
        // ROTATION back. Unknown properties give -1.
        if (property.equals(ViewProperties.TRANSLATION_X)) {
            return 0;
        }
        if (property.equals(ViewProperties.TRANSLATION_Y)) {
            return 1;
        }
        if (property.equals(ViewProperties.X)) {
            return 15;
        }
        if (property.equals(ViewProperties.Y)) {
            return 16;
        }
        if (property.equals(ViewProperties.SCALE_X)) {
            return 2;
        }
        if (property.equals(ViewProperties.SCALE_Y)) {
            return 3;
        }
        if (property.equals(ViewProperties.ALPHA)) {
            return 4;
        }
        if (property.equals(ViewProperties.HEIGHT)) {
            return 5;
        }
        if (property.equals(ViewProperties.WIDTH)) {
            return 6;
        }
        if (property.equals(ViewColorProperties.FOREGROUND)) {
            return 7;
        }
        if (property.equals(ViewColorProperties.BACKGROUND)) {
            return 8;
        }
        if (property.equals(ViewProperties.AUTO_ALPHA)) {
            return 14;
        }
        if (property.equals(ViewProperties.ROTATION)) {
            return 9;
        }
        if (property.equals(ViewProperties.ROTATION_X)) {
            return 10;
        }
        if (property.equals(ViewProperties.ROTATION_Y)) {
            return 11;
        }
        if (property.equals(ViewProperties.SCROLL_X)) {
            return 12;
        }
        if (property.equals(ViewProperties.SCROLL_Y)) {
            return 13;
        }
        if (property.equals(ViewProperties.TRANSLATION_Z)) {
            return 18;
        }
        if (property.equals(ViewProperties.Z)) {
            return 17;
        }
        return -1;
    }

    @Override
    public final AnimProperty getPropertyAt(int index) {
        // Indexes outside 0 to 18 return null.
        switch (index) {
            case 0:
                return ViewProperties.TRANSLATION_X;
            case 1:
                return ViewProperties.TRANSLATION_Y;
            case 2:
                return ViewProperties.SCALE_X;
            case 3:
                return ViewProperties.SCALE_Y;
            case 4:
                return ViewProperties.ALPHA;
            case 5:
                return ViewProperties.HEIGHT;
            case 6:
                return ViewProperties.WIDTH;
            case 7:
                return ViewColorProperties.FOREGROUND;
            case 8:
                return ViewColorProperties.BACKGROUND;
            case 9:
                return ViewProperties.ROTATION;
            case 10:
                return ViewProperties.ROTATION_X;
            case 11:
                return ViewProperties.ROTATION_Y;
            case 12:
                return ViewProperties.SCROLL_X;
            case 13:
                return ViewProperties.SCROLL_Y;
            case 14:
                return ViewProperties.AUTO_ALPHA;
            case 15:
                return ViewProperties.X;
            case 16:
                return ViewProperties.Y;
            case 17:
                return ViewProperties.Z;
            case 18:
                return ViewProperties.TRANSLATION_Z;
            default:
                return null;
        }
    }
}
