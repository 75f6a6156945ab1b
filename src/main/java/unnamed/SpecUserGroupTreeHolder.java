/*
 * Wraps a NodeTreePanel built from the given root and tables, then selects the requirement folders
 * whose ids are listed in AppContext and expands them when there are few enough. It acts as a
 * read-only tree view: setEditable does nothing and isEditable always returns false.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

class SpecUserGroupTreeHolder implements TreeView
	{
		private final NodeTreePanel tree;
		final GenerateSpecPanel owner;

		public SpecUserGroupTreeHolder(GenerateSpecPanel generateSpecPanel, SearchTreeNode rootNode, Hashtable generationTable, Hashtable preSelectionTable)
		{
			this.owner= generateSpecPanel;
			this.tree= new NodeTreePanel(this);

			Vector types= new Vector();
			types.add(Short.valueOf((short) 33));
			
			tree.buildTree((short) 4, rootNode, generationTable, preSelectionTable);

			// select the preselected requirement folders
			Vector selectedNodes= new Vector();															// build the list of nodes to select
			SearchTreeNode reqFolderNode;
			for(int i= 0; i<AppContext.preselectedRequirementFolderIds.size(); i++)
			{
				// Folder ids are stored as strings and turned into node keys with type code 33;
				// ids with no matching node in the tree are skipped.
				reqFolderNode= (SearchTreeNode) tree.getNodeTable().get(
						TreeNodeData.uniqueIdOf((short) 33, Integer.parseInt((String) AppContext.preselectedRequirementFolderIds.get(i))));
				if(reqFolderNode!=null)
					selectedNodes.add(reqFolderNode);
			}
			tree.setNodesSelectState(selectedNodes, (short) 2);

			// expand the selected nodes unless there are too many of them
			if(selectedNodes.size()<AppContext.settings.getMaxNumberSelectedNodesAutoExpanded())
			{
				tree.expandSelectedNodes();
			}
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
		public void setEditable(boolean editable)
		{
		}

		@Override
		public boolean isEditable()
		{
			return false;
		}
	}
