/*
 * Robolectric tests of the tile press animation. One connects the service through ServiceHarness,
 * presses a tile icon in the control panel and follows SCALE_X frame by frame down to 0.9 and back
 * to 1. The other presses a standalone tile and checks that, once dropped, nothing keeps it from
 * garbage collection.
 */
package com.welvelia.micontrolcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.anim.AnimTarget;
import app.animation.listener.PropertyListener;
import app.animation.listener.PropertyValue;
import app.property.ViewProperties;
import app.tile.view.QsTileView;
import app.tile.view.TileIconView;
import app.tile.view.TileTouchListener;
import com.welvelia.shades.MAccessibilityService;
import com.welvelia.shades.animation.Folme;
import com.welvelia.shades.panel.MiPanelManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnimationTest {
    /**
     * Depth-first search that returns the first QsTileView in child order, or null when the tree
     * has none.
     */
    static QsTileView findTile(View view) {
        if (view instanceof QsTileView) return (QsTileView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                QsTileView tile = findTile(((ViewGroup) view).getChildAt(i));
                if (tile != null) return tile;
            }
        }
        return null;
    }

    static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // The event is at (10, 10) in view coordinates, with its down time and event time both set
        // to now.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    @Test
    public void pressingATileSpringsItsIconDownAndBackOnFrames() throws Exception {
        ServiceHarness harness = new ServiceHarness();
        MAccessibilityService service = harness.connect();
        harness.send(service, 2);
        View icon = findTile(((MiPanelManager) service.panelManager).controlPanelView).iconContainer;
        assertTrue(icon.isShown());

        List<Float> frames = new ArrayList<>();
        // Records every SCALE_X value the animation engine reports for the icon, in frame order.
        Folme.useAt(icon).state().addListener(new PropertyListener() {
            @Override
            public void onPropertyChange(Object tag, PropertyValue value) {
                if (value.property == ViewProperties.SCALE_X) frames.add(value.value.floatValue());
            }
        });

        touch(icon, MotionEvent.ACTION_DOWN);
        // The press starts on the next frame and springs the icon down over several.
        assertEquals(1f, icon.getScaleX(), 0f);
        // Advancing the clock by one second lets the spring come to rest.
        ServiceHarness.idleFor(Duration.ofSeconds(1));
        assertTrue(frames.size() > 5);
        // The third recorded frame must lie strictly between 0.9 and 1, which shows the scale
        // changes over frames instead of jumping.
        assertTrue(frames.get(2) < 1f && frames.get(2) > 0.9f);
        assertEquals(0.9f, frames.get(frames.size() - 1), 0f);
        assertEquals(0.9f, icon.getScaleX(), 0f);
        assertEquals(0.9f, icon.getScaleY(), 0f);
        AnimTarget target = Folme.getValueTarget(icon);
        assertFalse(target.getState().hasRunning());

        touch(icon, MotionEvent.ACTION_UP);
        ServiceHarness.idleFor(Duration.ofSeconds(1));
        assertEquals(1f, icon.getScaleX(), 0f);
        assertEquals(1f, icon.getScaleY(), 0f);
        assertFalse(target.getState().hasRunning());
    }

    @Test
    public void aPressedTileOfAClosedPanelCanBeCollected() throws Exception {
        WeakReference<View> tile = pressATileAndDropIt();
        // System.gc is only a hint, so collection is retried up to 20 times with short sleeps
        // before the reference must be cleared.
        for (int i = 0; i < 20 && tile.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(tile.get());
    }

    private static WeakReference<View> pressATileAndDropIt() {
        Context context = RuntimeEnvironment.getApplication();
        QsTileView tile = new QsTileView(context, new TileIconView(context), false);
        // The touch goes straight to the listener with no window or panel, and the one-second idle
        // lets the press animation finish before the tile is dropped.
        new TileTouchListener(tile).onTouch(tile, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ServiceHarness.idleFor(Duration.ofSeconds(1));
        return new WeakReference<>(tile);
    }
}
