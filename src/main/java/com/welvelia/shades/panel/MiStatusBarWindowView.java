/*
 * Notification window root that, while the control-center layout is on and shouldAttachScrim
 * allows, hands its scrim_behind view to blurManager, both before the parent expands and on each
 * touch-down while the notification panel is fully collapsed.
 */
package com.welvelia.shades.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.animation.state.ControlCenterSettings;
import app.panel.NotificationController;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.stack.ScrimView;

public class MiStatusBarWindowView extends NotificationController {
    public MiStatusBarWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onBeforeExpand() {
        if (ControlCenterSettings.ccLayoutEnabled && shouldAttachScrim()) {
            blurManager.setScrim((ScrimView) findViewById(R.id.scrim_behind));
        }
        super.onBeforeExpand();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so the lookup runs once per gesture, before the parent
        // dispatches the event.
        if (ControlCenterSettings.ccLayoutEnabled && notificationPanel.isFullyCollapsed() && ev.getAction() == MotionEvent.ACTION_DOWN && shouldAttachScrim()) {
            blurManager.setScrim((ScrimView) findViewById(R.id.scrim_behind));
        }
        return super.dispatchTouchEvent(ev);
    }
}
