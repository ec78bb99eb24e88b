/*
 * Formats a Byte as two lowercase hex digits: 10 gives "0a", and negative -1 gives "ff".
 */
package app.premium2;

import java.util.Arrays;

import kotlin.jvm.functions.Function1;

public final class HexFormatter implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        Byte value = (Byte) obj;
        value.byteValue();
        return String.format("%02x", Arrays.copyOf(new Object[]{value}, 1));
    }
}
