/*
 * Holds four pattern counters, eight data counters with two half-size count arrays, and two
 * four-entry error arrays, plus static helpers that change the counter picked by the smallest or
 * largest value and test four counters against a ratio range and a spread limit.
 */
package unnamed;

public abstract class CounterPatternReader extends PatternBase {
    public final int[] patternCounters;
    public final int[] dataCounters;
    public final float[] firstErrors;
    public final float[] secondErrors;
    public final int[] firstHalfCounts;
    public final int[] secondHalfCounts;

    public CounterPatternReader() {
        this.patternCounters = new int[4];
        this.dataCounters = new int[8];
        this.firstErrors = new float[4];
        this.secondErrors = new float[4];
        // Each half array has 4 entries, half the length of the 8 data counters.
        this.firstHalfCounts = new int[dataCounters.length / 2];
        this.secondHalfCounts = new int[dataCounters.length / 2];
    }

    /**
     * Decrements the entry whose value is lowest, keeping the first index on ties; only the first
     * array.length values are compared, so values must be at least that long and array must not be
     * empty.
     */
    public static void decrementAtMin(int[] array, float[] values) {
        int index = 0;
        float minValue = values[0];
        for (int i = 1; i < array.length; i++) {
            float curValue = values[i];
            if (curValue < minValue) {
                minValue = curValue;
                index = i;
            }
        }
        array[index] = array[index] - 1;
    }

    /**
     * Mirror of decrementAtMin: the first highest value picks the entry to increment.
     */
    public static void incrementAtMax(int[] array, float[] values) {
        int index = 0;
        float maxValue = values[0];
        for (int i = 1; i < array.length; i++) {
            float curValue = values[i];
            if (curValue > maxValue) {
                maxValue = curValue;
                index = i;
            }
        }
        array[index] = array[index] + 1;
    }

    // Anteil der ersten beiden Zähler muss im erlaubten Bereich liegen,
    // und kein Zähler darf das Zehnfache des kleinsten erreichen
    public static boolean isPatternRatio(int[] array) {
        // For [8, 8, 2, 2], the share is 16/20 = 0.8, inside the range, and 8 < 2 × 10, so the
        // array passes.
        int sum = array[1] + array[0];
        float ratio = ((float) sum) / ((float) ((array[3] + array[2]) + sum));
        if (ratio < 0.7916667f || ratio > 0.89285713f) {
            return false;
        }
        int max = Integer.MIN_VALUE;
        int min = Integer.MAX_VALUE;
        for (int j : array) {
            if (j > max) {
                max = j;
            }
            if (j < min) {
                min = j;
            }
        }
        // All-zero counts give 0/0, which is NaN and fails neither range comparison, but 0 < 0 is
        // false here, so the result is still false.
        return max < min * 10;
    }
}
