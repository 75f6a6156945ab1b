/*
 * Asks the user to confirm deleting the custom fields selected in the owning CustomFieldsPanel. On
 * submit it deletes the selected ids of five value types, each from its own table: boolean,
 * integer, string, html and choice, in that order. It stops at the first deletion that returns -1,
 * so deletions already done stay done. On success it refreshes the owner's parent, clears the
 * buttons and disposes the dialog, while cancel only does the last two.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Panel asking for the confirmation of the deletion of custom fields.
 */
public class DeleteCustomFieldPanel extends BasePanel2 implements
		IConstants, AppConstants {

	/** The control bar. */
	private final ControlBar buttons;

	/** The attribute type derived from the kind. */
	private final short typeCode;

	/** The kind. */
	private final short kind;

	/** The owner panel. */
	private final CustomFieldsPanel owner;
	
	/**
	 * Constructor.
	 */
	public DeleteCustomFieldPanel(BasePanel me, short type) {

		// The superclass receives the tree node of the owner's parent, so the owner must already
		// have a parent.
		super(me.getParent2().getTreeNode());

		// The panel passed in must be a CustomFieldsPanel, or this cast throws.
		owner = (CustomFieldsPanel) me;

		kind = type;

		// Kinds 2, 4, 5 and 7 map to 11, 4, 5 and 6; any other kind maps to 10.
		switch (kind) {
		case 2:
			typeCode = 11;
			break;
		case 4:
			typeCode = 4;
			break;
		case 5:
			typeCode = 5;
			break;

		case 7:
			typeCode = 6;
			break;
		default:
			typeCode = 10;
			break;
		}

		// The button mask is 0 + 1 + 2 = 3.
		buttons = new ControlBar(0L + 1L + 2L, this);

		// Wrapping the text in HTML lets the label break long text over several lines.
		JLabel attr = new JLabel(
				"<html><body>"
						+ AppContext.dictionary.getTerm("warning.question.Delete_confirmation")
						+ "</body></html>");

		panel = new JPanel(new BorderLayout());

		// Leaves a 6-pixel empty margin on every side.
		panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

		panel.add(attr, BorderLayout.NORTH);
		panel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);

	}

	/**
	 * disposes all internal components
	 */
	@Override
	public void close() {

		CTraceUtils.trace((short) 3, true, "[panel del attr]  ", "disposing all internal components of CPanel_DeleteCustomField...");
		
		// Removes every button from the control bar's panel; submit and cancel both call this
		// before disposing the dialog.
		buttons.getButtonPanel().removeAll();
	}

	/**
	 * Overrides parent method(disposes the frame).
	 */
	@Override
	public void cancel() {
		CTraceUtils.trace((short) 3, true, "[panel del attr]  ", "cancel pressed");

		// deletes all internal components to enforce a correct deletion
		close();

		// destroys and unlinks the frame
		DialogActions.disposeDeleteCustomField();

	}

	/**
	 * CApplyHandler method. Commits the modifications.
	 */
	@Override
	public void submit() {

		CTraceUtils.trace((short) 3, true, "[panel del attr]  ", "submit pressed");

		Vector list;

		// delete the custom field
		list = owner.getParamList().getSelectedAttributes().getIdsOfType((short) 3);

		// An empty list skips the database call for that type.
		if (list.size() > 0)
			if (ServiceLocator.getUserGroupService().deleteByIds("table_cust_boolean",
					"cust_boolean_id", list) == -1) {
				// Returning here skips the refresh and leaves the dialog open.
				showSqlError();
				return;
			}

		list = owner.getParamList().getSelectedAttributes().getIdsOfType((short) 2);

		if (list.size() > 0)
			if (ServiceLocator.getUserGroupService().deleteByIds("table_cust_integer",
					"cust_integer_id", list) == -1) {
				showSqlError();
				return;
			}

		list = owner.getParamList().getSelectedAttributes().getIdsOfType((short) 1);

		if (list.size() > 0)
			if (ServiceLocator.getUserGroupService().deleteByIds("table_cust_string",
					"cust_string_id", list) == -1) {
				showSqlError();
				return;
			}

		list = owner.getParamList().getSelectedAttributes().getIdsOfType((short) 4);

		if (list.size() > 0)
			if (ServiceLocator.getUserGroupService().deleteByIds("table_cust_html",
					"cust_html_id", list) == -1) {
				showSqlError();
				return;
			}

		list = owner.getParamList().getSelectedAttributes().getIdsOfType((short) 5);

		if (list.size() > 0)
			if (ServiceLocator.getUserGroupService().deleteByIds("table_cust_choice",
					"cust_choice_id", list) == -1) {
				showSqlError();
				return;
			}

		// refresh the field and destroys the field panel
		switch (kind) {
		// Every branch, default included, refreshes through the owner's parent, which must be an
		// ObjectDetailsPanel for the cast to succeed.
		case 2:
			((ObjectDetailsPanel) owner.getParent2()).refreshCustomFields();
			break;
		case 4:
			((ObjectDetailsPanel) owner.getParent2()).refreshCustomFields();
			break;
		case 5:
			((ObjectDetailsPanel) owner.getParent2()).refreshCustomFields();
			break;
		case 7:
			((ObjectDetailsPanel) owner.getParent2()).refreshCustomFields();
			break;
		default:
			((ObjectDetailsPanel) owner.getParent2()).refreshCustomFields();
			break;
		}

		// disposes the panel
		close();

		// close the frame
		DialogActions.disposeDeleteCustomField();

	}

	/**
	 * Returns the buttons.
	 * 
	 * @return ControlBar
	 */
	public ControlBar getButtons() {

		return buttons;
	}

	/**
	 * Open a Sql error message dialog.
	 */
	private void showSqlError() {

		// The error dialog is anchored to this panel.
		CUtils.showErrorMessage(panel, AppContext.dictionary
				.getTerm("error.title.Sql_error"), AppContext.dictionary
				.getTerm("error.content.Sql_error"), AppContext.dictionary
				.getTerm("error.resolution.Check_sql_access"),
				JOptionPane.ERROR_MESSAGE);
	}

}
