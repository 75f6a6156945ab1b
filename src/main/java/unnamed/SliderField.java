/*
 * Wraps a JSlider as a form value. The initial value is parsed from the name string, and the value
 * is read back as decimal text. setSelected switches the enabled state together with matching
 * background and border colours.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JSlider;

/**
 * A form field editing an integer value with a slider.
 */
public class SliderField extends AbstractValuePanel implements IConstantsStyle
{
	private final JSlider slider;
	//constructor
	public SliderField(String name, boolean editable, int min, int max)
	{
		slider = new JSlider();
		slider.setPreferredSize(new Dimension(200,47));
		slider.setBorder(BorderFactory.createEtchedBorder());
		slider.setMinimum(min);
		slider.setMaximum(max);
		// Spacing uses integer division of the range: min 0 and max 100 give minor ticks every 10
		// and major ticks every 20, and snap-to-ticks then moves the value onto a minor tick.
		slider.setMinorTickSpacing((max - min) / 10);
		slider.setMajorTickSpacing((max - min) / 5);
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);
		slider.setPaintTrack(true);
		// name must be a decimal integer, or parseInt throws NumberFormatException.
		slider.setValue(Integer.parseInt(name));
		slider.setSnapToTicks(true);
		setSelected(!editable);
	}
	@Override
	public JComponent getComponent()
	{
		return slider;
	}
	@Override
	public String getStringValue()
	{
		return ""+slider.getValue();
	}
	@Override
	void setSelected(boolean selected)
	{
		this.selected = selected;
		slider.setEnabled(selected);
		// Each call replaces the etched border set in the constructor with a line border in the
		// state's colour.
		if (!selected)
		{
			slider.setBackground(COLOR_FORM_READONLY_BG);
			slider.setBorder(BorderFactory.createLineBorder(COLOR_BORDER_DISABLED));
		}
		else
		{
			slider.setBackground(COLOR_FORM_READWRITE_BG);
			slider.setBorder(BorderFactory.createLineBorder(COLOR_BORDER_ENABLED));
		}
	}
}
