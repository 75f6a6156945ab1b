/*
 * Builds a form for creating a named parameter of string, integer or boolean type, then checks it
 * and stores it. The constructor fills an XML form definition with localized labels, parses it
 * into a FormPanel and places it above a button bar. submit reads the four fields back by their
 * ids, checks the name, inserts the parameter into the table for its type, refreshes the owning
 * list and then tears the panel down. cancel skips all of that and only disposes the panel and
 * rebuilds the configuration dialog.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * This class represents a parameter creation panel within a dialog.
 * 
 */
public class CreateParamPanel2 extends BasePanel2 implements ActionSet
{

	// Widgets
	//-------------------------------------------------------------------------
	private final FormPanel form;
	private final ButtonBar buttonBar;

	
	// Global members
	//-------------------------------------------------------------------------
	private final ItemEditContext owner;


	// ----------------------------------------------------
	// Public interface
	// ----------------------------------------------------
	/**
	 * The default constructor for this class.
	 */
	public CreateParamPanel2(ItemEditContext owner)
	{
		// The panel is bound to the tree node of the owner's parent, so it works on the same node
		// as the editing context that opened it.
		super(owner.getParent2().getTreeNode());
		this.owner = owner;

		// Set up the button bar
		buttonBar = new ButtonBar(0L + 1L + 2L, this);

		// Set up the form
		String xml;

		// The localized labels are spliced into the XML attributes. The three type terms are
		// compared again in submit to decide which table receives the parameter.
		String name = AppContext.terms.getTerm("label.Name");
		String type = AppContext.terms.getTerm("label.Type");
		String normal = AppContext.terms.getTerm("label.Normal_values");
		String invalid = AppContext.terms.getTerm("label.Invalid_values");
		String str = AppContext.terms.getTerm("type.string");
		String integer = AppContext.terms.getTerm("type.integer");
		String bool = AppContext.terms.getTerm("type.boolean");
		xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
		xml += "<form>";
		// Item ids 0 to 3 are the indices that submit passes to getItemValue. The name is
		// mandatory and limited to 60 characters.
		xml += "<formItem type=\"string\"             id=\"0\" name=\"" + name + "\" value=\"\" readOnly=\"false\" mandatory=\"true\" maxLength=\"60\"/>";
		xml += "<formItem type=\"string_choice\"      id=\"1\" name=\"" + type + "\" value=\"\" readOnly=\"false\">";
		// The enable and disable lists refer to item ids. Choosing the boolean type disables items
		// 2 and 3, the value lists, because a boolean parameter is stored with its name only.
		xml += "<choice value=\"" + str + "\" enable=\"0;1;2;3\"  disable=\"\"/>";
		xml += "<choice value=\"" + integer + "\" enable=\"0;1;2;3\"  disable=\"\"/>";
		xml += "<choice value=\"" + bool + "\" enable=\"0;1\"      disable=\"2;3\"/>";
		xml += "</formItem>";
		xml += "<formItem type=\"unrestricted_string\" id=\"2\" name=\"" + normal + "\" value=\"\" readOnly=\"false\" mandatory=\"false\" maxLength=\"4096\"/>";
		xml += "<formItem type=\"unrestricted_string\" id=\"3\" name=\"" + invalid + "\" value=\"\" readOnly=\"false\" mandatory=\"false\" maxLength=\"4096\"/>";
		xml += "</form>";

		// In the DOM the XML declaration is not a child node, so the first child of the parsed
		// document is the form element.
		Node node = CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();

		form = new FormPanel(this, null, node);

		// Initialize the panel
		panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		panel.add(form.getRootPanel(), BorderLayout.CENTER);
		panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}

	/* This method disposes the components of this dialog */
	@Override
	public void disposeComponents()
	{
		CTraceUtils.trace((short) 3, true, "[panel crt parm]  ", "disposing all internal components of CPanel_CreateParam...");

		// Only the children of the form and button containers are removed. The outer panel itself
		// is left in place.
		form.getRootPanel().removeAll();
		buttonBar.getButtonPanel().removeAll();

	}

	/**
	 * Triggered when the cancel button is pressed
	 */
	@Override
	public void cancel()
	{
		CTraceUtils.trace((short) 3, true, "[panel crt parm]  ", "cancel pressed");
		// Nothing is stored on cancel. The regular configuration dialog is rebuilt after the
		// widgets are cleared.
		disposeComponents();

		// Restore the regular configuration dialog
		DialogUtils.createConfDialog();
	}

	/**
	 * Triggered when the submit button is pressed
	 */
	@Override
	public void submit()
	{
		CTraceUtils.trace((short) 3, true, "[panel crt parm]  ", "submit pressed");

		// Input validation
		String name = form.getItemValue(0);
		// The name goes through three checks in order: empty, contains a space, already used. Each
		// failure shows an error and returns with the form still open, so the user can correct it.
		// For example, "max speed" fails at the space check, before the database is queried.
		if (name.length() == 0)
		{
			CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Invalid_name"), AppContext.terms.getTerm("error.content.Empty_name"),
					AppContext.terms.getTerm("error.resolution.Set_valid_name"), 0);
			return;
		}
		else if (name.indexOf(" ") >= 0)
		{
			CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Invalid_name"), AppContext.terms.getTerm("error.content.Name_containing_space"),
					AppContext.terms.getTerm("error.resolution.Set_valid_name"), 0);
			return;
		}
		else if (ServiceLocator.getDatabaseService().countMatching("table_param_boolean", "param_boolean_name", name)
				+ ServiceLocator.getDatabaseService().countMatching("table_param_integer", "param_integer_name", name)
				+ ServiceLocator.getDatabaseService().countMatching("table_param_string", "param_string_name", name) > 0)
		{
			// A name must be unique across all three parameter tables, whatever the chosen type.
			// If "timeout" exists as an integer parameter, it is also refused as a string; the
			// three counts are summed and any total above 0 rejects it.
			CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Invalid_name"), AppContext.terms.getTerm("error.content.Item_already_exists"),
					AppContext.terms.getTerm("error.resolution.Set_name_not_already_in_use"), 0);
			return;
		}

		// id stays 0 if the chosen type matches none of the three terms. In that case nothing is
		// inserted and no refresh happens, but the panel is still disposed below.
		int id = 0;

		String type = form.getItemValue(1);
		// Both value lists pass through the same CTextUtils call, so validation and insertion see
		// identical strings.
		String normal = CTextUtils.removeLeadingAndEndingSemiColumns(form.getItemValue(2));

		String invalid = CTextUtils.removeLeadingAndEndingSemiColumns(form.getItemValue(3));

		// The choice text is compared case-insensitively with the same localized terms that
		// produced the choices in the constructor.
		if (type.equalsIgnoreCase(AppContext.terms.getTerm("type.boolean")))
		{
			// Only the name is stored for a boolean parameter. The normal and invalid lists are
			// ignored.
			id = ServiceLocator.getUserService().insertBooleanParam("table_param_boolean", name);
		}
		else if (type.equalsIgnoreCase(AppContext.terms.getTerm("type.integer")))
		{
			// Validate the values
			if (!AgentUtils.validateIntegerListPair(normal, invalid, false))
			{
				// A failed check returns before disposal, so the form stays up for correction.
				return;
			}

			// The integer and string types share insertParam and differ only in the target table.
			id = ServiceLocator.getUserService().insertParam("table_param_integer", name, normal, invalid);
		}
		else if (type.equalsIgnoreCase(AppContext.terms.getTerm("type.string")))
		{
			// Validate the values
			if (!AgentUtils.validateListNotEmpty(normal, false))
			{
				// For strings only the normal list must be non-empty. The invalid list is stored
				// without a check.
				return;
			}

			id = ServiceLocator.getUserService().insertParam("table_param_string", name, normal, invalid);
		}

		// The list is refreshed only when the insert returned a positive id. The three source
		// types are tried in order (parent, owner, parent again), and only the first match is
		// refreshed.
		if (id > 0)
		{
			// Refresh the displayed test parameters list
			if (owner.getParent2() instanceof RefreshableSourceImpl)
			{
				((RefreshableSourceImpl) owner.getParent2()).reloadParams();
			}
			else if (owner instanceof ReloadableSource)
			{
				((ReloadableSource) owner).refreshView();
			}
			else if (owner.getParent2() instanceof JumpableSource)
			{
				((JumpableSource) owner.getParent2()).refreshParams();
			}
			else
			{
				// No known source type matched, so the new parameter is stored but no list is
				// refreshed; this is only traced at level 1.
				CTraceUtils.trace((short) 1, true, "[panel crt parm]  ", "Unknown source panel");
			}
		}

		// Dispose this dialog
		disposeComponents();

		// Restore the regular configuration dialog
		DialogUtils.createConfDialog();

	}

	// Accessors
	/**
	 * Get a reference to the button bar.
	 */
	public ButtonBar getButtonBar()
	{
		return buttonBar;
	}

	/**
	 * Get a reference to the form.
	 */
	public FormPanel getForm()
	{
		return form;
	}
}
