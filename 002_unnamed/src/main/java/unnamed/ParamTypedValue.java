package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.type.ITypeValue;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTextUtils;

import java.util.Vector;

/**
 * Typed value of a parameter, with its list of normal values.
 */
public class ParamTypedValue implements IConstants, ITypeValue
{
    private final Vector normalValues;
    private final boolean required;
    private String value;

    /**
     * Defaults: no normal values, an empty value, and not required.
     */
    public ParamTypedValue()
    {
        this("", "", false);
    }
    /**
     * Constructs a new param typed value structure.
     *
     * @param normalValues  normal values, delimited by ';'
     * @param value         escaped attribute value
     * @param required      whether the value is required
     */
    public ParamTypedValue(String normalValues, String value, boolean required)
    {
        // Split on ';' once at construction. getNormalValues returns this same vector, so a
        // caller's changes to it show up here.
        this.normalValues = CConversionUtils.delimitedStringToStringVector(normalValues, ";");
        // Only the constructor unescapes. setValue stores its argument as given, so callers must
        // pass unescaped text there.
        this.value = CTextUtils.unescapeAttributeString(value);
        this.required = required;
    }

    /**
     * Returns the object representation, in the form "param typed value: normalValues=[normal values] value=[value]".
     */
    @Override
    public String toString()
    {
        return "param typed value: normalValues=" + normalValues + " value=" + this.value;
    }

    /**
     * Gets the value currently stored.
     *
     * @return the value
     */
    @Override
    public String getValue()
    {
        return this.value;
    }

    /**
     * Returns the list of normal values (e.g. "open", "fixed", "closed") from which the value
     * should be chosen.
     *
     * @return normal values
     */
    public Vector getNormalValues()
    {
        return normalValues;
    }

    /**
     * Sets the value to be stored.
     *
     * @param newValue new value to be stored
     */
    @Override
    public void setValue(String newValue)
    {
        this.value = newValue;
    }

    public boolean getRequired()
    {
        return required;
    }
}
