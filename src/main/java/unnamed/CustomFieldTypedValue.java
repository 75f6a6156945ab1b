/*
 * Holds one mutable string for the ITypeValue interface. The no-argument constructor starts it
 * empty, and toString prefixes the value with a fixed label.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.type.ITypeValue;


public class CustomFieldTypedValue implements IConstants, ITypeValue {
    private String value;
    
    public CustomFieldTypedValue() {
        this("");
    }
    
    public CustomFieldTypedValue(String value) {
        this.value = value;
    }
    
    @Override
    public String toString() {
        return "attribute typed value: " + value;
    }
    
    @Override
    public String getValue() {return value;}
    
    @Override
    public void setValue(String value) {this.value = value;}
}
