/*
 * Holds a single mutable string as an ITypeValue; the no-argument constructor starts it empty, and
 * toString adds a fixed label before the value.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.type.ITypeValue;

public class AttributeTypedValue2 implements IConstants, ITypeValue {

    private String value;


    public AttributeTypedValue2() {
        // Delegates so both constructors assign the value in one place.
        this("");
    }

    public AttributeTypedValue2(final String value) {
        this.value = value;
    }
    

    // ITypeValue methods
	@Override
	public String getValue() {
		return value;
	}

	@Override
	public void setValue(final String value) {
		this.value = value;
	}

	// Object methods
    @Override
    public String toString() {
        return "attribute typed value: " + value;
    }

}
