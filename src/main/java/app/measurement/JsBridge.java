/*
 * Runs JavaScript in a WebView. It builds guarded calls to functions on window.omidBridge and
 * evaluates them on the thread of the WebView's handler.
 */
package app.measurement;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

public final class JsBridge {
    public static final JsBridge INSTANCE = new JsBridge();

    public static void evaluateScript(WebView webView, String script) {
        if (webView == null || TextUtils.isEmpty(script)) {
            return;
        }

        try {
            try {
                // evaluateJavascript is tried first. If it throws IllegalStateException, the
                // script is loaded as a javascript: URL instead, and any other exception is
                // swallowed.
                webView.evaluateJavascript(script, null);
            } catch (IllegalStateException e) {
                webView.loadUrl("javascript: " + script);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public final void callScript(WebView webView, String functionName, Object... args) {
        if (webView == null) {
            return;
        }

        StringBuilder sb = new StringBuilder(128);
        sb.append("if(window.omidBridge!==undefined){omidBridge.")
                .append(functionName)
                .append("(");

        // A null argument becomes null, a String is quoted unless it starts with "{", and anything
        // else is appended by its string form. For example, ("setState", "foregrounded", 7) builds
        // the call omidBridge.setState("foregrounded",7).
        if (args.length > 0) {
            for (Object arg : args) {
                if (arg == null) {
                    sb.append("null");
                } else if (arg instanceof String) {
                    String value = arg.toString();
                    // Strings starting with "{" are passed as object literals, others are quoted
                    if (!value.startsWith("{")) {
                        sb.append('"');
                        sb.append(value);
                        sb.append('"');
                    } else {
                        sb.append(value);
                    }
                } else {
                    sb.append(arg);
                }

                sb.append(",");
            }

            // Removes the comma left after the last argument.
            sb.setLength(sb.length() - 1);
        }

        sb.append(")}");
        String script = sb.toString();

        // A WebView with no handler falls back to the main looper. The script runs inline when the
        // caller is already on that looper, and is posted otherwise.
        Handler handler = webView.getHandler();
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        if (Looper.myLooper() == handler.getLooper()) {
            evaluateScript(webView, script);
        } else {
            handler.post(new JsEvaluationTask(this, webView, script));
        }
    }
}
