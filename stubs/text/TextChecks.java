/* Stand-in for the ads/billing helper SDK's text helper (the SDK is not served). */
package text;

public final class TextChecks {
    private TextChecks() {}

    public static boolean isBlank(CharSequence text) {
        return text.toString().trim().isEmpty();
    }
}
