/*
 * Shows a horizontal slider with one snapping tick per label and reports the string in values at
 * the slider's position. The constructor places the slider at the index of the given value. After
 * the user releases the slider, stateChanged checks the chosen value against allowedValues and
 * moves the slider back to that starting index if it is not listed. setSelected sets whether the
 * slider is enabled and picks matching background and border colors.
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

public class SliderInputField extends AbstractValuePanel implements IConstantsStyle, ChangeListener {
	/* Attributes related to the display. */
	private final JSlider slider;
	private final Form handler;
	private final String[] values;
	private final int initialIndex;
	private final int labelCount;
	/** The allowed values. */
	private final Vector allowedValues;

	public SliderInputField(String value, boolean writable, JLabel[] labels, String[] values, Vector allowedValues, Form handler) {
		this.values = values;
		// values must be assigned first, because indexOfValue searches it; a value not found gives
		// -1.
		initialIndex = indexOfValue(value);
		this.allowedValues = allowedValues;
		this.handler = handler;

		labelCount = labels.length;
		// Positions run from 0 to labels.length - 1, so 3 labels give positions 0, 1 and 2, and
		// values needs at least that many entries.
		slider = new JSlider(JSlider.HORIZONTAL, 0, labelCount - 1, initialIndex);
		slider.addChangeListener(this);

		Hashtable labelTable = new Hashtable();
		for (int loop = 0; loop < labelCount; loop++)
			labelTable.put(loop, labels[loop]);
		slider.setLabelTable(labelTable);

		slider.setMajorTickSpacing(1);
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);
		slider.setPaintTrack(true);
		slider.setSnapToTicks(true);
		// 60 pixels per label, so 4 labels ask for a width of 240.
		slider.setPreferredSize(new Dimension(labelCount * 60, 50));

		setSelected(!writable);
	}

	@Override
	public JComponent getComponent() {
		return slider;
	}

	@Override
	public String getStringValue() {
		return values[slider.getValue()];
	}

	@Override
	void setSelected(boolean selected) {
		this.selected = selected;

		slider.setEnabled(selected);

		if (selected == false) {
			slider.setBackground(COLOR_FORM_READONLY_BG);
			slider.setBorder(BorderFactory.createLineBorder(COLOR_BORDER_DISABLED));
		}
		else {
			slider.setBackground(COLOR_FORM_READWRITE_BG);
			slider.setBorder(BorderFactory.createLineBorder(COLOR_BORDER_ENABLED));
		}
	}

	private int indexOfValue(String value) {
		for (int loop = 0; loop < values.length; loop++)
			if (values[loop].equals(value))
				return loop;
		return -1;
	}

	@Override
	public void stateChanged(ChangeEvent event) {
		JSlider source = (JSlider)event.getSource();
		// Events fired while the knob is still being dragged are skipped, so only the final
		// position is checked.
		if(!source.getValueIsAdjusting() ) {
			String newValue = values[source.getValue()];

			// The value is allowed if any entry of allowedValues equals it, and the slider then
			// stays where it is.
			for (int loop = 0; loop < allowedValues.size(); loop++) {
				String value = (String)allowedValues.get(loop);
				if (value.equals(newValue))
					return;
			}
			
			// Values that are not allowed are reset to the initial one.
			slider.setValue(initialIndex);
		}
	}
}
