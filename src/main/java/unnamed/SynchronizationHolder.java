/*
 * Wraps one short value, set once by the constructor and final.
 */
package unnamed;

public class SynchronizationHolder implements AppConstants {

    private final short value;

    public SynchronizationHolder(short value) {
        this.value = value;
    }
}
