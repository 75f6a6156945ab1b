/*
 * Wraps a single short value set once in the constructor.
 */
package unnamed;

public class ShortHolder implements AppConstants {
  private final short  value;

  public ShortHolder (short x)
    {   value=x;  }
}
