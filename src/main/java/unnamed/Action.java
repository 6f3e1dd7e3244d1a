/*
 * Callback with no argument.
 */
package unnamed;

public interface Action {
    Object invoke();
}
