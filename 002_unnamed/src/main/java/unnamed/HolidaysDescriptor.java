/*
 * Descriptor that holds a holiday list by reference and prints it.
 */
package unnamed;

import com.zenrano.xcommon.type.descriptor.CDescriptor;

import java.util.ArrayList;

public class HolidaysDescriptor extends CDescriptor
{
    public ArrayList holidays;
    
    public HolidaysDescriptor(final ArrayList list) {
        this.holidays = list;
    }
    
    @Override
	public String toString() {
        // A list [a, b] prints as (Holidays:[a, b]) and a null list as (Holidays:null).
        return "(Holidays:" + this.holidays + ")";
    }
}
