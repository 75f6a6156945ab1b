/*
 * Builds a dialog for editing a list's display parameters: a toolbar header, a ChartSection table
 * filled from three DOM nodes, and a control footer. Submit reads three hashtables from the table,
 * turns empty stub values into "0", then stores columns, stubs and rows in that order through the
 * user service, stopping with an error dialog at the first -1. Only when all three succeed are the
 * three vectors reloaded into AppContext and a history entry written. Close only traces and stores
 * nothing.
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
 * Panel editing the display parameters of a list.
 */
public class DispParamsPanel extends BasePanel implements IConstants, IConstantsResults, AppConstants, PanelProvider2 {

	/**
	 * User object of the parent's tree node; its id is the key every update and the history entry
	 * in submit use.
	 */
	private final TestNodeData2 config;
	
	private final ToolBarPanel header;
	private final ControlBar footer;
	
	/**
	 * Package-visible and not final; both getParamTable and getPanel hand out this same table.
	 */
	ChartSection paramTable;
		
	/**
	 * Constructor
	 * @param parent
	 */
	public DispParamsPanel(BasePanel2 parent, Node nodeDispParams, Node nodeListHeaders, Node nodeRowHeaders) {
		
		super(parent);
		
		CTraceUtils.trace( (short) 3, true, "[disp params   ]  ", "disp panel list constructed");
		
		config = (TestNodeData2) parent.getTreeNode().getUserObject();
		
		/* 2. setup header toolbar */
		long[] toolFlags = new long[17];
		// Each slot of the 17-entry array holds toolbar flag bits; adding to a zero slot just sets
		// that value.
		toolFlags[6] += 2097152L;
		toolFlags[8] += 8388608L;
		toolFlags[11] += 8L;
		toolFlags[0] += 16L;
		header = new ToolBarPanel(this, toolFlags);
		
		/* 3. setup footer toolbar */
		footer = new ControlBar
		(
			0l + 1l 
			+ 2l, this	
		);
		
		// The parent and the three DOM nodes feed the table; the short arguments are passed
		// through unchanged.
		paramTable = new ChartSection
		(
			parent,
			null,
			nodeDispParams, 
			nodeListHeaders,
			nodeRowHeaders,
			(short) 1,
			(short) 3,
			(short) 4,
			(short) -1
		);
		
		/* 4. setup GUI components */

		header.getBoldToggle().setSelected(true);
		
		DialogActions.attach(this, true);
		
		// STEP 5: build panel
		panel = new JPanel(new BorderLayout());
		panel.setBorder(AppContext.panelBorder);
		panel.add(header.getToolBar(), BorderLayout.NORTH);
		panel.add(paramTable.getTablePanel(), BorderLayout.CENTER);
		panel.add(footer.getButtonPanel(), BorderLayout.SOUTH);

	}
	
	/**
	 * @return the toolbar header
	 */
	public ToolBarPanel getHeader() {
		return header;
	}
	
	/**
	 * @return the parameters table panel
	 */
	public ChartSection getParamTable() {
		return paramTable;
	}
	
	/**
	 * Call of cancel button
	 */
	@Override
	public void close() {
		
		// Nothing typed in the table is reverted or stored here.
		CTraceUtils.trace( (short) 3, true, "[disp params   ]  ", "cancel pressed");
	}

	/**
	 * Call of submit button: stores the display parameters
	 */
	@Override
	public void submit() {
		
		CTraceUtils.trace( (short) 3, true, "[disp params   ]  ", "submit pressed");

		// The first argument picks which part of the table is read: 3 for the columns passed to
		// updateDisplayColumns, 2 for stubs and 1 for rows.
		Hashtable hashColumns = paramTable.getValues((short) 3, (short) 0, (short) 4);
		Hashtable hashStubs = paramTable.getValues((short) 2, (short) 0, (short) 4);
		Hashtable hashRows = paramTable.getValues((short) 1, (short) 0, (short) 4);	
		
		/* empty values are stored as "0" */
    	Enumeration e = hashStubs.keys();
		// Keys are Integer and values String; put only overwrites existing keys, so the table
		// keeps its size while enumerated.
		while (e.hasMoreElements()) {
			Integer key = (Integer)e.nextElement();
			String value = (String)hashStubs.get(key);
			// A Hashtable cannot hold null values, so length() is always safe; for example {1:"",
			// 2:"5"} becomes {1:"0", 2:"5"}.
			if (value.length() == 0)
				hashStubs.put(key, "0");
		}
		
		// The updates are not undone on failure: if stubs fail, the columns already written stay
		// stored and rows are never written.
		if(ServiceLocator.getUserService().updateDisplayColumns(hashColumns, config.getId() + "") == -1) {
			showSqlError();
			return;
		}
		if(ServiceLocator.getUserService().updateDisplayStubs(hashStubs, config.getId() + "") == -1) {
			showSqlError();
			return;
		}
		if(ServiceLocator.getUserService().updateDisplayRows(hashRows, config.getId() + "") == -1) {
			showSqlError();
			return;
		}
		
		// The three vectors are reloaded only after all three updates succeeded.
		AppContext.setFirstVector(ServiceLocator.getAuthService().getFirstVector());
		AppContext.setSecondVector(ServiceLocator.getAuthService().getSecondVector());
		AppContext.setThirdVector(ServiceLocator.getAuthService().getThirdVector());
		
		Calendar time = Calendar.getInstance();
		// Written only after all three updates succeeded, since each failure returns earlier.
		ServiceLocator.getUserService().addHistoryEntry("6", config.getId() + "", CCalendarUtils.calendarToString(time), AppContext.currentUserId + "", "71", "");

	}
	
	/**
	 * The error dialog is placed over this panel, so it needs the panel built in the constructor.
	 */
	private void showSqlError() {
		CUtils.showErrorMessage(panel, 
	    		AppContext.localization.getTerm("error.title.Sql_error"), 
	    		AppContext.localization.getTerm("error.content.Sql_error"), 
	    		AppContext.localization.getTerm("error.resolution.Check_sql_access"), 
	    		0);
	}
		
	/**
	 * Displays table panel
	 * @return	ChartSection panel
	 */
	@Override
	public ChartSection getPanel() {
		return paramTable;
	}
}
