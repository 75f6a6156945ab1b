package unnamed;

/**
 * Class allowing to refresh the tab in a <code>Runnable</code> way.
 */
class TabRefresher implements Runnable {
	

	/** Panel holding the tabs */
	final TabbedItemPanel r;
		
		
		
	/**
	 * Creates the class from a <code>TabbedItemPanel</code> object.
	 * @param iRootWindow <code>TabbedItemPanel</code> object
	 */
	TabRefresher(TabbedItemPanel iRootWindow) {
		r = iRootWindow;
	}
	


	/**
	 * Runs the <code>Runnable</code> function.
	 */
	@Override
	public void run() {
		int i;
		
		
		i=3;
		if (!AppContext.hasRight(609)) {
			i--;
		} 
		// The params panel sits at index 3, or 2 without right 609; this must match the tab order
		// in tabbedPane.
		r.tabbedPane.setComponentAt(i, r.paramsPanel.getPanel());
		r.tabbedPane.revalidate();
	}
}
