package unnamed;

import javax.swing.JPanel;

import org.w3c.dom.Node;

/** 
 * Tree provider that wraps a <code>RightTreeFactory</code> built from an XML node.
 */
 
class XmlNodePanelHolder implements TreeProvider {

    /**
     * The owner field is kept so code holding only this provider can reach the panel that created
     * it.
     */
    private final RightTreeFactory content;
    final CreateUserPanel2 owner;

    /**
     * Constructor.
     * 
     * @param owner <code>CreateUserPanel2</code> instance which holds this provider.
     * @param userXmlDocument XML node the tree is built from.
     */
    public XmlNodePanelHolder(final CreateUserPanel2 owner, final Node userXmlDocument) {
        
        this.owner = owner;
        // The owner is assigned before the factory is created, so it is already set when the
        // factory receives this holder and builds the tree.
        this.content = new RightTreeFactory(this);
        content.buildTree((short)0,userXmlDocument);
    }

    /**
     * Gets the panel of the wrapped tree.
     */
    public JPanel getPanel() {
        return content.getPanel();
    }

    /** 
     * Gets the wrapped tree.
     */
    @Override
    public NodeTree getModel() {
        // The model and the panel come from the same factory instance.
        return this.content;
    }

    /** 
     * Does nothing.
     */
    @Override
    public void setSelectable(final boolean selectable) {
    }

    /** 
     * Always <code>false</code>.
     */
    @Override
    public boolean isSingleSelection() {
        return false;
    }
}
