/*
 * Pairs a short type code with an icon and a display label for custom fields: the constructor
 * picks the icon once from the code, toString maps the same code to text, and the two getters
 * return the code and the icon.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.type.IType;
import com.zenrano.xcommon.utils.CUtils;

import javax.swing.ImageIcon;

public class CustomFieldType implements IConstants, IType {
  // === members ===========================================================================
  private final short     type;
  private ImageIcon       icon;
  
  // === constructors ========================================================================
  public CustomFieldType() { this((short)-1); }

  public CustomFieldType(short type) {
    super();
    this.type = type;
    
    // Codes 1 to 5 each load a preloaded icon by key. Any other code gets the unknown icon from
    // CUtils, including the -1 passed by the no-argument constructor. The icon is assigned only
    // here, so getTypeIcon always returns this choice.
    switch (type) {
      case 1 :
        icon = IconLoader.getPreloadedIcon("CUSTOM_FIELD_TYPE_STRING");
        break;
      case 2 :
        icon = IconLoader.getPreloadedIcon("CUSTOM_FIELD_TYPE_INTEGER");
        break;
      case 3 :
        icon = IconLoader.getPreloadedIcon("CUSTOM_FIELD_TYPE_BOOLEAN");
        break;
      case 4 :
        icon = IconLoader.getPreloadedIcon("CUSTOM_FIELD_TYPE_HTML");
        break;
      case 5 :
        icon = IconLoader.getPreloadedIcon("CUSTOM_FIELD_TYPE_STRING_CHOICE");
        break;
      default :
        icon = CUtils.getImageIcon("IconUnknown.gif");
        break;        
    }
  }

  // === methods ===========================================================================
  @Override
  public String toString() {
    // Uses the same 1 to 5 codes as the constructor's switch, so a code added there needs a label
    // here too; anything else, such as -1, reads "attribute type unknown".
    switch (type) {
      case 1 : return "custom field type string";
      case 2 : return "custom field type integer";
      case 3 : return "custom field type boolean";
      case 4 : return "custom field type html";
      case 5 : return "custom field type string choice";
      default : return "attribute type unknown";
    }
  }
  
  // === accessors ===========================================================================
  @Override
  public short getType() { return type; }
  @Override
  public ImageIcon getTypeIcon() { return icon; }
}
