/*
 * Abstract base for the quick settings layout, built on AlphaOptimizedLinearLayout. Subclasses
 * supply the quick header, take the panel, the footer and the detail callback, and react to
 * expansion, header text visibility and listening state. The constructor takes a context and
 * attributes so that the layout can be inflated from XML.
 */
package app.panel;

import android.content.Context;
import android.util.AttributeSet;

import com.welvelia.shades.panel.qs.QSDetail;
import com.welvelia.shades.panel.qs.QSFooter;
import com.welvelia.shades.panel.qs.QSPanel;
import com.welvelia.shades.panel.qs.QuickHeader;
import com.welvelia.shades.stack.AlphaOptimizedLinearLayout;

public abstract class BaseQsLayout extends AlphaOptimizedLinearLayout {
    public abstract QuickHeader getQuickHeader();

    public abstract void setCallback(QSDetail.Callback callback);

    public abstract void setExpanded(boolean expanded);

    public abstract void setExpansion(float expansion);

    public abstract void setFooter(QSFooter footer);

    public abstract void setHeaderTextVisibility(int visibility);

    public abstract void setListening(boolean listening);

    public abstract void setQSPanel(QSPanel panel);

    public BaseQsLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
