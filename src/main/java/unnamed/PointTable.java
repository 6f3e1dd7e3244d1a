/*
 * Groups helpers around a flat key/value store and luminance data: positional access into an
 * ArrayMapStore, a set-equality check, and a threshold estimate from a histogram. Which fields are
 * used depends on the constructor. One sets source, an empty buffer and 32 size counters; the
 * other sets only table.
 */
package unnamed;

import com.google.zxing.LuminanceSource;

import java.lang.reflect.Array;
import java.util.Set;

public final class PointTable {
    public Object table;
    public Object source;
    public Object buffer;
    public Object sizes;
    public static final byte[] EMPTY = new byte[0];

    public PointTable(LuminanceSource storage) {
        this.source = storage;
        this.buffer = EMPTY;
        this.sizes = new int[32];
    }

    public static boolean setEquals(Set set, Object other) {
        if (set == other) return true;
        if (!(other instanceof Set)) return false;
        try {
            Set otherSet = (Set) other;
            // For sets, equal size plus containsAll is enough; a NullPointerException or
            // ClassCastException from containsAll counts as not equal.
            return set.size() == otherSet.size() && set.containsAll(otherSet);
        } catch (NullPointerException | ClassCastException ex) {
            return false;
        }
    }

    public Object getValue(int row, int column) {
        // Entries are stored flat as key then value, so row 3, column 1 is entries[7].
        return ((ArrayMapStore) this.table).entries[(row << 1) + column];
    }

    public void removeAt(int index) {
        ((ArrayMapStore) this.table).removeAt(index);
    }

    /**
     * Follows the toArray pattern: an array that is too small is replaced by a new one of the same
     * component type, and a larger one gets null just after the last copied element.
     */
    public Object[] copyColumn(Object[] out, int column) {
        int count = ((ArrayMapStore) this.table).size;
        if (out.length < count) {
            out = (Object[]) Array.newInstance(out.getClass().getComponentType(), count);
        }
        for (int j = 0; j < count; ++j) {
            out[j] = getValue(j, column);
        }
        if (out.length > count) {
            out[count] = null;
        }
        return out;
    }

    public static int computeThreshold(int[] histogram) throws DecodeFailure {
        int binCount = histogram.length;
        int maxBin = 0;
        int maxCount = 0;
        int peakCount = 0;
        for (int j = 0; j < binCount; ++j) {
            int count = histogram[j];
            if (count > peakCount) {
                peakCount = count;
                maxBin = j;
            }
            if (count > maxCount) {
                maxCount = count;
            }
        }
        int secondBin = 0;
        int secondScore = 0;
        for (int k = 0; k < binCount; ++k) {
            int distance = k - maxBin;
            // Squared distance times count favours a second peak far from the tallest bin.
            int score = distance * distance * histogram[k];
            if (score > secondScore) {
                secondBin = k;
                secondScore = score;
            }
        }
        if (maxBin > secondBin) {
            int temp = maxBin;
            maxBin = secondBin;
            secondBin = temp;
        }
        // Peaks too close together fail; with 32 bins they must be at least 3 bins apart.
        if (secondBin - maxBin <= binCount / 16) {
            throw DecodeFailure.INSTANCE;
        }
        int bestBin = secondBin - 1;
        int bestScore = -1;
        for (int m = secondBin - 1; m > maxBin; --m) {
            int distance = m - maxBin;
            // Scores each bin between the peaks by its squared distance from the lower peak, its
            // distance to the upper peak, and how far its count falls below maxCount.
            int score = distance * distance * (secondBin - m) * (maxCount - histogram[m]);
            if (score > bestScore) {
                bestBin = m;
                bestScore = score;
            }
        }
        // Bin indexes are scaled by 8, so bin 14 yields 112. If the peaks are adjacent, the loop
        // never runs and secondBin - 1 is returned.
        return bestBin << 3;
    }

    public PointTable(ArrayMapStore cornerPoints) {
        this.table = cornerPoints;
    }
}
