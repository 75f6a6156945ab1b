/*
 * Lets the user pick one saved search of a given type from a combo box. The constructor fetches
 * the searches as XML, turns each "object" element into a SavedQueryData and preselects the first
 * one; with none, it shows a label instead. Submit makes the owner visible and passes it the
 * chosen search, while cancel hides the owner. Both then dispose the chooser.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SearchChoicePanel extends BaseNodePanel {

	protected ControlBar buttonBar;
	
	private ComboBoxInput searchSelector;
	
	private final ViewListener owner;
	private final short searchType;

	
	public SearchChoicePanel(ViewListener owner, short type) {
		
		this.owner = owner;
		this.searchType = type;
		
		corePanel = new JPanel();
		corePanel.setLayout(new BorderLayout());
		corePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		
		buttonBar = new ControlBar(0L + 1L + 2L, this);
		
		// fill the combo box with the saved searches
		searchSelector = null;
		
		// The short type is passed as its decimal string, so 4 becomes "4".
		String xml = ServiceRegistry.getUserDao().getSearches(type+"");
		Node xmlDoc = CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();
		NodeList objList = CXmlDocumentFactory.getNodeObjListFromXPath(xmlDoc, "object");
		int j = objList.getLength();
		
		SavedQueryData[] choices = null;

		// With no object elements, searchSelector stays null; the layout below and onSubmit both
		// check for that.
		if (j > 0) {
			choices = new SavedQueryData[j];
			
			for (int i = 0; i < j; i++ ) {
				choices[i] = XmlObjectCodec.parseMessage(objList.item(i));
			}
			
			searchSelector = new ComboBoxInput(choices[0], false, choices);
		}
		
		JPanel lbPanel = new JPanel();
		lbPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
		lbPanel.add(new JLabel(AppContext.translator.getTerm("label.Choose_a_search")));

		corePanel.add(lbPanel, BorderLayout.NORTH);

		if (searchSelector != null) {
			corePanel.add(searchSelector.getComponent(), BorderLayout.CENTER);
		}
		else {
			corePanel.add(new JLabel("No search available !!!"), BorderLayout.CENTER);
		}
		
		corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
	}


	@Override
	public void onDeactivate() {
		
		CTraceUtils.trace((short)3, true, "[panel srch ch ]  ", "canceling...");
		
		owner.setVisible(false);
		ActionHandler.disposeSearchChooser();
	}


	@Override
	public void onSubmit() {
		CTraceUtils.trace((short)3, true, "[panel srch ch ]  ", "submitting...");
		
		// With no saved search, searchSelector is null: nothing is chosen, as on cancel.
		if (searchSelector == null) {
			owner.setVisible(false);
			ActionHandler.disposeSearchChooser();
			return;
		}
		// The selected index is mapped back to its SavedQueryData through the combo box's own item
		// list.
		int index = ((JComboBox)searchSelector.getComponent()).getSelectedIndex();
		SavedQueryData selectedItem = (SavedQueryData)((JComboBox)searchSelector.getComponent()).getItemAt(index);

		owner.setVisible(true);

		// The search's id goes to setPath, its description to setUser and its content to setName.
		owner.setPath(""+selectedItem.getId());
		owner.setUser(selectedItem.getDescription());
		owner.setName(selectedItem.getContent());

		ActionHandler.disposeSearchChooser();
	}


	public ControlBar getButtonBar() { return buttonBar; }
}
