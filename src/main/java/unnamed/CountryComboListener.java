/*
 * On each combo selection, turns the chosen country name into its id through
 * AppContext.countryIds, stores it on the owning calendar panel and refreshes that panel.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

public class CountryComboListener implements ActionListener {

	final CountryCalendarPanel owner;

	public CountryComboListener (CountryCalendarPanel owner) {
		this.owner = owner;
	}

	public void actionPerformed (ActionEvent event) {
		final JComboBox combo = (JComboBox) event.getSource();
		final String country  = (String) combo.getSelectedItem();
		// A name missing from the map sets countryCode to null before the refresh.
		owner.countryCode = (String) AppContext.countryIds.get(country);
		owner.refresh();
	}

}
