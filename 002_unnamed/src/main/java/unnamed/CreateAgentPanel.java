/*
 * Builds the dialog for creating an agent, with a name, an OS picked from platformNames and an
 * HTML description. The form is an inline XML definition parsed into a FormPanel, with a
 * ControlBar below it. submit() rejects an empty name or one already present in the agent table,
 * then asks the user service to create the agent under the context node's id. When creation
 * succeeds it refreshes the main tree. Both submit() and cancel() end by clearing the components
 * and disposing the dialog.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.w3c.dom.Node;

public class CreateAgentPanel extends BasePanel2 implements AppConstants {
	
	private final FormPanel form;
	
	private final ControlBar buttonBar;
	
	/**
	 * Field initializers run after the super constructor returns, so node is read only after
	 * super(folderPanel.getTreeNode()) has run.
	 */
	private final AgentNodeData context = (AgentNodeData) node.getUserObject();
	
	public CreateAgentPanel(TreeFolderPanel folderPanel) {
		super(folderPanel.getTreeNode());
		buttonBar = new ControlBar(0L + 1L + 2L, this);
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		xml.append("<form>");
		// The form item ids 0, 1 and 2 are the indexes submit() passes to getItemValue, so
		// renumbering an item here means changing the reads there too.
		xml.append(
				"<formItem type=\"string\"        id=\"0\" name=\"" + AppContext.terms.getTerm("label.Name") + "\" value=\"\"                    readOnly=\"false\" mandatory=\"true\" maxLength=\"128\"/>");
		// The default choice is platformNames[0], so the array must hold at least one entry or
		// this line throws.
		xml.append(
				"<formItem type=\"string_choice\" id=\"1\" name=\"" + AppContext.terms.getTerm("label.Os") + "\" value=\"" + platformNames[0] + "\" readOnly=\"false\">");
		for (int i = 0; i < platformNames.length; i++) {
			xml.append("<choice value=\"" + platformNames[i] + "\"/>");
		}
		xml.append("</formItem>");
		xml.append("<formItem type=\"html\" id=\"2\" name=\"" + AppContext.terms.getTerm("label.Description") + "\" value=\"\" readOnly=\"false\" mode=\"edit\"/>");
		xml.append("</form>");
		// The XML declaration is not a DOM node, so the document's first child is the form element
		// itself.
		Node formNode = CXmlDocumentFactory.createXMLDoc(xml.toString()).getFirstChild();
		form = new FormPanel(this, null, formNode);
		panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		panel.add(form.getRootPanel(), BorderLayout.CENTER);
		panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}
	
	@Override
	public void disposeComponents() {
		CTraceUtils.trace((short) 3, true, "[panel crt agnt]  ", "disposing all internal components of CPanel_CreateAgent...");
		form.getRootPanel().removeAll();
		buttonBar.getButtonPanel().removeAll();
	}
	
	@Override
	public void cancel() {
		CTraceUtils.trace((short) 3, true, "[panel crt agnt]  ", "cancel pressed");
		disposeComponents();
		DialogActions.disposeCreateAgent();
	}
	
	@Override
	public void submit() {
		CTraceUtils.trace((short) 3, true, "[panel crt agnt]  ", "submit pressed");
		String name = form.getItemValue(0);
		// An empty name stops the submit and keeps the dialog open for another try.
		if (name.length() == 0) {
			CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Invalid_name"), AppContext.terms.getTerm("error.content.Empty_name"),
			                        AppContext.terms.getTerm("error.resolution.Set_valid_name"), 0);
			return;
		}
		// Any existing row in table_agent with the same agent_name rejects the name, so names stay
		// unique at creation.
		int nbAgentsWithName = ServiceLocator.getDatabaseService().countMatching("table_agent", "agent_name", name);
		if (nbAgentsWithName > 0) {
			CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Invalid_name"), AppContext.terms.getTerm("error.content.Item_already_exists"),
			                        AppContext.terms.getTerm("error.resolution.Set_name_not_already_in_use"), 0);
			return;
		}
		String os = form.getItemValue(1);
		String description = form.getItemValue(2);
		// The parent id is passed as a string, and a result above zero is taken as the new agent's
		// id.
		int agentId = ServiceLocator.getUserService().createAgent("" + context.getId(), name, os, description);
		if (agentId > 0) {
			// The view is refreshed first, and then the node stored under the context's unique id
			// is looked up and reported to the tree model as added.
			AppContext.mainWindow.refreshView();
			String uniqueId = context.getUniqueId();
			FilterableTreeNode agentNode = (FilterableTreeNode) AppContext.nodesByKey().get(uniqueId);
			AppContext.mainWindow.getTree().getModel().nodeAdded(agentNode);
		}
		// The dialog closes whether or not createAgent returned a positive id.
		disposeComponents();
		DialogActions.disposeCreateAgent();
	}
	
	public ControlBar getButtonBar() {
		return buttonBar;
	}
	
	public FormPanel getForm() {
		return form;
	}
}
