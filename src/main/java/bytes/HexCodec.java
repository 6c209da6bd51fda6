package bytes;

import okio.SegmentedByteString;

public abstract class HexCodec {
    public static final char[] HEX_DIGITS =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static final int hexValue(char ch) {
        int value;
        if ('0' <= ch && ch < ':') {
            value = ch - 48;
        } else if ('a' <= ch && ch < 'g') {
            value = ch - 87;
        } else if ('A' > ch || ch >= 'G') {
            throw new IllegalArgumentException("Unexpected hex digit: " + ch);
        } else {
            value = ch - 55;
        }
        return value;
    }

    public static final int segmentIndexOf(SegmentedByteString buffer, int index) {
        int target = index + 1;
        int size = buffer.getSegments$okio().length;
        int[] offsets = buffer.getDirectory$okio();

        int low = 0;
        int high = size - 1;
        int result = -1;

        while (low <= high) {
            int mid = (low + high) >>> 1;
            int value = offsets[mid];

            if (value < target) {
                low = mid + 1;
            } else if (value > target) {
                high = mid - 1;
            } else {
                result = mid;
                break;
            }
        }

        if (result < 0) {
            // No exact match: take the insertion point
            result = low;
        }
        return result;
    }
}
