/* Stand-in for the ads/billing helper SDK's rate dialog colours (the SDK is not served). */
package rate;

public final class RateStyle {
    public final int buttonColor;
    public final Integer disabledButtonColor;
    public final Integer pressedButtonColor;
    public final Integer backgroundColor;
    public final Integer textColor;
    public final Integer buttonTextColor;

    public RateStyle(int buttonColor, Integer disabledButtonColor, Integer pressedButtonColor,
            Integer backgroundColor, Integer textColor, Integer buttonTextColor) {
        this.buttonColor = buttonColor;
        this.disabledButtonColor = disabledButtonColor;
        this.pressedButtonColor = pressedButtonColor;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.buttonTextColor = buttonTextColor;
    }

    public static final class Builder {
        public int buttonColor;
        public Integer disabledButtonColor;
        public Integer pressedButtonColor;
        public Integer backgroundColor;
        public Integer textColor;
        public Integer buttonTextColor;
    }
}
