package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.type.ITypeValue;
import com.zenrano.xcommon.utils.CConversionUtils;

import java.util.Vector;

/*
 * This class represents an attribute typed value
 */
public class AttributeTypedValue implements IConstants, ITypeValue
{
    /**
     * Parsed once at construction; setValue never checks a new value against this list.
     */
    private final Vector normalValues;
    private String value;
    
    public AttributeTypedValue()
    {
        // Delegates with empty strings for both the value list and the current value.
        this("", "");
    }
    
    /**
     * constructor: sets the attribute typed value
     *
     * @param values
     *            - the possible normal values (separated by ";" )
     * @param value
     *            - the current value
     */    
    public AttributeTypedValue(final String values,
            final String value)
    {
        // The values string is split on ";" into the list of normal values.
        this.normalValues = CConversionUtils.delimitedStringToStringVector(values, ";");
        this.value = value;
    }

    
    /*
     * gets the object as a string
     *     
     */    
    public String toString()
    {
        return "attribute typed value: normalValues=" + normalValues + " value=" + value;
    }
    
    /**
     * gets the attribute typed value as a string
     *
     * @return value - the attribute typed value as a string
     */
    public String getValue()
    {
      return this.value;
    }    
   
    /**
     * gets the normal value set
     *
     * @return normalValues - the normal value set
     * 
     */
    public Vector getNormalValues()
    {
      // Returns the internal vector itself, so a caller's changes alter this object.
      return this.normalValues;
    }    

    
/*
 * set the attribute typed value from a string
 *
 * @param p_value - the new attribute typed value 
 */
    public void setValue(final String p_value)
    {
      this.value = p_value;
    }

}
