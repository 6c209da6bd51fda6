/*
 * Replacement for Okio's Buffer under its shrunk name C.f_2, with the three members that
 * LineReader calls under their shrunk names; each hands on to the real okio.Buffer.
 */
package C;

import java.io.EOFException;
import java.nio.charset.Charset;

import okio.Buffer;

public final class f_2 {
    public final Buffer buffer;

    public f_2(Buffer buffer) {
        this.buffer = buffer;
    }

    /** Buffer.getByte: the byte at pos. */
    public byte B(long pos) {
        return buffer.getByte(pos);
    }

    /** Buffer.readString: reads byteCount bytes as a string in the charset. */
    public String G(long byteCount, Charset charset) throws EOFException {
        return buffer.readString(byteCount, charset);
    }

    /** Buffer.skip: drops byteCount bytes. */
    public void j(long byteCount) throws EOFException {
        buffer.skip(byteCount);
    }
}
