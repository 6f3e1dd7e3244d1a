/*
 * Takes a new state value.
 */
package unnamed;

public interface StateListener {
    Object onUpdate(Object value);
}
