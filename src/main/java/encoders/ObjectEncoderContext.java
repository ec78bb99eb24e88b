package encoders;

import java.io.IOException;

/** Context used to encode an object as a mapping of field names
 to values. */
public interface ObjectEncoderContext
{
    /**
     Adds a {@code long} typed field to the encoding.
     */
    ObjectEncoderContext addLong(FieldDescriptor field, long value) throws IOException;

    /**
     Adds a {@code int} typed field to the encoding.
     */
    ObjectEncoderContext addInt(FieldDescriptor field, int value) throws IOException;

    /**
     Adds a {@code double} typed field to the encoding.
     */
    ObjectEncoderContext addDouble(FieldDescriptor field, double value) throws IOException;

    /**
     Adds a {@code boolean} typed field to the encoding.
     */
    ObjectEncoderContext addBoolean(FieldDescriptor field, boolean value) throws IOException;

    /**
     Adds an object typed field to the encoding.
     */
    ObjectEncoderContext addObject(FieldDescriptor field, Object value) throws IOException;
}
