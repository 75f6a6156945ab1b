/*
 * Supplies a count, a timestamp, and the rows and columns as vectors.
 */
package unnamed;

import java.util.Vector;

public interface ItemSource {
	
	int getCount();
	
	long getTimestamp();
	
	Vector getRows();
	
	Vector getColumns();
}
