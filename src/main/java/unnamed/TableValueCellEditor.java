/*
 * Cell editor for a typed value column. For each edit it reads the row's attribute type from the
 * owner's table model and builds a new component: an editable combo-box with an input verifier for
 * strings and integers, or a checkbox for booleans. The component is kept in editorComponent, so
 * getCellEditorValue reads back whatever getTableCellEditorComponent last built. It wraps that in
 * a new AttributeTypedValue, with either the combo items joined by semicolons plus the edited
 * text, or "1"/"0" for the checkbox.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.Component;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Cell editor for attribute values: an editable combo-box for string and
 * integer attributes, a checkbox for boolean ones.
 */

class TableValueCellEditor extends DefaultCellEditor implements AppConstants 
{

    /**
     * Replaced on every getTableCellEditorComponent call. This is the component the editor
     * returns, not the combo-box passed to the superclass constructor.
     */
    private Component     editorComponent;
    final ItemTablePanel owner;

    /**
     * Class constructor.
     */

    public TableValueCellEditor( ItemTablePanel owner )
    {
        // DefaultCellEditor requires a component at construction. This empty combo-box meets that
        // requirement, and this class never returns it.
        super( new JComboBox() );
        this.owner = owner;
    }

    /**
     * The table call this method each time a value needs to be edited. From that
     * we create a combo-box or a checkbox.
     */

    public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int column )
    {
        CTraceUtils.trace( (short) 4, true,
                           "[table         ]  ", "getTableCellEditorComponent() for a value - " + row + ":" + column );

        short   type;
        String valString;
        Vector  valVector;
        Object  inputVerifier = null;
        Object  errorMessage  = null;

        /*
         * Read the attribute type and the current values of the cell.
         */

        type      = ((AttributeType)owner.tableModel.getValueAt( row, owner.typeColumn )).getType();
        // value must be an AttributeTypedValue. getValue supplies the text to select and
        // getNormalValues the combo items.
        valString = ((AttributeTypedValue)value).getValue();
        valVector = ((AttributeTypedValue)value).getNormalValues();

        /*
         * Build the editor matching the attribute type. An unknown type gets
         * a placeholder text field.
         */
        
        switch ( type )
        {
            // Editable, so the user can type text outside the list. The cast to JTextField relies
            // on the default combo editor, whose editor component is a text field.
            case 1 /* string */               : { editorComponent = new JComboBox( valVector );
                                                          (( JComboBox )editorComponent ).setEditable( true );
                                                          (( JComboBox )editorComponent ).setSelectedItem( valString );
                                                          ((( JTextField )(( JComboBox )editorComponent ).getEditor().getEditorComponent()))
                                                                             .setInputVerifier( new SemicolonInputVerifier( owner, (AttributeTypedValue)value, valString, row, column ));
                                                          break; }

            // An empty or null integer text starts the editor at "0", so both the selection and
            // the verifier get a number; for example, "" becomes "0" while "12" stays.
            case 2 /* integer */              : { if (( valString == null ) || ( valString.length() == 0 ))
                                                          {
                                                              valString = "0";
                                                          }
                                                          editorComponent = new JComboBox( valVector );
                                                          (( JComboBox )editorComponent ).setEditable( true );
                                                          (( JComboBox )editorComponent ).setSelectedItem( valString );
                                                          ((( JTextField )(( JComboBox )editorComponent ).getEditor().getEditorComponent()))
                                                                             .setInputVerifier( new InvalidIntegerVerifier( owner, (AttributeTypedValue)value, valString, row, column ));
                                                          break; }

            case 3 /* boolean */              : { editorComponent = new JCheckBox();
                                                          
                                                          // Only "true" or "1", in any letter case, check the
                                                          // box. For example, "TRUE" checks it, while "yes" or
                                                          // null leave it clear.
                                                          if (( "true".equalsIgnoreCase( valString )) || (  "1".equalsIgnoreCase( valString ) ))
                                                          {
                                                              (( JCheckBox )editorComponent ).setSelected( true );
                                                          }
                                                              else
                                                          {
                                                              (( JCheckBox )editorComponent ).setSelected( false );
                                                          }
                                                          
                                                          // The checkbox takes the colours of a selected table
                                                          // row.
                                                          editorComponent.setForeground( IConstantsStyle.COLOR_USER_INPUT_READWRITE_FG );
                                                          editorComponent.setBackground( IConstantsStyle.COLOR_TABLE_SELECTED_BG );
                                                          break; }
    
            default                                   : { CTraceUtils.trace( (short) 2, true,
                                                            "[table         ]  ", "type not found for the table editing !" );
                                                          // The placeholder is neither a combo-box nor a
                                                          // checkbox, so getCellEditorValue then returns an
                                                          // empty AttributeTypedValue.
                                                          editorComponent = new JTextField( "???" );
                                                          break; }
        }

        return editorComponent;
    }

    /**
     * Called when the user click on the edited cell to retrieve the content of
     * the combo-box or checkbox he accessed to.
     */

    public Object getCellEditorValue()
    {
        int          itemNb;
        StringBuffer buffer;
        JCheckBox    checkBox;

        if ( editorComponent instanceof JComboBox )
        {
            // All list items are saved, not only the selected one. Items A, B and C become
            // "A;B;C", a single item gets no separator, and an empty list gives "".
            itemNb = (( JComboBox )editorComponent ).getItemCount();
            buffer = new StringBuffer();

            for ( int i = 0; i < itemNb; i++ )
            {
                buffer.append((( JComboBox )editorComponent ).getItemAt( i ));

                if ( i != itemNb - 1 )
                {
                    buffer.append( ";" );
                }
            }

            // The text in the combo's editor becomes the value, and it can differ from every list
            // item. A typed value is not added to the joined list.
            return new AttributeTypedValue( buffer.toString(), ( String )((( JComboBox )editorComponent ).getEditor().getItem() ));
        }
            else
        if ( editorComponent instanceof JCheckBox )
        {
            checkBox = ( JCheckBox )editorComponent;

            if ( checkBox.isSelected() )
            {
                // Booleans are stored as "1" or "0" with an empty list, whatever text the cell
                // held before; for example, "true" comes back as "1".
                return new AttributeTypedValue( "", "1" );
            }
                else
            {
                return new AttributeTypedValue( "", "0" );
            }
        }
        
        return new AttributeTypedValue();
    }
}
