package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds the rights tree-table from XML and holds the rules that select or unselect related rights
 * together.
 */
public class RightTreeFactory  
extends NodeTree 
implements RightsXmlSource, AppConstants {

	/** reference to owner tree widget */
	private final TreeProvider owner;

	/** button panel to display in this panel */
	private ToolBarPanel filterBar;

	/** variable for storing absolute selection rules for actions 
	 * with keys: action id
	 * with values: list of dependent ids*/
	private final Hashtable includedRights;

	/** variable for storing inverse selection rules for actions 
	 * with keys: action id
	 * with values: list of ids including it*/
	private final Hashtable includingRights;

	/** constructor
	 * @param _owner owner tree widget
	 */
	public RightTreeFactory(final TreeProvider _owner) {
		owner = _owner;
		// Order matters: buildIncludingRights() reads includedRights, so includedRights must be
		// assigned first.
		includedRights = refreshSelection();
		includingRights = buildIncludingRights();
	}

	/** building method for <JTree> contained within this panel.
	 * @param _modus building policy from available options
	 * @param _rootNode root <Node> in XML document to use for building the user tree
	 */
	public void buildTree(final short _modus, final Node _rootNode) {
		buildTree(_modus, new Vector(), _rootNode);
	}

	/** building method for <JTree> contained within this panel.
	 * @param _specialActions actions handed to the tree selection listener
	 * @param _modus building policy from available options
	 * @param _rootNode root <Node> in XML document to use for building the user tree
	 */
	public void buildTree(final short _modus,
			final Vector _specialActions,
			final Node _rootNode) {
		buildTree(_modus, _specialActions, _rootNode, null);
	}

	/** building method for <JTree> contained within this panel.
	 * @param _specialActions actions handed to the tree selection listener
	 * @param _modus building policy from available options
	 * @param _rootNode root <Node> in XML document to use for building the user tree
	 * @param _initialRoot optional node handed to the tree selection listener */
	public void buildTree(final short _modus,
			final Vector _specialActions,
			final Node _rootNode,
			final FilterableTreeNode _initialRoot) {
		CTraceUtils.trace((short) 3,true,"[rght tree fact]  ","   > building tree...");	
		// create model and renderer	
		final boolean readOnlyTree = _modus == 1; 		
		renderer = new RightsTableModel(_modus);	// 'renderer' = the underlying tablemodel
		renderer.setValueFormatter(new TreeNodeComparator3((RightsTableModel) renderer));
		// create root node
		root = (FilterableTreeNode) renderer.getRoot();
		// The root's data comes from _rootNode itself; populateChildren() then adds only its
		// "object" children.
		RightNode data = XmlFormCodec.parseAction(_rootNode);
		root.setUserObject(data);
		// initialize node hashtables
		nodesByKey = new Hashtable<>(); 
		searchNodes = new Hashtable<>();
		// populate the tree recursively from the xml node
		populateChildren(_rootNode, root);
		// create the table (which contains the tree)
		view = new NodeTableModel(renderer);		// 'view' = the wrapping JTableModel
		view.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		view.getTableHeader().setReorderingAllowed(false);
		view.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		// The width arrays are indexed by column, so each must hold at least getColumnCount()
		// entries.
		for (int i=0; i<renderer.getColumnCount(); i++) {
			view.getColumnModel().getColumn(i).setPreferredWidth(((RightsTableModel) renderer).getColumnWidths()[i]);
			view.getColumnModel().getColumn(i).setMinWidth(((RightsTableModel) renderer).getMinWidths()[i]);
			view.getColumnModel().getColumn(i).setMaxWidth(((RightsTableModel) renderer).getMaxWidths()[i]);
		}
		// render the tree nodes
		CTraceUtils.trace((short) 4,true,"[rght tree fact]  ","setting renderer for the tree...");
		view.getTree().setUI(new ColoredTreeUI((short) 14, readOnlyTree));
		view.getTree().setCellRenderer(new NodeCellRenderer3(readOnlyTree));
		// take care of node selection
		view.getTree().addTreeSelectionListener(new TreeSelectionActivityListener(view.getTree(), owner, _specialActions, _initialRoot));
		
		// use special renderers and editors for multiple values
		for (int i=0; i<renderer.getColumnCount(); i++) {
			// renderer may be set in either full and read-only mode
			Class rendererClass = ((RightsTableModel)renderer).getColumnRendererClasses()[i];
			if (rendererClass != null) {
				CTraceUtils.trace((short) 4,true,"[rght tree fact]  ","setting renderer for column "+ i +"...");
				if (rendererClass==CheckBoxCellRenderer.class)
					view.getColumnModel().getColumn(i).setCellRenderer(new CheckBoxCellRenderer(view, readOnlyTree));
				else if (rendererClass==ActionCellRenderer.class)
					view.getColumnModel().getColumn(i).setCellRenderer(new ActionCellRenderer(view, renderer, readOnlyTree));
			}
			// editor is set only when the tree is not read-only
			if (!readOnlyTree) {
				Class editorClass = ((RightsTableModel)renderer).getColumnEditorClasses()[i];
				if (editorClass != null) {
					CTraceUtils.trace((short) 4,true,"[rght tree fact]  ","setting editor for column "+ i +"...");
					if (editorClass==CheckBoxCellEditor.class)
						view.getColumnModel().getColumn(i).setCellEditor(new CheckBoxCellEditor(view, this));
				}
			}
		}
		scrollPane = new JScrollPane(view);
		// set viewport background only
		scrollPane.getViewport().setBackground(ColoredTreeUI.pickBackground(readOnlyTree));

		// build the filter bar; its options are combined as flags in the first parameter
		long[] buttonParams = new long[17];
		buttonParams[0] += 1L;
		buttonParams[0] += 2L;
		buttonParams[0] += 8L;
		buttonParams[0] += 4194304L;

		filterBar = new ToolBarPanel(owner, 
				buttonParams, 
				(short) 14, 
				searchNodes
		);

		// put everything together
		panel = new JPanel(new BorderLayout());
		panel.setBorder(AppContext.panelBorder);
		panel.add(filterBar.getToolBar(), BorderLayout.NORTH);
		panel.add(scrollPane, BorderLayout.CENTER);
	}

	/** recursive parsing method for XML childs
	 * @param _node <Node> containing XML data 
	 * @param _parent <TreeNode> object associated with the <Node> childs
	 */
	public void populateChildren(final Node _node, final FilterableTreeNode _parent) {
		CTraceUtils.trace((short) 4,true,"[rght tree fact]  ","recursively populating right tree for node "+ getNodePath(_parent) +"...");
		// Each parent is registered before its children are added. The recursion is depth-first,
		// so tree depth follows XML nesting depth.
		registerNode(_parent);
		// parse all nodes with specified tag name
		NodeList dataRows = CXmlDocumentFactory.getNodeObjListFromXPath(_node, "object");
		for (int i=0; i<dataRows.getLength(); i++) {
			Node item = dataRows.item(i);
			// generate the node data
			RightNode data = XmlFormCodec.parseAction(item);
			FilterableTreeNode child = new FilterableTreeNode(data);
			_parent.add(child);
			// recursive call on child nodes and depth parsing order
			populateChildren(item, child);
		}
	}

	/** pre-order recursive method setting the select state for the node and all its
	 * children
	 * @param _node node to start from
	 * @param _state select state to set
	 */
	@Override
	public void setNodeSelectState(final FilterableTreeNode _node, 
			final short _state) {
		// Pre-order: the node is set before its descendants. Ancestors are not updated here.
		CTraceUtils.trace((short) 4,true,"[rght tree fact]  ","recursively setting node select state all for \""+ _node.getUserObject() +"\" with state "+ RightNode.stateToString(_state) +"...");	
		((RightNode) _node.getUserObject()).setSelectState(_state);								
		// select state for children
		Enumeration iter = _node.children();
		while (iter.hasMoreElements())
			setNodeSelectState((FilterableTreeNode) iter.nextElement(), _state);
	}

	/** sets the select state of the node from the select states of its children
	 * @param _node node whose state is updated
	 */
	@Override
	public void updateSelectState(FilterableTreeNode _node) {
		CTraceUtils.trace((short) 4,true,"[rght tree fact]  ","checking node select state for "+ _node.getUserObject() +"...");	
		// new selection state for parent node
		RightNode nodeInfo = (RightNode) _node.getUserObject();
		// check selection state of children and select parent accordingly
		// note that if value 3 appears, it propagates immediately upstairs
		boolean hasSelected = false;		
		boolean hasUnselected = false;
		Enumeration iter = _node.children();
		while (iter.hasMoreElements()) {
			RightNode childRightInfo = (RightNode) ((FilterableTreeNode) iter.nextElement()).getUserObject();
			switch (childRightInfo.getSelectState()) {
			case 2:	
				hasSelected = true; 	break;
			case 1: 	
				hasUnselected = true;	break;
			case 3:
				hasSelected = true;	
				hasUnselected = true;
				break;
				// notify about problems here
			default: 
				CTraceUtils.trace((short) 2,true,"[rght tree fact]  ","state not identified");	
				break;
			}
			// Once both kinds are seen the result can only be 3, so the rest is skipped.
			if (hasSelected && hasUnselected) break;
		}
		// finally set state for parent
		if (hasSelected && !hasUnselected)
			nodeInfo.setSelectState((short) 2);
		else if (!hasSelected && hasUnselected) 
			nodeInfo.setSelectState((short) 1);
		else nodeInfo.setSelectState((short) 3);
	}

	/** builds up initial data about restrictive selection rules which must apply for an action
	 * @return <Hashtable> reference containing all rules
	 */
	private Hashtable refreshSelection() {	
		// Key = action id, value = ids selected with it by selectIncludedRights(). Lists are not
		// expanded transitively here, so nested rules are written out in full: 750 lists 753 and
		// also 753's own dependent 752.
		Hashtable rights = new Hashtable();

		// fill table with initial values
		rights.put(206, Arrays.asList(new Integer[]{ 205 })); 
		rights.put(411, Arrays.asList(new Integer[]{ 407 })); 
		rights.put(606, Arrays.asList(new Integer[]{ 605 })); 
		rights.put(608, Arrays.asList(new Integer[]{ 607 })); 
		rights.put(620, Arrays.asList(new Integer[]{ 619 })); 
		rights.put(621, Arrays.asList(new Integer[]{ 616 })); 
		rights.put(633, Arrays.asList(new Integer[]{ 632 })); 
		rights.put(806, Arrays.asList(new Integer[]{ 805 })); 
		rights.put(733, Arrays.asList(new Integer[]{ 728 })); 
		rights.put(821, Arrays.asList(new Integer[]{ 820 })); 
		rights.put(753, Arrays.asList(new Integer[]{ 752 })); 
		rights.put(755, Arrays.asList(new Integer[]{ 754 })); 
		rights.put(765, Arrays.asList(new Integer[]{ 764 })); 
		rights.put(767, Arrays.asList(new Integer[]{ 766 })); 
		rights.put(757, Arrays.asList(new Integer[]{ 756 })); 
		rights.put(759, Arrays.asList(new Integer[]{ 758 })); 
		rights.put(761, Arrays.asList(new Integer[]{ 760 })); 
		rights.put(763, Arrays.asList(new Integer[]{ 762 })); 
		rights.put(810, Arrays.asList(new Integer[]{ 809 })); 
		rights.put(1106, Arrays.asList(new Integer[]{ 1105 })); 
		rights.put(1110, Arrays.asList(new Integer[]{ 1109 })); 
		rights.put(1157, Arrays.asList(new Integer[]{ 1156 })); 
		rights.put(1159, Arrays.asList(new Integer[]{ 1158 })); 
		rights.put(742, Arrays.asList(new Integer[]{ 726 })); 
		rights.put(743, Arrays.asList(new Integer[]{ 737 })); 
		rights.put(706, Arrays.asList(new Integer[]{ 705 })); 
		rights.put(789, Arrays.asList(new Integer[]{ 788 })); 
		rights.put(791, Arrays.asList(new Integer[]{ 790 })); 
		rights.put(630, Arrays.asList(new Integer[]{
				631, 633, 632, 635
		})); 
		rights.put(720, Arrays.asList(new Integer[]{
				722, 
				726, 
				737, 740, 741, 
				727, 
				724, 725, 733, 728
		})); 
		rights.put(750, Arrays.asList(new Integer[]{ 
				751, 
				753, 752, 
				755, 754, 
				765, 764, 
				767, 766, 
				757, 756, 
				759, 758, 
				761, 760, 
				763, 762
		})); 
		rights.put(210, Arrays.asList(new Integer[]{ 
				209,
				208
		})); 
		rights.put( 112, Arrays.asList(new Integer[]{ 
				111,
				110
		})); 
		rights.put( 121, Arrays.asList(new Integer[]{ 
				120
		})); 
		rights.put( 311, Arrays.asList(new Integer[]{ 
				310
		})); 
		rights.put( 1116, Arrays.asList(new Integer[]{ 
				1115
		})); 
		rights.put( 1136, Arrays.asList(new Integer[]{ 
				1135
		})); 
		rights.put( 1166, Arrays.asList(new Integer[]{ 
				1165
		})); 

		rights.put( 711, Arrays.asList(new Integer[]{ 
				710
		})); 
		rights.put( 409, Arrays.asList(new Integer[]{ 
				408
		})); 
		rights.put( 510, Arrays.asList(new Integer[]{ 
				509
		})); 
		rights.put( 618, Arrays.asList(new Integer[]{ 
				617
		})); 
		rights.put( 812, Arrays.asList(new Integer[]{ 
				811
		})); 
		rights.put( 739, Arrays.asList(new Integer[]{ 
				738
		})); 
		rights.put( 783, Arrays.asList(new Integer[]{ 
				782
		})); 

		rights.put( 202, Arrays.asList(new Integer[]{ 
				204,
				206,
				205
		})); 
		rights.put( 220, Arrays.asList(new Integer[]{ 
				221, 222, 223
		})); 
		rights.put(302, Arrays.asList(new Integer[]{ 
				304
		})); 
		rights.put(402, Arrays.asList(new Integer[]{ 
				404, 
				406
		})); 
		rights.put(502, Arrays.asList(new Integer[]{ 
				504, 
				506, 
				508
		})); 
		rights.put(602, Arrays.asList(new Integer[]{
				604, 605, 606, 607, 608, 619, 620,
				611, 613				
		})); 
		rights.put(702, Arrays.asList(new Integer[]{ 
				704, 
				705,
				706
		})); 
		rights.put(785, Arrays.asList(new Integer[]{ 
				780, 
				781, 
				788, 789, 
				790, 791
		})); 
		rights.put(1102, Arrays.asList(new Integer[]{ 
				1104, 
				1106, 1105, 1107, 
				1110, 1109
		})); 
		rights.put(1129, Arrays.asList(new Integer[]{ 
				1130
		})); 
		rights.put(1149, Arrays.asList(new Integer[]{ 
				1150
		})); 	
		rights.put(802, Arrays.asList(new Integer[]{ 
				804, 
				820, 821, 
				809, 810
		})); 

		return rights;
	}

	/** builds up initial data about inclusive selection rules which must apply for an action
	 * @return <Hashtable> reference containing all rules
	 */
	private Hashtable buildIncludingRights() {
		// This is the inverse of includedRights, mapping each listed id to every key whose list
		// holds it. For example, 632 maps to both 630 and 633. Order within a list follows
		// Hashtable enumeration and is not fixed.
		Hashtable inclusterRules = new Hashtable();

		// initialize keys at first
		Enumeration values = includedRights.elements();
		while (values.hasMoreElements()) {
			ListIterator iter = ((List) values.nextElement()).listIterator(); 
			while (iter.hasNext()) {
				Integer curElement = (Integer) iter.next();
				// Every listed id gets a list in this first pass, so the get() in the second pass
				// never returns null.
				if (inclusterRules.get(curElement)==null)
					inclusterRules.put(curElement, new ArrayList());
			}		
		}

		// then populate value arrays
		Enumeration enumInc = includedRights.keys();
		while (enumInc.hasMoreElements()) {
			Integer curIncluder = (Integer) enumInc.nextElement();
			ListIterator incRightIter = ((List) includedRights.get(curIncluder)).listIterator();
			while (incRightIter.hasNext())
				((List) inclusterRules.get((Integer) incRightIter.next()))
				.add(curIncluder);
		}

		return inclusterRules;
	}

	/** immediately selects the nodes of the rights included by the given action id
	 * @param _actionId id of the action whose included rights are selected
	 */
	public void selectIncludedRights(int _actionId) {
		// The int is boxed to Integer to match the keys. An id with no rule returns null and
		// changes nothing.
		Collection dependents = (Collection) includedRights.get(_actionId);
		CTraceUtils.trace((short) 3,true,"[checkbox edit ]  ","automatically select included rights "+ dependents);	
		if (dependents != null) {
			// translate ids into unique node ids
			Vector depNodes = new Vector();
			Iterator iterKeys = dependents.iterator();
			while (iterKeys.hasNext()) {
				int curKey = ((Integer) iterKeys.next()).intValue();
				// Rule ids become unique node ids of type 21. Ids that have no node in this tree
				// are skipped.
				String uniKey = TestNode.uniqueIdOf((short) 21, curKey);
				FilterableTreeNode nodeFinder = (FilterableTreeNode) getNodesByKey().get(uniKey);
				if (nodeFinder != null)
					depNodes.add(nodeFinder);
			}	
			// Included rights are set to state 2, the selected state counted by
			// updateSelectState().
			setSelectStateForNodes(depNodes, (short) 2);
		}
	}

	/** immediately sets the state of the nodes of the rights which include the given action id
	 * @param _actionId id of the action whose including rights are updated
	 */
	public void selectIncludingRights(int _actionId) {
		Collection dependents = (Collection) includingRights.get(_actionId);
		CTraceUtils.trace((short) 3,true,"[checkbox edit ]  ","automatically select including rights "+ dependents);	
		if (dependents != null) {
			// translate ids into unique node ids
			Vector depNodes = new Vector();
			Iterator iterKeys = dependents.iterator();
			while (iterKeys.hasNext()) {
				int curKey = ((Integer) iterKeys.next()).intValue();
				String uniKey = TestNode.uniqueIdOf((short) 21, curKey);
				FilterableTreeNode nodeFinder = (FilterableTreeNode) getNodesByKey().get(uniKey);
				if (nodeFinder != null)
					depNodes.add(nodeFinder);
			}	
			// Including rights are set to state 1, the unselected state counted by
			// updateSelectState().
			setSelectStateForNodes(depNodes, (short) 1);
		}
	}

	/** @return <ToolBarPanel> object containing all available buttons for this panel */
	@Override
	public ToolBarPanel getButtonPanel() { return this.filterBar; }
}//EOC
