/*
 * Maps the positions of a snapping slider, 0 to n-1, onto a parallel array of string values, with
 * one label shown at each position. The constructor finds the default value's index, builds the
 * slider and its label table, sizes it by label count, and then sets the enabled state.
 * getStringValue reads the knob position back as an index into the values array.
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

/**
 * Slider choosing one of a fixed list of string values, with a label for each
 * position.
 */
public class LabeledSliderField extends AbstractValuePanel implements IConstantsStyle {

  private final JPanel panel;
  private final JSlider slider;
  private final int labelCount;
  /**
   * Indexed by slider position, so it needs at least as many entries as there are labels.
   */
  private final String[] values;

  /**
   * Constructor.
   * @param defVal the initially chosen value
   * @param isEditable
   * @param orientation the slider orientation
   * @param labelTags the labels, one per position
   * @param labelMapping the values, one per position
   */
  public LabeledSliderField(final String defVal, final boolean isEditable, final int orientation, final JLabel[] labelTags, final String[] labelMapping) {
    super();

    this.values = labelMapping;
    // Must run after values is assigned. A default missing from labelMapping gives -1, which is
    // outside the slider's range, and JSlider rejects it.
    final int defIndex = indexOfValue(defVal);
    this.labelCount = labelTags.length;
    // Range 0 to labelCount-1, so labelTags must not be empty.
    this.slider = new JSlider(orientation, 0, this.labelCount - 1, defIndex);

    // customize models
    Hashtable labelTable = new Hashtable();
    for (int i = 0; i < labelCount; i++) {
      // Integer keys match the slider positions one for one.
      labelTable.put(new Integer(i), labelTags[i]);
    }
    
    slider.setLabelTable(labelTable);
    // Spacing 1 with snapping keeps the knob on whole positions, each of them a valid values
    // index.
    slider.setMajorTickSpacing(1);
    slider.setPaintTicks(true);
    slider.setPaintLabels(true);
    slider.setPaintTrack(true);
    slider.setSnapToTicks(true);
    slider.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    
    // customize main container
    this.panel = new JPanel(new BorderLayout());
    // WEST keeps the slider at its preferred size instead of stretching it.
    this.panel.add(slider, BorderLayout.WEST);

    // customize dimensions
    if (orientation == JSlider.VERTICAL) {
      // 20 px per label when vertical and 60 px per label when horizontal: 5 labels give a height
      // of 100 or a width of 300.
      slider.setPreferredSize(new Dimension(slider.getPreferredSize().width, labelCount * 20));
    }
    else {
      slider.setPreferredSize(new Dimension(labelCount * 60, 50));
    }

    // set editability
    setSelected(!isEditable);
  }

  @Override
  public JComponent getComponent() {
    return panel;
  }

  @Override
  public String getStringValue() {
    // The position is used directly as an index; no range check is made.
    return values[slider.getValue()];
  }

  @Override
  void setSelected(final boolean isSelected) {
    this.selected = isSelected;

    this.slider.setEnabled(isSelected);

    if (!isSelected) {
      this.slider.setBackground(COLOR_FORM_READONLY_BG);
      this.panel.setBackground(COLOR_FORM_READONLY_BG);
      this.panel.setBorder(BorderFactory.createLineBorder(COLOR_BORDER_DISABLED));
    }
    else {
      this.slider.setBackground(COLOR_FORM_READWRITE_BG);
      this.panel.setBackground(COLOR_FORM_READWRITE_BG);
      this.panel.setBorder(BorderFactory.createLineBorder(COLOR_BORDER_ENABLED));
    }
  }
  
  private int indexOfValue(final String value) {
    for (int i = 0; i < this.values.length; i++) {
      if (this.values[i].equals(value)) {
        return i;
      }
    }
    
    // The first equal entry wins; -1 means no match.
    return -1;
  }
}
