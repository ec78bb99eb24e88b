/*
 * A tooltip restrictor that decides nothing itself: canShowTooltip passes the div view, target
 * view, tooltip info and flag to the interface's static a() and returns its answer.
 */
package app.div.integration;

import android.view.View;

import com.yandex.div.core.DivTooltipRestrictor;
import com.yandex.div.core.view2.Div2View;

import model.TooltipInfo;

public final class TooltipRestrictorDelegate implements DivTooltipRestrictor {
    @Override
    public final boolean canShowTooltip(Div2View div, View view, TooltipInfo info, boolean z) {
        return DivTooltipRestrictor.a(div, view, info, z);
    }
}
