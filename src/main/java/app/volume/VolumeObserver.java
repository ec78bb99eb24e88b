/*
 * Watches for content changes and, on each change, queues a volume check on its own single-thread
 * executor. VolumeSyncTask reads the volume as a fraction and, if it differs from lastVolume,
 * posts it to the handler for the measurement controller. The pending flag merges a burst of
 * change notifications into one queued task.
 */
package app.volume;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

import app.callback.CallbackHolder;

import app.measurement.MeasurementController;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class VolumeObserver extends ContentObserver {
    /**
     * Starts at -1, a value no fraction can take, so the first real reading always counts as a
     * change and is pushed.
     */
    public final AtomicReference<Float> lastVolume;
    public final Handler handler;
    public final Context context;
    public final AudioManager audioManager;
    public final CallbackHolder callback;
    public final MeasurementController webBridge;
    public final AtomicBoolean pending;
    public final ExecutorService executor;

    public VolumeObserver(Handler handler, Context context, CallbackHolder callback, MeasurementController webBridge) {
        super(handler);
        this.lastVolume = new AtomicReference<>(-1f);
        this.pending = new AtomicBoolean(false);
        this.executor = Executors.newSingleThreadExecutor();
        this.handler = handler;
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.callback = callback;
        this.webBridge = webBridge;
    }

    @Override
    public final void onChange(boolean selfChange) {
        // If a check is already queued, this notification is dropped. VolumeSyncTask clears the
        // flag after it has read the volume.
        if (pending.getAndSet(true)) {
            return;
        }
        this.executor.submit(new VolumeSyncTask(VolumeObserver.this));
    }
}
