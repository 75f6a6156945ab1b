/*
 * Edits a set of weekdays held as a delimited string of java.util.Calendar day numbers, shown as
 * seven check boxes in a vertical scrolling list. The constructor parses the initial string and
 * ticks each box whose day number is present. getStringValue rebuilds a string from whichever
 * boxes are ticked. setSelected stores the inherited flag and enables or disables all seven boxes
 * together, so it can only run once every box exists.
 */
package unnamed;

import com.zenrano.xcommon.utils.CConversionUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DaysOfWeekPanel extends AbstractValuePanel {

	/**
	 * outer panel
	 */
	private final JPanel container = new JPanel(new BorderLayout());

	/**
	 * components of edition form
	 */
	private JCheckBox mondayBox, tuesdayBox, wednesdayBox,
			thursdayBox, fridayBox, saturdayBox, sundayBox;

	/**
	 * constructor
	 * 
	 * @param value
	 *            initial string value
	 */
	public DaysOfWeekPanel(String value, boolean isEditable) {
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		
		// The parsed vector is only tested with contains, so the order of numbers in the input
		// does not matter. Numbers that match no Calendar day constant are ignored here and
		// dropped when the value is written back.
		Vector selection = CConversionUtils
				.delimitedStringToIntegerVector(value);

		if (selection.contains(Integer.valueOf(Calendar.MONDAY))) {
			mondayBox = new JCheckBox(AppContext.translator.getTerm("label.Monday"), true);
		} else {
			mondayBox = new JCheckBox(AppContext.translator.getTerm("label.Monday"), false);
		}
		if (selection.contains(Integer.valueOf(Calendar.TUESDAY))) {
			tuesdayBox = new JCheckBox(AppContext.translator.getTerm("label.Tuesday"), true);
		} else {
			tuesdayBox = new JCheckBox(AppContext.translator.getTerm("label.Tuesday"), false);
		}
		if (selection.contains(Integer.valueOf(Calendar.WEDNESDAY))) {
			wednesdayBox = new JCheckBox(AppContext.translator.getTerm("label.Wednesday"), true);
		} else {
			wednesdayBox = new JCheckBox(AppContext.translator.getTerm("label.Wednesday"), false);
		}
		if (selection.contains(Integer.valueOf(Calendar.THURSDAY))) {
			thursdayBox = new JCheckBox(AppContext.translator.getTerm("label.Thursday"), true);
		} else {
			thursdayBox = new JCheckBox(AppContext.translator.getTerm("label.Thursday"), false);
		}
		if (selection.contains(Integer.valueOf(Calendar.FRIDAY))) {
			fridayBox = new JCheckBox(AppContext.translator.getTerm("label.Friday"), true);
		} else {
			fridayBox = new JCheckBox(AppContext.translator.getTerm("label.Friday"), false);
		}
		if (selection.contains(Integer.valueOf(Calendar.SATURDAY))) {
			saturdayBox = new JCheckBox(AppContext.translator.getTerm("label.Saturday"), true);
		} else {
			saturdayBox = new JCheckBox(AppContext.translator.getTerm("label.Saturday"), false);
		}
		if (selection.contains(Integer.valueOf(Calendar.SUNDAY))) {
			sundayBox = new JCheckBox(AppContext.translator.getTerm("label.Sunday"), true);
		} else {
			sundayBox = new JCheckBox(AppContext.translator.getTerm("label.Sunday"), false);
		}

		// The boxes are enabled exactly when isEditable is false, since setSelected receives its
		// negation. This call must stay after all seven boxes are created, or setEnabled would be
		// called on a null field.
		setSelected(!isEditable);

		panel.add(mondayBox);
		panel.add(Box.createRigidArea(new Dimension(0,3)));
		panel.add(tuesdayBox);
		panel.add(Box.createRigidArea(new Dimension(0,3)));
		panel.add(wednesdayBox);
		panel.add(Box.createRigidArea(new Dimension(0,3)));
		panel.add(thursdayBox);
		panel.add(Box.createRigidArea(new Dimension(0,3)));
		panel.add(fridayBox);
		panel.add(Box.createRigidArea(new Dimension(0,3)));
		panel.add(saturdayBox);
		panel.add(Box.createRigidArea(new Dimension(0,3)));
		panel.add(sundayBox);
		// A spacer also follows the Sunday box, giving the same 3 pixel gap below the last entry.
		panel.add(Box.createRigidArea(new Dimension(0,3)));
				
		// The scroll pane keeps all seven boxes reachable when the container gets less height than
		// the list needs.
		container.add(new JScrollPane(panel));
	}

	@Override
	public JComponent getComponent() {
		return container;

	}

	@Override
	public String getStringValue() {
		// Days are always appended Monday first and Sunday last, whatever order the input had.
		// With Monday and Sunday ticked the vector is [2, 1], since Calendar numbers Sunday as 1
		// and Monday as 2. When nothing is ticked the vector is empty.
		Vector selection = new Vector ();
		if (mondayBox.isSelected()) {
			selection.add(Integer.valueOf(Calendar.MONDAY));
		}
		if (tuesdayBox.isSelected()) {
			selection.add(Integer.valueOf(Calendar.TUESDAY));
		}
		if (wednesdayBox.isSelected()) {
			selection.add(Integer.valueOf(Calendar.WEDNESDAY));
		}
		if (thursdayBox.isSelected()) {
			selection.add(Integer.valueOf(Calendar.THURSDAY));
		}
		if (fridayBox.isSelected()) {
			selection.add(Integer.valueOf(Calendar.FRIDAY));
		}
		if (saturdayBox.isSelected()) {
			selection.add(Integer.valueOf(Calendar.SATURDAY));
		}
		if (sundayBox.isSelected()) {
			selection.add(Integer.valueOf(Calendar.SUNDAY));
		}
		return CConversionUtils.vectorToDelimitedString(selection);
	}

	/**
	 * stores the flag and enables or disables the day check boxes
	 * 
	 * @param b
	 *            if true the check boxes are enabled
	 */
	@Override
	void setSelected(boolean b) {
		this.selected = b;
		mondayBox.setEnabled(b);
		tuesdayBox.setEnabled(b);
		wednesdayBox.setEnabled(b);
		thursdayBox.setEnabled(b);
		fridayBox.setEnabled(b);
		saturdayBox.setEnabled(b);
		sundayBox.setEnabled(b);
	}
}
