package unnamed;

/**
 * Encapsulate a boolean value.
 */

public class BooleanValue implements AppConstants {

    // properties
    private final boolean value;

    /**
     * Creates a BooleanValue object.
     *
     * @param initialValue
     */
    public BooleanValue(boolean initialValue) {
        this.value = initialValue;
    }

    /**
     * Returns the value of the boolean.
     */
    public boolean getValue() {
        return value;
    }
}
