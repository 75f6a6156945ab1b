/*
 * Builds a form for a new generic definition and, on submit, inserts it through the report service
 * unless its external id is already stored. The constructor puts the form in the centre. It adds
 * the control bar below only when right 804 is allowed, and that bar calls back into close and
 * submit.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * Panel to enter a new generic definition (name and external id) ; submit inserts it
 * unless the external id is already in use.
 */
public class DefinitionDetailPanel
extends BasePanel
implements AppConstants, SelectionLevels
{
	private final FormPanel detail;
	
	public DefinitionDetailPanel(
			BasePanel2 parent, 
			String uniqueKey, 
			Node child)
	{
		super(parent);
		CTraceUtils.trace((short) 3, true, "[disp def det  ]  ", "disp panel list constructed");
		// The bar gets this panel as its callback target; its first argument evaluates to 3.
		final ControlBar buttons = new ControlBar(0L + 1L + 2L, this);
		detail= new FormPanel(parent, uniqueKey, child);
		panel= new JPanel(new BorderLayout());
		panel.setBorder(AppContext.panelBorder);
		panel.add(detail.getRootPanel(), BorderLayout.CENTER); 
		if (AppContext.isAllowed(804))
			panel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
	}
	public void close()
	{
		CTraceUtils.trace((short) 3, true, "[disp def det  ]  ", "cancel pressed");
	}

	public void submit()
	{
		CTraceUtils.trace((short) 3, true, "[disp def det  ]  ", "submit pressed");
		// Item 0 is read as the name and item 1 as the external id; the duplicate check below uses
		// only the external id, so the name is not checked here.
		final String xname= detail.getItemValue(0);
		final String ext= detail.getItemValue(1);
		
		// Any count above zero, e.g. one existing row with the same external_id, stops the insert
		// and only shows the error.
		int countSameName= ServiceLocator.getDatabaseService().countRowsWithValue("table_def_generic", "external_id", ext);
		if (countSameName>0)
		{
			CUtils.showErrorMessage(						panel, 
					AppContext.terms.getTerm("error.title.Invalid_name"),
					AppContext.terms.getTerm("error.content.Item_already_exists"),
					AppContext.terms.getTerm("error.resolution.Set_name_not_already_in_use"), 0);
		}
		else
		{
			int ret= ServiceLocator.getReportService().insertDefinition(xname, ext);
			// A negative return from insertDefinition is treated as an SQL failure; zero or more
			// refreshes the main frame's definitions.
			if (ret >=0)
			{
				AppContext.mainFrame.refreshDefinitions();
			}
			else
			{
				CUtils.showErrorMessage(
						panel, 
						AppContext.terms.getTerm("error.title.Sql_error"),
						AppContext.terms.getTerm("error.content.Sql_error"),
						AppContext.terms.getTerm("error.resolution.Check_sql_access"), 0);
			}
		}	
	}
	public void init()
	{
		if (detail!=null)
		{
			detail.cleanupDateChoosers();
		}
	}
	
}
