/*
 * Common base of the collection helper classes.
 */
package unnamed;

public abstract class CollectionBase {
}
