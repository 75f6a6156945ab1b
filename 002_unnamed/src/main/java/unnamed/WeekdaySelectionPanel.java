package unnamed;

import com.zenrano.xcommon.utils.CConversionUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** This class implements the weekday selection panel, a bean that displays a field to record weekday preferences.
 *  Preferences are recorded as a delimited string of weekday numbers.
 *	The weekday identifiers are the same as the ones of the Java API.<br>
 *	<code>SUNDAY=1  MONDAY=2  TUESDAY=3  WEDNESDAY=4   ...</code>
 */
public class WeekdaySelectionPanel extends AbstractSelectablePanel {
	/** The panel containing the actual weekday components. */
	private final JPanel contentPanel;
	/** The checkbox for 'monday'. */
	private JCheckBox mondayBox;
	/** The checkbox for 'tuesday'. */
	private JCheckBox tuesdayBox;
	/** The checkbox for 'wednesday'. */
	private JCheckBox wednesdayBox;
	/** The checkbox for 'thursday'. */
	private JCheckBox thursdayBox;
	/** The checkbox for 'friday'. */
	private JCheckBox fridayBox;
	/** The checkbox for 'saturday'. */
	private JCheckBox saturdayBox;
	/** The checkbox for 'sunday'. */
	private JCheckBox sundayBox;


	//------------------------- Access --------------------------------

    /**
     * Initializes the content of the weekday selection panel.
     * @param value  A string containing the weekday numbers, separated by a delimiter.
     */
	public WeekdaySelectionPanel(String value, boolean on) {
	    // create weekday components
        contentPanel = new JPanel(new BorderLayout());
		JPanel weekdayPanel = new JPanel();
		weekdayPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		weekdayPanel.setLayout(new BoxLayout(weekdayPanel, BoxLayout.Y_AXIS));

		// first throw the encoded string into a list
		java.util.Vector weekdays = CConversionUtils.delimitedStringToIntegerVector(value);
		// Each box is checked only if its Calendar constant is in the list. Order and duplicates
		// do not matter, and numbers outside 1 to 7 are ignored. A list holding 2 and 6 checks
		// Monday and Friday.
		if (weekdays.contains(new Integer(Calendar.MONDAY)))
		    mondayBox = new JCheckBox(AppContext.dictionary.getTerm("label.Monday"), true);
		else
		    mondayBox = new JCheckBox(AppContext.dictionary.getTerm("label.Monday"), false);
		if (weekdays.contains(new Integer(Calendar.TUESDAY)))
		    tuesdayBox = new JCheckBox(AppContext.dictionary.getTerm("label.Tuesday"), true);
		else
		    tuesdayBox = new JCheckBox(AppContext.dictionary.getTerm("label.Tuesday"), false);
		if (weekdays.contains(new Integer(Calendar.WEDNESDAY)))
		    wednesdayBox = new JCheckBox(AppContext.dictionary.getTerm("label.Wednesday"), true);
		else
		    wednesdayBox = new JCheckBox(AppContext.dictionary.getTerm("label.Wednesday"), false);
		if (weekdays.contains(new Integer(Calendar.THURSDAY)))
		    thursdayBox = new JCheckBox(AppContext.dictionary.getTerm("label.Thursday"), true);
		else
		    thursdayBox = new JCheckBox(AppContext.dictionary.getTerm("label.Thursday"), false);
		if (weekdays.contains(new Integer(Calendar.FRIDAY)))
		    fridayBox = new JCheckBox(AppContext.dictionary.getTerm("label.Friday"), true);
		else
		    fridayBox = new JCheckBox(AppContext.dictionary.getTerm("label.Friday"), false);
		if (weekdays.contains(new Integer(Calendar.SATURDAY)))
		    saturdayBox = new JCheckBox(AppContext.dictionary.getTerm("label.Saturday"), true);
		else
		    saturdayBox = new JCheckBox(AppContext.dictionary.getTerm("label.Saturday"), false);
		if (weekdays.contains(new Integer(Calendar.SUNDAY)))
		    sundayBox = new JCheckBox(AppContext.dictionary.getTerm("label.Sunday"), true);
		else
		    sundayBox = new JCheckBox(AppContext.dictionary.getTerm("label.Sunday"), false);

		// assemble the content of the main panel
		weekdayPanel.add(mondayBox);
		// A 3-pixel vertical gap follows every box, including the last one.
		weekdayPanel.add(Box.createRigidArea(new Dimension(0, 3)));
		weekdayPanel.add(tuesdayBox);
		weekdayPanel.add(Box.createRigidArea(new Dimension(0, 3)));
		weekdayPanel.add(wednesdayBox);
		weekdayPanel.add(Box.createRigidArea(new Dimension(0, 3)));
		weekdayPanel.add(thursdayBox);
		weekdayPanel.add(Box.createRigidArea(new Dimension(0, 3)));
		weekdayPanel.add(fridayBox);
		weekdayPanel.add(Box.createRigidArea(new Dimension(0, 3)));
		weekdayPanel.add(saturdayBox);
		weekdayPanel.add(Box.createRigidArea(new Dimension(0, 3)));
		weekdayPanel.add(sundayBox);
		weekdayPanel.add(Box.createRigidArea(new Dimension(0, 3)));
		// The scroll pane keeps all seven boxes reachable when the panel is shorter than the list.
		contentPanel.add(new JScrollPane(weekdayPanel));
		setSelected(!on);
	}



    //-------------------------- Implements abstract methods ----------------------------

    /**
     * Returns the bean's component.
     * @return   The bean's component.
     */
    @Override
    public JComponent createComponent() {
		return contentPanel;
	}


	/**
	 * Returns the value currently set in the bean, as a delimited string of weekday numbers.
	 * @return   The value currently set in the bean.
	 */
	@Override
	public String getStringValue() {
		// Numbers are collected from Monday to Sunday, so Sunday's 1 always comes last. Monday,
		// Friday and Sunday give 2, 6, 1 in that order.
		java.util.Vector weekdays = new java.util.Vector();
		if (mondayBox.isSelected()) weekdays.add(new Integer(Calendar.MONDAY));
		if (tuesdayBox.isSelected()) weekdays.add(new Integer(Calendar.TUESDAY));
		if (wednesdayBox.isSelected()) weekdays.add(new Integer(Calendar.WEDNESDAY));
		if (thursdayBox.isSelected()) weekdays.add(new Integer(Calendar.THURSDAY));
		if (fridayBox.isSelected()) weekdays.add(new Integer(Calendar.FRIDAY));
		if (saturdayBox.isSelected()) weekdays.add(new Integer(Calendar.SATURDAY));
		if (sundayBox.isSelected()) weekdays.add(new Integer(Calendar.SUNDAY));
		return CConversionUtils.vectorToDelimitedString(weekdays);
	}

	/**
	 * Specifies the selection status of the panel (and hence the availability of components).
	 * @param on   Whether the panel will be made selected.
	 */
	@Override
	void setSelected(boolean on) {
		// Disabling the boxes does not clear them, and getStringValue still reports checked boxes
		// while they are disabled.
		selected = on;
		mondayBox.setEnabled(on);
		tuesdayBox.setEnabled(on);
		wednesdayBox.setEnabled(on);
		thursdayBox.setEnabled(on);
		fridayBox.setEnabled(on);
		saturdayBox.setEnabled(on);
		sundayBox.setEnabled(on);
	}
}
