/*
 * Wraps a short type code as an IType and picks its icon once, at construction. Codes 1, 2 and 3
 * each get their own icon and label. Any other code, including the default -1, gets an unknown
 * icon from a different loader and the label "attribute type unknown".
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.type.IType;
import com.zenrano.xcommon.utils.CUtils;

import javax.swing.ImageIcon;

/**
 * This class identifies the type of an attribute with a readable name and an icon.
 *
 */
public class AttributeType
        implements IConstants, IType {

    // == Fields ==
    private final short typeCode;

    private ImageIcon typeIcon;

    // == Init ==
    public AttributeType() {
        // -1 matches no case, so an instance built this way always reports the unknown icon and
        // label.
        this((short) -1);
    }

    public AttributeType(final short typeCode) {
        this.typeCode = typeCode;
        switch (typeCode) {
            case 1:
                this.typeIcon = ImageLoader.getImageIcon("ATTRIBUTE_TYPE_STRING");
                break;
            case 2:
                this.typeIcon = ImageLoader.getImageIcon("ATTRIBUTE_TYPE_INTEGER");
                break;
            case 3:
                this.typeIcon = ImageLoader.getImageIcon("ATTRIBUTE_TYPE_BOOLEAN");
                break;
            default:
                this.typeIcon = CUtils.getImageIcon("IconUnknown.gif");
                break;
        }
    }

    @Override
    public String toString() {
        // This switch mirrors the one in the constructor, so adding a code means extending both to
        // keep label and icon in step.
        switch (typeCode) {
            case 1:
                return "attribute type string";
            case 2:
                return "attribute type integer";
            case 3:
                return "attribute type boolean";
            default:
                return "attribute type unknown";
        }
    }

    // == Accessors ==
    @Override
    public short getType() {
        return typeCode;
    }

    @Override
    public ImageIcon getTypeIcon() {
        return typeIcon;
    }

}
