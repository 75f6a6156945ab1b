/*
 * Wraps one short code, set once by the constructor and never changed.
 */
package unnamed;

public class TypeCode implements AppConstants {
    private final short code;
    
    public TypeCode(final short code)
    { this.code=code; }
}
