/*
 * Table cell editor for parameter values: it picks an editor component from the type stored in the
 * row's type column and turns the edited component back into a ParamValue. Types 2 and 1 get an
 * editable combo box of the cell's normal values, with an input verifier on its text field. Type 3
 * gets a check box or an opaque label, depending on whether the value is editable, and any other
 * type gets a placeholder text field. getCellEditorValue reads the component and the checkable
 * flag stored by the latest getTableCellEditorComponent call, so that call must come first.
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

class ValueCellEditor
    extends DefaultCellEditor implements AppConstants{


   /**
    * This field holds the component built by the latest getTableCellEditorComponent call;
    * getCellEditorValue reads it back, so the two methods share state across edits.
    */
   private Component editorComponent;
    private boolean checkable;
    final ItemTablePanel owner;

    public ValueCellEditor(ItemTablePanel parent, boolean chk) {
        // The combo box given to the superclass is not the component returned for editing; each
        // edit builds its own.
        super(new JComboBox());
        owner= parent;
    }

    @Override
    public Component getTableCellEditorComponent(final JTable table,
                                                 Object value, boolean isSelected,
                                                 final int row, final int column) {

        CTraceUtils.trace((short) 4, true, "[table         ]  ", "getTableCellEditorComponent() for a value - " + row + ":" + column);
        // The value's type is taken from the owner's type column in the same row, not from the
        // edited value itself.
        short itemType = ( (ParamType) owner.tableModel.getValueAt(row, owner.typeColumn)).getType();
        ParamValue cellValue = (ParamValue) value;
        String itemCurrentValue = cellValue.getValue();

        Vector itemOtherValues = cellValue.getNormalValues();
        checkable = ( (ParamValue) value).isEditable();
        Vector choiceValues = null;

        JTextField editor = null;


        switch (itemType) {

        case 2:// editable field

                // A null or empty value is shown as "0", and that same "0" is handed to the
                // verifier as the starting text.
                if (itemCurrentValue == null || itemCurrentValue.length() == 0) {
                    itemCurrentValue = "0";
                }

                editorComponent = new JComboBox(itemOtherValues);
                ( (JComboBox) editorComponent).setEditable(true);
                ( (JComboBox) editorComponent).setSelectedItem(itemCurrentValue);
                editor = (JTextField) ( (JComboBox) editorComponent).
                        getEditor().getEditorComponent();
               editor.setInputVerifier(new InvalidIntegerVerifier(owner, (ParamValue) value, itemCurrentValue, row, column));
                           break;
        case 1:// editable field

            editorComponent = new JComboBox(itemOtherValues);
            ((JComboBox) editorComponent).setEditable(true);
            ((JComboBox) editorComponent).setSelectedItem(itemCurrentValue);

            editor = (JTextField) ((JComboBox) editorComponent).
                getEditor().getEditorComponent();
            // Type 1 builds the same editable combo but keeps a null or empty value as it is, and
            // checks input with SemicolonInputVerifier instead.
            editor.setInputVerifier(new SemicolonInputVerifier(owner, (ParamValue) value, itemCurrentValue, row, column));

          break;


        case 3:
                 if (checkable) {
                    editorComponent = new JCheckBox();
                    // "true" in any case or "1" ticks the box; anything else, null included,
                    // leaves it unticked.
                    if ("true".equalsIgnoreCase(itemCurrentValue) ||
                        "1".equals(itemCurrentValue)) {
                        ( (JCheckBox) editorComponent).setSelected(true);
                    }
                    else {
                        ( (JCheckBox) editorComponent).setSelected(false);
                    }
                }
                else {
                    editorComponent = new JLabel();
                    ( (JLabel) editorComponent).setOpaque(true);
                }
                // These colours are applied to both the check box and the read-only label.
                editorComponent.setForeground(IConstantsStyle.COLOR_USER_INPUT_READWRITE_FG);
                editorComponent.setBackground(IConstantsStyle.COLOR_TABLE_SELECTED_BG);


            break;
        default:
            CTraceUtils.trace((short) 2, true, "[table         ]  ", "type not found for the table editing !");
            // Unknown types get a placeholder field, and getCellEditorValue then returns a
            // ParamValue built with no arguments.
            editorComponent = new JTextField("???");
            break;
        }

        return editorComponent;
    }


    @Override
    public Object getCellEditorValue() {
        // values are separated with ";"
        if (editorComponent instanceof JComboBox) {
            // All combo items are joined with ";" and no trailing separator; for example, items a,
            // b and c give "a;b;c", and an empty combo gives "".
            int limit = ( (JComboBox) editorComponent).getItemCount();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < limit; i++) {
                sb.append(( (JComboBox) editorComponent).getItemAt(i));
                if(i!=limit-1){
                  sb.append(";");
                }
            }
            // The joined items become the first argument and the editor's current item, cast to
            // String, becomes the value, so typed text that was never added as an item is still
            // returned.
            return new ParamValue(sb.toString(), (String)((JComboBox) editorComponent).getEditor().getItem(), checkable);
        }
        else if (editorComponent instanceof JCheckBox) {
            if ( ( (JCheckBox) editorComponent).isSelected()) {
                // A ticked box stores "1" and an unticked one "0", with an empty list of other
                // values; "1" is also one of the values that ticks the box when editing starts.
                return new ParamValue("","1",checkable);
            }
            else {
                return new ParamValue("","0",checkable);
            }
        }
        else{
          // A label or the placeholder field yields a ParamValue built with no arguments.
          return new ParamValue();
        }

    }

}
