/*
 * Checked IOException subclass that only carries a message string.
 */
package codec2;

import java.io.IOException;

public final class CodecException extends IOException {
    public CodecException(String message) {
        super(message);
    }
}
