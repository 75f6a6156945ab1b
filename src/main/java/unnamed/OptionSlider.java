/*
 * Offers a fixed set of options as a snapping slider inside a form. Position i shows labels[i] and
 * stands for values[i], while allowedValues limits which positions the user may keep. When the
 * user releases the slider on an allowed option, that option becomes the new fallback position.
 * Its string is then parsed as a level that switches form items 10 to 15 on or off. Releasing on a
 * disallowed option sends the slider back to the last accepted position. A read-only slider is
 * disabled and never changes the form.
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

public class OptionSlider extends AbstractValuePanel implements
    IConstantsStyle, ChangeListener {

    private final JSlider slider;
    /**
     * The slider position last accepted as allowed, which the change listener returns to. It
     * starts as the index of initValue, or -1 if initValue is not among values.
     */
    private int initialIndex;
    private final int count;
    private final String[] values;
    /**
     * Values that may be chosen, compared with entries of values by equals.
     */
    private final Vector allowedValues;
    private final Form form;
    private final boolean readOnly;

    public OptionSlider(String initValue, boolean readOnly, JLabel[] labels,
        String[] values, Vector selectedValuesVector, Form form) {
        this.values =  values;
        this.initialIndex  = indexOfValue(initValue);
        this.allowedValues = selectedValuesVector;
        this.form = form;
        this.readOnly =  readOnly;
        // The slider range comes from the label count, 0 to count - 1. values therefore needs at
        // least count entries, because getStringValue and the listener index into it.
        this.count = labels.length;
        this.slider = new JSlider(JSlider.HORIZONTAL, 0, count - 1, initialIndex);
        slider.addChangeListener(this);

        // create the label table
        Hashtable labelHash = new Hashtable();
        for (int i = 0; i < count; i++) {
            labelHash.put(new Integer(i), labels[i]);
        }
        slider.setLabelTable(labelHash);

        // other options
        slider.setMajorTickSpacing(1);
        slider.setPaintTicks(true);
        slider.setPaintLabels(true);
        slider.setPaintTrack(true);
        slider.setSnapToTicks(true);
        // Width grows by 60 pixels per option: five options give a preferred size of 300 by 50.
        slider.setPreferredSize(new Dimension(count*60, 50));

        // A read-only slider starts disabled; the level is not applied to the form here, only on
        // later accepted changes.
        setSelected(!readOnly);
    }

    @Override
    public JComponent getComponent() {
        return slider;
    }

    @Override
    public String getStringValue() {
        // Returns the option string at the slider's current position.
        return values[slider.getValue()];
    }

    // overrides super class method
    @Override
    void setSelected(boolean selected) {
        // Besides enabling or disabling the slider, switches its background and border between the
        // read-only and read-write colors.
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
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }

    // reverts to the last accepted position when the chosen value is not allowed
    @Override
    public void stateChanged(ChangeEvent e) {
        JSlider source = (JSlider) e.getSource();
        // Only the final value is checked, so dragging across disallowed positions does nothing
        // until release. Example: values {"10", "20", "30"} with allowed {"10", "20"}: stopping on
        // 2 finds "30" missing and moves back, while stopping on 1 applies level 20 and makes 1
        // the new fallback.
        if (!source.getValueIsAdjusting()) {
            String value = values[source.getValue()];
            boolean found = false;
            for (int i = 0; i < allowedValues.size(); i++) {
                if (((String) allowedValues.get(i)).equals(value)) {
                    found = true;
                    selectIndex(source.getValue());
                    initialIndex = source.getValue();
                    break;
                }
            }
            if (!found) {
                // setValue fires this listener again with the last accepted value, which reapplies
                // that level if it is allowed; an unchanged value fires nothing.
                slider.setValue(initialIndex);
            }
        }
    }

    public void selectIndex(int selIndex) {
        // The option string must parse as a short, or Short.parseShort throws
        // NumberFormatException.
        applyLevel(Short.parseShort(values[selIndex]));
    }

    // enables the form items 10 to 15 according to the level
    public void applyLevel(short level) {
        // Does nothing on a read-only slider. Level 10 turns all six items off, 20 turns on only
        // items 10 and 11, and 30, 40 and 50 turn on all six; any other level changes nothing.
        // Items the form does not have are skipped.
        if (!readOnly) {
            switch (level) {
            case 10:
                if (form.getItem(10) != null) {
                    form.getItem(10).getHandler().setSelected(
                        false);
                }
                if (form.getItem(11) != null) {
                    form.getItem(11).getHandler()
                        .setSelected(false);
                }
                if (form.getItem(12) != null) {
                    form.getItem(12).getHandler().setSelected(
                        false);
                }
                if (form.getItem(13) != null) {
                    form.getItem(13).getHandler()
                        .setSelected(false);
                }
                if (form.getItem(14) != null) {
                    form.getItem(14).getHandler().setSelected(
                        false);
                }
                if (form.getItem(15) != null) {
                    form.getItem(15).getHandler().setSelected(
                        false);
                }
                break;
            case 20:
                if (form.getItem(10) != null) {
                    form.getItem(10).getHandler().setSelected(
                        true);
                }
                if (form.getItem(11) != null) {
                    form.getItem(11).getHandler()
                        .setSelected(true);
                }
                if (form.getItem(12) != null) {
                    form.getItem(12).getHandler().setSelected(
                        false);
                }
                if (form.getItem(13) != null) {
                    form.getItem(13).getHandler()
                        .setSelected(false);
                }
                if (form.getItem(14) != null) {
                    form.getItem(14).getHandler().setSelected(false);
                }
                if (form.getItem(15) != null) {
                    form.getItem(15).getHandler()
                        .setSelected(false);
                }
                break;
            case 30:
                if (form.getItem(10) != null) {
                    form.getItem(10).getHandler().setSelected(
                        true);
                }
                if (form.getItem(11) != null) {
                    form.getItem(11).getHandler()
                        .setSelected(true);
                }
                if (form.getItem(12) != null) {
                    form.getItem(12).getHandler().setSelected(
                        true);
                }
                if (form.getItem(13) != null) {
                    form.getItem(13).getHandler()
                        .setSelected(true);
                }
                if (form.getItem(14) != null) {
                    form.getItem(14).getHandler().setSelected(true);
                }
                if (form.getItem(15) != null) {
                    form.getItem(15).getHandler()
                        .setSelected(true);
                }
                break;
            case 40:
            case 50:
                if (form.getItem(10) != null) {
                    form.getItem(10).getHandler().setSelected(
                        true);
                }
                if (form.getItem(11) != null) {
                    form.getItem(11).getHandler()
                        .setSelected(true);
                }
                if (form.getItem(12) != null) {
                    form.getItem(12).getHandler().setSelected(
                        true);
                }
                if (form.getItem(13) != null) {
                    form.getItem(13).getHandler()
                        .setSelected(true);
                }
                if (form.getItem(14) != null) {
                    form.getItem(14).getHandler().setSelected(true);
                }
                if (form.getItem(15) != null) {
                    form.getItem(15).getHandler()
                        .setSelected(true);
                }
                break;
            }

        }

    }

}
