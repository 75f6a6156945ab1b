package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;

import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * Panel for editing the details of an existing test.
 */
public class TestDetailPanel
	extends BasePanel
	implements AppConstants
{
	/**
	 * Form holding the fields of the test.
	 */
	private final FormPanel form;
	
	/**
	 * Name of the test when the panel was constructed.
	 */
	private String originalName = "";

	/**
	 * Description of the test when the panel was constructed.
	 */
	private String originalDescription = "";

	/**
	 * Type of the test when the panel was constructed.
	 */
	private String originalType = "";
	
	/**
	 * Version tag of the test when the panel was constructed.
	 */
	private String originalTag = "";
	
	/**
	 * Note of the test when the panel was constructed.
	 */
	private String originalNote = "";
	
	/**
	 * Constructs and initializes the panel with its controls shown.
	 * @param parent the parent panel.
	 * @param filter name passed on to the form.
	 * @param node XML node passed on to the form.
	 */
	public TestDetailPanel (
			BasePanel2 parent, String filter, Node node)
	{
		// Controls are shown by default.
		this(parent, filter, node, true);
	}
	
	/**
	 * Constructs and initializes the panel.
	 * @param parent the parent panel.
	 * @param formName name passed on to the form.
	 * @param formNode XML node passed on to the form.
	 * @param showControls whether to show the control bar.
	 */
	public TestDetailPanel (
			BasePanel2 parent, String formName, Node formNode,
			boolean showControls)
	{
		super(parent);
		CTraceUtils.trace((short) 3, true,
			"[disp test det ]  ", "disp panel list constructed");

		ControlBar controlBar = new ControlBar(0L + 1L + 2L, this);

		form = new FormPanel(parent, formName, formNode);
		panel = new JPanel (new BorderLayout());
		panel.setBorder(AppContext.panelBorder);
		panel.add(form.getRootPanel(), BorderLayout.CENTER);
		// The control bar needs both feature 604 and showControls.
		if (AppContext.isFeatureEnabled(604) && showControls)
		{
			panel.add(controlBar.getButtonPanel(), BorderLayout.SOUTH);
		}
	
		// Snapshot taken after the form is built. submit compares against these to decide on
		// rename, new version and audit entries. They are never refreshed, so later submits still
		// compare against construction values.
		originalName = form.getItemValue(1);
		originalDescription = form.getItemValue(2);
		originalType = form.getItemValue(3);
		originalTag = form.getItemValue(7);
		originalNote = form.getItemValue(8);
	}

	/**
	 * Gets the current description of the test.
	 * @return the description of the test.
	 */
	public String getDescription()
	{
		return form.getItemValue(2);
	}

	/**
	 * Gets the selected type of the test.
	 * @return the selected type of the test.
	 */
	public String getType()
	{
		return form.getItemValue(3);
	}

	/**
	 * Gets the current version tag of the test.
	 * @return the current version tag of the test.
	 */
	public String getTag()
	{
		return form.getItemValue(7);
	}

	/**
	 * Cancels the test details panel; only traces.
	 */
	@Override
	public void close()
	{
		CTraceUtils.trace((short) 3, true,
			"[disp test det ]  ", "cancel pressed");
	}

	/**
	 * Saves the edited details of the test. A changed name must not already
	 * be in use in the same folder; changes of description, type, tag or note
	 * create a new version of the test. Each change is recorded in the audit log.
	 */
	@Override
	public void submit()
	{
		CTraceUtils.trace((short) 3, true,
			"[disp test det ]  ", "submit pressed");

		String id = form.getItemValue(0);
		String name = form.getItemValue(1);
		String description = form.getItemValue(2);
		String type = form.getItemValue(3);
		String tag = form.getItemValue(7);
		String note = form.getItemValue(8);

		// The tree parent of this test is taken as its folder. Its id scopes the name uniqueness
		// check.
		TestNode self = (TestNode)
			((FilterableTreeNode)getParentPanel().getTreeNode().getParent()).
			getUserObject();
		int n = 0;
		
		// simple rename
		if (! name.equals(originalName))
		{
			int m = ServiceLocator.getDatabaseService().
				countMatching ("table_test", "test_name", name, "folder_id", "" + self.getId(),	"test_id", id); 
			// A clash returns before any version or audit change is made.
			if (m > 0)
			{
				CUtils.showErrorMessage(
					panel,
					AppContext.translator.getTerm ("error.title.Invalid_name"),
					AppContext.translator.getTerm ("error.content.Item_already_exists"),
					AppContext.translator.getTerm ("error.resolution.Set_name_not_already_in_use"),
					0);
				return ;
			}
			// A negative result shows an error, but processing continues to the version step.
			if (ServiceLocator.getReportService().renameTest(id, name) < 0)
			{
				CUtils.showErrorMessage(
					panel,
					AppContext.translator.getTerm ("error.title.Sql_error"),
					AppContext.translator.getTerm ("error.content.Sql_error"),
					AppContext.translator.getTerm ("error.resolution.Check_sql_access"),
					0);
			}
			else n = 1;
		}
		
		// create new version
		int opcode = -1;
		// A name change alone never creates a version.
		if (! originalDescription.equals(description) ||
			! originalType.equals(type) ||
			! originalTag.equals(tag) ||
			! note.equals(originalNote))
		{
			String categoryPath = ((StatisticsPanel2) parent).getScopePanel().getScopeCode();
			String categoryName = ((StatisticsPanel2) parent).getScopePanel().getScopeLabel();
			// Stays 1 when the stored version is not a number, so the new version is "2". A stored
			// "3" gives "4".
			int ver = 1;
			try
			{
				ver = Integer.parseInt(ServiceLocator.getDatabaseService().getTestVersion(id));
			}
			catch (NumberFormatException e) { } 
			opcode = ServiceLocator.getUserService().insertTest(
					id,
					description,
					type,
					categoryPath,
					categoryName,
					tag,
					""+(ver + 1));
			// A positive result is used as the id when storing the note below.
			if (opcode <= 0)
			{
				CUtils.showErrorMessage(
					panel,
					AppContext.translator.getTerm ("error.title.Sql_error"),
					AppContext.translator.getTerm ("error.content.Sql_error"),
					AppContext.translator.getTerm ("error.resolution.Check_sql_access"),
					0);
			}
			else n |= 2;
			
			// store the note for the new version
			if (opcode > 0 && note.length() > 0)
			{
				opcode = ServiceLocator.getUserService().updateTestNote(
						""+opcode,
						note);
				if (opcode < 0)
				{
					CUtils.showErrorMessage(
						panel,
						AppContext.translator.getTerm ("error.title.Sql_error"),
						AppContext.translator.getTerm ("error.content.Sql_error"),
						AppContext.translator.getTerm ("error.resolution.Check_sql_access"),
						0);
				}
				else n |= 4;
			}
		}
		
		// Logging needs at least one successful write. Each entry depends on its field
		// differing from the original and on the write that saved it succeeding.
		if (n != 0)
		{
			// log the changes
			Calendar calendar = Calendar.getInstance();
			if ((n & 1) != 0 && ! name.equals(originalName))
			{
				ServiceLocator.getUserService().insertAuditEntry(
					"6",
					"" + id,
					CCalendarUtils.calendarToString (calendar),
					"" + AppContext.currentUserId,
					"15",
					originalName + " --> " + name);
			}
			if ((n & 2) != 0 && ! description.equals(originalDescription))
			{
				ServiceLocator.getUserService().insertAuditEntry(
						"6",
						"" + id,
						CCalendarUtils.calendarToString (calendar),
						"" + AppContext.currentUserId,
						"85",
						originalDescription + " --> " + description);
			}
			if ((n & 2) != 0 && ! type.equals(originalType))
			{
				ServiceLocator.getUserService().insertAuditEntry(
						"6",
						"" + id,
						CCalendarUtils.calendarToString (calendar),
						"" + AppContext.currentUserId,
						"47",
						originalType + " --> " + type);
			}
			if ((n & 2) != 0 && ! tag.equals(originalTag))
			{
				ServiceLocator.getUserService().insertAuditEntry(
						"6",
						"" + id,
						CCalendarUtils.calendarToString (calendar),
						"" + AppContext.currentUserId,
						"48",
						originalTag + " --> " + tag);
			}
			if ((n & (note.length() > 0 ? 4 : 2)) != 0 && ! note.equals(originalNote))
			{
				ServiceLocator.getUserService().insertAuditEntry(
						"6",
						"" + id,
						CCalendarUtils.calendarToString (calendar),
						"" + AppContext.currentUserId,
						"58",
						originalNote + " --> " + note);
			}

			// refresh the main view
			AppContext.mainWindow.refreshMainView();
		}
	}

	/**
	 * Cleans up the date choosers of the form, if any.
	 */
	@Override
	public void init()
	{
		// form is null if init() runs before this constructor assigns it.
		if (form != null) form.cleanupDateChoosers();
	}
}
