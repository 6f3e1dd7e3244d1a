/*
 * Callback with one argument.
 */
package unnamed;

public interface ButtonListener {
    Object apply(Object value);
}
