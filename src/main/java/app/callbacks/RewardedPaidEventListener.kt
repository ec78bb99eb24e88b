/*
 * Two listener roles share three untyped fields. invoke hands them and the event to kb0.c.
 * onPaidEvent reads them as an ad unit id, a rewarded ad and a sink, then builds a paid-revenue
 * event and passes it to the sink.
 */
package app.callbacks

import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.rewarded.RewardedAd
import gj.i_2
import gj.l_2
import rj.c_2
import yads.af_2
import yads.hm1
import yads.kb0
import yads.mf1
import yads.vf1
import yads.ye_2

class RewardedPaidEventListener(
    val adUnitId: Any?,
    val rewardedAd: Any?,
    val listener: Any?,
) : OnPaidEventListener, mf1 {

    override fun invoke(event: Any?) {
        kb0.c(
            adUnitId as ye_2,
            rewardedAd as vf1,
            listener as hm1,
            event as af_2,
        )
    }

    override fun onPaidEvent(adValue: AdValue) {
        val id = adUnitId as String
        val ad = rewardedAd as RewardedAd
        val sink = listener as c_2
        val type = i_2.REWARDED
        val adapterName = ad.responseInfo.mediationAdapterClassName
        val network = jk.c_2.a_2.ADMOB
        // valueMicros is turned into whole currency units, so 1_500_000 micros becomes 1.5.
        val event = l_2(
            network,
            adValue.currencyCode,
            adValue.valueMicros / 1_000_000.0,
            id,
            type,
            adapterName,
        )
        sink.f.g(event)
    }
}
