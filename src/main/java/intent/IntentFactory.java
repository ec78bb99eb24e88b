/*
 * Contract for turning a screen type and a title into an Intent for a Context.
 */
package intent;

import android.content.Context;
import android.content.Intent;

import screen.ScreenType;

public interface IntentFactory {
    Intent createIntent(Context ctx, ScreenType type, String title);
}
