package unnamed;

import java.awt.Component;

import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * Custom editor for {@link Operand}s.
 */
public class ItemComboEditor extends BasicComboBoxEditor implements AppConstants {

  Operand item;

  /**
   * Default constructor.
   */
  public ItemComboEditor() {
    super();
  }

  /*
   * @see javax.swing.ComboBoxEditor#setItem(java.lang.Object)
   */
  @Override
  public void setItem(final Object anObject) {
    if (anObject != null) {
      Operand currentOp = (Operand) anObject;
      // A copy is stored so that editing does not change the operand held by the list.
      this.item = new Operand(currentOp.getType(), currentOp.getInputValue());
      editor.setText(this.item.getInputValue());
    }
    else {
      this.item = null;
      editor.setText("");
    }
  }

  /**
   *
   * @see javax.swing.ComboBoxEditor#getItem()
   */
  @Override
  public Object getItem() {
    // Returns a new operand with the stored type and the typed text, or null when no item is set.
    if (item == null) {
      return null;
    }
    Operand aux = new Operand(item.getType(), item.getInputValue());
    aux.setInputValue(this.editor.getText());

    return aux;
  }

  /**
   * Provide editor component
   * @return the editor
   */
  @Override
  public Component getEditorComponent() {
    System.out.println("***************** getEditorComponent");
    
    return editor;
  }
}
