/*
 * A dialog panel that asks for one mandatory name and hands it to the owning HardDiskPanel as a
 * new disk. The form is generated from an inline XML description with a single string item, id 0,
 * which submit reads back by that id. Cancel clears the form and button panels, then closes the
 * create dialog through DialogActions. submit does the same, but only after a non-empty name has
 * been added.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class CreateCategoryPanel2 extends BasePanel2 implements AppConstants
{
	private final FormPanel nameForm;
	private final ControlBar buttonBar;
	private final HardDiskPanel hardDiskPanel;
	
	public CreateCategoryPanel2(HardDiskPanel hardDiskPanel_use)
	{		
		hardDiskPanel=hardDiskPanel_use;
		buttonBar=new ControlBar(0L + 1L + 2L, this);

		// The item's label is the translated term placed directly into the name attribute, and its
		// value starts empty.
		String localString="<?xml version=\"1.0\" encoding=\"UTF-8\" ?><form><formItem type=\"string\" id=\"0\" name=\""+AppContext.dictionary.getTerm("label.Name")+"\" value=\"\" readOnly=\"false\" "+
			"mandatory=\"true\"/></form>";
		Document doc=CXmlDocumentFactory.createXMLDoc(localString);
		
		// The document's first child is the form root element handed to FormPanel.
		Node formNode=doc.getFirstChild();
		nameForm=new FormPanel(this, null, formNode);
		
		panel= new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
		panel.add(nameForm.getRootPanel(), BorderLayout.CENTER);
		panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}

	@Override
	public void disposeComponents() {
		CTraceUtils.trace((short) 3, true, "[panel crt cat ]  ", "disposing all internal components of CPanel_CreateCategory...");		
		nameForm.getRootPanel().removeAll();
		buttonBar.getButtonPanel().removeAll();
	}
	
	@Override
	public void cancel() {
		CTraceUtils.trace((short) 3, true, "[panel crt cat ]  ", "cancel pressed");
		disposeComponents();
		DialogActions.disposeCreateHardDisk();
	}

	@Override
	public void submit() {
		CTraceUtils.trace((short) 3, true, "[panel crt cat ]  ", "submit pressed");

		String categoryName=nameForm.getItemValue(0);
		// Only the empty string is rejected; a name made of spaces passes and is added unchanged.
		if(categoryName.length() == 0){
            CUtils.showErrorMessage(panel,
                  AppContext.dictionary.getTerm("error.title.Invalid_name"),
                  AppContext.dictionary.getTerm("error.content.Empty_name"),
                  AppContext.dictionary.getTerm("error.resolution.Set_valid_name"),
                  JOptionPane.OK_OPTION);
            return;
		}
		
		// The disk is added before teardown, so the dialog closes only once the name has been
		// handed over.
		hardDiskPanel.addDisk(categoryName);
		disposeComponents();
		DialogActions.disposeCreateHardDisk();
	}
	
	public ControlBar getButtonBar() {
		return buttonBar;
	}

	public FormPanel getNameForm() {
		return nameForm;
	}
}
