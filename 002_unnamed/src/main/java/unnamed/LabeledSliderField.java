/*
 * Form field for picking one of several string values with a snapping slider whose ticks carry the
 * given labels. The constructor maps the initial value to a tick index, and getStringValue maps
 * the current tick back into values. setSelected switches between editable and read-only styling.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

public class LabeledSliderField extends AbstractSelectablePanel implements IConstantsStyle
{
    private final JPanel panel;
    private final JSlider slider;
    private final int labelCount;
    private final String[] values;
    
    public LabeledSliderField(final String value, final boolean isSelected, final int orientation, final JLabel[] labels, final String[] values) {
        this.values = values;
        // indexOfValue returns -1 when value is not in values, and an empty labels array gives a
        // maximum of -1. In either case JSlider's range model rejects the arguments and
        // construction fails.
        final int selectedIndex = this.indexOfValue(value);
        this.labelCount = labels.length;
        this.slider = new JSlider(orientation, 0, this.labelCount - 1, selectedIndex);
        final Hashtable labelTable = new Hashtable();
        // Tick i shows labels[i], so values needs at least as many entries as labels for
        // getStringValue to work at every tick.
        for (int i = 0; i < this.labelCount; ++i) {
            labelTable.put(i, labels[i]);
        }
        this.slider.setLabelTable(labelTable);
        this.slider.setMajorTickSpacing(1);
        this.slider.setPaintTicks(true);
        this.slider.setPaintLabels(true);
        this.slider.setPaintTrack(true);
        this.slider.setSnapToTicks(true);
        this.slider.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        this.panel = new JPanel(new BorderLayout());
        this.panel.add(this.slider, "West");
        // Orientation 1 is JSlider.VERTICAL, where the height is 20 pixels per label, so 5 labels
        // give 100. Otherwise the width is 60 per label, so 5 labels give 300 by 50.
        if(orientation == 1){
            this.slider.setPreferredSize(new Dimension(this.slider.getPreferredSize().width, this.labelCount * 20));
        }else{
            this.slider.setPreferredSize(new Dimension(this.labelCount * 60, 50));
        }
        // The flag is negated before it is applied, so isSelected true yields a disabled slider in
        // read-only colors.
        this.setSelected(!isSelected);
    }
    
    @Override
	public JComponent createComponent() {
        return this.panel;
    }
    
    @Override
	public String getStringValue() {
        return this.values[this.slider.getValue()];
    }
    
    @Override
	void setSelected(final boolean newSelected) {
        this.selected = newSelected;
        this.slider.setEnabled(this.selected);
        if (!this.selected) {
            this.slider.setBackground(IConstantsStyle.COLOR_FORM_READONLY_BG);
            this.panel.setBackground(IConstantsStyle.COLOR_FORM_READONLY_BG);
            this.panel.setBorder(BorderFactory.createLineBorder(IConstantsStyle.COLOR_BORDER_DISABLED));
        }
        else {
            this.slider.setBackground(IConstantsStyle.COLOR_FORM_READWRITE_BG);
            this.panel.setBackground(IConstantsStyle.COLOR_FORM_READWRITE_BG);
            this.panel.setBorder(BorderFactory.createLineBorder(IConstantsStyle.COLOR_BORDER_ENABLED));
        }
    }
    
    private int indexOfValue(final String value) {
        for (int i = 0; i < this.values.length; ++i) {
            if (this.values[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }
}
