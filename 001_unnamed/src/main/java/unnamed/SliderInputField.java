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

/**
 * Slider whose tick positions map one-to-one onto values (a generic status); it snaps back to the starting
 * entry when the user settles on a value missing from the allowed values.
 */
public class SliderInputField extends AbstractValuePanel implements IConstantsStyle, ChangeListener {
	private final JSlider slider;
	private final String[] values;
	private final int initialIndex;
	private final Vector allowedValues;

	public SliderInputField(String value, boolean readOnly, JLabel[] labels, String[] values, Vector allowedValues, Form form) {
		this.values = values;
		// The value must be one of values, or the JSlider constructor throws on the -1 start.
		initialIndex = indexOfValue(value);
		this.allowedValues = allowedValues;

		int labelCount = labels.length;
		slider = new JSlider(JSlider.HORIZONTAL, 0, labelCount - 1, initialIndex);
		slider.addChangeListener(this);

		Hashtable labelTable = new Hashtable();
		for (int i = 0; i < labelCount; i++)
			labelTable.put(i, labels[i]);
		slider.setLabelTable(labelTable);

		slider.setMajorTickSpacing(1);
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);
		slider.setPaintTrack(true);
		slider.setSnapToTicks(true);
		// 60 pixels per label
		slider.setPreferredSize(new Dimension(labelCount * 60, 50));

		setSelected(!readOnly);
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
		if (!selected) {
			slider.setBackground(COLOR_FORM_READONLY_BG);
			slider.setBorder(BorderFactory.createLineBorder(COLOR_BORDER_DISABLED));
		} else {
			slider.setBackground(COLOR_FORM_READWRITE_BG);
			slider.setBorder(BorderFactory.createLineBorder(COLOR_BORDER_ENABLED));
		}
	}

	private int indexOfValue(String value) {
		for (int i = 0; i < values.length; i++)
			if (values[i].equals(value))
				return i;
		return -1;
	}

	@Override
	public void stateChanged(ChangeEvent event) {
		JSlider source = (JSlider) event.getSource();
		// checked once the drag ends
		if (!source.getValueIsAdjusting()) {
			String newValue = values[source.getValue()];
			if (!allowedValues.contains(newValue))
				slider.setValue(initialIndex);
		}
	}
}
