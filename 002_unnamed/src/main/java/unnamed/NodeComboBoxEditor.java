/*
 * Combo box editor for OperandNode items that edits only the input value text and keeps each
 * item's type.
 */
package unnamed;

import java.awt.Component;

import javax.swing.plaf.basic.BasicComboBoxEditor;

public class NodeComboBoxEditor extends BasicComboBoxEditor implements AppConstants
{
    OperandNode value;
    
    @Override
	public void setItem(final Object newValue) {
        if (newValue != null) {
            // Stores a copy, so typing never changes the object held by the combo box model; null
            // clears the text instead.
            final OperandNode nv = (OperandNode)newValue;
            this.value = new OperandNode(nv.getType(), nv.getInputValue());
            this.editor.setText(this.value.getInputValue());
        }
        else {
            this.value = null;
            this.editor.setText("");
        }
    }
    
    @Override
	public Object getItem() {
        if (this.value == null) {
            return null;
        }
        // Returns a fresh copy whose input value is the typed text, or null when no item was set.
        final OperandNode itemValue = new OperandNode(this.value.getType(), this.value.getInputValue());
        itemValue.setInputValue(this.editor.getText());
        return itemValue;
    }
    
    @Override
	public Component getEditorComponent() {
        System.out.println("***************** getEditorComponent");
        return this.editor;
    }
}
