/*
 * Pairs a replaceable string value with a list of normal values. The list is built once from a
 * single semicolon-delimited string and is never reassigned.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.type.ITypeValue;
import com.zenrano.xcommon.utils.CConversionUtils;

import java.util.Vector;

/**
 * This class allow the association of a value with its type.
 *
 */
public class AttributeTypedValue
        implements IConstants, ITypeValue {

    // == Fields ==
    private String value = null;

    private final Vector normalValues;

    // == Init ==
    public AttributeTypedValue() {
        this("", "");
    }

    public AttributeTypedValue(final String normalMultiValues, final String value) {
        super();
        // The whole multi-value string is converted by CConversionUtils with ";" as the delimiter.
        // The no-argument constructor passes an empty string for both this and the value.
        this.normalValues = CConversionUtils.delimitedStringToStringVector(normalMultiValues, ";");
        this.value = value;
    }

    @Override
    public String toString() {
        return "attribute typed value: " +
                "normalValues=" +
                normalValues +
                " value=" +
                value;
    }

    // == Accessors ==
    @Override
    public String getValue() {
        return value;
    }

    /**
     * @return the normalValues
     */
    public Vector getNormalValues() {
        return normalValues;
    }

    // == Mutators ==
    @Override
    public void setValue(final String value) {
        this.value = value;
    }

}
