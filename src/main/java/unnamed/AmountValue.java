/*
 * Immutable holder of a double amount and its short scale.
 */
package unnamed;

public class AmountValue implements AppConstants {

    private final double amount;
    private final short scale;

    public AmountValue(double amount, short scale) {
        this.amount = amount;
        this.scale = scale;
    }
}
