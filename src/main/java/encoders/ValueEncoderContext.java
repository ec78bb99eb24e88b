package encoders;

import java.io.IOException;

/** Context used to encode scalar values. */
public interface ValueEncoderContext
{
    /**
     * Adds a {@code String} value to the encoding.
     *
     @param value The value to add.
     */
    ValueEncoderContext add(String value) throws IOException;

    /**
     * Adds a {@code boolean} value to the encoding.
     *
     @param value The value to add.
     */
    ValueEncoderContext addBoolean(boolean value) throws IOException;
}
