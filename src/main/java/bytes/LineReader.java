package bytes;

import C.f_2;
import java.nio.charset.StandardCharsets;

import java.io.EOFException;

public abstract class LineReader {
    public static final byte[] HEX_DIGIT_BYTES =
            "0123456789abcdef".getBytes(StandardCharsets.UTF_8);

    public static final String readLine(f_2 source, long pos) throws EOFException {
        String line;
        // A CR right before the line feed is part of the line ending
        if (pos > 0L && source.B(pos - 1L) == (byte) 13) {
            line = source.G(pos - 1L, StandardCharsets.UTF_8);
            source.j(2);
        } else {
            line = source.G(pos, StandardCharsets.UTF_8);
            source.j(1);
        }
        return line;
    }
}
