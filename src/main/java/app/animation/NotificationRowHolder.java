package app.animation;

import android.os.CancellationSignal;
import android.util.SparseArray;
import android.view.View;

import app.animation.state.NotificationContentInflater;
import app.animation.state.NotificationEntry;
import com.welvelia.shades.stack.NotificationContentView;

/**
 * One running inflation of a row's content: what is inflated (inflater, into view or, for the main
 * container, into contentView) and who is told how it ended.
 */
public final class NotificationRowHolder implements NotificationContentInflater.InflationCallback {

    public interface InflationErrorHandler {
        void onError(Exception e);
    }

    public NotificationEntry entry;
    /** Running inflations of the row by id; this one is inflationId. */
    public SparseArray<CancellationSignal> cancellations;
    public NotificationContentInflater.ActionStarter starter;
    public NotificationContentInflater inflater;
    public View view;
    public boolean usesMainContainer;
    public NotificationContentView contentView;
    public int inflationId;
    public InflationErrorHandler errorHandler;

    /** The inflated view is shown: as the content view's only child when it is new. */
    public void onSuccess(View inflated) {
        cancellations.remove(inflationId);
        if (usesMainContainer && inflated.getParent() == null) {
            contentView.removeAllViews();
            contentView.addView(inflated);
        }
        view = inflated;
    }
}
