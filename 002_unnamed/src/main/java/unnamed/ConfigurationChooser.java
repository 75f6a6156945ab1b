/*
 * Wraps a combo box that lets the user pick a named configuration, starting with a single "..."
 * placeholder until loadConfigurations fills it. loadConfigurations fetches an XML document for an
 * implementation id and replaces the items with the name attribute of every configuration element.
 * It then tries to reselect the value passed to the constructor. setSelected and the isDisplayed
 * flag both control whether the combo can be used.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsStyle;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class ConfigurationChooser extends AbstractSelectablePanel implements IConstantsStyle {
	private final JComboBox m_cbCombo;
	private final String m_strSelectedValue;

	public ConfigurationChooser(Object objValue, boolean isDisplayed) {
		super();


		// initialize global variables
		this.m_strSelectedValue = (String) objValue;

		// create components
		Vector choices = new Vector();
		// The placeholder stays until loadConfigurations clears the model, so getStringValue
		// returns "..." if configurations are never loaded.
		choices.add("...");
		this.m_cbCombo = new JComboBox(choices);
		this.m_cbCombo.setForeground(COLOR_USER_INPUT_READWRITE_FG);
		this.m_cbCombo.setPreferredSize(new Dimension(160, 20));
		// When isDisplayed is true the combo starts disabled with the read-only background; a
		// later setSelected(true) re-enables it but leaves the background colour unchanged.
		if (isDisplayed) {
			this.m_cbCombo.setEnabled(false);
			this.m_cbCombo.setBackground(COLOR_FORM_READONLY_BG);
		}
	}

	@Override
	public JComponent createComponent() {
		return this.m_cbCombo;
	}

	@Override
	public String getStringValue() {
		Object selectedItem = this.m_cbCombo.getSelectedItem();
		// Returns null once removeAllItems has emptied the model and no configuration names were
		// added.
		return selectedItem == null ? null : selectedItem.toString();
	}

	public void loadConfigurations(String strImplId) {
		// load configurations
		Document testStepConfigsDoc = CXmlDocumentFactory.createXMLDoc(ServiceLocator.getDatabaseService().getTestStepConfigurations(strImplId));

		// fill combobox
		this.m_cbCombo.removeAllItems();
		NodeList configs = CXmlDocumentFactory.getNodeObjListFromXPath(testStepConfigsDoc, "//configuration");
		for (int i=0 ; i<configs.getLength() ; i++) {
			// Assumes every configuration element carries a name attribute.
			String strConfigName = configs.item(i).getAttributes().getNamedItem("name").getNodeValue();
			this.m_cbCombo.addItem(strConfigName);
		}
		// On a non-editable JComboBox, a value missing from the list leaves the current selection
		// alone, which after the refill is normally the first configuration name added.
		if (this.m_strSelectedValue != null) {
			this.m_cbCombo.setSelectedItem(this.m_strSelectedValue);
		}
    }

	@Override
	void setSelected(boolean bSelect) {
		// Keeps the inherited selected flag and the combo's enabled state in step.
		this.selected = bSelect;
		this.m_cbCombo.setEnabled(bSelect);
	}
}
