/*
 * Type of the owner handed to SavedStateRestarter's two-argument constructor.
 */
package unnamed;

public interface OwnerScope {
}
