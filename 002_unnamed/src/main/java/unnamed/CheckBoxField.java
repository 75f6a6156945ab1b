/*
 * Wraps a Swing check box as a form field. The constructor sets the initial tick from a text
 * default and can lock the box as read-only. createComponent hands back that same box, and
 * getStringValue reports its state as "1" or "0".
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public class CheckBoxField extends AbstractSelectablePanel implements IConstantsStyle {

	private JCheckBox checkBox;
		
	// CONSTRUCTOR
	public CheckBoxField (String itsDefaultValue, boolean isReadOnly) {

		// Only "true" or "1", in any letter case, start the box ticked; any other text, including
		// empty, leaves it clear, and a null default throws.
		if (itsDefaultValue.equalsIgnoreCase("true") || itsDefaultValue.equalsIgnoreCase("1")) {
			checkBox = new JCheckBox ("", true);
		} else {
			checkBox = new JCheckBox ("", false);
		}
	
		if (isReadOnly) {
			checkBox.setEnabled (false);
			checkBox.setBackground (COLOR_FORM_READONLY_BG);
		}		
	}
	
	/**
	 * Returns the updated component.
	 */
	@Override
	public JComponent createComponent() {
		return checkBox;
	}
	
	/*
	 * Returns "1" or "0".
	 */
	public String getStringValue() {
		if (checkBox.isSelected()) 
			return "1";
		else 
			return "0";
	}
	
	@Override
	void setSelected (boolean select) {
		// The inherited selected flag and the box's enabled state move together, so deselecting
		// the field also stops edits to it.
		selected = select;
		checkBox.setEnabled (select);
	}

}
