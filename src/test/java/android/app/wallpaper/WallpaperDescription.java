package android.app.wallpaper;

/**
 * Test classpath only: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in
 * its method signatures, so on SDK 35 (which lacks it) the first use of WallpaperManager fails with
 * NoClassDefFoundError. An empty class lets the shadow load; nothing here creates one.
 */
public final class WallpaperDescription {
}
