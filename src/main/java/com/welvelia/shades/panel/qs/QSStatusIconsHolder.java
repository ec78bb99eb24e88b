/*
 * Builds a quick-settings header row of status icons: headset, an optional alarm, VPN, VoLTE,
 * signal strength and network-type text for up to two SIMs, a data icon and an optional
 * network-speed readout. setupViews must run first, because it picks the subscriptions, creates
 * one SimStateListener per SIM, and creates and adds every view. Telephony callbacks on those
 * listeners write the type text and signal level. A broadcast receiver handles headset plugs and
 * airplane mode, and a shared NetworkStateTracker pushes network changes that are posted back onto
 * this view. setListening registers and unregisters on a single background thread and posts the
 * telephony listen calls to the main looper.
 */
package com.welvelia.shades.panel.qs;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.CarrierConfigManager;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.widgets.NetworkSpeedView;

import app.callbacks.StartListeningRunnable;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.animation.state.PanelSettings;

import n5.WifiStateUpdateRunnable;

import rg.NetworkTypeMapper;
import rg.SignalStrengthDrawable;

import android.util.ArraySet;

import xg.NetworkStateTracker;

/**
 * Displays network information and headset status.
 */
public class QSStatusIconsHolder extends LinearLayout implements NetworkStateTracker.NetworkStateListener {
    public static final int DEFAULT_STATE = 0;
    /**
     * Cached result of the global airplane setting, true when it is nonzero; refreshed by
     * setupViews and updateAirplaneMode.
     */
    public boolean airplaneModeOn;
    public ConnectivityManager connectivityManager;
    public TelephonyManager telephonyManager;
    /**
     * Set only when setupViews finds a second active subscription whose SIM is ready; it is
     * created together with secondaryListener, so code checks secondaryListener before using it.
     */
    public TelephonyManager secondaryTelephonyManager;
    public NetworkTypeMapper networkTypeMapper;
    public ImageView headsetIcon;
    public ImageView alarmIcon;
    public ImageView signalIcon;
    public ImageView dataIcon;
    public ImageView volteIcon;
    public ImageView secondaryVolteIcon;
    public ImageView secondarySignalIcon;
    public ImageView vpnIcon;
    public TextView networkTypeText;
    public ImageView centerIcon;
    /**
     * After setupViews this always holds a listener; secondaryListener stays null on a single-SIM
     * setup.
     */
    public SimStateListener primaryListener;
    public SimStateListener secondaryListener;
    public TextView secondaryNetworkTypeText;
    public NetworkSpeedView netSpeedView;
    /**
     * setupViews fills this with the headset and airplane actions; updateListening registers the
     * receiver with it.
     */
    public final IntentFilter intentFilter = new IntentFilter();

    /**
     * A single thread runs register and unregister jobs in the order they were submitted, so a
     * quick on-then-off can't unregister before registering.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * On API 29 and above, service-state events are added so onServiceStateChanged can feed
     * NetworkTypeMapper the state it names types from; below that, type names come only from
     * data-connection callbacks.
     */
    private static int getListenEvents() {
        return Build.VERSION.SDK_INT >= 29 ? PhoneStateListener.LISTEN_SIGNAL_STRENGTHS |
                PhoneStateListener.LISTEN_DATA_CONNECTION_STATE | PhoneStateListener.LISTEN_SERVICE_STATE
                : PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE;
    }

    public QSStatusIconsHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Gives signalIcon the same LayoutParams object as centerIcon, which carries a start margin;
     * the identity check avoids a relayout when the params are already shared.
     */
    public final void syncSignalLayoutParams() {
        if (signalIcon.getLayoutParams() != centerIcon.getLayoutParams())
            signalIcon.setLayoutParams(centerIcon.getLayoutParams());
    }

    /**
     * Gives signalIcon the margin-free params that headsetIcon uses.
     */
    public final void syncDataIconLayoutParams() {
        if (signalIcon.getLayoutParams() != headsetIcon.getLayoutParams())
            signalIcon.setLayoutParams(headsetIcon.getLayoutParams());
    }

    /**
     * When airplane mode is on, this pins the signal drawable to a fixed level, stops both
     * listeners and clears the type texts, which hides them through setNetworkText. When it is
     * off, listening resumes, and any failure from listen is ignored.
     */
    public final void updateAirplaneMode() {
        airplaneModeOn = Settings.Global.getInt(mContext.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        if (airplaneModeOn) {
            signalIcon.setImageLevel(20);
            // -99 is the listener's starting value and differs from any level a reading stores, so
            // the first reading after listening resumes always redraws.
            primaryListener.secondary = -99;
            syncSignalLayoutParams();
            signalIcon.invalidate();
            // secondarySignalIcon and secondaryListener are created together, so checking one
            // covers the other.
            if (secondarySignalIcon != null) {
                secondaryListener.secondary = -99;
                secondarySignalIcon.setVisibility(View.GONE);
            }
            telephonyManager.listen(primaryListener, PhoneStateListener.LISTEN_NONE);
            if (secondaryListener != null) {
                secondaryTelephonyManager.listen(secondaryListener, PhoneStateListener.LISTEN_NONE);
            }
            primaryListener.setNetworkText("");
            if (secondaryListener != null)
                secondaryListener.setNetworkText("");
        } else {
            try {
                telephonyManager.listen(primaryListener, getListenEvents());
            } catch (Throwable throwable) {
                // Ignored
            }
            if (secondaryListener != null) {
                secondarySignalIcon.setVisibility(View.VISIBLE);
                try {
                    secondaryTelephonyManager.listen(secondaryListener, getListenEvents());
                } catch (Throwable throwable) {
                    // Ignored
                }
            }
        }
    }


    /**
     * Must run before any other method here, since it creates every view and listener. The boolean
     * decides whether an alarm icon exists at all.
     */
    public final void setupViews(boolean setupAlarm) {
        connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        networkTypeMapper = new NetworkTypeMapper();
        SubscriptionManager subscriptionManager = (SubscriptionManager) mContext
                .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        List<SubscriptionInfo> subscriptionInfos = null;
        try {
            subscriptionInfos = subscriptionManager.getActiveSubscriptionInfoList();
        } catch (Throwable ignored) {
            // Ignored
        }
        // The first active subscription drives the primary SIM. A second one is used only if the
        // slot-1 SIM state reads as ready.
        if (subscriptionInfos != null && subscriptionInfos.size() >= 1) {
            int primarySubscriptionId = subscriptionInfos.get(0).getSubscriptionId();
            telephonyManager = new TelephonyManager(mContext, primarySubscriptionId);
            primaryListener = new SimStateListener(primarySubscriptionId, false);
            volteIcon = new ImageView(mContext);
            volteIcon.setImageResource(R.drawable.ic_volte_1);
            volteIcon.setVisibility(GONE);
            if (subscriptionInfos.size() >= 2) {
                int secondarySubscriptionId = subscriptionInfos.get(1).getSubscriptionId();
                try {
                    // A second SIM that is not ready is ignored
                    if (telephonyManager.getSimState(1) != TelephonyManager.SIM_STATE_READY) {
                        secondarySubscriptionId = 0;
                    }
                } catch (Exception e) {
                    // Ignored
                }
                if (secondarySubscriptionId != 0) {
                    secondaryTelephonyManager = new TelephonyManager(mContext, secondarySubscriptionId);
                    secondaryVolteIcon = new ImageView(mContext);
                    secondaryVolteIcon.setImageResource(R.drawable.ic_volte_2);
                    secondaryVolteIcon.setVisibility(GONE);
                    secondaryListener = new SimStateListener(secondarySubscriptionId, true);
                    secondarySignalIcon = new ImageView(mContext);
                    secondarySignalIcon.setImageDrawable(new SignalStrengthDrawable(mContext));
                    secondaryNetworkTypeText = new TextView(mContext);
                    secondaryNetworkTypeText.setTextSize(10);
                }
            }
        }
        // Reached when the subscription list is null or empty: the system TelephonyManager is used
        // with a listener that carries no subscription id, plus the plain VoLTE icon.
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            primaryListener = new SimStateListener();
            if (volteIcon == null) {
                volteIcon = new ImageView(mContext);
                volteIcon.setImageResource(R.drawable.ic_volte);
                volteIcon.setVisibility(GONE);
            }
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // This runs before dataIcon is created, so the dataIcon null check inside
        // setNetSpeedVisible leaves the first net-speed view visible. Net speed defaults to shown.
        setNetSpeedVisible(preferences.getBoolean("show_net_speed", true));
        headsetIcon = new ImageView(mContext);
        headsetIcon.setVisibility(GONE);
        if (setupAlarm)
            alarmIcon = new ImageView(mContext);
        centerIcon = new ImageView(mContext);
        centerIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        vpnIcon = new ImageView(mContext);
        vpnIcon.setVisibility(GONE);
        vpnIcon.setImageResource(R.drawable.ic_vpn_outline);
        dataIcon = new ImageView(mContext);
        dataIcon.setVisibility(GONE);
        signalIcon = new ImageView(mContext);
        signalIcon.setImageDrawable(new SignalStrengthDrawable(mContext));
        // Both LayoutParams use the same size; the small one adds a start margin of a quarter of
        // it, so a 48 px icon gets 12 px. The small object is shared by several views, so changing
        // it moves all of them.
        int iconSize = getResources().getDimensionPixelSize(R.dimen.qs_header_alarm_icon_size);
        LayoutParams iconLayoutParams = new LayoutParams(iconSize, iconSize);
        LayoutParams smallLayoutParams = new LayoutParams(iconSize, iconSize);
        int smallMargin = iconSize / 4;
        smallLayoutParams.setMarginStart(smallMargin);
        centerIcon.setLayoutParams(smallLayoutParams);
        headsetIcon.setLayoutParams(iconLayoutParams);
        vpnIcon.setLayoutParams(smallLayoutParams);
        dataIcon.setLayoutParams(smallLayoutParams);
        signalIcon.setLayoutParams(iconLayoutParams);
        // The order of the add calls sets the left-to-right order: headset, alarm, center, VPN,
        // VoLTE icons, type text, signal, second type text, second signal, data. Net speed is
        // later inserted at index 0.
        addView(headsetIcon);
        if (setupAlarm) {
            alarmIcon.setLayoutParams(smallLayoutParams);
            alarmIcon.setVisibility(View.GONE);
            addView(alarmIcon);
        }
        addView(centerIcon);
        addView(vpnIcon);
        if (volteIcon != null) {
            volteIcon.setLayoutParams(smallLayoutParams);
            addView(volteIcon);
        }
        if (secondaryVolteIcon != null) {
            secondaryVolteIcon.setLayoutParams(smallLayoutParams);
            addView(secondaryVolteIcon);
        }
        networkTypeText = new TextView(mContext);
        LayoutParams networkTypeTextLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        networkTypeTextLayoutParams.setMarginStart(smallMargin);
        networkTypeText.setTextSize(10);
        networkTypeText.setVisibility(View.GONE);
        addView(networkTypeText, networkTypeTextLayoutParams);
        addView(signalIcon);
        if (secondarySignalIcon != null) {
            secondarySignalIcon.setLayoutParams(smallLayoutParams);
            secondaryNetworkTypeText.setVisibility(GONE);
            addView(secondaryNetworkTypeText, networkTypeTextLayoutParams);
            addView(secondarySignalIcon);
        }
        addView(dataIcon);
        // Joins the shared tracker, which also delivers its current state right away.
        setWifiListening(true);

        airplaneModeOn = Settings.Global.getInt(mContext.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0;

        // Only the filter is prepared here; the receiver is registered in updateListening.
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
    }

    @Override
    public final void onNetworkStateChanged(NetworkStateTracker.NetworkStateInfo networkStateInfo) {
        // Posting runs the update on this view's UI thread, whatever thread the tracker calls
        // from.
        post(new WifiStateUpdateRunnable(1, this, networkStateInfo));
    }

    /**
     * When given this app's own resources, this fills a fixed name table and 5G configuration.
     * Otherwise it reads display flags from the given resources, or from carrier config on API 29
     * and above, and builds the table from them. Keys that are not in the table fall back to
     * defaultName.
     */
    public final void updateNetworkTypeNames(Resources resources) {
        NetworkTypeMapper mapper = networkTypeMapper;
        Context context = mContext;
        SparseArray<String> typeNames = mapper.typeNames;
        if (resources == context.getResources()) {
            typeNames.clear();
            typeNames.put(5, "3G");
            typeNames.put(6, "3G");
            typeNames.put(12, "3G");
            typeNames.put(14, "3G");
            typeNames.put(3, "3G");
            typeNames.put(0, "");
            typeNames.put(2, "E");
            typeNames.put(4, "1X");
            typeNames.put(7, "1X");
            mapper.defaultName = "G";
            typeNames.put(8, "3G");
            typeNames.put(9, "3G");
            typeNames.put(10, "3G");
            typeNames.put(15, "3G");
            typeNames.put(13, "4G");
            typeNames.put(19, "4G⁺");
            typeNames.put(18, "");
            typeNames.put(20, "5G");
            mapper.parseFiveGConfig("connected_mmwave:5GPlus,connected:5G,not_restricted:None,restricted:None");
            return;
        }
        // These defaults apply whenever a lookup fails: show "4G", keep the plus mark, and pass no
        // 5G configuration.
        boolean showLte = true;
        boolean hideLtePlusIcon = false;
        String fiveGConfig = null;

        if (Build.VERSION.SDK_INT < 29) {
            try {
                showLte = resources.getBoolean(resources.getIdentifier("config_show4GForLTE",
                        "bool", "com.android.systemui"));
            } catch (Exception e) {
                // Ignored
            }
            try {
                hideLtePlusIcon = resources.getBoolean(
                        resources.getIdentifier("config_hideLtePlus", "bool", "com.android.systemui"));
            } catch (Exception e) {
                // Ignored
            }
        } else {
            CarrierConfigManager carrierConfigManager = null;
            try {
                carrierConfigManager = (CarrierConfigManager) context.getSystemService(Context.CARRIER_CONFIG_SERVICE);
            } catch (Exception e) {
                // Ignored
            }
            BaseBundle config = null;
            try {
                // If the service lookup failed, the null manager throws here, the exception is
                // caught, and config stays null, so the defaults remain.
                config = carrierConfigManager.getConfigForSubId(
                        SubscriptionManager.getDefaultDataSubscriptionId());
            } catch (Exception e) {
                // Ignored
            }
            if (config != null) {
                showLte = config.getBoolean("show_4g_for_lte_data_icon_bool",
                        true);
                hideLtePlusIcon = config.getBoolean(
                        "hide_lte_plus_data_icon_bool", false);
                fiveGConfig = config.getString("5g_icon_configuration_string");
            }
        }

        // These two flags are read from the given resources on every API level; a missing
        // identifier throws, is caught, and leaves the flag false.
        boolean showMin3G = false;
        boolean showHspa = false;
        try {
            showMin3G = resources.getBoolean(
                    resources.getIdentifier("config_showMin3G", "bool", "com.android.systemui"));
        } catch (Exception ignored) {
            // Ignored
        }
        try {
            showHspa = resources.getBoolean(
                    resources.getIdentifier("config_hspa_data_distinguishable", "bool", "com.android.systemui"));
        } catch (Exception e) {
            // Ignored
        }
        typeNames.clear();
        typeNames.put(5, "3G");
        typeNames.put(6, "3G");
        typeNames.put(12, "3G");
        typeNames.put(14, "3G");
        typeNames.put(3, "3G");
        // With showMin3G set, the slower entries and defaultName all become "3G", so unknown types
        // also read "3G".
        if (!showMin3G) {
            typeNames.put(0, "");
            typeNames.put(2, "E");
            typeNames.put(4, "1X");
            typeNames.put(7, "1X");
            mapper.defaultName = "G";
        } else {
            typeNames.put(0, "3G");
            typeNames.put(2, "3G");
            typeNames.put(4, "3G");
            typeNames.put(7, "3G");
            mapper.defaultName = "3G";
        }
        // showHspa picks "H" for these entries; otherwise they share "3G".
        typeNames.put(8, showHspa ? "H" : "3G");
        typeNames.put(9, showHspa ? "H" : "3G");
        typeNames.put(10, showHspa ? "H" : "3G");
        typeNames.put(15, showHspa ? "H" : "3G");
        // For example, showLte false with hideLtePlusIcon true maps both keys to "LTE".
        if (showLte) {
            typeNames.put(13, "4G");
            typeNames.put(19, hideLtePlusIcon ? "4G" : "4G⁺");
        } else {
            typeNames.put(13, "LTE");
            typeNames.put(19, hideLtePlusIcon ? "LTE" : "LTE⁺");
        }
        typeNames.put(18, "");
        typeNames.put(20, "5G");
        // fiveGConfig is null below API 29 or when no carrier config was found, and it is passed
        // on unchanged.
        mapper.parseFiveGConfig(fiveGConfig);
    }

    /**
     * Creates the view lazily and inserts it leftmost. Turning it off removes the view and drops
     * the reference, so the next enable creates a fresh one.
     */
    public final void setNetSpeedVisible(boolean visible) {
        if (visible && netSpeedView == null) {
            netSpeedView = new NetworkSpeedView(mContext);
            // At creation it starts hidden if the data icon and every type text are gone, which is
            // the same rule setNetworkText uses to hide it.
            if (dataIcon != null && dataIcon.getVisibility() == GONE && networkTypeText.getVisibility() == GONE &&
                    (secondaryNetworkTypeText == null || secondaryNetworkTypeText.getVisibility() == GONE))
                netSpeedView.setVisibility(GONE);
            if (networkTypeText != null)
                netSpeedView.setTextColor(networkTypeText.getCurrentTextColor());
            addView(netSpeedView, 0);
        } else if (!visible && netSpeedView != null) {
            removeView(netSpeedView);
            netSpeedView = null;
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the tracker lets it unregister once its last listener detaches. Telephony
        // listening is not touched here.
        setWifiListening(false);
    }

    /**
     * alarmIcon exists only after setupViews(true). Resource 0 clears the image before hiding it.
     */
    public final void setAlarmVisible(boolean visible) {
        if (visible) {
            alarmIcon.setImageResource(R.drawable.ic_alarm);
            alarmIcon.setVisibility(View.VISIBLE);
        } else {
            alarmIcon.setImageResource(0);
            alarmIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Sets each signal drawable to paint only the signal when its SIM's type text is empty and
     * PanelSettings.showSignalX is on, then redraws it.
     */
    public final void updateSignalIconTint() {
        SignalStrengthDrawable signalDrawable = (SignalStrengthDrawable) signalIcon.getDrawable();
        signalDrawable.onlyPaintSignal = networkTypeText.getText().length() == 0
                && PanelSettings.showSignalX;
        signalDrawable.invalidateSelf();
        if (secondarySignalIcon != null) {
            SignalStrengthDrawable secondaryDrawable = (SignalStrengthDrawable) secondarySignalIcon.getDrawable();
            secondaryDrawable.onlyPaintSignal = secondaryNetworkTypeText.getText().length() == 0
                    && PanelSettings.showSignalX;
            secondaryDrawable.invalidateSelf();
        }
    }

    /**
     * Receiver and telephony registration go through the executor, while net-speed counting is
     * switched immediately on the caller's thread.
     */
    public void setListening(final boolean listening) {
        executor.execute(() -> QSStatusIconsHolder.updateListening(QSStatusIconsHolder.this, listening));
        if (netSpeedView != null)
            netSpeedView.setCounting(listening);
    }

    /**
     * Runs on the executor thread. The receiver calls happen there, and the telephony work is
     * posted to the main looper. An off call needs a preceding on call, because unregisterReceiver
     * throws for a receiver that is not registered.
     */
    public static void updateListening(QSStatusIconsHolder qsStatusIconsHolder, boolean on) {
        HeadsetAirplaneReceiver receiver = qsStatusIconsHolder.receiver;
        if (on) {
            qsStatusIconsHolder.mContext.registerReceiver(receiver, qsStatusIconsHolder.intentFilter);
            qsStatusIconsHolder.mainHandler.post(new StartListeningRunnable(qsStatusIconsHolder, 1));
        } else {
            qsStatusIconsHolder.mContext.unregisterReceiver(receiver);
            qsStatusIconsHolder.mainHandler.post(() -> {
                qsStatusIconsHolder.telephonyManager.listen(qsStatusIconsHolder.primaryListener, PhoneStateListener.LISTEN_NONE);
                if (qsStatusIconsHolder.secondaryListener != null) {
                    qsStatusIconsHolder.secondaryTelephonyManager.listen(qsStatusIconsHolder.secondaryListener, PhoneStateListener.LISTEN_NONE);
                }
            });
        }
    }

    /**
     * Reference-counted through the tracker's listener set. The first listener registers the
     * tracker; the last one unregisters it and clears the singleton, so the next getInstance
     * builds a new tracker.
     */
    public void setWifiListening(final boolean listening) {
        if (listening) {
            NetworkStateTracker stateTracker = NetworkStateTracker.getInstance(mContext);
            ArraySet<NetworkStateTracker.NetworkStateListener> arrayCollection = stateTracker.listeners;
            arrayCollection.add(this);
            // Delivers the tracker's current state at once, so the icons don't wait for the next
            // change.
            onNetworkStateChanged(stateTracker.currentInfo);
            if (arrayCollection.size() == 1) {
                stateTracker.setRegistered(true);
            }
        } else {
            NetworkStateTracker stateTracker = NetworkStateTracker.getInstance(mContext);
            ArraySet<NetworkStateTracker.NetworkStateListener> arrayCollection = stateTracker.listeners;
            arrayCollection.remove(this);
            if (arrayCollection.size() == 0) {
                stateTracker.setRegistered(false);
                NetworkStateTracker.instance = null;
            }
        }
    }

    /**
     * Field initializers run before the constructor body, so the receiver exists before any method
     * can use it.
     */
    public final HeadsetAirplaneReceiver receiver = new HeadsetAirplaneReceiver();

    /**
     * One instance per SIM. isSecondary picks which TelephonyManager and views it drives, and
     * secondary holds the last drawn signal level, with -99 meaning none yet.
     */
    public final class SimStateListener extends PhoneStateListener {
        public boolean isSecondary;
        public int secondary = -99;

        // Used when no active subscription is known
        public SimStateListener() {
        }

        // Used for a specific subscription
        public SimStateListener(int subId, boolean isSecondary) {
            this.isSecondary = isSecondary;
            // The subscription id goes into the inherited mSubId field; the no-argument
            // constructor leaves that field untouched.
            mSubId = subId;
        }

        /**
         * Only a connecting or connected state gets a label, and every other state produces "",
         * which hides the text. Roaming shows "R" in place of a type. On API 29 and above, the
         * ServiceState-based name is preferred, with the table lookup as the fallback.
         */
        @Override
        public final void onDataConnectionStateChanged(int state, int networkType) {
            String networkTypeName = "";
            if (state == TelephonyManager.DATA_CONNECTING || state == TelephonyManager.DATA_CONNECTED) {
                if (isSecondary ? secondaryTelephonyManager.isNetworkRoaming() : telephonyManager.isNetworkRoaming()) {
                    networkTypeName = "R";
                } else {
                    NetworkTypeMapper mapper = networkTypeMapper;
                    if (Build.VERSION.SDK_INT >= 29) {
                        networkTypeName = mapper.getNetworkTypeName(isSecondary
                                ? mapper.secondaryServiceState : mapper.primaryServiceState);
                        if (networkTypeName == null) {
                            networkTypeName = mapper.typeNames.get(networkType, mapper.defaultName);
                        }
                    } else {
                        networkTypeName = mapper.typeNames.get(networkType, mapper.defaultName);
                    }
                }
            }
            setNetworkText(networkTypeName);
        }

        /**
         * Caches the state so later data-connection callbacks can name the type from it. A null
         * name leaves the current text as it is.
         */
        @Override
        public final void onServiceStateChanged(ServiceState state) {
            NetworkTypeMapper mapper = networkTypeMapper;
            if (isSecondary) {
                mapper.secondaryServiceState = state;
            } else {
                mapper.primaryServiceState = state;
            }
            String networkTypeName = mapper.getNetworkTypeName(state);
            if (!(networkTypeName == null))
                setNetworkText(networkTypeName);
        }

        /**
         * Null is ignored. An empty name hides the text, while a non-empty name is made visible
         * only while the data icon is gone. The VoLTE icon is refreshed in every non-null case.
         */
        public final void setNetworkText(String networkTypeName) {

            if (networkTypeName == null)
                return;

            SignalStrengthDrawable signalDrawable = (SignalStrengthDrawable)
                    (isSecondary ? secondarySignalIcon : signalIcon).getDrawable();
            TextView textView = isSecondary ? secondaryNetworkTypeText : networkTypeText;
            textView.setText(networkTypeName);
            if (networkTypeName.isEmpty()) {
                textView.setVisibility(View.GONE);
                // Only the primary signal icon moves. With its type text hidden, it takes the
                // spaced params so a gap stays before it.
                if (!isSecondary && dataIcon.getVisibility() == GONE)
                    syncSignalLayoutParams();
                // Net speed is hidden only when the other SIM's text is gone too. For example,
                // primary empty with secondary "4G" visible keeps it shown.
                if (netSpeedView != null && dataIcon.getVisibility() == GONE
                        && (isSecondary ? networkTypeText.getVisibility() == GONE :
                        (secondaryNetworkTypeText == null || secondaryNetworkTypeText.getVisibility() == GONE))) {
                    netSpeedView.setVisibility(GONE);
                }
                if (PanelSettings.showSignalX) {
                    signalDrawable.onlyPaintSignal = true;
                    signalDrawable.invalidateSelf();
                }
            } else if (dataIcon.getVisibility() == GONE) {
                textView.setVisibility(View.VISIBLE);
                if (!isSecondary)
                    syncDataIconLayoutParams();
                if (netSpeedView != null)
                    netSpeedView.setVisibility(View.VISIBLE);
                if (PanelSettings.showSignalX) {
                    signalDrawable.onlyPaintSignal = false;
                    signalDrawable.invalidateSelf();
                }
            }
            // If the VoLTE query throws, the icon keeps its previous visibility.
            try {
                if (isSecondary) {
                    secondaryVolteIcon.setVisibility(secondaryTelephonyManager.isVolteAvailable() ? View.VISIBLE : View.GONE);
                } else {
                    volteIcon.setVisibility(telephonyManager.isVolteAvailable() ? View.VISIBLE : View.GONE);
                }
            } catch (Exception ignored) {
                // Ignored
            }
        }

        /**
         * Uses 4 when getLevel throws and caps the result at 5, then redraws only when the level
         * changes. The primary and secondary fields point at the listener for that branch, so the
         * level just stored is the one drawn.
         */
        @SuppressLint("NewApi")
        @Override
        public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            int signalStrengthLevel = 4;
            try {
                signalStrengthLevel = signalStrength.getLevel();
            } catch (Exception e) {
                // Ignored
            }
            signalStrengthLevel = signalStrengthLevel > 5 ? 5 : signalStrengthLevel;
            if (secondary != signalStrengthLevel) {
                secondary = signalStrengthLevel;
                if (isSecondary) {
                    secondarySignalIcon.setImageLevel(secondaryListener.secondary);
                    secondarySignalIcon.invalidate();
                } else {
                    // 0 is View.VISIBLE, so while the data icon shows, the signal icon takes the
                    // margin-free params.
                    if (dataIcon.getVisibility() == 0) {
                        syncDataIconLayoutParams();
                    }
                    signalIcon.setImageLevel(primaryListener.secondary);
                    signalIcon.invalidate();
                }
            }
        }
    }

    /**
     * A headset plug with state 1 shows the icon, picking the mic variant when the microphone
     * extra is 1; any other state hides it. An airplane-mode change re-reads the setting.
     */
    private final class HeadsetAirplaneReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                if (intent.getIntExtra("state", 0) == 1) {
                    headsetIcon.setVisibility(View.VISIBLE);
                    boolean hasMic = intent.getIntExtra("microphone", 0) == 1;
                    headsetIcon.setImageResource(hasMic ? R.drawable.ic_headset_mic : R.drawable.ic_headset);
                } else {
                    headsetIcon.setVisibility(View.GONE);
                }
            } else if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action)) {
                updateAirplaneMode();
            }
        }
    }
}
