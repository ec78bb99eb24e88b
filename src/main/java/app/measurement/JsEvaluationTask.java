package app.measurement;

import android.webkit.WebView;

/**
 * Helper runnable to evaluate JS script on the WebView's handler thread
 */
public final class JsEvaluationTask implements Runnable {
    /**
     * Posted by JsBridge.callScript when the caller is off the WebView handler's looper; the
     * jsBridge argument is not stored.
     */
    public final WebView webView;
    public final String script;

    /**
     * Constructor for JsEvaluationTask
     * @param jsBridge Reference to the parent JsBridge instance
     * @param webView WebView to execute script in
     * @param script JavaScript code to execute
     */
    public JsEvaluationTask(JsBridge jsBridge,
                            WebView webView,
                            String script) {
        super();
        this.webView = webView;
        this.script = script;
    }

    @Override
    public void run() {
        JsBridge.evaluateScript(webView, script);
    }
}
