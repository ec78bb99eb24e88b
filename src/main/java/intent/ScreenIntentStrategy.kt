package intent

import android.content.Context
import android.content.Intent

import com.telriro.premium.base.relaunch.RelaunchActivity
import com.telriro.premium.base.startLikePro.StartLikeProActivity

import screen.ScreenType

class ScreenIntentStrategy : IntentFactory {

    override fun createIntent(context: Context, screenType: ScreenType, source: String?): Intent? {
        // The when has no else branch, so it must cover every ScreenType and always yields an
        // intent.
        return when (screenType) {
            ScreenType.START_LIKE_PRO -> Intent(context, StartLikeProActivity::class.java)
            ScreenType.RELAUNCH -> Intent(context, RelaunchActivity::class.java).also {
                // Only the relaunch intent carries the source extra, and it is stored even when
                // source is null.
                it.putExtra("source", source)
            }
        }
    }
}
