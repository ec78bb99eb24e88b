/*
 * Builds the inline settings panel shown behind a notification row, with the app's identity, links
 * to app settings and info, and alert/silence controls. setGutsParent and onFinishInflate must run
 * before bind, because bind tints the parent guts background and colors the two summary views.
 * bind finds the app label and icon, derives text and accent colors that contrast with the tinted
 * background, and picks which control block is visible from the channel count and configurability.
 * It then calls setMode once without animation, and setMode selects alert or silence and updates
 * the done button text. handleCloseControls invokes the info listener and shows a toast when asked
 * to adjust.
 */
package com.welvelia.shades.stack.algorithmShelf;

import android.annotation.Nullable;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.panel.PanelView;
import com.welvelia.shades.stack.NotificationGuts;
import com.welvelia.shades.stack.NotificationRow;
import com.welvelia.shades.stack.StackInterpolators;

import java.util.List;

import app.panel.ControllerRef;
import app.animation.state.ColorUtils;
import infocontrols.AlertClickListener;
import infocontrols.AnimationFlags;
import infocontrols.AppSettingsClickListener;
import infocontrols.DoneClickListener;
import infocontrols.PrefsHost;
import app.toast.ToastBuilder;

/**
 * The guts of a notification: app info and alert/silence controls.
 */
@SuppressLint("NewApi")
public class NotificationInfo extends LinearLayout
        implements NotificationGuts.GutsContent {
    public static final int IMPORTANCE_NONE = 0;
    public String packageName;
    public int appUid;
    public int numChannels;
    public NotificationChannel channel;
    public NotificationRow notificationEntry;
    /**
     * Channel importance when a channel is bound; otherwise IMPORTANCE_DEFAULT or IMPORTANCE_LOW,
     * chosen by the isDefault flag passed to bind.
     */
    public int importance;
    /**
     * Chooses the starting mode in bind (true gives mode 0, alert; false gives mode 1, silence),
     * and setMode compares the chosen mode against it to pick the done button text.
     */
    public boolean isDefaultImportance;
    @Nullable
    public Integer originalImportance;
    /**
     * Set by setGutsParent; bind tints its background, so it must be set before bind runs.
     */
    public NotificationGuts guts;
    /**
     * True when there are no channels, or exactly one channel whose id is "miscellaneous"; when
     * true, bind hides the channel name.
     */
    public boolean isMiscChannel;
    public String appLabel;
    /**
     * True only when bind is asked for a configurable view and the channel reports it is not
     * blockable; if that check throws, the previous value is kept.
     */
    public boolean isNonConfigurable;
    /**
     * Created anew on each bind from the controller reference, and used as the click listener for
     * both the info icon and the turn-off text.
     */
    public AnimationFlags infoClickListener;
    public PackageManager packageManager;

    public NotificationInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts the intent from the view's context, then calls PanelView.collapseAll.
     */
    public static void launchIntent(final NotificationInfo i, final Intent intent) {
        i.mContext.startActivity(intent);
        PanelView.collapseAll();
    }

    /**
     * Returns the info listener; bind shows the turn-off text only when this is non-null, because
     * a null listener leaves hasOnClickListeners false.
     */
    private View.OnClickListener getTurnOffNotificationsClickListener() {
        return infoClickListener;
    }

    /**
     * When adjust is false it returns false and changes nothing; the done flag is never read.
     * Otherwise it records the original importance, calls the info listener with a null view,
     * shows a long toast whose text depends on whether a channel is bound, and returns true.
     */
    @Override
    public final boolean handleCloseControls(boolean adjust, boolean done) {
        if (!adjust) {
            return false;
        }
        // Captured once, so repeated closes keep the importance that was in effect at the first
        // close.
        if (originalImportance == null) {
            originalImportance = importance;
        }

        final Integer original = originalImportance;
        if (original != null && importance != NotificationManager.IMPORTANCE_UNSPECIFIED
                && (!isDefaultImportance || original < 3) && !isDefaultImportance) {
            // Only unboxes the original importance; it is not used further.
            final int originalImportanceLevel = original;
        }
        infoClickListener.onClick(null);
        final String toastString = channel != null
                ? getContext().getString(R.string.change_the_importance_style)
                : getContext().getString(R.string.not_available_for_android_version);
        ToastBuilder.makeText(mContext, toastString, Toast.LENGTH_LONG).show();
        return true;
    }

    @Override
    public final boolean willBeRemoved() {
        return false;
    }

    @Override
    public final boolean shouldBeSaved() {
        return false;
    }


    public final AlertClickListener alertClickListener = new AlertClickListener(this, 0);

    public final PrefsHost silenceClickListener = new PrefsHost(this, 0);

    /**
     * Mode 0 shows the alert summary and selects the alert button, and mode 1 does the same for
     * silence. Other values change neither but still update the done text. With flash, the
     * fade-out and bounds change run together for 350 ms, while the fade-in waits 150 ms and lasts
     * 200 ms, so everything ends at 350 ms.
     */
    public final void setMode(int mode, boolean flash) {
        if (flash) {
            TransitionSet set = new TransitionSet();
            set.setOrdering(TransitionSet.ORDERING_TOGETHER);
            set.addTransition(new Fade(Fade.OUT)).addTransition(new ChangeBounds());
            Transition in = new Fade(Fade.IN)
                    .setStartDelay(150)
                    .setDuration(200)
                    .setInterpolator(StackInterpolators.STANDARD);
            set.addTransition(in);
            set.setDuration(350);
            set.setInterpolator(StackInterpolators.STANDARD);
            // Called before the visibility changes below, so the transition records the layout as
            // it was before them.
            TransitionManager.beginDelayedTransition(this, set);
        }
        final View highlightSilence = findViewById(R.id.silence);
        final View highlightAlert = findViewById(R.id.alert);
        switch (mode) {
            case 0:
                alertSummary.setVisibility(VISIBLE);
                silenceSummary.setVisibility(GONE);
                // The selection is posted, so it takes effect on the UI thread after this method
                // returns, not during the call.
                post(() -> {
                    highlightAlert.setSelected(true);
                    highlightSilence.setSelected(false);
                });

                break;
            case 1:
                silenceSummary.setVisibility(VISIBLE);
                alertSummary.setVisibility(GONE);
                post(() -> {
                    highlightAlert.setSelected(false);
                    highlightSilence.setSelected(true);
                });
                break;
        }
        // True when the mode differs from the starting one. For example, with isDefaultImportance
        // true, mode 1 gives true != false, so the OK string is used; going back to mode 0 gives
        // true != true, so the done string is used.
        boolean isImportant = this.isDefaultImportance != (mode == 0);
        final TextView done = (TextView) findViewById(R.id.done);
        int doneResId = isImportant
                ? R.string.inline_ok_button
                : R.string.inline_done_button;
        done.setText(doneResId);
    }

    public final DoneClickListener doneClickListener = new DoneClickListener(this);

    /**
     * entry must be non-null. A null channel is tolerated only when numChannels is 0 or greater
     * than 1, because with exactly one channel its id and name are read.
     */
    public final void bind(
            PackageManager packageManager,
            String packageName,
            NotificationChannel channel,
            ControllerRef appControllerRef,
            int numChannels,
            NotificationRow entry,
            int fallbackColor, boolean shouldBeConfigurable, boolean isDefault) {

        this.packageName = packageName;
        this.numChannels = numChannels;
        this.notificationEntry = entry;
        this.packageManager = packageManager;

        // The package name stays as the label if the application lookup fails or returns null.
        appLabel = packageName;
        infoClickListener = new AnimationFlags(this, appControllerRef);

        this.channel = channel;
        importance = this.channel != null
                ? this.channel.getImportance()
                : isDefault
                ? NotificationManager.IMPORTANCE_DEFAULT
                : NotificationManager.IMPORTANCE_LOW;

        isDefaultImportance = isDefault;
        appUid = notificationEntry.uid;
        if (numChannels == 0) {
            isMiscChannel = true;
        } else {
            // With several channels this is false; with exactly one it depends on the channel id.
            isMiscChannel = numChannels == 1
                    ? channel.getId().equals("miscellaneous") : false;
            // The catch swallows any failure, including the exception from a null channel, and
            // leaves isNonConfigurable unchanged.
            try {
                isNonConfigurable = shouldBeConfigurable && !channel.isBlockable();
            } catch (Throwable ignored) {
            }
        }
        // A zero fallback uses a fixed color; any other value has its alpha forced to opaque, so
        // 0x00336699 becomes 0xFF336699.
        int backgroundColor = fallbackColor == 0
                ? 0xFF1967D2
                : 0xFF000000 | fallbackColor;
        // isDark is the opposite of ColorUtils.isDark, so it is true for backgrounds that helper
        // does not judge dark. That branch asks for dark-contrast colors with larger numeric
        // arguments (16 and 6) than the light branch (6 and 4).
        boolean isDark = !ColorUtils.isDark(backgroundColor);
        int regularTextColor = isDark
                ? ColorUtils.getDarkContrast(0xFF5F6368, backgroundColor, 16.0)
                : ColorUtils.getLightContrast(0xFF5F6368, backgroundColor, 6.0);
        int accentColor =
                notificationEntry.notification.color;
        // A color of 0, or -1 (0xFFFFFFFF as an int), falls back to the app's accent color
        // resource.
        if (accentColor == 0 || accentColor == -1) accentColor = mContext.getResources().getColor(R.color.colorAccent);
        int textColor = isDark
                ? ColorUtils.getDarkContrast(accentColor, backgroundColor, 6.0)
                : ColorUtils.getLightContrast(accentColor, backgroundColor, 4.0);

        guts.getBackground().setTint(backgroundColor);


        Drawable pkgicon = null;
        // The match flags let the lookup also find disabled, direct-boot and
        // uninstalled-but-retained packages. If the name is not found, the label stays the package
        // name and the default activity icon is used.
        try {
            ApplicationInfo info = this.packageManager.getApplicationInfo(this.packageName,
                    PackageManager.MATCH_DIRECT_BOOT_AWARE | PackageManager.MATCH_DIRECT_BOOT_UNAWARE
                            | PackageManager.MATCH_UNINSTALLED_PACKAGES
                            | PackageManager.MATCH_DISABLED_COMPONENTS);
            if (info != null) {
                appLabel = String.valueOf(this.packageManager.getApplicationLabel(info));
                pkgicon = this.packageManager.getApplicationIcon(info);
            }
        } catch (PackageManager.NameNotFoundException e) {
            pkgicon = this.packageManager.getDefaultActivityIcon();
        }
        ((ImageView) findViewById(R.id.pkgicon)).setImageDrawable(pkgicon);
        ((TextView) findViewById(R.id.pkgname)).setText(appLabel);
        ((TextView) findViewById(R.id.pkgname)).setTextColor(regularTextColor);


        final ImageView opSettings = findViewById(R.id.app_settings);
        PackageManager pm = this.packageManager;
        Intent intent = null;

        String settingsPackage = this.packageName;
        final NotificationChannel currentChannel = this.channel;

        final int notificationId = notificationEntry.id;
        final String notificationTag = notificationEntry.tag;
        // Looks for the app's own notification-preferences activity. The first match becomes the
        // explicit target and receives the channel id, notification id and tag as extras.
        Intent i = new Intent(Intent.ACTION_MAIN)
                .addCategory(Notification.INTENT_CATEGORY_NOTIFICATION_PREFERENCES)
                .setPackage(settingsPackage);
        List<ResolveInfo> resolveInfos =
                pm.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
        // With no match, intent stays null, which hides the settings button below.
        if (resolveInfos == null || resolveInfos.size() == 0
                || resolveInfos.get(0) == null) {
        } else {
            ActivityInfo ai = resolveInfos.get(0).activityInfo;
            i.setClassName(ai.packageName, ai.name);

            if (currentChannel != null) {
                i.putExtra(Notification.EXTRA_CHANNEL_ID, currentChannel.getId());
            }
            i.putExtra(Notification.EXTRA_NOTIFICATION_ID, notificationId);
            i.putExtra(Notification.EXTRA_NOTIFICATION_TAG, notificationTag);
            intent = i;
        }
        // The button also needs a non-empty channel id on the posted notification.
        boolean hasSettingsApp = intent != null &&
                !TextUtils.isEmpty(notificationEntry.notification.channelId);

        if (hasSettingsApp) {
            final Intent finalIntent = intent;
            // NEW_TASK allows a start from a non-activity context; CLEAR_TOP removes any
            // activities above an existing instance of the target in its task.
            intent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            opSettings.setVisibility(VISIBLE);
            opSettings.setOnClickListener(new AppSettingsClickListener(this, finalIntent));
            opSettings.setColorFilter(regularTextColor);
        } else {
            opSettings.setVisibility(GONE);
        }


        ImageView infophone =  findViewById(R.id.info);
        infophone.setOnClickListener(infoClickListener);
        infophone.setColorFilter(regularTextColor);

        final TextView channelName = findViewById(R.id.channel_name);
        // The channel name is shown only for a single channel that is not the miscellaneous one.
        if (!isMiscChannel && numChannels <= 1) {
            channelName.setText(this.channel.getName());
            channelName.setTextColor(regularTextColor);
        } else {
            channelName.setVisibility(GONE);
        }

        ((TextView) findViewById(R.id.group_name)).setVisibility(GONE);

        findViewById(R.id.inline_controls).setVisibility(VISIBLE);


        // Exactly one of three blocks is shown: the non-configurable text, the multichannel text,
        // or the alert/silence settings.
        if (isNonConfigurable) {
            findViewById(R.id.non_configurable_text).setVisibility(VISIBLE);
            ((TextView) findViewById(R.id.non_configurable_text))
                    .setTextColor(regularTextColor);
            findViewById(R.id.non_configurable_multichannel_text).setVisibility(GONE);
            findViewById(R.id.interruptiveness_settings).setVisibility(GONE);
            ((TextView) findViewById(R.id.done)).setText(R.string.inline_done_button);
            findViewById(R.id.turn_off_notifications).setVisibility(GONE);
        } else if (numChannels > 1) {
            findViewById(R.id.non_configurable_text).setVisibility(GONE);
            findViewById(R.id.interruptiveness_settings).setVisibility(GONE);
            findViewById(R.id.non_configurable_multichannel_text).setVisibility(VISIBLE);
            ((TextView) findViewById(
                    R.id.non_configurable_multichannel_text)).setTextColor(regularTextColor);
        } else {
            findViewById(R.id.non_configurable_text).setVisibility(GONE);
            findViewById(R.id.non_configurable_multichannel_text).setVisibility(GONE);
            findViewById(R.id.interruptiveness_settings).setVisibility(VISIBLE);
        }

        final TextView turnOff = findViewById(R.id.turn_off_notifications);
        turnOff.setOnClickListener(getTurnOffNotificationsClickListener());
        // Visible only when a listener is attached and the channel is configurable.
        turnOff.setVisibility(turnOff.hasOnClickListeners() && !isNonConfigurable
                ? VISIBLE : GONE);
        turnOff.setTextColor(textColor);

        final TextView done = findViewById(R.id.done);
        done.setTextColor(textColor);
        done.setOnClickListener(doneClickListener);


        final View silence = findViewById(R.id.silence);
        final View alert = findViewById(R.id.alert);

        silence.setOnClickListener(silenceClickListener);
        alert.setOnClickListener(alertClickListener);

        // Unselected views use the regular text color at alpha 155 of 255, and selected views use
        // the accent-based textColor. Both buttons' backgrounds, icons and labels share this list,
        // so the setSelected calls in setMode recolor all of them.
        ColorStateList tintList = new ColorStateList(new int[][]{
                new int[]{-android.R.attr.state_selected},
                new int[]{android.R.attr.state_selected}
        }, new int[]{
                ColorUtils.withAlpha(regularTextColor, 155),
                textColor
        });
        silence.setBackgroundTintList(tintList);
        alert.setBackgroundTintList(tintList);
        ((ImageView) silence.findViewById(R.id.silence_icon)).setImageTintList(tintList);
        ((TextView) silence.findViewById(R.id.silence_label)).setTextColor(tintList);
        ((ImageView) alert.findViewById(R.id.alert_icon)).setImageTintList(tintList);
        ((TextView) alert.findViewById(R.id.alert_label)).setTextColor(tintList);
        // Starts in alert mode for default importance and in silence mode otherwise, without
        // animation.
        setMode(isDefaultImportance ? 0 : 1, false);
        alertSummary.setTextColor(regularTextColor);
        silenceSummary.setTextColor(regularTextColor);
    }

    /**
     * Assigned in onFinishInflate, so it is null until inflation finishes; bind dereferences it.
     */
    public TextView alertSummary;
    public TextView silenceSummary;

    @Override
    public View getContentView() {
        return this;
    }

    @Override
    public int getActualHeight() {
        // Reports the laid-out height, which is 0 before the first layout.
        return getHeight();
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        alertSummary = findViewById(R.id.alert_summary);
        silenceSummary = findViewById(R.id.silence_summary);
    }

    @Override
    public void setGutsParent(NotificationGuts guts) {
        this.guts = guts;

    }
}
