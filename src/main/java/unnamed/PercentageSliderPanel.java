/*
 * Shows four sliders side by side whose values are kept summing to 100, so four percentages can be
 * edited as one value. The constructor gives each slider a labelled panel, records its start value
 * in sliderValues and then listens to all four. When a slider is released, stateChanged passes it
 * first to rebalance. rebalance spreads the change over the other three, keeps sliderValues in
 * step, and sets the last slider to whatever brings the total back to 100. setSelected enables or
 * disables all four together and switches the container's colours and border.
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
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PercentageSliderPanel extends    AbstractValuePanel
                                   implements IConstantsStyle, ChangeListener {

    JSlider     firstSlider =       new JSlider();
    JSlider     secondSlider =      new JSlider();
    JSlider     thirdSlider =       new JSlider();
    JSlider     fourthSlider =      new JSlider();
    JPanel      firstSliderPanel;
    JPanel      secondSliderPanel;
    JPanel      thirdSliderPanel;
    JPanel      fourthSliderPanel;
    JLabel      firstLabel;
    JLabel      secondLabel;
    JLabel      thirdLabel;
    JLabel      fourthLabel;

    /**
     * Maps each slider to its value after the last rebalance. rebalance takes the delta from this
     * map rather than from the slider, because the slider already shows its new value when the
     * event arrives.
     */
    Hashtable   sliderValues;

    private final JPanel      container;

    /** Constructor */
    public PercentageSliderPanel() {
        // The defaults put the whole 100 on the first slider over a 0 to 100 range. The sliders
        // start enabled because reorderable is false.
        this("slider1", "100",
             "slider2", "0",
             "slider3", "0",
             "slider4", "0",
             false, 0, 100);
    }

    /** Constructor */
    public PercentageSliderPanel(String          sLabel1,
                                 String          sValue1,
                                 String          sLabel2,
                                 String          sValue2,
                                 String          sLabel3,
                                 String          sValue3,
                                 String          sLabel4,
                                 String          sValue4,
                                 boolean         reorderable,
                                 int             minValue,
                                 int             maxValue) {

        super();

        this.firstLabel = new JLabel(sLabel1);
        this.secondLabel = new JLabel(sLabel2);
        this.thirdLabel = new JLabel(sLabel3);
        this.fourthLabel = new JLabel(sLabel4);

        this.firstSliderPanel = new JPanel(new BorderLayout());
        this.secondSliderPanel = new JPanel(new BorderLayout());
        this.thirdSliderPanel = new JPanel(new BorderLayout());
        this.fourthSliderPanel = new JPanel(new BorderLayout());

        this.sliderValues = new Hashtable();

        this.configureSlider(this.firstSlider,   this.firstLabel,  this.firstSliderPanel,  sValue1, minValue, maxValue);
        // Each start value is parsed once for the slider and once for the map, so both start
        // equal; a non-numeric string throws NumberFormatException here. Nothing checks that the
        // four start values add up to 100, but the first rebalance forces the stored values to sum
        // to 100.
        this.sliderValues.put(this.firstSlider, Integer.parseInt(sValue1));

        this.configureSlider(this.secondSlider,  this.secondLabel, this.secondSliderPanel, sValue2, minValue, maxValue);
        this.sliderValues.put(this.secondSlider, Integer.parseInt(sValue2));

        this.configureSlider(this.thirdSlider,   this.thirdLabel,  this.thirdSliderPanel,  sValue3, minValue, maxValue);
        this.sliderValues.put(this.thirdSlider, Integer.parseInt(sValue3));

        this.configureSlider(this.fourthSlider,   this.fourthLabel, this.fourthSliderPanel, sValue4, minValue, maxValue);
        this.sliderValues.put(this.fourthSlider, Integer.parseInt(sValue4));

        // The container keeps JPanel's default FlowLayout, so the four slider panels sit in one
        // row in the order they are added. It has to exist before the final setSelected call,
        // which changes its background and border.
        this.container = new JPanel();
        this.container.setOpaque(false);
        this.container.setBorder(BorderFactory.createEmptyBorder(0, 0, 4, 0));
            this.container.add(this.firstSliderPanel);
            this.container.add(this.secondSliderPanel);
            this.container.add(this.thirdSliderPanel);
            this.container.add(this.fourthSliderPanel);

        // Events
        this.firstSlider.addChangeListener(this);
        // Listeners are attached only after every slider has its start value, so the setValue
        // calls in configureSlider trigger no rebalance.
        this.secondSlider.addChangeListener(this);
        this.thirdSlider.addChangeListener(this);
        this.fourthSlider.addChangeListener(this);

        // Enable or disable the sliders
        this.setSelected(!reorderable);

    }

    // Slider configuration
    private void configureSlider(JSlider slidey,
                                 JLabel  label,
                                 JPanel  panel,
                                 String  sValue,
                                 int     minValue,
                                 int     maxValue) {

             // Ticks are drawn every 5, with major ticks every 25, but snapping is off, so any
             // integer in the range can be chosen.
             slidey.setPreferredSize(new Dimension(130,34));
             slidey.setMinimum(minValue);
             slidey.setMaximum(maxValue);
             slidey.setMinorTickSpacing(5);
             slidey.setMajorTickSpacing(25);
             slidey.setPaintTicks(true);
             slidey.setValue(Integer.parseInt(sValue));
             slidey.setSnapToTicks(false);
             // Label
             label.setBorder(BorderFactory.createEmptyBorder(0, 2, 3, 0));
             label.setForeground(COLOR_USER_INPUT_READWRITE_FG);
             label.setFont(FONT_SMALL_ITALIC);
             // Add to panel
             panel.add(label, BorderLayout.NORTH);
             panel.add(slidey, BorderLayout.CENTER);

    }

    // Overridden method
    @Override
    public JComponent getComponent() {
        return this.container;
    }

    // Overridden method
    @Override
    public String getStringValue() {
        // Always returns an empty string; the four values are read only through the indexed
        // overload.
        return "";
     }

    @Override
    public String getStringValue(int index) {
       // Indexes 0 to 3 map to the sliders in display order; any other index, negatives included,
       // gives an empty string.
       switch (index) {
       case 0:
           return this.firstSlider.getValue()+"";
       case 1:
           return this.secondSlider.getValue()+"";
       case 2:
           return this.thirdSlider.getValue()+"";
       case 3:
           return this.fourthSlider.getValue()+"";
       default:
           return "";
       }
    }

    // Overridden method
    @Override
    void setSelected(boolean select) {
        this.selected = select;
        this.firstSlider.setEnabled(select);
        this.secondSlider.setEnabled(select);
        this.thirdSlider.setEnabled(select);
        this.fourthSlider.setEnabled(select);
        this.firstSlider.setOpaque(false);
        this.secondSlider.setOpaque(false);
        this.thirdSlider.setOpaque(false);
        this.fourthSlider.setOpaque(false);
        this.container.setEnabled(select);
        // Background colors
        if (!select) {
            this.container.setBackground(COLOR_FORM_READONLY_BG);
            this.container.setBorder(BorderFactory.createLineBorder(COLOR_BORDER_DISABLED));
        } else {
            this.container.setBackground(COLOR_FORM_READWRITE_BG);
            this.container.setBorder(BorderFactory.createLineBorder(COLOR_BORDER_ENABLED));
        }
    }

    // Overridden method
    @Override
    public void stateChanged(ChangeEvent evt) {

           JSlider slidey = (JSlider)evt.getSource();
           // Events fired while the user is still dragging are ignored, so a drag from 40 down to
           // 10 causes one rebalance with 10, not one for each step.
           if (!slidey.getValueIsAdjusting()) {
               // The moved slider always goes first and the others keep their display order. The
               // one placed last takes the rounding remainder: the fourth slider, or the third
               // when the fourth is the one moved.
               if (slidey == this.firstSlider) {
                   this.rebalance(this.firstSlider, this.secondSlider, this.thirdSlider, this.fourthSlider, slidey.getValue());
               } else if (slidey == this.secondSlider) {
                   this.rebalance(this.secondSlider, this.firstSlider, this.thirdSlider, this.fourthSlider, slidey.getValue());
               } else if (slidey == this.thirdSlider) {
                   this.rebalance(this.thirdSlider, this.firstSlider , this.secondSlider, this.fourthSlider, slidey.getValue());
               } else if (slidey == this.fourthSlider) {
                   this.rebalance(this.fourthSlider, this.firstSlider , this.secondSlider, this.thirdSlider, slidey.getValue());
               }
           }
    }

    /**
     * sl1 is the slider just moved and sl1NewValue is its new value. The delta is old minus new,
     * so lowering sl1 gives a positive delta that raises sl2 to sl4, and raising it lowers them.
     */
    private void rebalance(JSlider sl1, JSlider sl2, JSlider sl3, JSlider sl4, int sl1NewValue) {

       // Spread the change of the first slider over the other three so that the total stays at 100.
       // Listeners are detached while the values are being updated.

          sl1.removeChangeListener(this);
          // Without detaching, each setValue below would fire stateChanged and start a nested
          // rebalance while the map still holds stale values.
          sl2.removeChangeListener(this);
          sl3.removeChangeListener(this);
          sl4.removeChangeListener(this);
          int sl1ChangeDelta = ((Integer)sliderValues.get(sl1)).intValue() - sl1NewValue;
          int sl2Value = ((Integer)sliderValues.get(sl2)).intValue();
          int sl3Value = ((Integer)sliderValues.get(sl3)).intValue();
          int slTotal = sl2Value+sl3Value+((Integer)sliderValues.get(sl4)).intValue();

          // When the other three hold 0 there is nothing to scale by. Example: from 100/0/0/0,
          // moving the first slider to 90 gives a delta of 10 and round(3.33)=3 for each of the
          // second and third, then 100-(90+3+3)=4 for the last.
          if (slTotal==0) {

              int sDelta = (int)Math.round(sl1ChangeDelta/3.0); // split the change equally
              int sl3Value100 = ((Integer)sliderValues.get(sl2)).intValue() + sDelta;
              sl2.setValue(sl3Value100);
              sliderValues.put(sl2,sl3Value100);
              int sl4Value100 = ((Integer)sliderValues.get(sl3)).intValue() + sDelta;
              sl3.setValue(sl4Value100);
              sliderValues.put(sl3,sl4Value100);
              int sl2ValueNew = 100 - (sl1NewValue+sl3Value100+sl4Value100)  ;
              sl4.setValue(sl2ValueNew);
              sliderValues.put(sl4,sl2ValueNew);

          } else {
              // distribute the change in proportion to the current values; the last slider takes the rest
              int sl2ValueNew = ((Integer)sliderValues.get(sl2)).intValue() + (int)Math.floor(sl1ChangeDelta*((Integer)sliderValues.get(sl2)).intValue()/(double)slTotal);
              // Each share is rounded down, so the last slider's remainder never goes negative.
              // Example: 40/30/20/10 with the first moved to 10 gives 30+30*30/60=45, then
              // 20+30*20/60=30, and the last 100-(10+45+30)=15.
              sl2.setValue(sl2ValueNew);
              // Raising works with a negative delta, and floor then rounds away from zero.
              // Example: 40/30/20/10 with the first moved to 45 gives 30+floor(-2.5)=27, then
              // 20+floor(-1.67)=18, and the last 100-(45+27+18)=10.
              sliderValues.put(sl2, sl2ValueNew);
              int sl3ValueNew = ((Integer)sliderValues.get(sl3)).intValue() + (int)Math.floor(sl1ChangeDelta*((Integer)sliderValues.get(sl3)).intValue()/(double)slTotal);
              sl3.setValue(sl3ValueNew);
              sliderValues.put(sl3, sl3ValueNew);
              int sl4ValueNew = 100 - (sl1NewValue+sl2ValueNew+sl3ValueNew)  ;
              sl4.setValue(sl4ValueNew);
              sliderValues.put(sl4,sl4ValueNew);
          }

          sl1.addChangeListener(this);
          sl2.addChangeListener(this);
          sl3.addChangeListener(this);
          sl4.addChangeListener(this);
          // sl1's map entry is written last, after its old value has been used for the delta. The
          // next move of any slider is measured from these stored values.
          sliderValues.put(sl1, sl1NewValue);

    }

}
