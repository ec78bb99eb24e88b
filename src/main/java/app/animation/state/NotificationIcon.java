/*
 * Wraps a framework Icon with its type, read once when the wrapper is built, and a Bitmap that is
 * kept only for bitmap-backed icons. The factories decide whether a bitmap is kept. Bitmap icons
 * keep theirs. Resource icons keep none, so getBitmap returns null for them. The other methods
 * hand straight through to the wrapped Icon.
 */
package app.animation.state;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;

/**
 * A notification's icon: the framework Icon with its type, plus its bitmap for bitmap icons.
 */
public final class NotificationIcon {
    public final Icon icon;
    /** Icon.TYPE_*: 1 bitmap, 2 resource, 3 data, 4 uri, 5 adaptive bitmap. */
    public final int type;
    private final Bitmap bitmap;

    private NotificationIcon(Icon icon, Bitmap bitmap) {
        this.icon = icon;
        this.type = icon.getType();
        this.bitmap = bitmap;
    }

    /**
     * A null icon gives a null wrapper, not a wrapper without an icon. The bitmap is read only for
     * TYPE_BITMAP and TYPE_ADAPTIVE_BITMAP, because the framework offers no bitmap for the other
     * types.
     */
    public static NotificationIcon fromIcon(Icon icon) {
        if (icon == null) return null;
        int type = icon.getType();
        return new NotificationIcon(icon, type == Icon.TYPE_BITMAP || type == Icon.TYPE_ADAPTIVE_BITMAP ? icon.getBitmap() : null);
    }

    public static NotificationIcon createWithBitmap(Bitmap bitmap) {
        return new NotificationIcon(Icon.createWithBitmap(bitmap), bitmap);
    }

    public static NotificationIcon createWithResource(Context context, int resId) {
        return new NotificationIcon(Icon.createWithResource(context, resId), null);
    }

    public static NotificationIcon createWithResource(int resId, String packageName) {
        return new NotificationIcon(Icon.createWithResource(packageName, resId), null);
    }

    /**
     * The framework Icon answers this only for resource icons, so call it only when type is the
     * resource type.
     */
    public int getResId() {
        return icon.getResId();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Drawable loadDrawable(Context context) {
        return icon.loadDrawable(context);
    }

    @Override
    public String toString() {
        return icon.toString();
    }
}
