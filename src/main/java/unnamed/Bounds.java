/*
 * Plain holder of four integer edges: left, top, right and bottom.
 */
package unnamed;

class Bounds
{
	int left, top, right, bottom;
}
