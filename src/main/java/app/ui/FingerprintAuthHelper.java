/*
 * Sets up fingerprint listening with an AES cipher from the Android key store and turns sensor
 * results into panel actions on a NotificationWindow. The constructor builds the crypto object.
 * startListening and stopListening toggle one authenticate session, and isListening guards against
 * starting a second one. A successful scan, and any error other than codes 11 and 1, calls
 * registerUnlockReceiver on the window. Help code 5 collapses the status bar and hides or
 * collapses the panel.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import app.panel.NotificationWindow;
import com.welvelia.shades.MAccessibilityService;
import app.toast.ToastBuilder;

import java.security.Key;
import java.security.KeyStore;

import javax.crypto.Cipher;

/**
 * AuthenticationCallback that listens for fingerprint events.
 * Handles authentication success, error, and help events,
 * using NotificationWindow as a callback for panel interactions.
 */
@SuppressLint("NewApi")
public final class FingerprintAuthHelper extends FingerprintManager.AuthenticationCallback {

    public final FingerprintManager fingerprintManager;
    public final KeyStore keyStore;
    public Cipher cipher;
    public final NotificationWindow callback;
    public boolean isListening = false;
    public FingerprintManager.CryptoObject cryptoObject;
    public CancellationSignal cancellationSignal;

    public FingerprintAuthHelper(Context context, NotificationWindow callback) {
        // A denied permission (anything but 0, the granted value) only shows a toast; construction
        // still continues.
        if (context.getPackageManager().checkPermission("android.permission.USE_FINGERPRINT",
                context.getPackageName()) != 0) {
            ToastBuilder.makeText(context, "Fingerprint permission NOT granted",
                    0).show();
        }

        this.callback = callback;
        this.fingerprintManager = (FingerprintManager)
                context.getSystemService(Context.FINGERPRINT_SERVICE);

        // Left null if the key store type is unavailable, in which case the load call below throws
        // and is caught.
        KeyStore ks = null;
        try {
            ks = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.keyStore = ks;

        // If any of these steps throws, the constructor returns early and cryptoObject stays null,
        // so authenticate is later called with a null crypto object.
        try {
            this.cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            this.keyStore.load(null);
            Key key = this.keyStore.getKey("example_key", null);
            this.cipher.init(Cipher.ENCRYPT_MODE, key);
        } catch (Exception e) {
            return;
        }

        this.cryptoObject = new FingerprintManager.CryptoObject(this.cipher);
    }

    /**
     * Stops fingerprint listening if currently active.
     */
    public final void stopListening() {
        // Cancelling ends the session in the fingerprint service; the flag is cleared even when
        // there was no signal.
        if (cancellationSignal != null) {
            try {
                cancellationSignal.cancel();
            } catch (Exception ignored) {
            }
        }
        isListening = false;
    }

    /**
     * Starts fingerprint authentication listening if not already active.
     */
    public final void startListening() {
        if (!isListening) {
            try {
                // A fresh signal is created for each session because a cancelled
                // CancellationSignal cannot be reused.
                cancellationSignal = new CancellationSignal();
                fingerprintManager.authenticate(
                        cryptoObject,
                        cancellationSignal,
                        0, // flags
                        this,
                        null // handler
                );
                // Set only after authenticate returns without throwing, so a failed start can be
                // retried on the next call.
                isListening = true;
            } catch (Exception e) {
                isListening = false;
            }
        }
    }

    /**
     * Called when the user is able to authenticate.
     */
    @Override
    public final void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        this.isListening = false;
        if (this.callback != null) {
            this.callback.registerUnlockReceiver();
        }
    }

    /**
     * Called when an error is encountered. Further operations won't be processed after this.
     */
    @Override
    public final void onAuthenticationError(int errorCode, CharSequence errString) {
        // Only codes 11 and 1 stop the session without unlocking. Every other error is treated
        // like a success and reaches the window's unlock receiver.
        if (errorCode == 11 || errorCode == 1) {
            stopListening();
        } else {
            this.isListening = false;
            NotificationWindow callback = this.callback;
            if (callback != null) {
                callback.registerUnlockReceiver();
            }
        }
    }

    /**
     * Called when a hint is encountered for better handling of the fingerprint sensor.
     * Errors won't stop this method from being invoked.
     */
    @Override
    public final void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        if (helpCode == 5) {
            NotificationWindow callback = this.callback;
            if (callback != null) {
                ((MAccessibilityService) callback.context).collapseStatusBar();
                // The panel is changed only while the window is attached. A panel that is not
                // expanded is hidden, and an expanded one is collapsed.
                if (callback.attached) {
                    if (!callback.notificationPanel.isExpanded()) {
                        callback.hidePanel();
                    } else {
                        callback.collapseIfOpen();
                    }
                }
            }
        }
    }
}
