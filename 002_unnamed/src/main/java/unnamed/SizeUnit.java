/*
 * Units in which a size is given: percent or pixels.
 */
package unnamed;

public enum SizeUnit {
	PERCENT, PIXELS
}
