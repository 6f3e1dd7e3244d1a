/*
 * A value made by its factory on the first getValue and kept from then on.
 */
package unnamed;

public final class LazyValue {
    public Action factory;
    public Object value;

    public LazyValue(Action factory) {
        this.factory = factory;
    }

    public final synchronized Object getValue() {
        if (factory != null) {
            value = factory.invoke();
            factory = null;
        }
        return value;
    }
}
