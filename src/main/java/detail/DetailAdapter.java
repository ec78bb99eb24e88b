package detail;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

/** The detail page a quick-settings tile shows below its grid. */
public interface DetailAdapter {
    CharSequence getTitle();

    Boolean getToggleState();

    void setToggleState(boolean state);

    int getDetailType();

    Intent getSettingsIntent();

    View createDetailView(Context context, View convertView, ViewGroup parent);
}
