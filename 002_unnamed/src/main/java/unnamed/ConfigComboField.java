package unnamed;

import com.zenrano.xcommon.IConstantsStyle;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Combo box listing the launchers.
 */
public class ConfigComboField extends AbstractSelectablePanel implements IConstantsStyle, ActionListener {
	
	/* ################### */
	/* # Member fields # */
	/* ################### */
	
	private final JComboBox combo;
	private final String initialValue;
	private final String targetId;
	private final FormPanel panelRegistry;
	private final boolean readonly;
	
	/**
	 * Constructor used to build the launchers combo box.
	 * @param value				initial field value
	 * @param readonly 			true if field does not allow changes
	 */
	
	public ConfigComboField(Object value, boolean readonly, String targetId, FormPanel panelRegistry) {

		this.targetId = targetId;
		this.panelRegistry = panelRegistry;
		this.readonly = readonly;
		// The value must be a String or null. It is what resetValue() selects again.
		initialValue = (String)value;
		
		// The launcher list is read once, at construction. Later changes to it do not show up in
		// this combo.
		Vector launchers = Utilities.listLaunchers();
		combo = new JComboBox(launchers);

		// Without a target id no listener is added, so a selection change reloads nothing.
		if (targetId != null)			
			combo.addActionListener(this);
		
		combo.setForeground(COLOR_USER_INPUT_READWRITE_FG);
		combo.setPreferredSize(new Dimension(160, 18));
		combo.setMaximumSize(new Dimension(160, 18));
		combo.setBorder(null);

		if(readonly) {
			// setSelected(true) does not enable a read-only field again.
			combo.setEnabled(false);
			combo.setBackground(COLOR_FORM_READONLY_BG);
		}
	}

	/**
	 * @return the combo box component
	 */
	@Override
	public JComponent createComponent() {
		return combo;
	}

	/**
	 * @return the selected value
	 */
	@Override
	public String getStringValue() {
		Object item = combo.getSelectedItem();
		return item == null ? null : item.toString();
	}
	
	/**
	 * <p><b>resetValue ()</b></p> 
	 * <br>This method can be used to reset the field to its initial value.
	 * 
	 */
	public void resetValue(){
		combo.setSelectedItem(initialValue);
	}
	
	/* ############ */
	/* # Handlers # */
	/* ############ */
	
	/**
	 * Reloads the information in a configuration list, when the selection in the launchers' combo box changes.
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {
		String currentLauncher = combo.getSelectedItem().toString();
		
		// A non-empty target id must parse as an int, or the handler throws NumberFormatException.
		// An empty id does nothing.
		if(targetId != null && targetId.length() > 0){
			int targetIDInt = Integer.parseInt(targetId);
			// A missing target is ignored without a message. A target of another type, or with
			// another field, only prints to standard output.
			if(panelRegistry.findItem(targetIDInt) != null){
				if(panelRegistry.findItem(targetIDInt).getTypeName().equals("launcher_configuration") && panelRegistry.findItem(targetIDInt).getField() instanceof ConfigurationChooser){
						
					((ConfigurationChooser)panelRegistry.findItem(targetIDInt).getField()).loadConfigurations(currentLauncher);
				}else{
					System.out.println("Error: the target id is NOT a configuration list!");
				}
			}
			
		}
	}
	
	/**
	 * set combo selected
	 */
	@Override
	void setSelected(boolean selected) {
		this.selected = selected;
		// The enabled state follows selection, unless the field is read-only.
		combo.setEnabled(selected && !readonly);
	}
}
