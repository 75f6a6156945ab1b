package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.type.IType;
import com.zenrano.xcommon.utils.CUtils;

import javax.swing.ImageIcon;

/*
 * This class represents an attribute type 
 */
public class AttributeType implements IConstants, IType
{
    /**
     * Fixed at construction; the icon is chosen once from it in the constructor.
     */
    private final short type;
    private ImageIcon icon;
    
    public AttributeType()
    {
        // -1 matches no case, giving the unknown icon and "attribute type unknown".
        this((short)-1);
    }
    
    /**
     * constructor: sets the attribute type
     *
     * @param type
     *            - the type of the attribute
     */    
    public AttributeType(final short type)
    {
        this.type = type;
        
        // Types 1, 2 and 3 map to the string, integer and boolean icons; any other value gets the
        // generic unknown icon.
        switch(this.type)
        {
          case 1:
              icon = IconLoader.getPreloadedIcon("ATTRIBUTE_TYPE_STRING");
                break;
          case 2:
              icon = IconLoader.getPreloadedIcon("ATTRIBUTE_TYPE_INTEGER");
              break;
          case 3:
              icon = IconLoader.getPreloadedIcon("ATTRIBUTE_TYPE_BOOLEAN");
              break;
          default: 
              icon = CUtils.getImageIcon("IconUnknown.gif");
        }
    }

    
    /*
     * gets the object as a string
     *     
     */    
    public String toString()
    {
        // These labels must stay in step with the constructor's switch.
        switch(type)
        {
          case 1:
              return "attribute type string";

          case 2:
              return "attribute type integer";
  
          case 3:
              return "attribute type boolean";
         }

        return "attribute type unknown";
    }
        
    /**
     * gets the attribute type
     *
     * @return type - the attribute type
     */
    public short getType()
    {
      return this.type;
    }

    /**
     * gets the icon to display the attribute type
     *
     * @return icon - the icon
     */
    public ImageIcon getTypeIcon()
    {
      return this.icon;
    }


}
