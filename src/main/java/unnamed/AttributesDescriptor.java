/*
 * Descriptor that holds an attributes map and prints it as "(Attr:" plus the map plus ")".
 */
package unnamed;

import com.zenrano.xcommon.type.descriptor.CDescriptor;

import java.util.HashMap;

public class AttributesDescriptor extends CDescriptor {

    public HashMap attributes;


    public AttributesDescriptor(HashMap p_attributes) {
        super();
        attributes = p_attributes;

    }


    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {

        // declarations
        StringBuffer sbTemp = new StringBuffer();

        // parsing
        sbTemp.append("(Attr:");
        // A null map shows up as the text null.
        sbTemp.append(attributes);
        sbTemp.append(")");

        // method output
        return sbTemp.toString();
    }
}
