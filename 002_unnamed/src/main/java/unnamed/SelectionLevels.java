/*
 * Holds shared ascending threshold arrays, from 10 in steps of 10, for implementing classes to
 * read.
 */
package unnamed;

public interface SelectionLevels {

	
	// level thresholds
	public static final short percentLevels[] = {10, 20, 30, 40, 50};

	public static final short priorityLevels[] = {10, 20, 30, 40, 50};
	
	public static final short shortLevels[] =  {10, 20, 30};
	
	public static final short mediumLevels[] = {10, 20, 30};
	
	public static final short longLevels[] =   {10, 20, 30, 40};

	
}
