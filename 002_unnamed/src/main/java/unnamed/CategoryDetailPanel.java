/*
 * Shows an editable form for one category in a bordered panel and saves it on submit. The
 * constructor builds the form from a DOM definition node. It adds the control bar's buttons only
 * when Globals.isAllowed(102) holds. submit reads four form items, rejects a duplicate name, asks
 * the report service to update the category and, on success, resets the shared control state.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.w3c.dom.Node;

public class CategoryDetailPanel
	extends BasePanel
	implements AppConstants
{
	private final FormPanel categoryList;
	
	
	public CategoryDetailPanel(BasePanel2 parentPanel, String panelID, final Node panelDefNode)
	{
		super(parentPanel);

		CTraceUtils.trace((short) 3, true, "[disp cat det  ]  ", "disp panel list constructed");
		// The mask 0L + 1L + 2L sums to 3. The bar is created even when its buttons are never
		// added below.
		ControlBar controlBar = new ControlBar(0L + 1L + 2L,
							this);
		categoryList = new FormPanel(parentPanel, panelID, panelDefNode);
		panel = new JPanel(new BorderLayout());
		panel.setBorder(Globals.panelBorder);
		panel.add(categoryList.getRootPanel(), BorderLayout.CENTER);
		if (Globals.isAllowed(102))
		{
			panel.add(controlBar.getButtonPanel(), BorderLayout.SOUTH);
		}
	}

	@Override
	public void close()
	{
		CTraceUtils.trace((short) 3, true, "[disp cat det  ]  ", "cancel pressed");
	}

	@Override
	public void submit()
	{
		CTraceUtils.trace((short) 3, true, "[disp cat det  ]  ", "submit pressed");
		// Items are read by position as id, name, description and parent, so reordering the form
		// definition changes which value reaches each argument.
		String new_set_id = categoryList.getItemValue(0),
			new_set_name = categoryList.getItemValue(1),
			new_set_description = categoryList.getItemValue(2),
			category_parent = categoryList.getItemValue(3);

		// refuse a name already used by another category
		if (ServiceLocator.getDatabaseService().countDuplicates(
					"table_category", "category_name", new_set_name,
					"category_id", new_set_id)
				> 0)
		{
			CUtils.showErrorMessage(panel,
					Globals.translator.getTerm("error.title.Invalid_name"),
					Globals.translator.getTerm("error.content.Item_already_exists"),
					Globals.translator.getTerm("error.resolution.Set_name_not_already_in_use"), 0);
			return;
		}

		else
		{
			// A result of zero or more counts as success and clears the modified, submit and
			// cancel flags. A negative result leaves them set and shows an SQL error instead.
			if (ServiceLocator.getReportService().updateCategory(
					new_set_id, new_set_name, new_set_description, category_parent) >= 0)
			{
				Globals.controlState.setModified(false);
				Globals.controlState.setSubmitEnabled(false);
				Globals.controlState.setCancelEnabled(false);
			}

			else
				CUtils.showErrorMessage(panel,
					Globals.translator.getTerm("error.title.Sql_error"),
					Globals.translator.getTerm("error.content.Sql_error"),
					Globals.translator.getTerm("error.resolution.Check_sql_access"), 0);
		}
	}

	@Override
	public void init()
	{
		if (categoryList != null)
			categoryList.cleanupDateChoosers();
	}
}
