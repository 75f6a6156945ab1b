package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Rebuilds the owner's panel for the profile selected in the combo box.
 */
public class ComboSelectionListener4
	implements ActionListener
{
	final UserRightsPanel owner;




	public ComboSelectionListener4(UserRightsPanel panel)
	{
		owner = panel;
	}
	

	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The selected text is the key into owner.profiles. An item with no entry sets
		// selectedProfile to null before buildPanel runs.
		String itemName = (String)(((JComboBox)(e.getSource())).getSelectedItem());
		owner.selectedProfile = (UserProfile)(owner.profiles.get(itemName));
		owner.buildPanel();
	}
}
