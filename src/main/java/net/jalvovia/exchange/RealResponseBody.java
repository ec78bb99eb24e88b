/*
 * Response body that holds a buffered source, a byte length and an optional media type string. The
 * string is parsed into a MediaType on each contentType call.
 */
package net.jalvovia.exchange;

import java.util.regex.Pattern;

import client.LayoutParamsHolder;
import client.MediaType;

import stream.BufferSource;
import stream.BufferedSource;

public final class RealResponseBody extends LayoutParamsHolder {
    public final BufferSource bodySource;
    public final long byteLength;
    public final String mediaType;

    public RealResponseBody(String mediaType, long byteLength, BufferSource bodySource) {
        this.mediaType = mediaType;
        this.byteLength = byteLength;
        this.bodySource = bodySource;
    }

    @Override
    public final long contentLength() {
        return this.byteLength;
    }

    @Override
    public final MediaType contentType() {
        // A null type string yields a null content type instead of a parse.
        String type = this.mediaType;
        if (type != null) {
            Pattern pattern = MediaType.TYPE_PATTERN;
            return MediaType.Companion.parse(type);
        }
        return null;
    }

    @Override
    public final BufferedSource source() {
        // Returns the stored source itself on every call.
        return this.bodySource;
    }
}
