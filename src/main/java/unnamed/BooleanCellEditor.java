/*
 * Table cell editor that builds a fresh, centered JCheckBox for each edit and reports its checked
 * state as a Boolean; the JComboBox passed to the superclass is not the component this editor
 * returns.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;

class BooleanCellEditor extends DefaultCellEditor implements AppConstants
{
    /**
     * Holds the checkbox from the latest edit. getCellEditorValue reads it, so a value exists only
     * once an edit has started.
     */
    private Component editorComponent;
    final ItemTablePanel owner;

    public BooleanCellEditor(ItemTablePanel owner)
    {
        super(new JComboBox());
        this.owner = owner;
    }

    public Component getTableCellEditorComponent(
       JTable table,
       Object value,
       boolean isSelected,
       int row,
       int column )
    {

        CTraceUtils.trace((short) 4, true, "[table         ]  ",
            "getTableCellEditorComponent() for a value - "+ row +":"+ column);

        editorComponent = new JCheckBox();
        ((JCheckBox)editorComponent).setHorizontalAlignment(SwingConstants.CENTER);
        ((JCheckBox)editorComponent).setSelected(((Boolean)value).booleanValue());
        editorComponent.setForeground(IConstantsStyle.COLOR_USER_INPUT_READWRITE_FG);
        editorComponent.setBackground(IConstantsStyle.COLOR_TABLE_SELECTED_BG);
        return editorComponent;

    }

    public Object getCellEditorValue()
    {
        if (((JCheckBox)editorComponent).isSelected()) return new Boolean(true);
        return new Boolean(false);
    }
   
}
