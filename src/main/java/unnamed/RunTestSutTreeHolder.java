/*
 * Holds a SutTreePanel for a RunTestPanel, built in mode 4 with type 11 as the only entry of the
 * selected types. The tree is fully expanded when the contact map has fewer entries than the
 * auto-expand limit, and the view is never editable.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

class RunTestSutTreeHolder
        implements TreeView
{

    private final SutTreePanel tree;

    final RunTestPanel owner;

    public RunTestSutTreeHolder
            (
                    RunTestPanel el_o_systemUnderTestPanel,
                    SearchTreeNode root,
                    Hashtable contact,
                    Hashtable conjugant
            )
    {
        owner = el_o_systemUnderTestPanel;
        tree = new SutTreePanel(this);

        Vector selectedSUTTypes = new Vector();
        selectedSUTTypes.add(Short.valueOf((short)11));

        tree.initTree
                (
                        (short)4,
                        selectedSUTTypes,
                        root,
                        contact,
                        conjugant
                );

        // The decision depends on the size of the contact map, not on how many nodes are selected.
        if(contact.size()<AppContext.settings.getMaxNumberSelectedNodesAutoExpanded())
            tree.expandAll();
    }

    public JPanel getPanel()
    {
        return tree.getPanel();
    }

    @Override
    public BaseTreePanel getTree()
    {
        return tree;
    }

    @Override
    public boolean isEditable()
    {
        return false;
    }

    @Override
    public void setEditable(boolean value)
    {
    }

}
