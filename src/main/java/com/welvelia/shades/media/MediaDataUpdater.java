/*
 * Builds the display data for one media notification and posts it, as a single
 * MediaUpdateRunnable, to the manager's UI executor. run looks up the active MediaController for
 * the notification's package in the shared session cache, and stops if there is none. It picks
 * artwork from the session metadata, from artwork URIs or from the large icon, and derives a
 * darkened background color from that artwork. It then resolves the app name and icon and the
 * title and artist text. Tappable actions come either from a media style notification's action
 * list or from a scan of the inflated custom content view.
 */
package com.welvelia.shades.media;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.app.PendingIntent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.welvelia.shades.stack.NotificationRow;

import java.util.ArrayList;

import androidx.core.graphics.ColorUtils;

import artwork.ArtworkProcessor;
import notification.ContrastColorUtil;
import app.animation.state.MessagingController;
import app.animation.state.NotificationContentInflater;
import app.animation.state.NotificationIcon;

/**
 * Loads the artwork, colors, texts and actions of a media notification and hands them
 * to {@link MediaUpdateRunnable} on the manager's executor.
 */
public final class MediaDataUpdater implements Runnable {

    public final MediaDataManager mManager;
    /**
     * mKey finds the existing entry whose resume action is carried over; both keys are passed on
     * unchanged to MediaUpdateRunnable.
     */
    public final String mKey;
    public final NotificationRow mSbn;
    public final String mOldKey;

    public MediaDataUpdater(MediaDataManager manager, String key, NotificationRow sbn, String oldKey) {
        mManager = manager;
        mKey = key;
        mSbn = sbn;
        mOldKey = oldKey;
    }

    @Override
    public final void run() {
        MediaDataManager manager = mManager;
        String key = mKey;
        NotificationRow sbn = mSbn;
        String oldKey = mOldKey;

        Context mContext = manager.context;
        MediaSessionCache controller = manager.controller;

        String packageName = sbn.packageName;
        MessagingController notif = sbn.notification;
        // Caps the collapsed slots that keyword-matched custom view icons may claim, and the
        // number of leading icons used when too few slots are set.
        final int NUM_FIXED_SLOTS = 3; // number of fixed auto generated elements
        MediaController controllerCompat;
        // The session map is read under its lock; a package with no active session posts no update
        // at all.
        synchronized (controller.sessions) {
            controllerCompat = controller.sessions.get(packageName);
        }

        if (controllerCompat == null) {
            return;
        }
        MediaMetadata metadata = controllerCompat.getMetadata();
        Bitmap albumArt = null;
        if (metadata != null) {
            // Try to find album art
            albumArt = metadata.getBitmap(MediaMetadata.METADATA_KEY_ART);
            if (albumArt == null) {
                albumArt = metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
            }

            // Try to get art from URI
            if (albumArt == null) {
                // Tries the first three artwork URI keys in order and stops at the first URI that
                // decodes to a bitmap; URIs with another scheme or no scheme are not fetched.
                for (int i = 0; i < 3; i++) {
                    String k = MediaDataManager.ART_URI_KEYS[i];
                    String albumArtUri = metadata.getString(k);
                    if (!TextUtils.isEmpty(albumArtUri)) {
                        Uri uri = Uri.parse(albumArtUri);
                        Bitmap albumArtWorkBitmap = null;
                        if (uri.getScheme() != null && (uri.getScheme().equals(
                                ContentResolver.SCHEME_CONTENT) || uri.getScheme().equals(ContentResolver.SCHEME_ANDROID_RESOURCE)
                                || uri.getScheme().equals(ContentResolver.SCHEME_FILE))) {
                            try {
                                albumArtWorkBitmap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(
                                        mContext.getContentResolver(), uri),
                                        MutableBitmapListener.INSTANCE);
                            } catch (Exception ignored) {
                                // Artwork that can't be decoded is skipped
                            }
                        }
                        if (albumArtWorkBitmap != null) {
                            albumArt = albumArtWorkBitmap;
                            Log.d("MediaDataManager", "loaded art from " + k);
                            break;
                        }
                    }
                }
            }
        }

        // Fall back to the notification's large icon
        NotificationIcon artworkIcon = albumArt == null ? notif.largeIcon : NotificationIcon.createWithBitmap(albumArt);
        int notificationColor;
        if (artworkIcon != null) {
            if (albumArt == null) {
                int type = artworkIcon.type;
                // Types 1 and 5 are read with getBitmap; every other type is drawn through its
                // Drawable into an ARGB_8888 bitmap of the drawable's intrinsic size.
                if (type != 1 && type != 5) {
                    // Render icons that don't hold a bitmap
                    Drawable iconDrawable = artworkIcon.loadDrawable(mContext);
                    if (iconDrawable != null) {
                        albumArt = Bitmap.createBitmap(iconDrawable.getIntrinsicWidth(),
                                iconDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(albumArt);
                        iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(),
                                iconDrawable.getIntrinsicHeight());
                        iconDrawable.draw(canvas);
                    }
                } else {
                    albumArt = artworkIcon.getBitmap();
                }
            }
            // With no artwork, no large icon, or one that cannot be loaded, the color starts from
            // white.
            notificationColor = albumArt != null ? ArtworkProcessor.findBackgroundColor(albumArt) : Color.WHITE;
        } else {
            notificationColor = Color.WHITE;
        }

        float[] hsl = new float[3];
        ColorUtils.colorToHSL(notificationColor, hsl);
        // Near-black and near-white colors lose their saturation, so their hue has no effect; for
        // example white has lightness 1.0, ends with saturation 0 and lightness 0.25, and becomes
        // a dark gray of about 64 in each channel.
        if (hsl[2] < 0.05f || hsl[2] > 0.95f) {
            hsl[1] = 0f;
        }

        // Every color is muted to 80 percent saturation and forced to lightness 0.25, so the
        // background is dark whatever the artwork.
        hsl[1] = hsl[1] * 0.8f;
        hsl[2] = 0.25f;

        notificationColor = ColorUtils.HSLToColor(hsl);

        Context packageContext = sbn.getPackageContext(mContext);
        String appName = new MessagingController.Builder(packageContext, mContext, notif).loadHeaderAppName();
        Drawable appIcon = notif.smallIcon.loadDrawable(mContext);
        if (appIcon != null) {
            // Clears any color filter so the small icon is drawn untinted.
            appIcon.setColorFilter(null);
        }

        // The title falls back from the session's display title to its title, then to the
        // notification's title and big title extras; it stays null if all are missing.
        CharSequence titleText = null;
        if (metadata != null) {
            titleText = metadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE);
            if (titleText == null) {
                titleText = metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
            }
        }
        if (titleText == null) {
            titleText = notif.extras.getCharSequence("android.title");
            if (titleText == null) {
                titleText = notif.extras.getCharSequence("android.title.big");
            }
        }

        // The artist falls back from session metadata to the notification's text, then its big
        // text extra.
        CharSequence artistText = null;
        if (metadata != null) {
            artistText = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
        }
        if (artistText == null) {
            artistText = notif.extras.getCharSequence("android.text");
            if (artistText == null) {
                artistText = notif.extras.getCharSequence("android.bigText");
            }
        }

        // Check for actions
        ArrayList<MediaAction> actionIcons = new ArrayList<>();
        ArrayList<Integer> actionsToShowCollapsed = new ArrayList<>();
        MessagingController.Action[] actions = notif.actions;
        // The labeled block lets each path leave early; leaving by break skips the fallback that
        // fills the collapsed slots.
        findActions:
        {
            if (actions != null && actions.length != 0) {
                Class<?> style = notif.getNotificationStyle();
                if (MessagingController.MediaStyle.class.equals(style)
                        || MessagingController.DecoratedMediaCustomViewStyle.class.equals(style)) {
                    // compactActions holds indices into the action array for the actions shown in
                    // the collapsed view.
                    final int[] actionsToShowIndices = notif.extras.getIntArray("android.compactActions");
                    if (actionsToShowIndices != null) {
                        for (int i : actionsToShowIndices) {
                            actionsToShowCollapsed.add(i);
                        }
                    }

                    final int numActions = actions.length;
                    for (int i = 0; i < numActions; i++) {
                        MessagingController.Action action = actions[i];
                        NotificationIcon actionIcon = action.icon;
                        CharSequence title = action.title;
                        // An action without an icon is left out of actionIcons and its index is
                        // dropped from the collapsed list.
                        if (actionIcon == null) {
                            Log.i("MediaDataManager", "No icon for action " + i + " " + title);
                            if (actionsToShowCollapsed.contains(i)) {
                                actionsToShowCollapsed.remove(Integer.valueOf(i));
                            }
                        } else {
                            // Tapping sends the action's PendingIntent; a canceled intent is
                            // ignored.
                            actionIcons.add(new MediaAction(actionIcon.loadDrawable(packageContext),
                                    () -> {
                                        try {
                                            action.actionIntent.send();
                                        } catch (PendingIntent.CanceledException ignored) {
                                        }
                                    }, title));
                        }
                    }
                    // Media style actions are final here, even if fewer than two collapsed indices
                    // remain.
                    break findActions;
                }
            }

            // No media style actions, look through the custom content view
            RemoteViews remoteViews = notif.bigContentView;
            // Prefers the expanded custom view and falls back to the normal one.
            if (remoteViews == null) {
                remoteViews = notif.contentView;
            }
            if (remoteViews != null) {
                // The remote views are applied into this container, which is also the view handed
                // to the click listeners found below.
                MediaContainerView sysuiContent = new MediaContainerView(mContext);
                ArrayList<View> views = new ArrayList<>();
                try {
                    views.add(remoteViews.apply(packageContext, sysuiContent));
                } catch (Exception e) {
                    // If the remote views fail to apply, no custom actions are collected and the
                    // slot fallback is skipped.
                    break findActions;
                }

                // Depth-first walk with an explicit stack: children are pushed last to first, so
                // they are popped in layout order. Hidden ImageViews are skipped, but hidden
                // groups are still walked.
                while (!views.isEmpty()) {
                    View view = views.remove(views.size() - 1);
                    if (view instanceof ViewGroup) {
                        ViewGroup parent = (ViewGroup) view;
                        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
                            views.add(parent.getChildAt(i));
                        }
                    } else if (view instanceof ImageView) {
                        if (view.getVisibility() != View.VISIBLE) {
                            continue;
                        }
                        ImageView imageView = (ImageView) view;
                        Drawable drawable = imageView.getDrawable();
                        // Only grayscale drawables are taken as buttons, which sets colored images
                        // aside.
                        if (drawable != null && ContrastColorUtil.getInstance(
                                mContext.getResources()).isGrayscaleIcon(drawable)) {
                            String viewId = "";
                            int id = view.getId();
                            Resources resources = view.getResources();
                            // Only a positive id with a nonzero top byte is looked up as a
                            // resource entry name; a view without a found name matches no keyword
                            // below, so it is still added as an action but never claims a
                            // collapsed slot.
                            if (id > 0 && (id >>> 24) != 0 && resources != null) {
                                String fullName = resources.getResourceEntryName(id);
                                if (fullName != null) {
                                    viewId = fullName.toLowerCase();
                                }
                            }
                            // Views named for cover or artwork are treated as artwork, not
                            // buttons.
                            if (!viewId.contains("cover") && !viewId.contains("artwork")) {
                                if (actionsToShowCollapsed.size() < NUM_FIXED_SLOTS && (viewId.contains(
                                        "prev") || viewId.contains("next") || viewId.contains(
                                        "last") || viewId.contains("play") || viewId.contains(
                                        "pause") || viewId.contains("toggle"))) {
                                    // Records the index this icon is about to take; for example, a
                                    // play icon found after two other icons gets index 2.
                                    actionsToShowCollapsed.add(actionIcons.size());
                                }
                                drawable.setAutoMirrored(true);
                                drawable.setColorFilter(null);

                                View.OnClickListener listener = NotificationContentInflater.getClickListener(
                                        view);
                                // The action reuses the view's own click listener, calling it with
                                // the container as the clicked view.
                                actionIcons.add(new MediaAction(drawable, () -> listener.onClick(sysuiContent),
                                        null));
                            }
                        }
                    }
                }
            }
            // With fewer than two collapsed slots, the first icons replace them. For example, five
            // icons yield slots 0, 1 and 2.
            if (actionsToShowCollapsed.size() < 2) {
                // A single collapsed index is discarded too, so one keyword match is replaced by
                // the leading icons.
                actionsToShowCollapsed.clear();
                // Guess how many actions we have
                int actionCount = Math.min(actionIcons.size(), NUM_FIXED_SLOTS);
                for (int i = 0; i < actionCount; i++) {
                    actionsToShowCollapsed.add(i);
                }
            }
        }
        if (actionIcons.isEmpty()) {
            // A placeholder with no icon, click or title keeps the action list from being empty.
            actionIcons.add(new MediaAction(null, null, null));
        }
        MediaData oldData = manager.mediaEntries.get(key);
        // The resume action of an existing entry for this key is carried into the new data.
        Runnable oldRunnable = oldData != null ? oldData.resumeAction : null;
        // All collected values go to the manager's UI executor as one update.
        manager.uiExecutor.execute(new MediaUpdateRunnable(manager, key, oldKey, notificationColor, appName,
                appIcon, artistText, titleText, artworkIcon,
                actionIcons, actionsToShowCollapsed, sbn, notif, oldRunnable));
    }
}
