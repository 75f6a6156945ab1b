/*
 * Holds a short code and shows it through an IconCell, greyed when read-only; getStringValue
 * returns the code in decimal. The constructor throws NumberFormatException when the value is not
 * a whole number in the short range.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;

import javax.swing.JComponent;

public class ShortField extends AbstractSelectablePanel implements IConstantsStyle {
   private final short code;
   private final IconCell editor;

   public ShortField(String value, boolean readOnly) {
      code = Short.parseShort(value);
      editor = new IconCell(code);
      if (readOnly) {
         editor.setBackground(COLOR_FORM_READONLY_BG);
      }
   }

   @Override
   public JComponent createComponent() {
      return editor;
   }

   @Override
   public String getStringValue() {
      return "" + code;
   }

   @Override
   void setSelected(boolean selected) {
      // The selection state also turns the editor on or off.
      this.selected = selected;
      editor.setEnabled(selected);
   }
}
