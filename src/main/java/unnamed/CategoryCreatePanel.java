/*
 * Builds a one-field form for a category name above a control bar. Submit rejects an empty name
 * with an error dialog; otherwise it passes the name to the listener's addProcess, then empties
 * both panels and disposes the create dialog. Cancel empties the panels and disposes the dialog
 * without adding anything.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * category creation
 */
public class CategoryCreatePanel extends BaseNodePanel implements AppConstants {

	/**
	 * the category form
	 */
	private final Form categoryForm;

	/**
	 * control bar
	 */
	private final ControlBar buttonBar;

	/**
	 * listener
	 */
	private final MemoryFeaturePanel listener;

	/**
	 * constructor
	 */
	public CategoryCreatePanel(MemoryFeaturePanel listener) {

		super();
		this.listener = listener;
		buttonBar = new ControlBar(0L + 1L + 2L, this);
		
		// prepare form
		final StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		buffer.append("<form>");
		// A single mandatory string item with id 0, read back in onSubmit through getItemValue(0).
		buffer.append("<formItem type=\"string\" id=\"").append(0).append("\" name=\"").append(AppContext.translator.getTerm("label.Name"));
		buffer.append("\" value=\"").append("").append("\" readOnly=\"").append(false).append("\" mandatory=\"")
			.append(true).append("\"/>");
		buffer.append("</form>");
		// The XML text is parsed into a document, and its first child, the form element, becomes
		// the description handed to Form.
		Node optionElement = CXmlDocumentFactory.createXMLDoc(buffer.toString()).getFirstChild();
		
		categoryForm = new Form(this, null, optionElement);
		
		// create the overall panel
		corePanel = new JPanel(new BorderLayout());
		corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		corePanel.add(categoryForm.getMainPanel(), BorderLayout.CENTER);
		corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}

	/**
	 * dispose
	 */
	@Override
	public void onOpen() {

		CTraceUtils.trace((short) 3, true, "[panel crt cat ]  ", "disposing all internal components of CPanel_CreateCategory...");
		// Clears every child from the form and button panels; both cancel and a successful submit
		// call it just before disposing the dialog.
		categoryForm.getMainPanel().removeAll();
		buttonBar.getButtonPanel().removeAll();
	}

	/**
	 * cancel button
	 */
	@Override
	public void onDeactivate() {

		CTraceUtils.trace((short) 3, true, "[panel crt cat ]  ", "cancel pressed");
		onOpen();
		ActionHandler.disposeCreateProcessDialog();
	}

	/**
	 * submit button
	 */
	@Override
	public void onSubmit() {

		CTraceUtils.trace((short) 3, true, "[panel crt cat ]  ", "submit pressed");

		// get info
		String catname = categoryForm.getItemValue(0);

		// check
		if (catname.length() == 0) {
			// An empty name keeps the dialog open: the error is shown, and nothing is added or
			// cleared.
			CUtils.showErrorMessage(
					corePanel,
					AppContext.translator.getTerm("error.title.Invalid_name"),
					AppContext.translator.getTerm("error.content.Empty_name"),
					AppContext.translator.getTerm("error.resolution.Set_valid_name"),
					JOptionPane.YES_OPTION);
			return;
		}

		// add category
		listener.addProcess(catname);

		// close
		onOpen();
		ActionHandler.disposeCreateProcessDialog();
	}

	/**
	 * get method
	 * @return ControlBar
	 */
	public ControlBar getButtonBar() {
	
		return buttonBar;
	}

	/**
	 * get method
	 * @return Form
	 */
	public Form getCategoryForm() {
	
		return categoryForm;
	}
}
