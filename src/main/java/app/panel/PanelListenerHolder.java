/*
 * Only nests PanelListener, which receives panel state changes and visibility changes.
 */
package app.panel;

public interface PanelListenerHolder {
    public interface PanelListener {
        void onStateChanged(int state, boolean changed);

        void onVisibilityChanged(boolean visible);
    }

}
