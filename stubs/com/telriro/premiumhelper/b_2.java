/* Stand-in: the ads/billing helper SDK's instance getter under its shrunk name (see premium.PremiumHelper). */
package com.telriro.premiumhelper;

import premium.PremiumHelper;

public final class b_2 {
    public static final a_2 O = new a_2();

    public static final class a_2 {
        public static PremiumHelper a() {
            return PremiumHelper.Companion.getInstance();
        }
    }
}
