package bytes;

import java.nio.charset.StandardCharsets;

import java.io.EOFException;

import okio.Buffer;

public abstract class LineReader {
    public static final byte[] HEX_DIGIT_BYTES =
            "0123456789abcdef".getBytes(StandardCharsets.UTF_8);

    public static final String readLine(Buffer source, long pos) throws EOFException {
        String line;
        // A CR right before the line feed is part of the line ending
        if (pos > 0L && source.getByte(pos - 1L) == (byte) 13) {
            line = source.readString(pos - 1L, StandardCharsets.UTF_8);
            source.skip(2);
        } else {
            line = source.readString(pos, StandardCharsets.UTF_8);
            source.skip(1);
        }
        return line;
    }
}
