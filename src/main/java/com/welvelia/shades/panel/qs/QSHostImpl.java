/*
 * Turns the comma-separated "QS_TILES" preference, or the default list from resources when it is
 * empty, into an ordered map of live tiles keyed by spec. Every registered callback (the tile
 * panels) is told after each rebuild. While registered, it reloads whenever that preference
 * changes. Tiles reach back through it to start settings activities, check the keyguard and
 * collapse the panel. The tile icon views read the static colours.
 */
package com.welvelia.shades.panel.qs;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.MAccessibilityService;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.animation.state.SettingsDefaults;
import app.tiles.DarkModeTile;
import app.tiles.DataSaverTile;
import app.tiles.DndTile;
import app.tiles.MobileDataTile;

/**
 * Holds the tiles named by the "QS_TILES" preference (comma-separated specs) and tells its
 * callbacks (the tile panels) when the list changes.
 */
public class QSHostImpl implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static int colorActive = 0xff0099ff;
    public static int colorInactive = 0xffffffff;
    public static int colorActiveShape = 0xff0099ff;
    public static int colorInactiveShape = 0x33ffffff;
    public static int iconColor = 0xffffffff;
    public static int accentColor = 0xff0099ff;
    public static int backgroundColor = 0xff202020;
    public final Context context;
    public final SharedPreferences prefs;
    /**
     * Insertion order follows the order of the specs in the preference, and the panels lay tiles
     * out in that order.
     */
    public final LinkedHashMap<String, QSTile> tiles = new LinkedHashMap<>();
    public final ArrayList<Callback> callbacks = new ArrayList<>();
    /**
     * Intent waiting for handleAction; it is cleared once started.
     */
    public Intent pendingIntent;
    /** SystemUI's resources, for the labels of the system tiles; null when not readable. */
    public Resources systemUiResources;
    public boolean registered;

    public QSHostImpl(Context context) {
        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            systemUiResources = context.getPackageManager().getResourcesForApplication("com.android.systemui");
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Tiles exist right after construction, before register is called, so panels can bind to
        // them at once.
        reloadTiles();
    }

    /**
     * Maps a spec to a new tile; an unknown spec gives null, which setTiles skips.
     */
    public QSTile createTile(String tileSpec) {
        switch (tileSpec) {
            case "cell":
                return new MobileDataTile(this);
            case "dnd":
                return new DndTile(this);
            case "dark":
                return new DarkModeTile(this);
            case "saver":
                return new DataSaverTile(this);
            default:
                return null;
        }
    }

    public void reloadTiles() {
        setTiles(prefs.getString("QS_TILES", null));
    }

    public void reset() {
        // Every tile is released first, so the reload below finds none to reuse and creates all of
        // them fresh.
        for (QSTile tile : tiles.values()) tile.handleRelease();
        tiles.clear();
        reloadTiles();
    }

    public void setTileSpecs(String tileSpecs) {
        setTiles(tileSpecs);
    }

    /** Keeps the tiles still named, creates the new ones and releases the dropped ones. */
    public void setTiles(String tileSpecs) {
        if (TextUtils.isEmpty(tileSpecs)) tileSpecs = context.getString(R.string.quick_settings_tiles_default);
        LinkedHashMap<String, QSTile> newTiles = new LinkedHashMap<>();
        for (String spec : tileSpecs.split(",")) {
            spec = spec.trim();
            // Blank entries and repeats are dropped. For "cell, dnd,,cell,foo" the trimmed specs
            // keep cell and dnd. The second cell is skipped here, and foo is skipped because
            // createTile returns null.
            if (spec.isEmpty() || newTiles.containsKey(spec)) continue;
            // Taking a tile out of the old map marks it as kept; whatever is still in the old map
            // after the loop is released below.
            QSTile tile = tiles.remove(spec);
            if (tile == null) {
                tile = createTile(spec);
                if (tile == null) continue;
                tile.setTileSpec(spec);
                // Only new tiles get a spec and a first refresh; kept tiles keep their state.
                tile.refreshState();
            }
            newTiles.put(spec, tile);
        }
        for (QSTile tile : tiles.values()) tile.handleRelease();
        tiles.clear();
        tiles.putAll(newTiles);
        // Callbacks run after the map is replaced, so they read the new tile list.
        for (Callback callback : callbacks) callback.onTilesChanged();
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public void register() {
        // The flag keeps repeated calls from registering or unregistering the listener twice.
        if (registered) return;
        registered = true;
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    public void unregister() {
        if (!registered) return;
        registered = false;
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("QS_TILES".equals(key)) reloadTiles();
    }

    public boolean isLocked() {
        return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
    }

    public void startSettingsActivity(Intent intent) {
        // Intent.addFlags returns the same intent, so the flagged intent is the one stored.
        pendingIntent = intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        handleAction();
    }

    /** Starts the activity a tile asked for; true when one was started. */
    public boolean handleAction() {
        if (pendingIntent == null) return false;
        SettingsDefaults.activityLauncher.startIntent(pendingIntent);
        // Cleared after starting, so a later call does not start the same intent again.
        pendingIntent = null;
        return true;
    }

    public void collapsePanels() {
        ((MAccessibilityService) context).panelManager.collapseIfOpen();
    }

    public interface Callback {
        void onTilesChanged();
    }
}
