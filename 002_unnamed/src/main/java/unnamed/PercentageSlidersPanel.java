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

/**
 * Four percentage sliders whose values are kept summing to 100: moving one redistributes the
 * difference over the other three.
 */
public class PercentageSlidersPanel extends AbstractSelectablePanel
    implements
    IConstantsStyle, ChangeListener
{

    /**
     * Constructor
     */
    public PercentageSlidersPanel() {
        // The defaults 100, 0, 0, 0 sum to 100 over a range of 0 to 100.
        this("slider1", "100", "slider2", "0", "slider3", "0", "slider4", "0",
        		false, 0, 100);
    }

    /**
     * Constructor
     * 
     */
    public PercentageSlidersPanel(String label1, String value1, String label2, String value2, String label3, String value3, String label4, String value4,
    		boolean readonly, int min, int max) {
        super();

        firstSlider = new JSlider();
        secondSlider = new JSlider();
        thirdSlider = new JSlider();
        fourthSlider = new JSlider();

        firstLabel = new JLabel(label1);
        secondLabel = new JLabel(label2);
        thirdLabel = new JLabel(label3);
        fourthLabel = new JLabel(label4);

        firstPanel = new JPanel(new BorderLayout());
        secondPanel = new JPanel(new BorderLayout());
        thirdPanel = new JPanel(new BorderLayout());
        fourthPanel = new JPanel(new BorderLayout());

        // Holds the last committed value of each slider; adjustSliders takes the difference from
        // it.
        sliderValues = new Hashtable();

        configureSlider(firstSlider, firstLabel, firstPanel, value1, min, max);
        sliderValues.put(firstSlider, Integer.parseInt(value1));
        configureSlider(secondSlider, secondLabel, secondPanel, value2, min, max);
        sliderValues.put(secondSlider, Integer.parseInt(value2));
        configureSlider(thirdSlider, thirdLabel, thirdPanel, value3, min, max);
        sliderValues.put(thirdSlider, Integer.parseInt(value3));
        configureSlider(fourthSlider, fourthLabel, fourthPanel, value4, min, max);
        sliderValues.put(fourthSlider, Integer.parseInt(value4));

        panel = new JPanel();
        panel.setOpaque(false);
        panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 4, 0));// top left
        // bottom
        // right
        panel.add(firstPanel);
        panel.add(secondPanel);
        panel.add(thirdPanel);
        panel.add(fourthPanel);
        // Listeners are added after the initial setValue calls, so configuring the sliders
        // triggers no redistribution.
        firstSlider.addChangeListener(this);
        secondSlider.addChangeListener(this);
        thirdSlider.addChangeListener(this);
        fourthSlider.addChangeListener(this);


        // Must run after panel is created, because setSelected styles it.
        setSelected(!readonly);
    }

    /**
     * Configures a slider with a label
     * 
     * @param slider
     * @param label
     * @param container
     * @param value
     */
    private void configureSlider(JSlider slider, JLabel label, JPanel container, String value, int min, int max) {
        slider.setPreferredSize(new Dimension(130, 34));
        slider.setMinimum(min);
        slider.setMaximum(max);
        slider.setMinorTickSpacing(5);
        slider.setMajorTickSpacing(25);
        slider.setPaintTicks(true);
        // setValue clamps to min..max, while sliderValues keeps the parsed value as given.
        slider.setValue(Integer.parseInt(value));
        slider.setSnapToTicks(false);

        label.setBorder(BorderFactory.createEmptyBorder(0, 2, 3, 0));
        label.setForeground(COLOR_USER_INPUT_READWRITE_FG);
        label.setFont(FONT_SMALL_ITALIC);

        container.add(label, BorderLayout.NORTH);
        container.add(slider, BorderLayout.CENTER);
    }

    /**
     * Returns the component
     */
    @Override
    public JComponent createComponent() {
        return panel;
    }

    /**
     * Returns an empty string; the slider values are given by getStringValue(int)
     */
    @Override
    public String getStringValue() {
        return "";
    }

    /**
     * Returns the value of the percentage of a slider
     */
    @Override
    public String getStringValue(int index) {
        switch (index) {
            case 0:
                return firstSlider.getValue() + "";
            case 1:
                return secondSlider.getValue() + "";
            case 2:
                return thirdSlider.getValue() + "";
            case 3:
                return fourthSlider.getValue() + "";
            default:
                // Any index outside 0 to 3 yields an empty string.
                return "";
        }
    }

    /**
     * Sets the freezing state
     * 
     * @param newSelected
     *            true if the panel is active
     */
    @Override
    void setSelected(boolean newSelected) {
        this.selected = newSelected;
        firstSlider.setEnabled(newSelected);
        secondSlider.setEnabled(newSelected);
        thirdSlider.setEnabled(newSelected);
        fourthSlider.setEnabled(newSelected);

        // Non-opaque sliders let the panel background show through in both states.
        firstSlider.setOpaque(false);
        secondSlider.setOpaque(false);
        thirdSlider.setOpaque(false);
        fourthSlider.setOpaque(false);

        panel.setEnabled(newSelected);
        if (!newSelected) {
            panel.setBackground(COLOR_FORM_READONLY_BG);
            panel.setBorder(BorderFactory.createLineBorder(COLOR_BORDER_DISABLED));
        } else {
            panel.setBackground(COLOR_FORM_READWRITE_BG);
            panel.setBorder(BorderFactory.createLineBorder(COLOR_BORDER_ENABLED));
        }
    }

    /**
     * Change event for the slider
     */
    @Override
    public void stateChanged(ChangeEvent e) {

        JSlider s1 = (JSlider) e.getSource();
        // Only the final value of a drag is handled; events during the drag are ignored.
        if (!s1.getValueIsAdjusting()) {
            if (s1 == firstSlider) {
                adjustSliders(firstSlider, secondSlider, thirdSlider, fourthSlider, s1.getValue());
            } else if (s1 == secondSlider) {
                adjustSliders(secondSlider, firstSlider, thirdSlider, fourthSlider, s1.getValue());
            } else if (s1 == thirdSlider) {
                adjustSliders(thirdSlider, firstSlider, secondSlider, fourthSlider, s1.getValue());
            } else if (s1 == fourthSlider) {
                adjustSliders(fourthSlider, firstSlider, secondSlider, thirdSlider, s1.getValue());
            }
        }
    }

    /** Modifies the values of the sliders according to a new value */
    private void adjustSliders(JSlider s1, JSlider s2, JSlider s3, JSlider s4, int v1)
    {
        // Reentrant calls to this method are not allowed
        s1.removeChangeListener(this);
        s2.removeChangeListener(this);
        s3.removeChangeListener(this);
        s4.removeChangeListener(this);
        // Spreads the change of s1 over the other sliders so that the total stays 100
        int change = ( (Integer) sliderValues.get(s1)).intValue() - v1;
        int sum = ( (Integer) sliderValues.get(s2)).intValue() + ( (Integer) sliderValues.get(s3)).intValue() + ( (Integer) sliderValues.get(s4)).intValue();
        int av = 0;
        // When the others sum to 0, change is split evenly. For example, s1 going 100 to 70 gives
        // change 30 and av 10, so the values become 10, 10 and 100 - (70 + 10 + 10) = 10.
        if (sum == 0) {
            av = (int) Math.round(change / 3d);
            int v2 = ( (Integer) sliderValues.get(s2)).intValue() + av;
            s2.setValue(v2);
            sliderValues.put(s2, new Integer(v2));
            int v3 = ( (Integer) sliderValues.get(s3)).intValue() + av;
            s3.setValue(v3);
            sliderValues.put(s3, new Integer(v3));
            int v4 = 100 - (v1 + v2 + v3);
            s4.setValue(v4);
            sliderValues.put(s4, new Integer(v4));
        } else {
            // The change is split in proportion to each value. change * value / sum is integer
            // division, truncated before rint. For example, s1 going 50 to 20 with others 30, 20,
            // 0 gives 30 + 18 = 48 and 20 + 12 = 32.
            int v2 = ( (Integer) sliderValues.get(s2)).intValue() + (int) Math.rint(change * ( (Integer) sliderValues.get(s2)).intValue() / sum);
            s2.setValue(v2);
            sliderValues.put(s2, new Integer(v2));
            int v3 = ( (Integer) sliderValues.get(s3)).intValue() + (int) Math.rint(change * ( (Integer) sliderValues.get(s3)).intValue() / sum);
            s3.setValue(v3);
            sliderValues.put(s3, new Integer(v3));
            // s4 absorbs the rounding so the total is exactly 100, passing any shortfall below
            // zero to the larger of s2 and s3. Continuing the example: 100 - (20 + 48 + 32) = 0.
            int v4 = 100 - (v1 + v2 + v3);
            if (v4 < 0) {
                JSlider s = v2 >= v3 ? s2 : s3;
                int v = ( (Integer) sliderValues.get(s)).intValue() + v4;
                s.setValue(v);
                sliderValues.put(s, new Integer(v));
                v4 = 0;
            }
            s4.setValue(v4);
            sliderValues.put(s4, new Integer(v4));

        }
        // Listeners return only after every setValue above, so those calls did not re-enter.
        s1.addChangeListener(this);
        s2.addChangeListener(this);
        s3.addChangeListener(this);
        s4.addChangeListener(this);

        // Stored last, because the change above must be computed from the old value of s1.
        sliderValues.put(s1, new Integer(v1));
    }

    /** The panel for all components */
    private final JPanel panel;

    /** The first slider */
    JSlider firstSlider;

    /** The second slider */
    JSlider secondSlider;

    /** The third slider */
    JSlider thirdSlider;
    
    /** The fourth slider */
    JSlider fourthSlider;

    /** The panel for the first slider */
    JPanel firstPanel;

    /** The panel for the second slider */
    JPanel secondPanel;

    /** The panel for the third slider */
    JPanel thirdPanel;

    /** The panel for the fourth slider */
    JPanel fourthPanel;

    /** The first slider label */
    JLabel firstLabel;

    /** The second slider label */
    JLabel secondLabel;

    /** The third slider label */
    JLabel thirdLabel;

    /** The fourth slider label */
    JLabel fourthLabel;

    /** The slider values */
    Hashtable sliderValues;
}
