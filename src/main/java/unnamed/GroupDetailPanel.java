/*
 * Shows a form for one user group and, on submit, renames the group in the database. Form item 0
 * holds the group id and item 1 the name. Submit first counts matching rows in the user group
 * table and shows an error if any exist. Otherwise it updates the name and either reports an SQL
 * error or reloads the main frame's user tree.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * detail panel for editing the name of a user group
 *
 */
public class GroupDetailPanel extends NodeSubPanel implements AppConstants
{
	private final ControlBar buttons;

	private final Form form;
	private final String groupName;


	public GroupDetailPanel(BaseNodePanel parentPanel,
												String cardName,
												Node mainNode)
	{
		super(parentPanel);
		CTraceUtils.trace((short) 3, true, "[disp grp det  ]  ",
 								"disp panel list constructed");

		TreeNodeData nodeData = (TreeNodeData)
		 		((ItemTabbedPanel) parentPanel).getModel().getUserObject();

		buttons = new ControlBar(0L + 1L + 2L, this);

		form = new Form(parentPanel, cardName, mainNode);
		groupName = form.getItemValue(1);

		// create panel and set up visualization of data panel
	  panel = new JPanel(new BorderLayout());
 		panel.setBorder(AppContext.panelBorder);

		// put form into the panel
		panel.add(form.getMainPanel(), BorderLayout.CENTER);

	  // The submit and cancel bar is added only for users holding right 221, so without it the
	  // form is shown with no submit action.
	  if (AppContext.hasRight(221))
	    panel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
	}


	@Override
	public void dispose()
	{
		CTraceUtils.trace((short) 3, true, "[disp grp det  ]  ", "cancel pressed");
	}


	/**
	 * checks that the new group name is unique and
	 * updates it in the database
	 *
	 */
	@Override
	public void submit()
	{
		CTraceUtils.trace((short) 3, true, "[disp grp det  ]  ", "submit pressed");

		String usergroupId = form.getItemValue(0);
		String newName = form.getItemValue(1);

		int count = ServiceRegistry.getUserDao().countRows("table_usergroup",
															"usergroup_name", newName,
															"usergroup_id", usergroupId);

		// Any count above zero is treated as a name clash, and nothing is written.
		if (count > 0) {
	    CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Invalid_name"),
			          			 AppContext.translator.getTerm("error.content.Item_already_exists"),
			          			 AppContext.translator.getTerm("error.resolution.Set_valid_name"), 0);
		}
		else {
			// update group name in database
			count = ServiceRegistry.getRoleDao().updateUserGroupDetails(usergroupId, newName);

			// A negative result from the update is treated as a database failure, and the tree is
			// not reloaded.
			if (count < 0) {
		    CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"),
		          			 AppContext.translator.getTerm("error.content.Sql_error"),
		          			 AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
      }
			else {
				AppContext.mainFrame.reloadUserTree();
			}
		}
	}

	@Override
	public void init() {
		if (form != null) {
			// Clears the form's date choosers each time the panel is initialised.
			form.cleanupDateChoosers();
		}
	}

}
