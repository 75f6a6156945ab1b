/*
 * Shows a fixed list of string values as a snapping horizontal slider with one labelled tick per
 * position, and uses the chosen value to decide which other fields of a form group can be edited.
 * When a drag ends, stateChanged accepts the new position only if its value is in the allowed
 * list. It then calls selectIndex, which parses the value as a short and hands it to setLevel,
 * which enables or disables the group's items 10 to 15. A rejected move goes back to the last
 * accepted index, kept in selectedIndex. setSelected greys out the slider when the field is
 * read-only.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;

import java.awt.Dimension;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SliderChoiceField extends AbstractSelectablePanel implements IConstantsStyle, ChangeListener {

	private final JSlider slider;
	/**
	 * Last accepted slider position, and the value the slider returns to when a move lands on a
	 * value that is not in allowedValues.
	 */
	private int selectedIndex;
	private final int labelCount;
	private final String[] values;
	/**
	 * Values a position may take, compared by equals against values[position], so each element is
	 * cast to String.
	 */
	private final Vector allowedValues;
	private final FormPanel fieldGroup;
	private final boolean readOnly;


	public SliderChoiceField (final String value, final boolean readOnly, final JLabel[] labels, final String[] values, final Vector allowedValues, final FormPanel fieldGroup) {
		// values must be assigned before indexOf runs on the next line, because indexOf scans it.
		this.values = values;
		this.selectedIndex = indexOf(value);
		this.allowedValues = allowedValues;
		this.fieldGroup = fieldGroup;
		this.readOnly = readOnly;

		this.labelCount = labels.length;

		// One slider step per label, so 3 labels give a range of 0 to 2. The initial value is set
		// here, before the listener is attached, so building the slider fires no stateChanged.
		slider = new JSlider(JSlider.HORIZONTAL, 0, labelCount - 1, selectedIndex);
		slider.addChangeListener(this);

		final Hashtable labelTable = new Hashtable();

		for(int i=0; i < labelCount; i++) {
			// Keys are autoboxed Integer positions, which match the slider values that the label
			// table is looked up by.
			labelTable.put(i, labels[i]);
		}
		slider.setLabelTable(labelTable);

		slider.setMajorTickSpacing(1);
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);
		slider.setPaintTrack(true);
		slider.setSnapToTicks(true);
		// Each label gets 60 pixels of width, so 5 labels ask for 300 by 50.
		slider.setPreferredSize(new Dimension(labelCount * 60, 50));

		// Runs last because setSelected styles the slider, which must already exist; a read-only
		// field starts disabled.
		this.setSelected(!readOnly);
	}

	@Override
	public JComponent createComponent() {
		return this.slider;
	}

	public String getStringValue () {
		// The slider position indexes values directly, so values needs at least as many entries as
		// there are labels.
		return values[slider.getValue()];
	}

	@Override
	void setSelected(boolean selected) {
		this.selected = selected;
		slider.setEnabled(selected);

		if(!selected) {
			slider.setBackground(COLOR_FORM_READONLY_BG);
			slider.setBorder(BorderFactory.createLineBorder(COLOR_BORDER_DISABLED));
		} else {
			slider.setBackground(COLOR_FORM_READWRITE_BG);
			slider.setBorder(BorderFactory.createLineBorder(COLOR_BORDER_ENABLED));
		}
	}

	private int indexOf (final String value) {
		for(int i = 0; i < values.length; i++) {
			if (values[i].equals(value)) return i;
		}
		return -1;
	}

	public void stateChanged(ChangeEvent e) {
		final JSlider source = (JSlider) e.getSource();

		// Skips the events fired while the knob is still being dragged, so the check and any level
		// change happen once per release.
		if (!source.getValueIsAdjusting()) {
			final String value = this.values[source.getValue()];
			boolean found = false;

			for(int i = 0; i < this.allowedValues.size(); i++){
				if( ((String)this.allowedValues.get(i)).equals(value) ) {
					found = true;
					this.selectIndex(source.getValue());
					this.selectedIndex = source.getValue();
					break;
				}
			}
			// selectedIndex is updated on every accepted move, so a rejected move snaps back to
			// the last accepted position.
			if(!found) {
				// revert back
				this.slider.setValue(this.selectedIndex);
			}
		}
	}

	public void selectIndex(int selectedIndex) {
		// The chosen value must parse as a decimal short; otherwise parseShort throws
		// NumberFormatException.
		final short value = Short.parseShort(this.values[selectedIndex]);
		this.setLevel(value);
	}

	public void setLevel(short level) {
		// A read-only field never changes the dependent fields.
		if(!readOnly) {
			// enable or disable the dependent fields 10 to 15 according to the level
			switch (level) {
				// Level 10 disables all six items, 20 enables only items 10 and 11, and 30, 40 and
				// 50 enable all six; any other level leaves them as they are. The null checks skip
				// items the group does not contain.
				case 10:
					if(this.fieldGroup.findItem(10) != null) this.fieldGroup.findItem(10).getEditor().setSelected(false);
					if(this.fieldGroup.findItem(11) != null) this.fieldGroup.findItem(11).getEditor().setSelected(false);
					if(this.fieldGroup.findItem(12) != null) this.fieldGroup.findItem(12).getEditor().setSelected(false);
					if(this.fieldGroup.findItem(13) != null) this.fieldGroup.findItem(13).getEditor().setSelected(false);
					if(this.fieldGroup.findItem(14) != null) this.fieldGroup.findItem(14).getEditor().setSelected(false);
					if(this.fieldGroup.findItem(15) != null) this.fieldGroup.findItem(15).getEditor().setSelected(false);
					break;
				case 20:
					if(this.fieldGroup.findItem(10) != null) this.fieldGroup.findItem(10).getEditor().setSelected(true);
					if(this.fieldGroup.findItem(11) != null) this.fieldGroup.findItem(11).getEditor().setSelected(true);
					if(this.fieldGroup.findItem(12) != null) this.fieldGroup.findItem(12).getEditor().setSelected(false);
					if(this.fieldGroup.findItem(13) != null) this.fieldGroup.findItem(13).getEditor().setSelected(false);
					if(this.fieldGroup.findItem(14) != null) this.fieldGroup.findItem(14).getEditor().setSelected(false);
					if(this.fieldGroup.findItem(15) != null) this.fieldGroup.findItem(15).getEditor().setSelected(false);
					break;
				case 30:
					if(this.fieldGroup.findItem(10) != null) this.fieldGroup.findItem(10).getEditor().setSelected(true);
					if(this.fieldGroup.findItem(11) != null) this.fieldGroup.findItem(11).getEditor().setSelected(true);
					if(this.fieldGroup.findItem(12) != null) this.fieldGroup.findItem(12).getEditor().setSelected(true);
					if(this.fieldGroup.findItem(13) != null) this.fieldGroup.findItem(13).getEditor().setSelected(true);
					if(this.fieldGroup.findItem(14) != null) this.fieldGroup.findItem(14).getEditor().setSelected(true);
					if(this.fieldGroup.findItem(15) != null) this.fieldGroup.findItem(15).getEditor().setSelected(true);
					break;
				case 40:
				case 50:
					if(this.fieldGroup.findItem(10) != null) this.fieldGroup.findItem(10).getEditor().setSelected(true);
					if(this.fieldGroup.findItem(11) != null) this.fieldGroup.findItem(11).getEditor().setSelected(true);
					if(this.fieldGroup.findItem(12) != null) this.fieldGroup.findItem(12).getEditor().setSelected(true);
					if(this.fieldGroup.findItem(13) != null) this.fieldGroup.findItem(13).getEditor().setSelected(true);
					if(this.fieldGroup.findItem(14) != null) this.fieldGroup.findItem(14).getEditor().setSelected(true);
					if(this.fieldGroup.findItem(15) != null) this.fieldGroup.findItem(15).getEditor().setSelected(true);
					break; 
				default:
					break;
			}
		}
		
	}
}
