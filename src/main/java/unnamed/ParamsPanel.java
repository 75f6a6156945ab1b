/*
 * The constructor builds a toolbar, a button bar and a ListPanel over the three given parameter
 * nodes, and lays them out with the list in the center. On submit, three value tables are read
 * from the list panel and empty values in one of them become "0". The tables are then written in
 * turn through the user group DAO, and the first write that returns -1 stops submit with an SQL
 * error dialog. Only after all three writes succeed are the AppContext session vectors reloaded
 * and a change entry recorded.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * Panel that edits three parameter lists for the testcase of its parent and saves them on
 * submit.
 */
public class ParamsPanel extends NodeSubPanel
  implements
    AppConstants,
    IConstants,
    IConstantsResults,
	PanelProvider
{
    /**
     * Cast from the parent's model, which must hold a TestNodeData. Its id keys every insert and
     * the change entry in submit.
     */
    private final TestNodeData userRecord;
    private final ToolbarPanel toolbar;

    private final ControlBar footer;

    ListPanel listPanel;

    public ParamsPanel(BaseNodePanel parent, Node classicParamNode,
    		Node referenceParamNode, Node performanceParamNode)
    {
        super(parent);

        CTraceUtils.trace(
            (short) 3,
            true,
            "[disp params   ]  ",
            "disp panel list constructed"
        );

        this.userRecord = (TestNodeData)parent.getModel().getUserObject();

        // Toolbar entries: slot 6 is 2097152, slot 8 is 8388608, slot 11 is 8, slot 0 is 16, and
        // the other thirteen slots are 0.
        long[] entries = new long[17];
        entries[6] += 2097152L;
        entries[8] += 8388608L;
        entries[11] += 8L;
        entries[0] += 16L;
        toolbar = new ToolbarPanel(this, entries);

		// The flags add up to 0 + 1 + 2 = 3, with this panel as owner.
		footer = new ControlBar(
			0L + 1L +
			2L,
			this
		);

        listPanel = new ListPanel(
            parent,
            null,
            classicParamNode,
            referenceParamNode,
            performanceParamNode,
            (short) 1,
            (short) 3,
            (short) 4,
            (short) -1
        );

        toolbar.getUnderlineToggle().setSelected(true);
        ActionHandler.applyNodeVisibility(this, true);

        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.panelBorder);

        panel.add(toolbar.getToolBar(), BorderLayout.NORTH);

        panel.add(listPanel.getPanel(), BorderLayout.CENTER);
        panel.add(footer.getButtonPanel(), BorderLayout.SOUTH);
    }

    public ToolbarPanel getToolbar() {
    	return toolbar;
	}

	/**
	 * Returns the same ListPanel instance as getListPanel.
	 */
	public ListPanel getSessionRepository() {
		return listPanel;
	}

    /**
     * Nothing is released on cancel; only a trace is written.
     */
    @Override
    public void dispose() {
        CTraceUtils.trace(
            (short) 3,
            true,
            "[disp params   ]  ",
            "cancel pressed"
        );
    }

    @Override
    public void submit() {
        CTraceUtils.trace(
            (short) 3,
            true,
            "[disp params   ]  ",
            "submit pressed"
        );

        // The three tables are read with first arguments 3, 2 and 1 and go to the boolean, integer
        // and string inserts respectively.
        Hashtable ht =
        	listPanel.getValuesByIds(
        		(short) 3,
        		(short) 0,
        		(short) 4
        	);
        
		Hashtable htReference = 
			listPanel.getValuesByIds(
				(short) 2,
				(short) 0,
				(short) 4
			);

		Hashtable htClassic = 
		    listPanel.getValuesByIds(
		       	(short) 1,
		        (short) 0,
		        (short) 4
		      	);

    	// Keys must be Integer and values String, or the casts throw. Empty values become "0", so
    	// {5 -> ""} is stored as {5 -> "0"}. Only existing keys are overwritten, so no entries are
    	// added during the enumeration.
    	Enumeration enumeration = htReference.keys();
    	while (enumeration.hasMoreElements()) {
    		Integer key = (Integer) enumeration.nextElement();
    		if (((String) htReference.get(key)).length() == 0) {
    			htReference.put(key, "0");
    		}
    	}
		
        // A -1 here returns at once, so the later writes, the vector reload and the change entry
        // are all skipped.
        if(ServiceRegistry.getUserGroupDao().insertTestCaseBooleanParams(ht, "" + userRecord.getId()) == -1) {
        	showSqlError();
        	return;
        }
        
        if(ServiceRegistry.getUserGroupDao().insertTestCaseIntegerParams(htReference, "" + userRecord.getId()) == -1) {
        	showSqlError();
        	return;
        }

        if(ServiceRegistry.getUserGroupDao().insertTestCaseStringParams(htClassic, "" + userRecord.getId()) == -1) {
        	showSqlError();
        	return;
        }

        // The session variables in the application context are reloaded only after all three updates
        // have succeeded.
        AppContext.setIdVectors(ServiceRegistry.getSessionManager().getFirstSentences());
        AppContext.setNameVectors(ServiceRegistry.getSessionManager().getSecondSentences());
        AppContext.setTypeVectors(ServiceRegistry.getSessionManager().getThirdSentences());
		
        Calendar buffertime = Calendar.getInstance();
		// Reached only when all three writes succeed; it records the testcase id with the current
		// time and user id.
		ServiceRegistry.getUserGroupDao().insertChange("6", "" + userRecord.getId(), CCalendarUtils.calendarToString(buffertime),"" + AppContext.currentUserId,"71", "");
    }
    
	/**
	 * Shows the translated SQL error title, content and resolution over this panel.
	 */
	private void showSqlError() {
		CUtils.showErrorMessage(
			panel,
			AppContext.translator.getTerm("error.title.Sql_error"),
			AppContext.translator
					.getTerm("error.content.Sql_error"),
			AppContext.translator
					.getTerm("error.resolution.Check_sql_access"),
			0
		);
	}

    public ListPanel getListPanel(){
    	return listPanel;
    }
}
