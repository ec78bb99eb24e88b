package controls;

import com.welvelia.shades.panel.NotificationPanelView;

import app.animation.listener.PropertyListener;
import app.animation.listener.PropertyValue;

/** Moves the panel with the "length" spring that pulls a stretched shade back. */
public final class SpringListener extends PropertyListener {
    public final NotificationPanelView panel;

    public SpringListener(NotificationPanelView panel) {
        this.panel = panel;
    }

    @Override
    public void onPropertyChange(Object tag, PropertyValue value) {
        if ("length".equals(value.property.getName())) panel.setPanelTranslation(value.value.floatValue());
    }
}
