/*
 * Declares one accessor through which implementers expose their FilterableTreeNode.
 */
package unnamed;

public interface NodeSource {
    
    FilterableTreeNode getTreeNode();

}
