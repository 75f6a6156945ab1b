/*
 * Holds a single short result code fixed at construction.
 */
package unnamed;

public class ResultCodeHolder implements AppConstants {

    private final short code;

    public ResultCodeHolder(short code) {
        this.code = code;
    }
}
