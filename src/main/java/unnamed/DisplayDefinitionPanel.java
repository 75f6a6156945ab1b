package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * Panel to edit a generic definition item and save it to DB.
 */
public class DisplayDefinitionPanel extends NodeSubPanel implements AppConstants, DisplayLevelsConstants {

	private final Form form;

	public DisplayDefinitionPanel(BaseNodePanel parent, String tableDefName2, Node definitionItems2) {
		super(parent);

		CTraceUtils.trace((short) 3, true, "[disp def det  ]  ", "disp panel list constructed");
		// The control bar is built even when property 804 hides it.
		ControlBar cb2 = new ControlBar(
				0L + 1L + 2L,
				DisplayDefinitionPanel.this
			);
		form = new Form(parent, tableDefName2, definitionItems2);
		
		panel = new JPanel(new BorderLayout());
		panel.setBorder(AppContext.panelBorder);
		panel.add(form.getMainPanel(), BorderLayout.CENTER);
		// the buttons are only shown when property 804 is enabled
		if (AppContext.hasRight(804)) {
			panel.add(cb2.getButtonPanel(), BorderLayout.SOUTH);
		}
	}

	/**
	 * Handles the cancel action; nothing is saved. 
	 */
	@Override
	public void dispose() {
		// Only traces; nothing is written to the database.
		CTraceUtils.trace((short) 3, true, "[disp def det  ]  ", "cancel pressed");
	}

	/**
	 * Saves the form values to DB if the name is not already in use. 
	 */
	@Override
	public void submit() {
		CTraceUtils.trace((short) 3, true, "[disp def det  ]  ", "submit pressed");
		// Form item 0 holds the instance id and item 1 the new name, so the form's item order must
		// not change.
		String instanceId = form.getItemValue(0);
		String newName = form.getItemValue(1);
		// The save runs only when no table_def_generic row already has this name as external_id. A
		// negative result from saveDefinition shows the SQL error and skips the refresh.
		if (ServiceRegistry.getUserDao().countRows("table_def_generic", "external_id", newName) <= 0) {
			if (ServiceRegistry.getRoleDao().updateDefectGenericDetails(instanceId, newName) >= 0) {
				AppContext.mainFrame.reloadDefectTree();
			} else {
				CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
			}
		} else {
			CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Invalid_name"), AppContext.translator.getTerm("error.content.Item_already_exists"), AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"), 0);
		}
	}

	/**
	 * Cleans up the date choosers of the form, if any. 
	 */
	@Override
	public void init() {
		// form is checked in case init runs before the constructor has assigned it.
		if (form != null) {
			form.cleanupDateChoosers();
		}
	}

}
