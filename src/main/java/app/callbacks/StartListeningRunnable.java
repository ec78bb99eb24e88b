package app.callbacks;

import com.welvelia.shades.panel.qs.QSStatusIconsHolder;

/** Starts the status icons' telephony listeners on the main thread and reads airplane mode. */
public final class StartListeningRunnable implements Runnable {
    public final QSStatusIconsHolder holder;
    public final int kind;

    public StartListeningRunnable(QSStatusIconsHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Outside airplane mode this also starts the telephony listeners.
        holder.updateAirplaneMode();
    }
}
