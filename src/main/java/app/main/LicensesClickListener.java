/*
 * Shows the licence text in a dialog when clicked. The HTML page is built from string resources:
 * the style resource goes into a style block, and the licence text goes into a preformatted list
 * item headed LicensesDialog. The page is rendered in a WebView that becomes the view of an alert
 * dialog with a title and one close button.
 */
package app.main;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.activities.InfoActivity;

public final class LicensesClickListener implements View.OnClickListener {
    public final InfoActivity infoActivity;

    public LicensesClickListener(final InfoActivity infoActivity) {
        this.infoActivity = infoActivity;
    }

    @Override
    public final void onClick(final View view) {
        final String licenseText = infoActivity.getResources().getString(R.string.licence);
        final String title = infoActivity.getString(R.string.notices_title);
        final String closeText = infoActivity.getString(R.string.notices_close);
        final String style = infoActivity.getString(R.string.notices_default_style);
        final String html = "<!DOCTYPE html><html><head><style type=\"text/css\">" + style
                + "</style></head><body><ul><li><div class=\"name\">LicensesDialog</div><pre class=\"license\">"
                + licenseText + "</pre></li></ul></body></html>";
        final WebView webView = new WebView(infoActivity);
        // A null base URL makes the page load with an about:blank origin, and utf-8 declares the
        // encoding of the string.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(infoActivity);
        builder.setTitle(title);
        builder.setView(webView);
        // A null listener still dismisses the dialog when tapped.
        builder.setPositiveButton(closeText, null);
        final AlertDialog dialog = builder.create();
        dialog.show();
    }
}
