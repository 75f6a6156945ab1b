/*
 * Stores a double amount with a short code. Both fields are private and final, set once in the
 * constructor and never changed afterwards.
 */
package unnamed;

//------------------------------------------------------------------------------
// CLASS "CValueData"
//------------------------------------------------------------------------------
/** Stores values.
 */

public class NumericValue implements AppConstants {

    private final double amount;
    private final short code;

    //------------------------------------------------------------------------------
    //
    // INIT
    //
    //------------------------------------------------------------------------------

    //====== constructor ======
    public NumericValue(double amount, short code) {
        this.amount = amount;
        this.code = code;
    }
}
