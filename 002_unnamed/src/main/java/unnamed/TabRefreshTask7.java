/*
 * Puts the owner's details panel into tab 0 of its tabbed pane, then revalidates the pane so the
 * layout updates.
 */
package unnamed;

class TabRefreshTask7 implements Runnable{
		final ItemTabbedPanel owner;
		TabRefreshTask7(ItemTabbedPanel owner){
			this.owner=owner;
		}//constructor
		@Override
		public void run(){
			this.owner.tabbedPane.setComponentAt(0,this.owner.detailsPanel.getPanel2());
			this.owner.tabbedPane.revalidate();
		}//run
	}//class TabRefreshTask7
