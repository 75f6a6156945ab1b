/*
 * Maps a short parameter type code to an icon and a label: 1 string, 2 integer, 3 boolean, and any
 * other code unknown. The icon is chosen once in the constructor and the label on each toString
 * call, both from the same code. A new type therefore has to be added to both switches.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.type.IType;
import com.zenrano.xcommon.utils.CUtils;

import javax.swing.ImageIcon;

public class ParamType implements IConstants, IType {
    private final short typeCode;
    private ImageIcon typeIcon;

    /**
     * Code -1 falls to the default branch, so a no-argument instance always shows the unknown icon
     * and label.
     */
    public ParamType() {
        this((short) -1);
    }

    public ParamType(short code) {
        typeCode = code;
        switch (code) {
            case 1:
                typeIcon = IconLoader.getPreloadedIcon("PARAM_TYPE_STRING");
                break;
            case 2:
                typeIcon = IconLoader.getPreloadedIcon("PARAM_TYPE_INTEGER");
                break;
            case 3:
                typeIcon = IconLoader.getPreloadedIcon("PARAM_TYPE_BOOLEAN");
                break;
            default:
                typeIcon = CUtils.getImageIcon("IconUnknown.gif");
                break;
        }
    }

    @Override
    public String toString() {
        switch (typeCode) {
            case 1:
                return "param type string";
            case 2:
                return "param type integer";
            case 3:
                return "param type boolean";
            default:
                return "param type unknown";
        }
    }

    @Override
    public short getType() {
        return typeCode;
    }

    @Override
    public ImageIcon getTypeIcon() {
        return typeIcon;
    }
}
