/*
 * Puts the developer panel's second view into one tab of the StatisticsPanel2 tabbed pane and
 * revalidates it. Like the other tab updaters, it changes Swing components and belongs on the
 * event dispatch thread.
 */
package unnamed;

//------------------------------------------------------------------------------
// INNER CLASS "ReportTabUpdater"
//------------------------------------------------------------------------------
class ReportTabUpdater implements Runnable {
    
    final StatisticsPanel2 window;

    //--------------------------------------------------------------------------
    //
    // INIT
    //
    //--------------------------------------------------------------------------

    ReportTabUpdater(StatisticsPanel2 window) {
    		this.window = window;
    }
    
    //--------------------------------------------------------------------------
    //
    // PUBLIC METHODS
    //
    //--------------------------------------------------------------------------
    
    @Override
    public void run(){
		
    		// Starts at 4 and drops by one for each disabled check among 607, 635 and 632, giving
    		// 1 to 4. With only 607 disabled, it is 3.
    		int idx = 4;
    		if ( !AppGlobals.isEnabled(607) ) idx--;
    		if ( !AppGlobals.isEnabled(635) )   idx--;
    		if ( !AppGlobals.isEnabled(632) )  idx--;
    		    		
    		window.tabbedPane.setComponentAt(idx, window.developerPanel.getPanel2());
    		window.tabbedPane.revalidate();
    }

}
