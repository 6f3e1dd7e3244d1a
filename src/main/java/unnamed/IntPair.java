/*
 * Immutable pair of ints with value equality, an XOR hash and a compact text form.
 */
package unnamed;

public class IntPair {

    public final int first;
    public final int second;

    public IntPair(int first, int second) {

        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof IntPair)) return false;
        IntPair other = (IntPair) obj;
        return first == other.first && second == other.second;
    }

    @Override
    public final int hashCode() {
        // XOR makes swapped pairs collide: (3, 5) and (5, 3) both hash to 6.
        return first ^ second;
    }

    @Override
    public final String toString() {
        // The pair (3, 5) prints as 3(5).
        return first + "(" + second + ")";
    }
}
