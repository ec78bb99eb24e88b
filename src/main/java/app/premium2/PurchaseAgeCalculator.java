package app.premium2;

import com.telriro.premiumhelper.billing.ActivePurchaseInfo;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZoneId;
import java.util.TimeZone;

public final class PurchaseAgeCalculator {
    /**
     * Returns the days component of the period between the purchase date and today.
     *
     * @param activePurchase Active purchase object
     * @return The days component of the period
     */
    public static final int getDaysSincePurchase(ActivePurchaseInfo activePurchase) {
        ZoneId zone = TimeZone.getDefault().toZoneId();
        LocalDate start = LocalDateTime.ofInstant(Instant.ofEpochMilli(activePurchase.getPurchaseTime()), zone).toLocalDate();
        // Both dates use the device's default zone, so a zone change between purchase and today
        // can shift the result by a day.
        LocalDate end = LocalDate.now();
        // Only the days part is kept: a period of 1 month and 3 days yields 3, not about 34.
        Period p = Period.between(start, end);
        return p.getDays();
    }
}
