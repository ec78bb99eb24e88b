/* Stand-in for the ads/billing helper SDK's support addresses (the SDK is not served). */
package rate;

public final class SupportEmails {
    public final String email;
    public final String vipEmail;

    public SupportEmails(String email, String vipEmail) {
        this.email = email;
        this.vipEmail = vipEmail;
    }
}
