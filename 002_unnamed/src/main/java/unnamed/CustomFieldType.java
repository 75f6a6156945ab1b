/*
 * Wraps a short custom-field type code, where codes 1 to 5 mean string, integer, boolean, HTML and
 * string-choice fields, and pairs it with an icon and a text label. The constructor picks the icon
 * once from ImageLoader keys, and toString maps the same codes to labels. Any other code,
 * including the -1 of the no-argument constructor, gets IconUnknown.gif and the label "attribute
 * type unknown".
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.type.IType;
import com.zenrano.xcommon.utils.CUtils;

import javax.swing.ImageIcon;

public class CustomFieldType implements IConstants, IType {

    /**
     * Fixed at construction, so the icon chosen from it always matches the code.
     */
    private final short type;
    private ImageIcon icon;

    public CustomFieldType() {
        this((short) -1);
    }

    public CustomFieldType(short type) {
        this.type = type;

        switch (type) {
            case 1:
                icon = ImageLoader.getImageIcon("CUSTOM_FIELD_TYPE_STRING");
                break;
            case 2:
                icon = ImageLoader.getImageIcon("CUSTOM_FIELD_TYPE_INTEGER");
                break;
            case 3:
                icon = ImageLoader.getImageIcon("CUSTOM_FIELD_TYPE_BOOLEAN");
                break;
            case 4:
                icon = ImageLoader.getImageIcon("CUSTOM_FIELD_TYPE_HTML");
                break;
            case 5:
                icon = ImageLoader.getImageIcon("CUSTOM_FIELD_TYPE_STRING_CHOICE");
                break;
            default:
                icon = CUtils.getImageIcon("IconUnknown.gif");
        }
    }

    @Override
    public String toString() {
        switch(type) {
            case 1:
                return "custom field type string";
            case 2:
                return "custom field type integer";
            case 3:
                return "custom field type boolean";
            case 4:
                return "custom field type html";
            case 5:
                return "custom field type string choice";
            default:
                return "attribute type unknown";
        }
    }

    @Override
    public short getType() {
        return type;
    }

    @Override
    public ImageIcon getTypeIcon() {
        return icon;
    }
}
