/*
 * A form field that shows an integer on a ticked JSlider and reads it back as a decimal string.
 * setSelected switches between an enabled read-write look and a disabled read-only look.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JSlider;

public class SliderField extends AbstractSelectablePanel implements IConstantsStyle
{
	private final JSlider slider = new JSlider();
	
	public SliderField(String value, boolean locked, int min, int max)
	{

		slider.setPreferredSize(new Dimension(200, 47));
		
		slider.setBorder(BorderFactory.createEtchedBorder());
		slider.setMinimum(min);
		slider.setMaximum(max);
		// These use integer division: min 0 and max 100 give minor ticks every 10 and major ticks
		// every 20, while a range under 10 gives a minor spacing of 0.
		slider.setMinorTickSpacing((max-min)/10);
		slider.setMajorTickSpacing((max-min)/5);
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);
		slider.setPaintTrack(true);
		// The value must parse as an int, or Integer.parseInt throws NumberFormatException.
		slider.setValue(Integer.parseInt(value));
		slider.setSnapToTicks(true);
		
		// This runs after the slider field is initialized, and it replaces the etched border set
		// above with a line border.
		this.setSelected(!locked);
	}
	
	@Override
	public JComponent createComponent() 
	{
		return slider;
	}
	
	@Override
	public String getStringValue()
	{
		return ""+slider.getValue();
	}

    @Override
    void setSelected(boolean sel)
    {
		selected = sel;
    	slider.setEnabled(sel);
		if (sel == false)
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
