/*
 * Stores a single final short type code given at construction.
 */
package unnamed;

public class ShortValueHolder implements AppConstants
{
	private final short typeCode;


	
	/** Constructor */
	public ShortValueHolder(final short typeCode)
	{
		this.typeCode = typeCode;
	}

}
