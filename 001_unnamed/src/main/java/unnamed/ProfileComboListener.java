package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Shows the calendar of the country chosen in the combo.
 */
class ProfileComboListener implements ActionListener {

	final CountryCalendarPanel owner;

	ProfileComboListener(CountryCalendarPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		String country = (String) ((JComboBox) event.getSource()).getSelectedItem();
		// the code must be set before the refresh, which reads it
		owner.countryCode = (String) AppContext.countryIds.get(country);
		owner.refresh();
	}
}
