/*
 * Wraps a list of absences in a CDescriptor, exposes it as a public field and prints it inside
 * "(Absences:...)".
 */
package unnamed;

import com.zenrano.xcommon.type.descriptor.CDescriptor;

import java.util.ArrayList;

public class AbsencesDescriptor extends CDescriptor {

  public ArrayList absences;

  public AbsencesDescriptor(ArrayList absences) {
    super();
    this.absences = absences;
  }

  @Override
  public String toString() {
    return "(Absences:" + absences + ")";
  }
}
