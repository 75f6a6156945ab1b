/*
 * Runnable that installs the owner's attachments panel in its tabbed pane at index 9, minus one
 * for each of seven rights the current user lacks, and then revalidates the pane.
 */
package unnamed;

class TTabRefresher implements Runnable {
	final ItemDetailsView owner;

	TTabRefresher(final ItemDetailsView owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
                // Example: lacking only right 610 gives index 8; lacking all seven gives 2.
                int index = 9;
                
                if (!AppContext.hasRight (610)) index--;
                if (!AppContext.hasRight (613)) index--;
                if (!AppContext.hasRight (611)) index--;
                if (!AppContext.hasRight (619)) index--;
                if (!AppContext.hasRight (607)) index--;
                if (!AppContext.hasRight (635)) index--;
                if (!AppContext.hasRight (632)) index--;
               
		owner.tabbedPane.setComponentAt(index, owner.attachmentsPanel.getPanel());
		owner.tabbedPane.revalidate();
	}

}
