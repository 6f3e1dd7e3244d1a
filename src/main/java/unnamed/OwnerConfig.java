/*
 * Type of the options handed to SavedStateRestarter's two-argument constructor.
 */
package unnamed;

public interface OwnerConfig {
}
