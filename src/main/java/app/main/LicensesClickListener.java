package app.main;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertController;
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
        final ql.a_2 license = new ql.a_2();
        final rl.a_2 notice = new rl.a_2("LicensesDialog", "", licenseText, license);
        final String title = infoActivity.getString(R.string.notices_title);
        final String closeText = infoActivity.getString(R.string.notices_close);
        final String style = infoActivity.getString(R.string.notices_default_style);
        final rl.b_2 notices = new rl.b_2();
        // The dialog lists exactly this one notice.
        notices.b.add(notice);
        final int dividerColor = infoActivity.getResources().getColor(R.color.colorPrimary);
        final String html;
        try {
            final pl.f_2 htmlBuilder = new pl.f_2(infoActivity);
            htmlBuilder.e = true;
            htmlBuilder.c = notices;
            htmlBuilder.d = style;
            html = htmlBuilder.a();
        } catch (final Exception e) {
            // A failure while building the HTML is rethrown unchecked, so it leaves onClick and no
            // dialog is shown.
            throw new IllegalStateException(e);
        }
        final pl.e_2 licensesDialog = new pl.e_2(infoActivity, html, title, closeText, dividerColor);
        final WebView webView = new WebView(infoActivity);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.setWebChromeClient(new pl.d_2(infoActivity));
        // The HTML string is loaded directly as UTF-8, with no base or history URL.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(infoActivity);
        final AlertController.AlertParams params = builder.P;
        params.d = title;
        params.s = webView;
        // The close button label matches the text given to licensesDialog.
        builder.c(closeText, new pl.a_2());
        final AlertDialog dialog = builder.create();
        // The dismiss and show listeners both use the licensesDialog object built above.
        dialog.setOnDismissListener(new pl.b_2(licensesDialog));
        dialog.setOnShowListener(new pl.c_2(licensesDialog, dialog));
        dialog.show();
    }
}
