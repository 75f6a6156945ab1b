/*
 * Puts the author panel's second view into one tab of the StatisticsPanel2 tabbed pane and
 * revalidates it, on the event dispatch thread like the other tab updaters.
 */
package unnamed;

//------------------------------------------------------------------------------
// INNER CLASS "SummaryUpdater"
//------------------------------------------------------------------------------
class SummaryTabUpdater implements Runnable {
    
    final StatisticsPanel2 window;

    //--------------------------------------------------------------------------
    //
    // INIT
    //
    //--------------------------------------------------------------------------

    SummaryTabUpdater(StatisticsPanel2 window) {
    	this.window = window;
    }
    
    //--------------------------------------------------------------------------
    //
    // PUBLIC METHODS
    //
    //--------------------------------------------------------------------------
    
    @Override
    public void run(){

		// Starts at 3 and drops by one for each of 635 and 632 that is disabled, so with both
		// disabled it is 1.
		int idx = 3;
		if ( !AppGlobals.isEnabled(635) )   idx--;
		if ( !AppGlobals.isEnabled(632) )  idx--;

		window.tabbedPane.setComponentAt(idx, window.authorPanel.getPanel2());
		window.tabbedPane.revalidate();
    }

}
