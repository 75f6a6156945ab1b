/*
 * Tree panel for CreateSchedulePanel that wraps a SutTreePanel. The constructor builds the tree
 * from the given root and two index tables, and expands it fully only when the first table is
 * small enough. The panel reports multiple selection, and setSelectable does nothing.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

class UserGroupTreePanel implements TreeProvider{
		final CreateSchedulePanel parent;
		private final SutTreePanel treeView;
		
		public UserGroupTreePanel(CreateSchedulePanel parentAsBasePanel, FilterableTreeNode root, Hashtable h1, Hashtable h2){
			this.parent=parentAsBasePanel;
			this.treeView=new SutTreePanel(this);
			Vector selection=new Vector();
			// The selection vector holds the single short 11 and is passed to buildTree with mode
			// 4.
			selection.add(Short.valueOf((short)11));
			this.treeView.buildTree((short)4,selection,root,h1,h2);
			// The limit is strict: with a setting of 50, a table of 49 entries expands everything,
			// while 50 leaves the tree collapsed.
			if(h1.size()<AppContext.settings.getMaxNumberSelectedNodesAutoExpanded()){
				this.treeView.expandAll();
			}//if
		}//constructor

		public JPanel getPanel(){
			return this.treeView.getPanel();
		}//getPanel
		
		@Override
		public NodeTree getModel(){
			return this.treeView;
		}//getModel
		
		@Override
		public boolean isSingleSelection(){
			return false;
		}//isSingleSelection
		
		@Override
		public void setSelectable(boolean selectable){
		}//setSelectable
	}//class UserGroupTreePanel
