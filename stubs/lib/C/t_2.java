/*
 * Replacement for Okio's segmented byte string under its shrunk name C.t_2: Okio's own class
 * keeps these two fields private, and HexCodec.segmentIndexOf reads them. e holds the segments
 * (only their count is read) and f the directory of cumulative end offsets, one a segment.
 */
package C;

public final class t_2 {
    public final byte[][] e;
    public final int[] f;

    public t_2(byte[][] segments, int[] directory) {
        this.e = segments;
        this.f = directory;
    }
}
