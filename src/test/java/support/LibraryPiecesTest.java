/*
 * Unit tests for helper classes: hex digit decoding, the segment lookup of an okio
 * SegmentedByteString, line reading from an okio Buffer, Pair equality and hashing,
 * SynchronizedLazy under contention, and two kinds of ConscryptSocketAdapter. Each test builds its
 * inputs by hand and checks exact results, including the failure message or refusal on bad input.
 * No Android runtime or network is used, though one test creates a default SSL socket.
 */
package support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import bytes.HexCodec;
import bytes.LineReader;

import com.google.android.gms.org.conscrypt.PackagedSocket;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Headers;
import okio.Buffer;
import okio.SegmentedByteString;

import org.junit.Test;

import overlay.ConscryptSocketAdapter;

public class LibraryPiecesTest {
    @Test
    public void hexValueReadsBothCasesAndRefusesOthers() {
        for (int i = 0; i < 16; i++) {
            // Each digit from HEX_DIGITS must map back to its index in both lower and upper case,
            // e.g. 'a' and 'A' both give 10.
            assertEquals(i, HexCodec.hexValue(HexCodec.HEX_DIGITS[i]));
            assertEquals(i, HexCodec.hexValue(Character.toUpperCase(HexCodec.HEX_DIGITS[i])));
        }
        assertEquals("Unexpected hex digit: g", assertThrows(IllegalArgumentException.class, () -> HexCodec.hexValue('g')).getMessage());
    }

    @Test
    public void segmentIndexOfFindsTheSegmentAtAndBetweenBoundaries() {
        // okio's directory holds cumulative segment end offsets first, here 3, 7 and 10, then a
        // slot per segment. So segment 0 covers 0–2, segment 1 covers 3–6 and segment 2 covers
        // 7–9.
        SegmentedByteString bytes = new SegmentedByteString(new byte[3][], new int[] {3, 7, 10, 0, 0, 0});
        // Indexes 3 and 7 are the first byte of a new segment and must not be put in the segment
        // before.
        int[] expected = {0, 0, 0, 1, 1, 1, 1, 2, 2, 2};
        for (int index = 0; index < 10; index++) assertEquals("index " + index, expected[index], HexCodec.segmentIndexOf(bytes, index));
    }

    @Test
    public void readLineTakesLinesEndedByLfAndCrLfAndConsumesTheEnding() throws Exception {
        Buffer source = new Buffer().writeUtf8("ab\ncd\r\nrest");
        // The index passed is where the newline is. For "cd\r\n" the carriage return is dropped
        // too, so the line comes back as "cd".
        assertEquals("ab", LineReader.readLine(source, source.indexOf((byte) '\n')));
        assertEquals("cd", LineReader.readLine(source, source.indexOf((byte) '\n')));
        // What remains proves both endings were consumed, not just the text before them.
        assertEquals("rest", source.readUtf8());
    }

    @Test
    public void pairComparesByValueWithNullsHashesInOrderAndPrints() {
        assertEquals(new Pair("a", null), new Pair("a", null));
        assertNotEquals(new Pair("a", null), new Pair(null, "a"));
        // A Pair never equals a String, even one that reads the same as its toString.
        assertNotEquals(new Pair("a", "b"), "(a, b)");
        // The hash is 31 times the first hash plus the second, so (3, 4) gives 97.
        assertEquals(3 * 31 + 4, new Pair(3, 4).hashCode());
        // A null part counts as 0 in the hash and prints as "null".
        assertEquals(31 * "a".hashCode(), new Pair("a", null).hashCode());
        assertEquals("(a, null)", new Pair("a", null).toString());
    }

    @Test
    public void synchronizedLazyComputesOnceAcrossThreads() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        // All eight threads wait on this latch so they ask for the value at about the same time.
        CountDownLatch go = new CountDownLatch(1);
        SynchronizedLazy lazy = new SynchronizedLazy(() -> "value " + calls.incrementAndGet());
        // Before the first getValue, toString gives a fixed message and does not start the
        // computation.
        assertEquals("Lazy value not initialized yet.", lazy.toString());
        List<Thread> threads = new ArrayList<>();
        List<Object> seen = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            Thread thread = new Thread(() -> {
                try {
                    go.await();
                } catch (InterruptedException e) {
                    return;
                }
                Object value = lazy.getValue();
                synchronized (seen) {
                    seen.add(value);
                }
            });
            thread.start();
            threads.add(thread);
        }
        go.countDown();
        for (Thread thread : threads) thread.join();
        assertEquals(1, calls.get());
        // Every thread must see the one computed value, not just avoid a second call.
        assertEquals(8, seen.stream().filter("value 1"::equals).count());
        assertEquals("value 1", lazy.toString());
    }

    @Test
    public void headerListAddsRemovesWhateverTheCaseAndBuilds() {
        // With argument 4 the adapter keeps a list of headers and builds OkHttp Headers from it.
        ConscryptSocketAdapter headers = new ConscryptSocketAdapter(4);
        headers.addHeader("Accept", "  text/plain ");
        headers.addHeader("X-Room", "A");
        headers.addHeader("x-room", "B");
        headers.addHeader("Host", "relay");
        // Removal ignores case, so both X-Room entries go. Values are trimmed, as the Accept check
        // shows.
        headers.removeHeader("X-ROOM");
        Headers built = headers.buildHeaders();
        assertEquals(2, built.size());
        assertEquals("text/plain", built.get("Accept"));
        assertEquals("relay", built.get("Host"));
    }

    @Test
    public void kindSevenMatchesOnlySocketsOfTheConscryptPackage() throws Exception {
        ConscryptSocketAdapter adapter = new ConscryptSocketAdapter(7);
        // With argument 7 the adapter accepts the socket class from the Conscrypt package and
        // refuses the JDK's default SSL socket.
        assertTrue(adapter.matchesSocket(new PackagedSocket()));
        assertFalse(adapter.matchesSocket((SSLSocket) SSLSocketFactory.getDefault().createSocket()));
    }
}
