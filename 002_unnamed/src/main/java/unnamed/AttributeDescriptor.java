package unnamed;

import com.zenrano.xcommon.type.descriptor.CDescriptor;

import java.util.HashMap;

public class AttributeDescriptor extends CDescriptor {

	public HashMap attributes;
	
	//------------------------------------------------------------------------------
	/**
	    * Creates an instance with the given attributes.
	    */
	public AttributeDescriptor(HashMap attr) {
		
		// The map is stored as given, so later changes made by the caller appear in toString.
		this.attributes = attr;
		
	}
	
	//------------------------------------------------------------------------------
	/** Returns this descriptor as a string.
	 */
	@Override
	public String toString() {
		return "(Attr:" + this.attributes + ")";
	}
	
}
