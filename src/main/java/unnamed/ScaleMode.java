/*
 * Three scaling choices: none, fit or stretch, with no behaviour here.
 */
package unnamed;

public enum ScaleMode
{
	NONE, FIT, STRETCH
}
