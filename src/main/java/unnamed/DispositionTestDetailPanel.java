/*
 * Builds an attribute editor for the selected tree node: a toolbar, a ListPanel built from three
 * XML nodes, and a footer bar that is shown only with right 613. submit() reads three value groups
 * from the list and sets empty integer values to "0". It then writes the boolean, integer and
 * string attributes through the user-group DAO, in that order, and reloads the session vectors in
 * AppContext. Finally it records a change entry and asks the parent ItemDetailsView to refresh. A
 * DAO call returning -1 shows the SQL error dialog and skips every later step; writes already made
 * are not undone here.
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

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * Attribute panel
 */

public class DispositionTestDetailPanel extends NodeSubPanel implements AppConstants, IConstants, IConstantsResults, PanelProvider {
	
	/**
	 * The user object of the owning panel's model node. Its id keys every DAO write and the change
	 * entry in submit.
	 */
	private final TreeNodeData nodeData;
	
	private final ToolbarPanel toolbar;
	private final ControlBar footerBar;

	ListPanel detailTable;
	
	/**
	 * Construct panel
	 */
	public DispositionTestDetailPanel(
			BaseNodePanel abstractPanel,
			Node testXmlNode, Node testDetailXmlNode, Node detailNode
			) {
		super(abstractPanel);
		CTraceUtils.trace((short) 3, true, "[disp test det ]  ", "disp panel list constructed");
		this.nodeData = (TreeNodeData)abstractPanel.getModel().getUserObject();
		// setup toolbar
		long[] enabledButtons = new long[17];
		// Each slot of enabledButtons is a bitmask built by adding bits to a zeroed array. With
		// right 613, slots 6, 8 and 11 gain one bit each. Slot 0 always ends as 16.
		if (AppContext.hasRight(613)) {
			enabledButtons[6] += 1024L;
			enabledButtons[8] += 2048L;
			enabledButtons[11] += 1L;
		}
		
		enabledButtons[0] += 16L;

		this.toolbar = new ToolbarPanel(this, enabledButtons);
		
		// setup footer (control bar for bottom actions)
		long options = 0L;
		// Options end as 1 + 2 = 3, with both bits set.
		options += 1L;
		options += 2L;
		this.footerBar = new ControlBar(options, this);
		
		// set panel
		this.detailTable = new ListPanel(abstractPanel, null, testXmlNode, testDetailXmlNode, detailNode, (short)1, (short)4, (short)5);
		// underline by default
		
		toolbar.getUnderlineToggle().setSelected(true);
		
		ActionHandler.applyNodeVisibility(this, true);
		
		panel = new JPanel(new BorderLayout());
		panel.setBorder(AppContext.contentBorder);
		panel.add(toolbar.getToolBar(), BorderLayout.NORTH);
		panel.add(detailTable.getPanel(), BorderLayout.CENTER);
		// The footer is added under the same right that enables the extra toolbar bits, so users
		// without it get no submit or cancel controls.
		if (AppContext.hasRight(613)) panel.add(footerBar.getButtonPanel(), BorderLayout.SOUTH);
	}
	
	public ToolbarPanel getToolbar() {
		return this.toolbar;
	}
	
	@Override
	public ListPanel getSessionRepository() {
		return this.detailTable;
	}
	
	@Override
	public void dispose() {
		// Only traces; no panel state is reset.
		CTraceUtils.trace((short) 3, true, "[disp test det ]  ", "cancel pressed");
	}
	
	@Override
	public void submit() {
		CTraceUtils.trace((short) 3, true, "[disp test det ]  ", "submit pressed");
		// submit test
		Hashtable newProcessValues = detailTable.getValuesByIds((short)3, (short)0, (short)5);
		Hashtable newTestValues = detailTable.getValuesByIds((short)2, (short)0, (short)5);
		Hashtable newSeverityValues = detailTable.getValuesByIds((short)1, (short)0, (short)5);
				
		// Ensures non-empty values in the numeric test fields
		Enumeration processEnum;
		Integer fieldId;
		
		// Only the integer group is normalized, so an empty entry becomes numeric. For example
		// {4:""} becomes {4:"0"}. Boolean and string values are passed on as read.
		processEnum = newTestValues.keys();
		while (processEnum.hasMoreElements()) {
			fieldId = (Integer)processEnum.nextElement();
			if (((String) newTestValues.get(fieldId)).length() == 0) newTestValues.put(fieldId, "0");
		}
		
		// The group read with selector 3 goes to the boolean attributes, 2 to the integer ones and
		// 1 to the string ones.
		if (ServiceRegistry.getUserGroupDao().addTestBooleanAttributes(newProcessValues, "" + this.nodeData.getId()) == -1) {
			// handle sql error
			showSqlError();
			return;
		}

		if (ServiceRegistry.getUserGroupDao().addTestIntegerAttributes(newTestValues, "" + this.nodeData.getId()) == -1) {
			// handle sql error
			showSqlError();
			return;
		}

		if (ServiceRegistry.getUserGroupDao().addTestStringAttributes(newSeverityValues, "" + this.nodeData.getId()) == -1) {
			// handle sql error
			showSqlError();
			return;
		}
		// update global session variables first
		AppContext.setIdVectors(ServiceRegistry.getSessionManager().getFirstSentences());
		AppContext.setNameVectors(ServiceRegistry.getSessionManager().getSecondSentences());
		AppContext.setTypeVectors(ServiceRegistry.getSessionManager().getThirdSentences());
		// The current time becomes the timestamp of the change entry.
		Calendar cal = Calendar.getInstance();
		
		// The change entry is written only after all three attribute writes returned something
		// other than -1 and the session vectors were reloaded.
		if (ServiceRegistry.getUserGroupDao().insertChange("6", "" + this.nodeData.getId(), CCalendarUtils.calendarToString(cal), "" + AppContext.currentUserId, "70", "") == -1) {
			// handle sql error
			showSqlError();
			return;
		}
		((ItemDetailsView)parent).refreshAttributes(false);
	}
	
	/**
	 * Shared SQL error dialog anchored on this panel. Every failed DAO call in submit ends here
	 * before returning.
	 */
	private void showSqlError() {
		CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), JOptionPane.ERROR_MESSAGE);
	}

}
