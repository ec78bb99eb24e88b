package com.welvelia.shades.media;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.micontrolcenter.R;

/**
 * The output chooser's panel (layout output_chooser): the media's artwork, title and summary over
 * the list of outputs. A tap on an output goes to the callback; the selected one is drawn in the
 * primary colour, the others and the texts in the secondary one.
 */
public final class OutputChooserLayout extends LinearLayout {
    public Callback callback;
    public Item[] items;
    public int primaryColor;
    public int secondaryColor;
    public ImageView artwork;
    public TextView title;
    public TextView summary;
    public LinearLayout list;

    public OutputChooserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        artwork = findViewById(android.R.id.icon);
        title = findViewById(android.R.id.title);
        summary = findViewById(android.R.id.summary);
        list = findViewById(android.R.id.list);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setSummary(CharSequence text) {
        summary.setText(text);
    }

    public void setArtwork(Drawable drawable) {
        artwork.setImageDrawable(drawable);
    }

    public void setPrimaryColor(int color) {
        primaryColor = color;
        setItems(items);
    }

    public void setSecondaryColor(int color) {
        secondaryColor = color;
        title.setTextColor(color);
        summary.setTextColor(color);
        setItems(items);
    }

    /** One row per output; null shows none. */
    public void setItems(Item[] items) {
        this.items = items;
        list.removeAllViews();
        if (items == null) {
            return;
        }
        int padding = getResources().getDimensionPixelSize(R.dimen.qs_media_padding);
        for (Item item : items) {
            TextView row = new TextView(getContext());
            row.setText(item.line2 == null ? item.line1 : item.line1 + "\n" + item.line2);
            row.setTextColor(item.selected ? primaryColor : secondaryColor);
            Drawable icon = item.iconDrawable != null ? item.iconDrawable : getContext().getDrawable(item.icon);
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
            row.setCompoundDrawablePadding(padding);
            row.setPadding(0, padding / 2, 0, padding / 2);
            row.setOnClickListener(v -> callback.onItemSelected(item));
            list.addView(row);
        }
    }

    public interface Callback {
        void onItemSelected(Item item);
    }

    /** One output. deviceType and tag are the chooser's; iconDrawable, when set, replaces icon. */
    public static final class Item {
        public int icon;
        public Drawable iconDrawable;
        public CharSequence line1;
        public CharSequence line2;
        public Object tag;
        public int deviceType;
        public boolean connected;
        public boolean selected;
    }
}
