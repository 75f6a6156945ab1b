/*
 * Holds a single short value fixed at construction.
 */
package unnamed;

public class ShortValueHolder implements AppConstants
{

	private final short value;

	public ShortValueHolder( short s )
   {
		this.value = s;
	}

}
