/*
 * Wraps a Vector as a descriptor whose text is the vector's own text in parentheses; for example,
 * a vector of a and b gives "([a, b])". The given reference is stored, not copied.
 */
package unnamed;

import com.zenrano.xcommon.type.descriptor.CDescriptor;

import java.util.Vector;

public class VectorDescriptor extends CDescriptor {
  // === members ===========================================================================
  public Vector items;

  // === constructors ========================================================================
  public VectorDescriptor(Vector v) {
    super();
    items = v;
  }

  // === accessors ===========================================================================
  @Override
  public String toString() {
    return "("+items+")";
  }
}
