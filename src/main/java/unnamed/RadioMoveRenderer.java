/*
 * Draws a move-target radio button in a tree-table column. For each row it takes the node from
 * column 0 and asks the static canMove whether that node may receive the selected node. If so it
 * returns this component, checked from the node's choice state; otherwise it returns a new
 * disabled JRadioButton with the same row background. canMove requires the node's type to be in
 * allowedTypes. When both a tree builder and a selected node are given, it also refuses the
 * selected node itself, its parent, nodes for which isDescendant holds, and nodes already holding
 * a same-type child with the same name.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class RadioMoveRenderer extends ToggleRadioButton implements AppConstants, TableCellRenderer{

	private final TreeTable table;
	private final Vector allowedTypes;
	private final BaseTreePanel treeBuilder;
	private final SearchTreeNode selectedNode;
	private final boolean highlight;

	public RadioMoveRenderer(TreeTable table, Vector allowedTypes, BaseTreePanel treeBuilder, SearchTreeNode selectedNode, boolean highlight) {
		super("", false);
		this.table = table;
		this.allowedTypes = allowedTypes;
		this.treeBuilder = treeBuilder;
		this.selectedNode = selectedNode;
		this.highlight = highlight;
	}


	@Override
    public Component getTableCellRendererComponent(JTable jTable, Object obj, boolean isSelected, boolean hasFocus, int row, int column) {

		CTraceUtils.trace((short)4, true, "[radio rnd     ]  ", "getTableCellRendererComponent()");
		CTraceUtils.trace((short)4, true, "[radio rnd     ]  ", "- isSelected: " + isSelected);
		CTraceUtils.trace((short)4, true, "[radio rnd     ]  ", "- hasFocus  : " + hasFocus);
		CTraceUtils.trace((short)4, true, "[radio rnd     ]  ", "- row       : " + row);
		CTraceUtils.trace((short)4, true, "[radio rnd     ]  ", "- column    : " + column);

		SearchTreeNode node;
		// Column 0 of every row must hold the SearchTreeNode; the cell value obj is not used.
		node = (SearchTreeNode)table.getValueAt(row, 0);

		TreeNodeData data = (TreeNodeData)node.getUserObject();

		CTraceUtils.trace((short)4, true, "[radio rnd     ]  ", "- node      : " + data.describeNode());

		setBackground(CampaignTreeUI.getRowBackground(data, isSelected, highlight));

		if (canMove(node, allowedTypes, treeBuilder, selectedNode)) {
			setChecked(data.isChoiceState());
			// The same component is returned for every movable cell, so its checked state and
			// background are set again on each call.
			return this;
		}
		else {
			JRadioButton extRadio = new JRadioButton();
			extRadio.setEnabled(false);
			extRadio.setBackground(CampaignTreeUI.getRowBackground(data, isSelected, highlight));
			return extRadio;
		}
	}


	public static boolean canMove(SearchTreeNode node, Vector allowedTypes, BaseTreePanel treeBuilder, SearchTreeNode selectedNode) {

		TreeNodeData data = (TreeNodeData)node.getUserObject();
		
		// The type is boxed as a Short, so allowedTypes must hold Short values; an equal Integer
		// would not match.
		if (!allowedTypes.contains(new Short(data.getType()))) {
			return false;
		}
		else {
			if (treeBuilder != null && selectedNode != null) {
				
				// check the node is not the selected node, nor its parent !!!
				int selId = ((TreeNodeData)selectedNode.getUserObject()).getId();
				short selType = ((TreeNodeData)selectedNode.getUserObject()).getType();
				String selName = ((TreeNodeData)selectedNode.getUserObject()).getName();

				// Nodes match on id and type together, so a node of another type with the same id
				// is not treated as the selected node.
				if (data.getId() == selId && data.getType() == selType) {
					CTraceUtils.trace((short)4, true, "[radio rnd     ]  ", "do not move to itself !");
					return false;
				}
				else { // check the node is not the parent of the selected node
					int parId = ((TreeNodeData)((SearchTreeNode)selectedNode.getParent()).getUserObject()).getId();
					short parType = ((TreeNodeData)((SearchTreeNode)selectedNode.getParent()).getUserObject()).getType();

					if (data.getId() == parId && data.getType() == parType) {
						CTraceUtils.trace((short)4, true, "[radio rnd     ]  ", "do not move to its parent !");
						return false;
					}
					else if (treeBuilder.isDescendant(node, selectedNode)) {
						CTraceUtils.trace((short)4, true, "[radio rnd     ]  ", "do not move to one of its childs !");
						return false;
					}
					else {
						Enumeration childs = node.children();
						TreeNodeData childData;

						while (childs.hasMoreElements()) {
							childData = ((TreeNodeData)((SearchTreeNode)childs.nextElement()).getUserObject());

							// For type 11 the version must also match, ignoring case. The casts to
							// SutNodeData only run after name and type already match. Example:
							// moving "Core" 2.0 where a "core" 2.0 child exists is refused, but it
							// is allowed where the child is "core" 3.0.
							if (selType == 11) {
								if (childData.getName().equalsIgnoreCase(selName) && childData.getType() == selType
									&& ((SutNodeData)childData).getVersion().equalsIgnoreCase(((SutNodeData)selectedNode.getUserObject()).getVersion()))
								{
									CTraceUtils.trace((short)4, true, "[radio rnd     ]  ", "do not move if an existing child does already have the same name + version !");
									return false;
								}
							}
							else {
								if (childData.getName().equalsIgnoreCase(selName) && childData.getType() == selType) {
									CTraceUtils.trace((short)4, true, "[radio rnd     ]  ", "do not move if an existing child does already have the same name !");
									return false;
								}
							}
						}
					}
				}
			}
		}

		return true;
	}
}
