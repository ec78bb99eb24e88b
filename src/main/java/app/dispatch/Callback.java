/*
 * Pair of show and hide notifications, with EMPTY as a shared implementation that ignores both.
 */
package app.dispatch;

public interface Callback {

    public final Callback EMPTY = new Callback() {
        @Override
        public final void onShow() {
        }

        @Override
        public final void onHide() {
        }
    };

    void onHide();

    void onShow();
}
