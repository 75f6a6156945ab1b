/*
 * Shows a form for a new attribute and, on submit, creates it on the server from the form's first
 * two values, then reloads the explorer panel. The form fills the centre of a bordered root panel,
 * and the button bar goes below it only when Global.isAllowed(1204) is true. Cancel only writes a
 * trace, and init clears the form's date choosers.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * Panel displaying an attribute form with cancel and submit buttons.
 */
public class AttributeDisplayPanel extends BaseListPanel implements ActionSet {

	private final FormPanel contentPanel;

	// ========================= Constructor
	// ===========================================
	/**
	 * Constructor.
	 * 
	 * @param ownerPanel
	 *            owner panel
	 * @param formName
	 *            form name
	 * @param form
	 *            form node
	 */
	public AttributeDisplayPanel(BasePanel2 ownerPanel, String formName, Node form) {

		super(ownerPanel);

		CTraceUtils.trace(
				(short) 3,
				true,
				"[disp att det  ]  ",
				"disp panel list constructed");



		// The first argument sums to 3, and this panel is passed to the bar as its handler.
		ButtonBar buttonBar = new ButtonBar(0L + 1L + 2L, this);
		/*
		 * Main Panel
		 */
		contentPanel = new FormPanel(ownerPanel, formName, form);
		rootPanel = new JPanel(new BorderLayout());
		rootPanel.setBorder(Global.panelBorder);
		rootPanel.add(contentPanel.getRootPanel(), BorderLayout.CENTER);
		if (Global.isAllowed(1204)) {
			rootPanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
		}

	}

	/**
	 * Cancel button action listener.
	 */
	@Override
	public void close() {

		CTraceUtils.trace(
				(short) 3,
				true,
				"[disp att det  ]  ",
				"cancel pressed");



	}

	/**
	 * Submit button action listener.
	 */
	@Override
	public void submit() {

		CTraceUtils.trace(
				(short) 3,
				true,
				"[disp att det  ]  ",
				"submit pressed");

		// Items are read by position, with item 0 taken as the name and item 1 as the auth level,
		// so the form's field order must match this.
		String name = contentPanel.getItemValue(0);
		String authLevel = contentPanel.getItemValue(1);

		int resultCode = ServiceLocator.writer().createAttribute(name,
				authLevel);
		// Any non-negative code counts as success. A negative code shows the SQL error dialog and
		// leaves the explorer as it was.
		if (resultCode >= 0) {
			Global.explorerPanel.reload();

		} else {

			CUtils.showErrorMessage(rootPanel, Global.dictionary.getTerm(
					"error.title.Sql_error"), Global.dictionary.getTerm(
					"error.content.Sql_error"), Global.dictionary.getTerm(
					"error.resolution.Check_sql_access"),
					0);

		}

	}

	/**
	 * Init : call cleanupDateChoosers
	 * 
	 */
	@Override
	public void init() {

		if (contentPanel != null) {
			contentPanel.cleanupDateChoosers();
		}

	}

}
