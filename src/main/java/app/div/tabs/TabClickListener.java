/*
 * A click listener that hands every clicked view to the static TabView.e call.
 */
package app.div.tabs;

import android.view.View;

import com.yandex.div.internal.widget.tabs.TabView;

public final class TabClickListener
    implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        TabView.e(view);
    }
}
