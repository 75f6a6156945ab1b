/*
 * Wraps a JComboBox as a form field whose selection can switch other fields of a FormPanel on and
 * off. For each item index, enableIds and disableIds hold rows of numeric field ids. When both
 * tables are given, selecting an item marks the listed fields selected or unselected through
 * formRegistry. A read-only field stays disabled and never changes other fields.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class ComboBoxFormField extends AbstractSelectablePanel implements IConstantsStyle,
        ActionListener {

    private final JComboBox comboBox;
    private final String[][] enableIds;
    private final String[][] disableIds;
    private final FormPanel formRegistry;
    private final boolean readOnly;

    public ComboBoxFormField(Object value, boolean readOnly, Object[] items) {
        this(value, readOnly, items, null, null, null);
    }

    public ComboBoxFormField(Object value, boolean readOnly, Object[] items, String[][] enableIds, String[][] disableIds, FormPanel formRegistry) {
        this.enableIds = enableIds;
        this.disableIds = disableIds;
        this.formRegistry = formRegistry;
        this.readOnly = readOnly;
        comboBox = new JComboBox(items);
        // The listener is attached only when both id tables exist, because updateDependentFields
        // indexes both of them by the selected item.
        if (enableIds != null && disableIds != null) {
            comboBox.addActionListener(this);
        }
        comboBox.setForeground(COLOR_USER_INPUT_READWRITE_FG);
        comboBox.setPreferredSize(new Dimension(200, 20));
        if (value != null) {
            comboBox.setSelectedItem(value);
        }

        if (readOnly) {
            comboBox.setEnabled(false);
            comboBox.setBackground(COLOR_FORM_READONLY_BG);
        }
    }

    @Override
    public JComponent createComponent() {
        return comboBox;
    }

    @Override
    public String getStringValue() {
        return comboBox.getSelectedItem().toString();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        updateDependentFields();
    }
    
    // enables and disables the form fields listed for the selected entry
    public void updateDependentFields() {
        if (!readOnly) { 
            int index = comboBox.getSelectedIndex();
            // Rows run parallel to the combo items, and a row pair is used only when neither row
            // is null. Example: selecting item 2 with enableIds[2] = {"5", ""} and disableIds[2] =
            // {"7"} selects field 5, skips the empty entry and unselects field 7. A non-numeric id
            // makes Integer.parseInt throw, and an id with no matching item is skipped.
            if (enableIds[index] != null && disableIds[index] != null) {
                for (int i = 0; i < enableIds[index].length; i++) {
                    if (enableIds[index][i].length() > 0) {
                        int id = Integer.parseInt(enableIds[index][i]);
                        if (formRegistry.findItem(id) != null) {
                            formRegistry.findItem(id).getField().setSelected(true);
                        }
                    }
                }
                for (int i = 0; i < disableIds[index].length; i++) {
                    if (disableIds[index][i].length() > 0) {
                        int id = Integer.parseInt(disableIds[index][i]);
                        if (formRegistry.findItem(id) != null) {
                            formRegistry.findItem(id).getField().setSelected(false);
                        }
                    }
                }
            }
        }
    }
    
    @Override
    void setSelected(boolean b) {
        this.selected = b;
        // The box is enabled only for a writable field, so a read-only combo stays disabled
        // whatever state the form sets.
        comboBox.setEnabled(b && !readOnly);
    }
}
