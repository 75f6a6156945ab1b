/*
 * Detail panel for one company: a Form built from the model XML and data node fills the centre,
 * and the control bar is added below it only for users holding right 101. submit renames the
 * company once the name is found unused, then locks the form and reloads the two trees.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.w3c.dom.Node;

public class CompanyPanel extends NodeSubPanel implements AppConstants {
	private final Form form;

	public CompanyPanel(BaseNodePanel dispHost, String modelXml, Node datas) {
		super(dispHost);
		
		// Flag bits 1 and 2 combined, giving 3, for the ControlBar.
		long controlBarFlags = 0L + 1L + 2L;

		CTraceUtils.trace((short) 3, true, "[disp comp det ]  ", "disp panel list constructed");
		ControlBar controlBar = new ControlBar(controlBarFlags, this);
		form = new Form(dispHost, modelXml, datas);
		panel = new JPanel(new BorderLayout());
		panel.setBorder(AppContext.detailBorder);
		panel.add(form.getMainPanel(), BorderLayout.CENTER);

		if (AppContext.hasRight(101)) {
			panel.add(controlBar.getButtonPanel(), BorderLayout.SOUTH);
		}
	}
	
	@Override
	public void dispose() {
		CTraceUtils.trace((short) 3, true, "[disp comp det ]  ", "cancel pressed");
	}
	
	@Override
	public void submit() {
		CTraceUtils.trace((short) 3, true, "[disp comp det ]  ", "submit pressed");
		// Values are read by position: item 0 holds the company id and item 1 the new name.
		String companyIndex = form.getItemValue(0);
		String companyName = form.getItemValue(1);
		// The id column and value are passed along with the name; any positive count is treated as
		// the name being taken.
		if (ServiceRegistry.getUserDao().countRows("table_company", "company_name", companyName, "company_id", companyIndex) > 0) {
			CUtils.showErrorMessage(panel,
					AppContext.translator.getTerm("error.title.Invalid_name"),
					AppContext.translator.getTerm("error.content.Item_already_exists"),
					AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"),
					0);
		} else if (ServiceRegistry.getRoleDao().updateCompanyName(companyIndex, companyName) >= 0) {
			// Reached when updateCompanyName returns zero or more; a negative result falls to the
			// SQL error branch.
			form.setEditable(false);
			form.setEnabled(false);
			AppContext.mainFrame.reloadSutTree();
			AppContext.mainFrame.reloadUserTree();
		} else {
			CUtils.showErrorMessage(panel,
					AppContext.translator.getTerm("error.title.Sql_error"),
					AppContext.translator.getTerm("error.content.Sql_error"),
					AppContext.translator.getTerm("error.resolution.Check_sql_access"),
					0);
		}
	}

	@Override
	public void init() {
		if (form != null) {
			form.cleanupDateChoosers();
		}
	}
}
