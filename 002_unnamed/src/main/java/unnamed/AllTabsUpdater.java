/*
 * Puts the attributes panel's second view into one tab of the StatisticsPanel2 tabbed pane and
 * revalidates the pane. The tab index is worked out at run time from five AppGlobals.isEnabled
 * checks. Because it changes Swing components, it belongs on the event dispatch thread.
 */
package unnamed;

//------------------------------------------------------------------------------
// INNER CLASS "AllUpdater"
//------------------------------------------------------------------------------
class AllTabsUpdater implements Runnable {
    
    final StatisticsPanel2 window;

    //--------------------------------------------------------------------------
    //
    // INIT
    //
    //--------------------------------------------------------------------------

    AllTabsUpdater(StatisticsPanel2 window) {
    	this.window = window;
    }
    
    //--------------------------------------------------------------------------
    //
    // PUBLIC METHODS
    //
    //--------------------------------------------------------------------------
    
    @Override
    public void run(){
    	
		// Starts at 6 and drops by one for each disabled check, so it ranges from 1 to 6. For
		// example, with 611 and 632 disabled the index is 4.
		int idx = 6;
		if (!AppGlobals.isEnabled(611)) idx--;
		if (!AppGlobals.isEnabled(619)) idx--;
		if ( !AppGlobals.isEnabled(607) ) idx--;
		if ( !AppGlobals.isEnabled(635) )   idx--;
		if ( !AppGlobals.isEnabled(632) )  idx--;

		window.tabbedPane.setComponentAt(idx, window.attributesPanel.getPanel2());
		window.tabbedPane.revalidate();
    	
    }

}
