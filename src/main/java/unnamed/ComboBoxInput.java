/*
 * A form input backed by a combo box whose selection can switch other form items on or off. When
 * both index tables are given, each selection change runs applyDependencies. That method reads the
 * table rows for the selected index and selects or deselects the listed items through the form
 * model. setSelected also decides whether the combo box can be used.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * A customizable form input which allows to pick an option from a pre-defined
 * list.
 */
public class ComboBoxInput extends AbstractValuePanel implements IConstantsStyle, ActionListener {

    private final JComboBox comboBox;

    /**
     * One row per choice index, each listing the form item numbers, as strings, to select when
     * that choice is picked; empty strings are skipped.
     */
    private final String[][] enableIndices;

    /**
     * Same layout as enableIndices, listing the form item numbers to deselect for each choice.
     */
    private final String[][] disableIndices;

    private final Form formModel;

    private final boolean readOnly;

    public ComboBoxInput(Object defaultValue, boolean readOnly, Object[] choices)
    {
        this(defaultValue, readOnly, choices, null, null, null);
    }

    public ComboBoxInput(Object defaultValue, boolean readOnly, Object[] choices, String[][] enableIndices, String[][] disableIndices, Form formModel)
    {
        this.enableIndices = enableIndices;
        this.disableIndices = disableIndices;
        this.formModel = formModel;
        this.readOnly = readOnly;
        comboBox = new JComboBox(choices);
        // The listener is added only when both tables are present, so a selection change runs
        // applyDependencies only with both tables set.
        if(enableIndices != null && disableIndices != null)
            comboBox.addActionListener(this);
        comboBox.setForeground(COLOR_USER_INPUT_READWRITE_FG);
        comboBox.setPreferredSize(new Dimension(200, 20));
        if(defaultValue != null)
            comboBox.setSelectedItem(defaultValue);
        if(readOnly)
        {
            comboBox.setEnabled(false);
            comboBox.setBackground(COLOR_FORM_READONLY_BG);
        }
    }

    @Override
    public JComponent getComponent()
    {
        return comboBox;
    }

    @Override
    public String getStringValue()
    {
        return comboBox.getSelectedItem().toString();
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        applyDependencies();
    }

    public void applyDependencies()
    {
        if(readOnly)
            return;
        // The selected index is used directly as a row into both tables. For example, picking
        // index 2 with enableIndices[2] = {"4", ""} selects item 4 and skips the empty entry.
        int index = comboBox.getSelectedIndex();
        // A choice whose row is null in either table changes no other item.
        if(enableIndices[index] == null || disableIndices[index] == null)
            return;
        for(int i = 0; i < enableIndices[index].length; i++)
            if(enableIndices[index][i].length() > 0)
            {
                int enableIndex = Integer.parseInt(enableIndices[index][i]);
                // Item numbers that the form model does not resolve to an item are skipped.
                if(formModel.getItem(enableIndex) != null)
                    formModel.getItem(enableIndex).getHandler().setSelected(true);
            }

        // Deselection runs after selection, so an item listed in both rows of the same choice ends
        // up deselected.
        for(int i = 0; i < disableIndices[index].length; i++)
            if(disableIndices[index][i].length() > 0)
            {
                int disableIndex = Integer.parseInt(disableIndices[index][i]);
                if(formModel.getItem(disableIndex) != null)
                    formModel.getItem(disableIndex).getHandler().setSelected(false);
            }

    }

    @Override
    void setSelected(boolean selected)
    {
        this.selected = selected;
        // Also toggles the combo's enabled state; a read-only input stays disabled as set at
        // construction.
        comboBox.setEnabled(selected && !readOnly);
    }
}
