package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

public class ProfileComboListener implements ActionListener
{
   final UserRightsPanel controller;

	public ProfileComboListener( UserRightsPanel controller )
   {
     this.controller = controller;
   }


	@Override
	public void actionPerformed( ActionEvent e )
	{
    JComboBox selector = (JComboBox)e.getSource();
    String profileName = (String)selector.getSelectedItem();
    // Looks up the profile by its selected name before rebuildRightsView, so the refresh already
    // sees the new selection.
    controller.selectedProfile = (UserProfile)controller.profiles.get( profileName );
		controller.rebuildRightsView();
  }
}
