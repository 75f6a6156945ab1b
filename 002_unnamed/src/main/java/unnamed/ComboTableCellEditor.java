/*
 * Edits a table cell holding a ParamTypedValue by building a fresh component for each edit, chosen
 * by the ParamType in the type column of the same row. Types 1 and 2 get an editable combo box
 * with a SemicolonInputVerifier or an IntegerInputVerifier, type 3 gets a check box or a label,
 * and any other type gets a placeholder text field. The component is kept in comp so that
 * getCellEditorValue can turn the edited state back into a new ParamTypedValue; it therefore
 * belongs only to the edit that built it.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

class ComboTableCellEditor extends DefaultCellEditor implements AppConstants
{
    /**
     * Component built by the latest getTableCellEditorComponent call and read back by
     * getCellEditorValue.
     */
    private Component comp;

    /**
     * Set from the edited value's getRequired on each edit; it picks check box or label for type 3
     * and is passed back into the result.
     */
    private boolean cbmode;

    final ResultTablePanel resultTable;

    public ComboTableCellEditor(final ResultTablePanel resultTable, final boolean cbmode){
        // DefaultCellEditor requires a component, but this combo box is not what the overridden
        // method returns.
        super(new JComboBox());
        this.resultTable = resultTable;
    }

    @Override
    public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected,
                                                 final int rowIndex, final int vColIndex) {
        CTraceUtils.trace((short) 4, true, "[table         ]  ", "getTableCellEditorComponent() for a value - " + rowIndex + ":" + vColIndex);
        // The type comes from the row's type column in the panel's model rather than from the cell
        // value, so that column must hold a ParamType for every edited row.
        final short type = ((ParamType)this.resultTable.tableModel.getValueAt(rowIndex,this.resultTable.typeColumn)).getType();
        String testedValue = ((ParamTypedValue)value).getValue();
        final Vector dropdownValues = ((ParamTypedValue)value).getNormalValues();
        this.cbmode = ((ParamTypedValue)value).getRequired();
        String textualValue = null;
        final Integer intValue = null;
        switch(type){
            case 1: {
                this.comp = new JComboBox((Vector)dropdownValues);
                ((JComboBox)this.comp).setEditable(true);
                ((JComboBox)this.comp).setSelectedItem(testedValue);
                final JTextField textField = (JTextField) ((JComboBox)this.comp).getEditor().getEditorComponent();
                // The verifier receives the original value and the cell coordinates so it can
                // check the typed text when focus leaves the field.
                textField.setInputVerifier(new SemicolonInputVerifier(this.resultTable,(ParamTypedValue)value,testedValue,rowIndex,vColIndex));
                break;
            }
            case 2:{
                // an empty number defaults to 0
                if(testedValue==null || testedValue.length()==0) testedValue= "0";
                this.comp = new JComboBox((Vector)dropdownValues);
                ((JComboBox)this.comp).setEditable(true);
                ((JComboBox)this.comp).setSelectedItem(testedValue);
                final JTextField textField = (JTextField) ((JComboBox)this.comp).getEditor().getEditorComponent();
                textField.setInputVerifier(new IntegerInputVerifier(this.resultTable,(ParamTypedValue)value,testedValue,rowIndex,vColIndex));
                break;
            }
            case 3:{
                if (this.cbmode) {
                    this.comp = new JCheckBox();
                    // "true" in any case and "1" both mean checked; any other value, including
                    // null, leaves the box unchecked.
                    if ("true".equalsIgnoreCase(testedValue) || "1".equals(testedValue)) {
                        ((JCheckBox)this.comp).setSelected(true);
                    }
                    else {
                        ((JCheckBox)this.comp).setSelected(false);
                    }
                }
                else {
                    this.comp = new JLabel();
                    ((JLabel)this.comp).setOpaque(true);
                }
                this.comp.setForeground(IConstantsStyle.COLOR_USER_INPUT_READWRITE_FG);
                this.comp.setBackground(IConstantsStyle.COLOR_TABLE_SELECTED_BG);
                break;
            }
            default:{
                CTraceUtils.trace((short) 2, true, "[table         ]  ", "type not found for the table editing !");
                this.comp = new JTextField("???");
                break;
            }
        }
        return this.comp;
    }

    @Override
    public Object getCellEditorValue() {
        if (this.comp instanceof JComboBox) {
            // Example: items A, B, C give the list "A;B;C", while the editor's current text
            // becomes the value even if it is not among the items.
            final int itemCount = ((JComboBox)this.comp).getItemCount();
            final StringBuffer item = new StringBuffer();
            for (int i = 0; i < itemCount; ++i) {
                item.append(((JComboBox)this.comp).getItemAt(i));
                if (i != itemCount - 1) {
                    item.append(";");
                }
            }
            return new ParamTypedValue(item.toString(),(String) ((JComboBox)this.comp).getEditor().getItem(),this.cbmode);
        }
        if (this.comp instanceof JCheckBox) {
            if (((JCheckBox)this.comp).isSelected()) {
                // Check boxes return "1" or "0" with an empty item list.
                return new ParamTypedValue("", "1", this.cbmode);
            }
            return new ParamTypedValue("", "0", this.cbmode);
        }
        // Labels and the fallback text field yield an empty ParamTypedValue.
        return new ParamTypedValue();
    }
}
