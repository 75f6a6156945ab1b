/*
 * Edits one item's name, description, coverage and custom fields through a Form, and on submit
 * writes the changes and logs each one. The constructor snapshots the form values, and submit
 * compares the edited values with that snapshot. A new name is written in place after a duplicate
 * check, while any other change inserts a new data version whose id then keys the custom values.
 * Coverage is forced to agree with the requirement count before anything is compared.
 */
package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JPanel;

import org.w3c.dom.Node;

public class SutDetailsPanel extends NodeSubPanel implements AppConstants
{
	private final Form				fieldPanel;
	private String					originalName			= "";
	private String					originalDescription		= "";
	private String					originalCoverage		= "";
	private final Vector			originalEntries;
	private final Vector			originalLinks;

	//------------------------------------------------------

	public SutDetailsPanel(BaseNodePanel host, String uniqueId, Node userNode)
	{
		this(host, uniqueId, userNode, true);
	}

	public SutDetailsPanel(BaseNodePanel host, String uniqueId, Node userNode, boolean displayButtonPanel)
	{
		super(host);
		CTraceUtils.trace((short) 3, true, "[disp sut det  ]  ", "disp panel list constructed");
		//--------------------------------------------------------------------------------------------------------------
		AdLabel adLabelPanel = new AdLabel((AppContext.enabledLicenses.get("CUSTOM_FIELDS") == null),
			AppContext.translator.getTerm("ads.info.custom_fields", AppContext.adsParameter));
		ControlBar buttonPanel = new ControlBar(0L + 1L + 2L, this);
		fieldPanel = new Form(host, uniqueId, userNode);
		//--------------------------------------------------------------------------------------------------------------
		panel = new JPanel(new BorderLayout());
		panel.setBorder(AppContext.panelBorder);
		// The ad label is built with true when enabledLicenses has no CUSTOM_FIELDS entry, and is
		// added only if it reports itself visible.
		if (adLabelPanel.isVisibleAd())
			panel.add(adLabelPanel.asLabel(), BorderLayout.NORTH);
		panel.add(fieldPanel.getMainPanel(), BorderLayout.CENTER);
		// The button bar appears only with right 304 and only when the caller asked for it.
		if (AppContext.hasRight(304))
		{
			if (displayButtonPanel)
				panel.add(buttonPanel.getButtonPanel(), BorderLayout.SOUTH);
		}
		//--------------------------------------------------------------------------------------------------------------
		originalName = fieldPanel.getItemValue(1);
		originalDescription = fieldPanel.getItemValue(2);
		originalCoverage = fieldPanel.getItemValue(3);
		originalEntries = fieldPanel.getDynamicLabels();
		originalLinks = fieldPanel.getDynamicValues();
	}

	//------------------------------------------------------

	public void dispose()
	{
		CTraceUtils.trace((short) 3, true, "[disp sut det  ]  ", "cancel pressed");
	}

	public void submit()
	{
		CTraceUtils.trace((short) 3, true, "[disp sut det  ]  ", "submit pressed");
		// Form item 0 holds the unique id; items 1 to 3 hold the name, description and coverage.
		String uniqueId = fieldPanel.getItemValue(0);
		String newName = fieldPanel.getItemValue(1);
		String newDescription = fieldPanel.getItemValue(2);
		String newCoverage = fieldPanel.getItemValue(3);
		Vector customFields = fieldPanel.getDynamicLabels();
		Vector customValues = fieldPanel.getDynamicValues();
		//-------------------------------------------------
		// Coverage check (SUT with no component -> Enforce 0)
		//-------------------------------------------------
		String nbComponents = ServiceRegistry.getUserDao().countRequirements(uniqueId);
		// The count comes back as a string and is compared as text. A zero count forces coverage
		// "0", and a non-zero count with coverage "0" forces "100", e.g. 3 requirements with
		// coverage 0 becomes 100. Each forced change shows a warning first.
		if (nbComponents.equals("0") && (!newCoverage.equals("0")))
		{
			CUtils.showErrorMessage(panel,
				AppContext.translator.getTerm("warning.title.Incorrect_coverage"),
				AppContext.translator.getTerm("warning.content.Coverage_can_only_be_null"),
				AppContext.translator.getTerm("warning.resolution.Coverage_set_to_0"),
				0);
			newCoverage = "0";
		}
		if ((!nbComponents.equals("0")) && newCoverage.equals("0"))
		{
			CUtils.showErrorMessage(panel,
				AppContext.translator.getTerm("warning.title.Incorrect_coverage"),
				AppContext.translator.getTerm("warning.content.Coverage_cannot_be_null", nbComponents),
				AppContext.translator.getTerm("warning.resolution.Coverage_set_to_100"),
				2);
			newCoverage = "100";
		}
		//-------------------------------------------------
		// Update name and version
		//-------------------------------------------------
		boolean updated = false;
		boolean nameUpdated = false;
		boolean dataUpdated = false;
		// A duplicate reported by countSuts aborts the whole submit before any write; a failed
		// rename shows an error, but the data step still runs.
		if (!newName.equals(originalName))
		{
			if ((ServiceRegistry.getUserDao().countSuts(newName, newDescription, uniqueId)) > 0)
			{
				CUtils.showErrorMessage(panel,
					AppContext.translator.getTerm("error.title.Invalid_name"),
					AppContext.translator.getTerm("error.content.Item_already_exists"),
					AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"),
					0);
				return;
			}
			if (ServiceRegistry.getRoleDao().updateSutName(uniqueId, newName) < 0)
			{
				CUtils.showErrorMessage(panel,
					AppContext.translator.getTerm("error.title.Sql_error"),
					AppContext.translator.getTerm("error.content.Sql_error"),
					AppContext.translator.getTerm("error.resolution.Check_sql_access"),
					0);
			}
			else
				updated = nameUpdated = true;
		}
		// Coverage is compared after the forcing above, so a forced value alone counts as a
		// change.
		if (!originalDescription.equals(newDescription) || !originalCoverage.equals(newCoverage) || !originalLinks.equals(customValues))
		{
			// system version
			int systemVersion = 1;
			try
			{
				// A non-numeric or null version keeps 1. The new row gets the version plus one,
				// e.g. a stored 4 writes 5 and an unparseable value writes 2.
				systemVersion = Integer.parseInt(ServiceRegistry.getUserDao().getSutVersion(uniqueId));
			}
			catch (NumberFormatException nfe)
			{
			}
			int userGroupId = ServiceRegistry.getUserGroupDao().insertSutData(
				uniqueId,
				newDescription,
				"" + (systemVersion + 1),
				newCoverage);
			// An id of zero or less means the insert failed; only a positive id counts as an
			// update and is used to save the custom values against it.
			if (userGroupId <= 0)
			{
				CUtils.showErrorMessage(panel,
					AppContext.translator.getTerm("error.title.Sql_error"),
					AppContext.translator.getTerm("error.content.Sql_error"),
					AppContext.translator.getTerm("error.resolution.Check_sql_access"),
					0);
			}
			else
			{
				updated = dataUpdated = true;
				if (AppUtilities.saveCustomValues(fieldPanel, "" + userGroupId) < 0)
				{
					CUtils.showErrorMessage(panel,
						AppContext.translator.getTerm("error.title.Sql_error"),
						AppContext.translator.getTerm("error.content.Sql_error"),
						AppContext.translator.getTerm("error.resolution.Check_sql_access"),
						0);
				}
			}
		}
		if (updated)
		{
			// One timestamp is shared by every change record logged in this submit, with one
			// record per changed field.
			Calendar currentDate = Calendar.getInstance();
			// Each record is written only if its own write succeeded: the name after a successful
			// rename, the other fields after a successful data insert.
			if (nameUpdated && !originalName.equals(newName))
				ServiceRegistry.getUserGroupDao().insertChange(
					"11",
					"" + uniqueId,
					CCalendarUtils.calendarToString(currentDate),
					"" + AppContext.currentUserId,
					"15",
					originalName + " --> " + newName);
			if (dataUpdated && !originalDescription.equals(newDescription))
				ServiceRegistry.getUserGroupDao().insertChange(
					"11",
					"" + uniqueId,
					CCalendarUtils.calendarToString(currentDate),
					"" + AppContext.currentUserId,
					"14",
					originalDescription + " --> " + newDescription);
			if (dataUpdated && !originalCoverage.equals(newCoverage))
				ServiceRegistry.getUserGroupDao().insertChange(
					"11",
					"" + uniqueId,
					CCalendarUtils.calendarToString(currentDate),
					"" + AppContext.currentUserId,
					"28",
					originalCoverage + " --> " + newCoverage);
			if (dataUpdated)
				AppUtilities.logCustomFieldChanges(originalLinks, customValues, customFields, currentDate, (short) 11, uniqueId);
		}
		// The tree reloads whenever the submit gets past the duplicate-name check, even if nothing
		// changed.
		AppContext.mainFrame.reloadSutTree();
	}

	public void init()
	{
		// Releases the form's date choosers when a form exists.
		if (fieldPanel != null)
			fieldPanel.cleanupDateChoosers();
	}
}
