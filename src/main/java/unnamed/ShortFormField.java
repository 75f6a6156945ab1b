/*
 * Form field that parses a short from text and shows it as a ResultIconLabel. getStringValue
 * returns the parsed number, so "007" comes back as "7".
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;

import javax.swing.JComponent;

public class ShortFormField extends AbstractValuePanel implements IConstantsStyle {

   private final short value;
   private final ResultIconLabel component;


   public ShortFormField(final String string, final boolean disabled) { 
      // Throws NumberFormatException for text that is not a number or is outside -32768 to 32767.
      value = Short.parseShort(string);
      component = new ResultIconLabel(value);
      if (disabled) { 
         component.setBackground(COLOR_FORM_READONLY_BG);
      }
   }


   @Override
   public JComponent getComponent() { 
      return component;  
   }


   @Override
   public String getStringValue() {
      return "" + value;
   }


   @Override
   void setSelected(boolean b) { 
      selected = b;
      // Selection is stored and also mirrored to the label's enabled state.
      component.setEnabled(b);
   }
    
}
