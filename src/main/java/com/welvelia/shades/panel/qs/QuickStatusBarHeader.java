/*
 * Wires the header's child views once inflation finishes and passes panel events on to them.
 * Expansion drives the quick row's alpha and its own expansion, listening switches both the quick
 * row and the status icons, and header-text visibility goes to the carrier text. The callback,
 * footer, panel and expanded flag are only stored here. quickHeader, iconsHolder and carrierText
 * stay null until onFinishInflate runs, so it must come before any getter or setter that reaches
 * them.
 */
package com.welvelia.shades.panel.qs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.welvelia.micontrolcenter.R;

import app.panel.BaseQsLayout;

/**
 * Header of the shade: carrier name, status icons and the quick tile row, which give way to the
 * full tile grid as quick settings expand.
 */
public class QuickStatusBarHeader extends BaseQsLayout {
    public QuickHeader quickHeader;
    public QSStatusIconsHolder iconsHolder;
    public TextView carrierText;
    public QSPanel qsPanel;
    public QSFooter footer;
    public QSDetail.Callback callback;
    public boolean expanded;

    public QuickStatusBarHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        quickHeader = findViewById(R.id.quick_qs_panel);
        iconsHolder = findViewById(R.id.qs_status_icons);
        iconsHolder.setupViews(true);
        iconsHolder.updateNetworkTypeNames(getResources());
        carrierText = findViewById(R.id.qs_carrier_text);
    }

    @Override
    public QuickHeader getQuickHeader() {
        return quickHeader;
    }

    public QSStatusIconsHolder getIconsHolder() {
        return iconsHolder;
    }

    public CharSequence getCarrierText() {
        return carrierText.getText();
    }

    public void setCarrierText(String text) {
        carrierText.setText(text);
    }

    @Override
    public void setCallback(QSDetail.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** The quick row fades out while the full grid opens. */
    @Override
    public void setExpansion(float expansion) {
        // The expansion is taken to run from 0 to 1: at 0 the quick row is opaque, at 0.25 its
        // alpha is 0.75, and at 1 it is invisible.
        quickHeader.setAlpha(1 - expansion);
        quickHeader.setExpansion(expansion);
    }

    @Override
    public void setFooter(QSFooter footer) {
        this.footer = footer;
    }

    @Override
    public void setHeaderTextVisibility(int visibility) {
        carrierText.setVisibility(visibility);
    }

    @Override
    public void setListening(boolean listening) {
        // Both children follow the same flag, and no listening state is kept in this view.
        quickHeader.setListening(listening);
        iconsHolder.setListening(listening);
    }

    @Override
    public void setQSPanel(QSPanel panel) {
        qsPanel = panel;
    }
}
