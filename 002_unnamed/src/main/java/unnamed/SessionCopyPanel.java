/*
 * Tree provider that builds a StatsTreePanel limited to type 12 nodes, then marks as chosen and
 * expands the node for the given id. It reports that multiple selection is allowed and ignores
 * setSelectable.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

class SessionCopyPanel implements TreeProvider {

	private final StatsTreePanel tree;
	final CopyCampaignSessionPanel2 parent;

	public SessionCopyPanel(CopyCampaignSessionPanel2 copycampaignsessionpanel, FilterableTreeNode node, Hashtable ht, Hashtable ht1, String id) {

		parent = copycampaignsessionpanel;
		tree = new StatsTreePanel(this);
		Vector vector = new Vector();
		vector.add(Short.valueOf((short) 12));
		tree.buildTree((short) 6, vector, node, ht, ht1);

		// A non-numeric id throws NumberFormatException here, outside the try block.
		int Id=Integer.parseInt(id);
		String id_sup=TestNode.uniqueIdOf((short)12,Id);
		// If the key is not in the tree's node map, the node is null and the next line throws. The
		// catch only logs this, so no node is chosen.
		FilterableTreeNode mutabletreenode=(FilterableTreeNode) tree.getNodesByKey().get(id_sup);
		try{
		TestNode nodedata = (TestNode) mutabletreenode.getUserObject();
		nodedata.setChoiceState(true);
		tree.setChosenNode(mutabletreenode);
		tree.expandToNode(mutabletreenode);
		} catch (Exception e){
      CTraceUtils.trace((short) 2, true, "[panel cpy sess]  ", "object not visible with current access rights");

		}
	}

	/**
	 * Returns the panel of the tree built in the constructor.
	 */
	public JPanel a() {
		return tree.getPanel();
	}

  @Override
  public NodeTree getModel() {
      return tree;
  }

  @Override
  public boolean isSingleSelection() {
      return false;
  }
  
  @Override
  public void setSelectable( boolean enabled ) { }
}
