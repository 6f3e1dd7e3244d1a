/*
 * Takes a changed int, such as a button mask.
 */
package unnamed;

public interface IntCallback {
    void onChanged(int value);
}
