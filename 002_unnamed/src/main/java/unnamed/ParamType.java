/*
 * Pairs a short parameter type code with an icon and a text label: codes 1, 2 and 3 give the
 * string, integer and boolean icon and label, and any other code, including the -1 the no-argument
 * constructor passes, gives the unknown icon and label. The icon is looked up once in the
 * constructor, while toString rebuilds its label on each call.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.type.IType;
import com.zenrano.xcommon.utils.CUtils;

import javax.swing.ImageIcon;

public class ParamType implements IConstants, IType
{
    private final short type;
    private ImageIcon typeIcon;

    public ParamType()
    {
        this((short) -1);
    }

    public ParamType(final short type)
    {
        this.type = type;
        switch (type)
        {
            case 1:
                typeIcon = ImageLoader.getImageIcon("PARAM_TYPE_STRING");
                break;
            case 2:
                typeIcon = ImageLoader.getImageIcon("PARAM_TYPE_INTEGER");
                break;
            case 3:
                typeIcon = ImageLoader.getImageIcon("PARAM_TYPE_BOOLEAN");
                break;
            // Unknown codes take their icon from CUtils rather than ImageLoader.
            default:
                typeIcon = CUtils.getImageIcon("IconUnknown.gif");
        }
    }

    @Override
	public String toString()
    {
        final String desc;
        switch (type)
        {
            case 1:
                desc = "param type string";
                break;
            case 2:
                desc = "param type integer";
                break;
            case 3:
                desc = "param type boolean";
                break;
            default:
                desc = "param type unknown";
        }
        return desc;
    }

	@Override
	public short getType()
	{
		return type;
	}

	@Override
	public ImageIcon getTypeIcon()
	{
		return typeIcon;
	}
}
