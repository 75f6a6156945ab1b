package unnamed;

/**
 * Holds a single short value that is fixed at construction.
 */
public class ShortValueHolder2 implements AppConstants {

    private final short value;

    public ShortValueHolder2(short value) {
        this.value = value;
    }
}
