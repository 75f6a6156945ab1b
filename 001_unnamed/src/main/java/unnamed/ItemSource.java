package unnamed;

import java.util.Vector;

/**
 * Exposes a record count, a total, and vectors of names and values.
 */
public interface ItemSource {
	
	int size();
	
	long getTotal();
	
	Vector getNames();
	
	Vector getValues();
}
