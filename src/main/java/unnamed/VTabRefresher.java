/*
 * Runnable that places the owner's changes panel in its tabbed pane at index 11, minus one for
 * each of eight rights the current user lacks, and then revalidates the pane.
 */
package unnamed;

class VTabRefresher implements Runnable {
	final ItemDetailsView owner;

	VTabRefresher(final ItemDetailsView owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
                // Example: lacking 617 and 610 gives index 9; lacking all eight gives 3.
                int index = 11;
                
                if (!AppContext.hasRight (617)) index--;
                if (!AppContext.hasRight (610)) index--;
                if (!AppContext.hasRight (613)) index--;
                if (!AppContext.hasRight (611)) index--;
                if (!AppContext.hasRight (619)) index--;
                if (!AppContext.hasRight (607)) index--;
                if (!AppContext.hasRight (635)) index--;
                if (!AppContext.hasRight (632)) index--;
                    
		owner.tabbedPane.setComponentAt(index, owner.changesPanel.getPanel());
		owner.tabbedPane.revalidate();
	}

}
