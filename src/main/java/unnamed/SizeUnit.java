package unnamed;

/**
 * Unit in which a size is expressed: percent or pixels.
 */
public enum SizeUnit {
	/**
	 * Size in percents
	 */
	PERCENT, 

	/**
	 * Size in pixels
	 */
	PIXELS ;
}
