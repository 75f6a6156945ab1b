/*
 * Builds a detail panel for the project taken from the parent tree node's user object. The panel
 * has a tool bar at the top and a ChartSection in the centre, built from three XML nodes. A
 * control bar is added at the bottom only when right 793 is granted. submit reads three value
 * tables from the section and saves them in turn for the project id, stopping at the first
 * failure. After all three saves succeed it reloads the three cached vectors in AppContext, logs
 * an event and marks the main tree out of sync.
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

public class ExplanationDetailPanel2 extends BasePanel implements IConstants, IConstantsResults, AppConstants, PanelProvider2
{
	private final ToolBarPanel optionsPanel;
	private final TestNode projectContext;
	private final ControlBar buttonBar;
	ChartSection detailList;

	public ExplanationDetailPanel2(final BasePanel2 parent, final Node expModule, final Node infoModule, final Node descModule)
	{
		super(parent);
		CTraceUtils.trace((short) 3, true, "[disp expl det ]  ", "disp panel list constructed");
		//Get context elements:
		projectContext = ((TestNode) parent.getTreeNode().getUserObject());

		// Seventeen zeroed long values (15 + 1 + 1) handed to ToolBarPanel; entries are filled by
		// adding flag values below, so index 0 ends as 16.
		long[] liveButtons = new long[15 + 1 + 1];

		if (AppContext.hasRight(793)) {
			//Extra tool bar entries when allowed:
			liveButtons[6] += 1024L;
			liveButtons[8] += 2048L;
			liveButtons[11] += 1L;
		}

		//Add the tool bar
		liveButtons[0] += 16L;
		// Built only after every flag has been added, since the array is read here.
		optionsPanel = new ToolBarPanel(this, liveButtons);

		// Define buttons:
		buttonBar = new ControlBar(0L + 1L + 2L, this);

		//--------------------------- Create the caracteristic list-panels
		detailList = new ChartSection(parent, null, expModule, infoModule, descModule, (short) 1, (short) 4, (short) 5);

		//Default options:
		optionsPanel.getBoldToggle().setSelected(true);
		DialogActions.register(this, true);

		//--------------------------- Group all headers and panels:
		panel = new JPanel(new BorderLayout());
		panel.setBorder(AppContext.panelBorder);
		panel.add(optionsPanel.getToolBar(), BorderLayout.NORTH);
		panel.add(detailList.getMainPanel(), BorderLayout.CENTER);
		// Without right 793 the ControlBar is still created but never placed in the panel.
		if(AppContext.hasRight(793)) panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}

	@Override
	public ChartSection getPanel()
	{
		return detailList;
	}

	@Override
	public void close()
	{
		CTraceUtils.trace((short) 3, true, "[disp expl det ]  ", "cancel pressed");
	}

	@Override
	public void submit()
	{
		CTraceUtils.trace((short) 3, true, "[disp expl det ]  ", "submit pressed");

		//Control inputs and update:
		Hashtable explanations = detailList.getValues((short) 3, (short) 0, (short) 5);
		// The three reads differ only in the first argument (3, 2, 1), which picks the list inside
		// the ChartSection.
		Hashtable projects = detailList.getValues((short) 2, (short) 0, (short) 5);
		Hashtable users = detailList.getValues((short) 1, (short) 0, (short) 5);

		//Fix projects: no empty values are admitted
		Enumeration iterator = projects.keys();
		while (iterator.hasMoreElements()) {
			Integer key = (Integer) iterator.nextElement();
			// Replacing the value of a key that already exists leaves the key set unchanged, so
			// the running key enumeration stays valid; an empty entry is stored as "0".
			if(((String) projects.get(key)).length() == 0) projects.put(key, "0");
		}

		//Perform all SETs!
		if (ServiceLocator.getUserService().saveExplanations(explanations, ""+ projectContext.getId()) == -1) {
			showSqlErrorMessage();
			return;
		}
		if (ServiceLocator.getUserService().saveProjects(projects, ""+ projectContext.getId()) == -1) {
			showSqlErrorMessage();
			return;
		}
		if (ServiceLocator.getUserService().saveUsers(users, ""+ projectContext.getId()) == -1) {
			showSqlErrorMessage();
			return;
		}

		//Reload the three vectors:
		AppContext.setFirstVector(ServiceLocator.getAuthService().getFirstVector());
		AppContext.setSecondVector(ServiceLocator.getAuthService().getSecondVector());
		AppContext.setThirdVector(ServiceLocator.getAuthService().getThirdVector());
		
		//Record the change:
		Calendar now = Calendar.getInstance();
		ServiceLocator.getUserService().addEvent("35", ""+ projectContext.getId(), CCalendarUtils.calendarToString(now), ""+ AppContext.userId, "70", "");
		
		//Mark the tree as de-synchonized:
		AppContext.mainTree.markOutOfSync();
	}

	/**
	 * Shows the dictionary's SQL error title, content and resolution over this panel.
	 */
	private void showSqlErrorMessage()
	{
		CUtils.showErrorMessage(panel,
				AppContext.dictionary.getTerm("error.title.Sql_error"), 
				AppContext.dictionary.getTerm("error.content.Sql_error"), 
				AppContext.dictionary.getTerm("error.resolution.Check_sql_access"), 0);
	}

}
