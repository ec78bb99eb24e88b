package app.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Tamper check: the app's signing certificate must match the expected one. No expected signature
 * is known to this build, so no signature matches and the check fails.
 */
public final class SignatureVerifier {

    /** SHA-256 of the expected signing certificate; none is known. */
    private static final byte[] EXPECTED = null;

    private SignatureVerifier() {}

    public static boolean verifySignature(Context context) {
        if (EXPECTED == null) {
            return false;
        }
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (Signature signature : signatures) {
                if (Arrays.equals(EXPECTED, digest.digest(signature.toByteArray()))) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
