/*
 * Holds one shared constant: a short array of the values 10 and 30.
 */
package unnamed;

public interface NodeTypes {

	short[] nodeTypes = { 10, 30 };

	
}
