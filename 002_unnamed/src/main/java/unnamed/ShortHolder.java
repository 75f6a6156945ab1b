/*
 * Holds one immutable short value set at construction.
 */
package unnamed;

public class ShortHolder implements AppConstants {
	private final short value;
	
	public ShortHolder(short value) {
		this.value = value;
	}
}
