/*
 * Holds one media session's display state in final fields: colors, app and track text, artwork,
 * actions, click intent, output device, resume action and notification key. Values are never
 * changed in place, and copy builds a new instance with only the package name or the device
 * swapped. equals, hashCode and toString cover the same fifteen fields, so two instances are equal
 * only when every field matches.
 */
package com.welvelia.shades.media;

import android.app.PendingIntent;
import android.graphics.drawable.Drawable;

import app.animation.state.NotificationIcon;

import java.util.List;
import java.util.Objects;

public final class MediaData {
    public final boolean initialized;
    public final int backgroundColor;
    public final String app;
    public final Drawable appIcon;
    public final CharSequence artist;
    public final CharSequence song;
    public final NotificationIcon artwork;
    public final List<MediaAction> actions;
    public final List<Integer> actionsToShowInCompact;
    public final String packageName;
    public final PendingIntent clickIntent;
    public final MediaDeviceData device;
    public final Runnable resumeAction;
    public final String notificationKey;
    public final boolean hasCheckedForResume;

    /**
     * Stores each argument as given. Lists are kept by reference, so a caller that changes a list
     * afterwards changes what this instance shows.
     */
    public MediaData(
            boolean initialized,
            int backgroundColor,
            String app,
            Drawable appIcon,
            CharSequence artist,
            CharSequence song,
            NotificationIcon artwork,
            List<MediaAction> actions,
            List<Integer> actionsToShowInCompact,
            String packageName,
            PendingIntent clickIntent,
            MediaDeviceData device,
            Runnable resumeAction,
            String notificationKey,
            boolean hasCheckedForResume) {
        this.initialized = initialized;
        this.backgroundColor = backgroundColor;
        this.app = app;
        this.appIcon = appIcon;
        this.artist = artist;
        this.song = song;
        this.artwork = artwork;
        this.actions = actions;
        this.actionsToShowInCompact = actionsToShowInCompact;
        this.packageName = packageName;
        this.clickIntent = clickIntent;
        this.device = device;
        this.resumeAction = resumeAction;
        this.notificationKey = notificationKey;
        this.hasCheckedForResume = hasCheckedForResume;
    }

    /**
     * Shorter constructor for a session that has no output device yet: device is always null and
     * hasCheckedForResume is always false. Only bit 0x4000 of mask is read, and when it is set the
     * given notificationKey is replaced by "INVALID". For example, mask 0x4000 with key k gives
     * "INVALID", while mask 0 keeps k.
     */
    public MediaData(
            boolean initialized,
            int backgroundColor,
            String app,
            Drawable appIcon,
            CharSequence artist,
            CharSequence song,
            NotificationIcon artwork,
            List actions,
            List actionsToShowInCompact,
            String packageName,
            PendingIntent clickIntent,
            Runnable resumeAction,
            String notificationKey,
            int mask) {
        this(initialized, backgroundColor, app, appIcon, artist, song, artwork, actions, actionsToShowInCompact, packageName, clickIntent, null, resumeAction, (mask & 0x4000) != 0 ? "INVALID" : notificationKey, false);
    }

    // Bit 0x200 keeps the current package name, bit 0x1000 keeps the current device
    public static MediaData copy(MediaData mediaData, String packageName, MediaDeviceData device, int mask) {
        // Every field other than the package name and the device is taken from mediaData whatever
        // the mask, and no other bit is read. For example, mask 0xEFFF, which MediaDataStore
        // passes, has 0x200 set and 0x1000 clear, so the package name is kept and the device
        // argument is used. Mask 0 would take both arguments.
        boolean initialized = mediaData.initialized;
        int backgroundColor = mediaData.backgroundColor;
        String app = mediaData.app;
        Drawable appIcon = mediaData.appIcon;
        CharSequence artist = mediaData.artist;
        CharSequence song = mediaData.song;
        NotificationIcon artwork = mediaData.artwork;
        List<MediaAction> actions = mediaData.actions;
        List<Integer> actionsToShowInCompact = mediaData.actionsToShowInCompact;
        String newPackageName = (mask & 0x200) != 0 ? mediaData.packageName : packageName;
        PendingIntent clickIntent = mediaData.clickIntent;
        MediaDeviceData newDevice = (mask & 0x1000) != 0 ? mediaData.device : device;
        Runnable resumeAction = mediaData.resumeAction;
        String notificationKey = mediaData.notificationKey;
        boolean hasCheckedForResume = mediaData.hasCheckedForResume;
        return new MediaData(initialized, backgroundColor, app, appIcon, artist, song, artwork, actions, actionsToShowInCompact, newPackageName, clickIntent, newDevice, resumeAction, notificationKey, hasCheckedForResume);
    }

    /**
     * Identity returns true at once, and any object that is not a MediaData, including null, is
     * unequal. Otherwise all fifteen fields are compared: primitives with == and references with
     * Objects.equals, so null matches null.
     */
    @Override public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof MediaData) {
                MediaData data = (MediaData) other;
                return this.initialized == data.initialized && this.backgroundColor == data.backgroundColor && Objects.equals(this.app, data.app)
                        && Objects.equals(this.appIcon, data.appIcon) && Objects.equals(this.artist, data.artist) && Objects.equals(this.song, data.song)
                        && Objects.equals(this.artwork, data.artwork) && Objects.equals(this.actions, data.actions) && Objects
                        .equals(this.actionsToShowInCompact, data.actionsToShowInCompact) && Objects.equals(this.packageName, data.packageName) && Objects
                        .equals(this.clickIntent, data.clickIntent) && Objects.equals(this.device, data.device) && Objects.equals(this.resumeAction, data.resumeAction) && Objects
                        .equals(this.notificationKey, data.notificationKey) && this.hasCheckedForResume == data.hasCheckedForResume;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Hashes the same fields that equals compares, so equal instances always get equal hashes.
     */
    @Override public final int hashCode() {
        return Objects.hash(this.initialized, this.backgroundColor, this.app, this.appIcon, this.artist, this.song, this.artwork, this.actions,
                this.actionsToShowInCompact, this.packageName, this.clickIntent, this.device, this.resumeAction, this.notificationKey,
                this.hasCheckedForResume);
    }

    /**
     * Prints every field as name=value in declaration order. Each reference is rendered through
     * its own toString, and a null one prints as null.
     */
    @Override public final String toString() {
        return new StringBuilder("MediaData(initialized=").append(this.initialized).append(", backgroundColor=").append(this.backgroundColor)
                .append(", app=").append(this.app).append(", appIcon=").append(this.appIcon).append(", artist=").append(this.artist)
                .append(", song=").append(this.song).append(", artwork=").append(this.artwork).append(", actions=").append(this.actions)
                .append(", actionsToShowInCompact=").append(this.actionsToShowInCompact).append(", packageName=").append(this.packageName)
                .append(", clickIntent=").append(this.clickIntent).append(", device=").append(this.device).append(", resumeAction=").append(this.resumeAction)
                .append(", notificationKey=").append(this.notificationKey).append(", hasCheckedForResume=").append(this.hasCheckedForResume).append(")").toString();
    }

}
