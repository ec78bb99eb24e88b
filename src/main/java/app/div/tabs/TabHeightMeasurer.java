/*
 * Keeps the tabbed card UI given at construction in a final field and serves as a tab height
 * measuring function for the height calculator factory.
 */
package app.div.tabs;

import com.yandex.div.internal.widget.tabs.BaseDivTabbedCardUi;
import com.yandex.div.internal.widget.tabs.HeightCalculatorFactory;

public final class TabHeightMeasurer implements HeightCalculatorFactory.MeasureTabHeightFn {
    public final BaseDivTabbedCardUi tabbedCardUi;

    public TabHeightMeasurer(BaseDivTabbedCardUi tabbedCardUi) {
        this.tabbedCardUi = tabbedCardUi;
    }
}
