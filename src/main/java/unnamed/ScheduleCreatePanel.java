package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * campaign scheduling, search panel
 */
class ScheduleCreatePanel implements TreeView {

	/**
	 * owner panel
	 */
	final CreateSchedulePanel owner;

	/**
	 * search tree
	 */
	private final NodeTreePanel scheduleTree;
	
	/**
	 * constructor
	 */
	public ScheduleCreatePanel(CreateSchedulePanel owner, SearchTreeNode rootNode,
							   Hashtable leafNodeNbInstancesById, Hashtable leafNodeSynchronizationsById) {
		
		super();
		this.owner = owner;
		
		// create the panel
		scheduleTree = new NodeTreePanel(this);
		Vector types = new Vector();
		types.add(Short.valueOf((short) 12));
		scheduleTree.buildTree((short) 6, types, rootNode, leafNodeNbInstancesById, leafNodeSynchronizationsById);
		
		// try to expand the current node into the tree
		String currentKey = AppContext.getCurrentUserKey();
		// If the current key matches no node, the exception below is caught and only traced, and
		// nothing is chosen or expanded.
		SearchTreeNode node = scheduleTree.getNodeByKey(currentKey);
		try {
			((TreeNodeData) node.getUserObject()).setChoiceState(true);
			scheduleTree.setChosenNode(node);
			scheduleTree.expandToNode(node);
		}
		catch (Exception x) {
			CTraceUtils.trace((short) 2, true, "[panel crt sch ]  ", "object not visible with current access rights");
		}
	}
	
	/**
	 * return panel
	 * @return JPanel
	 */
	public JPanel getPanel() {
		
		return scheduleTree.getPanel();
	}
	
	/**
	 * return tree
	 * @return BaseTreePanel
	 */
	@Override
	public BaseTreePanel getTree() {
		
		return scheduleTree;
	}
	
	/**
	 * indicates if the data tree is in edition mode
	 * @return boolean
	 */
	@Override
	public boolean isEditable() {
		
		// Never editable. setEditable ignores its argument.
		return false;
	}
	
	/**
	 * set editable
	 */
	@Override
	public void setEditable(boolean editable) {
		
	}
}
