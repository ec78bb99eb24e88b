/*
 * Runs on the observer's executor. It reads the current volume fraction and clears the observer's
 * pending flag. Only when the value differs from the last one does it post a step to the
 * observer's handler. That step stores the value on the MeasurementController and calls
 * setDeviceVolume in each active session's web view with the volume and the session id.
 */
package app.volume;

import android.media.AudioManager;
import android.webkit.WebView;

import java.util.Collections;
import java.util.Iterator;

import app.session.WebViewHolder;

import app.measurement.MeasurementController;
import app.measurement.JsBridge;
import app.measurement.SessionRegistry;

import app.webview.WebViewWrapper;

public final class VolumeSyncTask implements Runnable {
    public final VolumeObserver observer;

    public VolumeSyncTask(VolumeObserver observer) {
        this.observer = observer;
    }

    @Override
    public final void run() {
        VolumeObserver observer = this.observer;
        float volume = computeCurrentVolumeFraction(observer);
        observer.pending.set(false);
        // getAndSet stores the new value and returns the old one for comparison. A reading of 0.5
        // after 0.5 posts nothing, while 0.5 after 0.4 posts an update.
        if (observer.lastVolume.getAndSet(volume) != volume) {
            observer.handler.post(new Runnable() {
                @Override
                public final void run() {
                    MeasurementController controller = observer.webBridge;
                    float deviceVolume = controller.deviceVolume = volume;
                    // The first use fills the registry with the shared SessionRegistry instance.
                    if (controller.sessionRegistry == null) {
                        controller.sessionRegistry = SessionRegistry.INSTANCE;
                    }
                    // Push the new volume to every active session's web view
                    Iterator iterator = Collections.unmodifiableCollection(controller.sessionRegistry.activeSessions).iterator();
                    while (iterator.hasNext()) {
                        WebViewWrapper wrapper = ((WebViewHolder) iterator.next()).wrapper;
                        WebView view = wrapper.getWebView();
                        String sessionId = wrapper.sessionId;
                        Object[] args = new Object[]{deviceVolume, sessionId};
                        // The JavaScript method gets the volume first and the session id second.
                        JsBridge.INSTANCE.callMethod(view, "setDeviceVolume", args);
                    }
                }
            });
        }
    }

    /**
     * Returns the current volume of stream 3 divided by its maximum, capped at 1.0. For example, 7
     * of 15 gives about 0.467. The result is 0 when either value is not positive.
     */
    private static float computeCurrentVolumeFraction(VolumeObserver observer) {
        AudioManager audioManager = observer.audioManager;
        int current = audioManager.getStreamVolume(3);
        int max = audioManager.getStreamMaxVolume(3);

        observer.callback.getClass();
        float fraction = 0f;

        // Requiring max > 0 keeps the division from dividing by zero.
        if (max > 0 && current > 0) {
            fraction = (float) current / (float) max;
            if (fraction > 1.0f) {
                fraction = 1.0f;
            }
        }
        return fraction;
    }
}
