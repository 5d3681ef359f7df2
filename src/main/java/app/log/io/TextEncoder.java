package app.log.io;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Text to bytes; a null encoding means ISO-8859-1.
 */
public final class TextEncoder {
    private TextEncoder() {
    }

    /**
     * A null text throws NullPointerException; an unknown encoding name makes Charset.forName
     * throw.
     */
    public static byte[] encode(String text, String encoding) {
        return text.getBytes(encoding == null ? StandardCharsets.ISO_8859_1 : Charset.forName(encoding));
    }
}
