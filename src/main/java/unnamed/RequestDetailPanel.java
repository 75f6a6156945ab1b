/*
 * Shows a form built from a given XML options element. On submit, it saves the form's first two
 * items as generic requirement details, after checking that the second item is not already used as
 * an external id. It then reloads the requirement tree.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * request detail panel
 */
public class RequestDetailPanel extends NodeSubPanel implements AppConstants, DisplayLevelsConstants {

	/**
	 * displayed optional form
	 */
	private final Form form;

	/**
	 * constructor
	 * @param title String
	 */
	public RequestDetailPanel(BaseNodePanel parent, String title, Node optionsElement) {

		super(parent);
		CTraceUtils.trace((short) 3, true, "[disp req det  ]  ", "disp panel list constructed");

		// build panel
		ControlBar bar = new ControlBar(0L + 1L + 2L, this);
		form = new Form(parent, title, optionsElement);

		panel = new JPanel(new BorderLayout());
		panel.setBorder(AppContext.panelBorder);
		panel.add(form.getMainPanel(), BorderLayout.CENTER);
		// The control bar is added only for users with right 404, so other users see the form
		// without it.
		if (AppContext.hasRight(404)) {
			panel.add(bar.getButtonPanel(), BorderLayout.SOUTH);
		}
	}

	/**
	 * cancel button
	 */
	@Override
	public void dispose() {

		// Cancel only traces; the form is left as it is.
		CTraceUtils.trace((short) 3, true, "[disp req det  ]  ", "cancel pressed");
	}

	/**
	 * submit button
	 */
	@Override
	public void submit() {
		
		CTraceUtils.trace((short) 3, true, "[disp req det  ]  ", "submit pressed");
		
		// get info
		String op2BDeleted = form.getItemValue(0);
		String reference = form.getItemValue(1);
		
		// check that the external id is not already in use
		if (ServiceRegistry.getUserDao().countRows("table_req_generic", "external_id", reference) > 0) {
			CUtils.showErrorMessage(
					panel,
					AppContext.translator.getTerm("error.title.Invalid_name"),
					AppContext.translator.getTerm("error.content.Item_already_exists"),
					AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"),
					JOptionPane.YES_OPTION);
			return;
		}
		
		int rc = ServiceRegistry.getRoleDao().updateRequirementGenericDetails(op2BDeleted, reference);

		// refresh
		if (rc >= 0) {
			AppContext.mainFrame.reloadRequirementTree();
		}
		else {
			CUtils.showErrorMessage(
					panel,
					AppContext.translator.getTerm("error.title.Sql_error"),
					AppContext.translator.getTerm("error.content.Sql_error"),
					AppContext.translator.getTerm("error.resolution.Check_sql_access"),
					JOptionPane.YES_OPTION);
		}
	}

	/**
	 * some components may require initialization
	 */
	@Override
	public void init() {

		if (form != null) {
			form.cleanupDateChoosers();
		}
	}
}
