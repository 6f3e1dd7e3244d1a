/*
 * Base of the barcode pattern readers; it holds nothing of its own.
 */
package unnamed;

public abstract class PatternBase {
}
