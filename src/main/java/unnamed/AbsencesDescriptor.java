/*
 * Wraps a list of absences as a descriptor whose text form prints that list inside parentheses.
 */
package unnamed;

import com.zenrano.xcommon.type.descriptor.CDescriptor;

import java.util.ArrayList;

public class AbsencesDescriptor extends CDescriptor
{
	public ArrayList absences;

	public AbsencesDescriptor( ArrayList absences)
	{
		this.absences = absences;
	}
	
	@Override
	public String toString()
	{
		return "(Absences:" + absences + ")";
	}
}
