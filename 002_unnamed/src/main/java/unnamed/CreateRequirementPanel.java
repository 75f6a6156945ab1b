package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * <h1>CPanel_CreateRequirement</h1>
 * It shows the GUI used to create the requirement
 * @see AppConstants
 */
public class CreateRequirementPanel extends BasePanel2 implements AppConstants
{
    private final FormPanel form;
    private final ControlBar buttons;
   
    /** A reference to the super-ordinated requirement  */
    private final RequirementNodeData parentItem;
    
/**
* It creates the Create Requirement Panel
 */
    public CreateRequirementPanel(TreeFolderPanel tree) {
       	// The parent is the tree's selected node, which must hold RequirementNodeData.
       	super(tree.getSelectedNode());
		parentItem = (RequirementNodeData) node.getUserObject();
		buttons = new ControlBar(0L + 1L + 2L,this);
		// A single mandatory integer field with id 0 holds the external identifier. getFirstChild
		// returns the <form> element, because the XML declaration is not a DOM node.
		Node form_node = CXmlDocumentFactory.createXMLDoc(
				"<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
				"<form>" +
		 		"<formItem type=\"integer\" id=\"0\" name=\"" + AppContext.dictionary.getTerm("label.External_identifier") + "\" value=\"\" " +
		 		"readOnly=\"false\" mandatory=\"true\"/>" +
				"</form>").getFirstChild();
		form = new FormPanel(this,null, form_node);
		
	   	// aggiunta pannello
	   	panel = new JPanel(new BorderLayout());
	   	panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
	   	panel.add(form.getRootPanel(), BorderLayout.CENTER);
	   	panel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
    }
    
	/* overriden methods from BasicPanel*/
    
	/** It clears all components in the panel.
	 * It is executed after the "create" button is pressed.
	 */
    @Override
    public void disposeComponents() {
    	CTraceUtils.trace((short) 3, true, "[panel crt req ]  ", "disposing all internal components of CPanel_CreateRequirement...");
		form.getRootPanel().removeAll();
		buttons.getButtonPanel().removeAll();
    }

	/** It executes the methods to clear panels and exit the Create Requirement */
    @Override
    public void cancel(){
		CTraceUtils.trace((short) 3, true, "[panel crt req ]  ", "cancel pressed");
    	disposeComponents();
		DialogActions.disposeCreateRequirement();
    	}
    /** It create a new Requirement filling the form panel and closing the Create Requirement panel */
    
    @Override
    public void submit(){
		CTraceUtils.trace((short) 3, true, "[panel crt req ]  ", "submit pressed");

    	// Item 0 is the external identifier field.
    	String extID = form.getItemValue(0);
		// Empty input is rejected with the empty-name messages.
		if (extID.length()==0) {
			CUtils.showErrorMessage(panel,
			    AppContext.dictionary.getTerm("error.title.Invalid_name"),
			    AppContext.dictionary.getTerm("error.content.Empty_name"),
			    AppContext.dictionary.getTerm("error.resolution.Set_valid_name"), 0);
			return;
		}
		// The identifier must be unused in table_req_generic.external_id, so any count above zero
		// blocks creation.
		int no = ServiceLocator.getDatabaseService().countRecords("table_req_generic", "external_id", extID);
		if (no > 0) {
			CUtils.showErrorMessage(panel,
				AppContext.dictionary.getTerm("error.title.Invalid_external_id"),
				AppContext.dictionary.getTerm("error.content.Item_already_exists"),
				AppContext.dictionary.getTerm("error.resolution.Set_external_id_not_already_in_use"), 0);
			return;
		}
		// A positive result is the new requirement id, which is used to select it after the
		// reload.
		no = ServiceLocator.getUserService().createRequirement(extID, ""+parentItem.getId());
		if (no > 0) {
			AppContext.mainWindow.reloadProject();
			AppContext.mainWindow.refreshView();
			((CoverageTreePanel)AppContext.mainWindow.getCurrentView().getActiveTree()).updateSelectState(TestNode.uniqueIdOf((short) 4, no));
		}
		// The panel closes even when creation returns zero or less, with no message.
		disposeComponents();
		DialogActions.disposeCreateRequirement();
    }

	public ControlBar getButtons() {
		return buttons;
	}

	public FormPanel getForm() {
		return form;
	}
    
}
