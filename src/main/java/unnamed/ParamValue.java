package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.type.ITypeValue;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTextUtils;

import java.util.Vector;

/**
 * Typed value of a parameter with its list of possible values.
 *
 */ 
public class ParamValue implements IConstants, ITypeValue {
	
	
	/** List of possible values of the TypedValue (read-only) */
	private final Vector normalValues;



	/** Value of the TypedValue */
	private String value;

	
	
	/** Tells whether the param (node) editing should be allowed */
	private final boolean editable;



	/**
	 * Default builder.
	 */
	public ParamValue() {
		// Built from empty strings and not editable.
		this("", "", false);
	}	
	
	
	
	/**
	 * Builder from the list of possible values and the current one.
	 * @param iNormalValues list of possible values
	 * @param iValue particular value of the field
	 * @param iEditable whether the TypedValue object is editable
	 */
	public ParamValue(String iNormalValues, String iValue, boolean iEditable) {
		// Possible values arrive as one string split on ";", so "low;mid;high" gives [low, mid,
		// high].
		normalValues=CConversionUtils.delimitedStringToStringVector(iNormalValues, ";");
		// Only the constructor unescapes; setValue stores its argument exactly as given.
		value=CTextUtils.unescapeAttributeString(iValue);
		editable=iEditable;
	}	



	/**
	 * Returns a string representation of the object.
	 * @return string representation of the object
	 */
    @Override
    public String toString() {
    	return "param typed value: normalValues="+normalValues+" value="+value;
    }


	
	
    /* -----------------------------------------------------------------------
     * Get and set methods
     * ----------------------------------------------------------------------- */		
	
	/**
	 * Returns the value.
	 * @return value
	 */
	@Override
	public String getValue() {return value;}



	/**
	 * Sets the value for the attribute.
	 * @param iValue Value of the attribute
	 */
	@Override
	public void setValue(String iValue) {value=iValue;}



	/**
	 * Returns the possible values (read-only).
	 * @return Vector of values.
	 */
	public Vector getNormalValues() {return normalValues;}	



	/**
	 * Returns whether the object is editable.
	 * @return true if it is editable
	 */
	public boolean isEditable() {return editable;}
}
