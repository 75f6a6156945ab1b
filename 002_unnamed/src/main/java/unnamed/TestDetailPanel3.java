/*
 * Shows an item's details in a DispListPanel under a toolbar, with a submit and cancel button bar
 * only when feature 613 is enabled. submit collects three groups of values and passes them to
 * validateType3, validateType2 and validateType1 in that order, stopping at the first -1. It then
 * reloads three vectors from the auth service, inserts a record stamped with the current time and
 * refreshes the parent's attribute list.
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
 * A panel displaying and submitting the details of an item.
 */
public class TestDetailPanel3 extends BaseListPanel implements IConstants, IConstantsResults, ActionSet, ItemEditContext
{
	// Global members
	// --------------
	private final ElementNodeData item;

	// Specific widgets
	private final AccessMask toolbar;

	// ---------
	private final ButtonBar buttons;
	DispListPanel detailPanel;

	// ----------------------------------------------------
	// Public interface
	// ----------------------------------------------------
	public TestDetailPanel3(BasePanel2 parent, Node identifierAttribute, Node levelAttribute, Node structureAttribute)
	{
		super(parent);

		CTraceUtils.trace((short) 3, true, "[disp test det ]  ", "disp panel list constructed");

		// The item comes from the user object of the parent's tree node, which must be an
		// ElementNodeData.
		this.item = (ElementNodeData) parent.getTreeNode().getUserObject();

		// Insert toolbar
		long[] toolBarLocations = new long[17];

		// Feature 613 adds entries in toolbar slots 6, 8 and 11 and also decides whether the
		// button bar is shown below.
		if (AppContext.isEnabled(613))
		{
			toolBarLocations[6] += 1024L;
			toolBarLocations[8] += 2048L;
			toolBarLocations[11] += 1L;
		}

		// Slot 0 gets 16 whatever the feature flags are.
		toolBarLocations[0] += 16L;
		this.toolbar = new AccessMask(this, toolBarLocations);

		// Insert bottom buttons
		buttons = new ButtonBar(0L + 1L + 2L, this);

		detailPanel = new DispListPanel(parent, // Parent
				null, // Details node
				identifierAttribute, // Identifier node
				levelAttribute, // Level node
				structureAttribute, // Structure node
				(short) 1, // Level policy
				(short) 4, // Structure policy
				(short) 5);

		// The bold toggle starts selected.
		toolbar.getBoldToggle().setSelected(true);

		DialogUtils.registerPanel(this, true);

		// Build the panel
		panel = new JPanel(new BorderLayout());
		panel.setBorder(AppContext.detailsBorder);
		panel.add(toolbar.getToolBar(), BorderLayout.NORTH);
		panel.add(detailPanel.getPanel2(), BorderLayout.CENTER);
		if (AppContext.isEnabled(613))
		{
			panel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
		}
	}

	public AccessMask getToolbar()
	{
		return toolbar;
	}

	@Override
	public DispListPanel getPanel()
	{
		return detailPanel;
	}

	// ----------------------------------------------------
	// Actions
	// ----------------------------------------------------
	/* Triggered when the cancel button is pressed */
	@Override
	public void close()
	{
		// Closing only writes a trace. No values are collected or stored.
		CTraceUtils.trace((short) 3, true, "[disp test det ]  ", "cancel pressed");
	}

	// ----------------------------
	// ActionSet-related methods
	// ----------------------------
	@Override
	public void submit()
	{
		CTraceUtils.trace((short) 3, true, "[disp test det ]  ", "submit pressed");

		// The three calls differ only in their first argument. Each result is passed to the
		// matching validateType method below.
		Hashtable attributes3 = detailPanel.collectValues((short) 3, (short) 0, (short) 5);
		Hashtable attributes2 = detailPanel.collectValues((short) 2, (short) 0, (short) 5);
		Hashtable attributes1 = detailPanel.collectValues((short) 1, (short) 0, (short) 5);

		// Replace empty values by zero
		for (Enumeration en = attributes2.keys(); en.hasMoreElements();)
		{
			Integer key = (Integer) en.nextElement();
			String val = (String) attributes2.get(key);

			// Empty values in group 2 become "0", so {4: ""} is sent as {4: "0"}. Replacing the
			// value of an existing key does not change the key set being enumerated.
			if (val.length() == 0)
			{
				attributes2.put(key, "0");
			}
		}
		int id = -1;

		// Each service call signals failure with -1. The first failure shows the SQL error and
		// returns, so the later steps are not run.
		id = ServiceLocator.getUserService().validateType3(attributes3, "" + item.getId());

		if (id == -1)
		{
			showSqlError();
			return;
		}

		id = ServiceLocator.getUserService().validateType2(attributes2, "" + item.getId());
		if (id == -1)
		{
			showSqlError();
			return;
		}

		id = ServiceLocator.getUserService().validateType1(attributes1, "" + item.getId());
		if (id == -1)
		{
			showSqlError();
			return;
		}

		// The three vectors are reloaded into AppContext before the record is scheduled with the
		// current date.
		AppContext.setFirstVector(ServiceLocator.getAuthService().getFirstVector());
		AppContext.setSecondVector(ServiceLocator.getAuthService().getSecondVector());
		AppContext.setThirdVector(ServiceLocator.getAuthService().getThirdVector());

		// Schedule the test
		Calendar date = Calendar.getInstance();
		// The record carries the current time formatted by CCalendarUtils and the current user id.
		id = ServiceLocator.getUserService().insertRecord("6", "" + item.getId(), CCalendarUtils.calendarToString(date),
				"" + AppContext.currentUserId, "70", "");
		if (id == -1)
		{
			showSqlError();
			return;
		}

		// Refresh the view
		AttributeListPanel displayed = (AttributeListPanel) parent;

		// parent is cast to AttributeListPanel just above, so this panel may only be created under
		// one.
		displayed.refreshAttributes(false);
	}

	private void showSqlError()
	{
		CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Sql_error"), AppContext.terms.getTerm("error.content.Sql_error"),
				AppContext.terms.getTerm("error.resolution.Check_sql_access"), 0);
	}
}
