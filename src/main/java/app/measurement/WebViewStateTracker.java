/*
 * LifecycleTracker subclass that tells each live web session's page "foregrounded" or
 * "backgrounded" through the JS bridge whenever the foreground state changes. It also counts the
 * app as focused while any timed session's view has window focus.
 */
package app.measurement;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebView;

import java.util.Collections;

import session.WebViewHolder;
import webview.WebViewWrapper;

public final class WebViewStateTracker extends LifecycleTracker {
    @SuppressLint("StaticFieldLeak")
    public static final WebViewStateTracker INSTANCE = new WebViewStateTracker();

    @Override
    public void onForegroundChanged(boolean isForeground) {
        Iterable<WebViewHolder> sessions = Collections.unmodifiableCollection(SessionRegistry.INSTANCE.webSessions);

        for (WebViewHolder session : sessions) {
            WebViewWrapper wrapper = session.wrapper;

            // Sessions whose WebView is no longer referenced are skipped.
            if (wrapper.webViewRef.get() != null) {
                String state = isForeground ? "foregrounded" : "backgrounded";
                WebView webView = wrapper.getWebView();

                // For example, going to the background calls setState("backgrounded", sessionId)
                // on each page.
                Object[] args = new Object[]{state, wrapper.sessionId};
                JsBridge.INSTANCE.callScript(webView, "setState", args);
            }
        }
    }

    @Override
    public boolean isFocused() {
        Iterable<WebViewHolder> sessions = Collections.unmodifiableCollection(SessionRegistry.INSTANCE.timedSessions);

        for (WebViewHolder session : sessions) {
            View webView = session.viewRef.get();
            if (webView != null && webView.hasWindowFocus()) {
                return true;
            }
        }

        return false;
    }
}
