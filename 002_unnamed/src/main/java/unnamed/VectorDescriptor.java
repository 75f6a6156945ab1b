package unnamed;

import com.zenrano.xcommon.type.descriptor.CDescriptor;

import java.util.Vector;

/** 
  Wrapper for a vector of meta data.
*/
public class VectorDescriptor
  extends CDescriptor
{
///////////////////////////////////////////////////////////////////////////////
// Fields
///////////////////////////////////////////////////////////////////////////////
  /**
    Meta data vector.
  */
  public Vector items;

///////////////////////////////////////////////////////////////////////////////
// Constructors
///////////////////////////////////////////////////////////////////////////////
  /**
    Constructor.
    @param items A <code>Vector</code> value.
  */
  public VectorDescriptor(final Vector items)
  {
    // The vector is stored as given, so later changes by the caller show through items.
    this.items= items;
  }

///////////////////////////////////////////////////////////////////////////////
// Public Methods
///////////////////////////////////////////////////////////////////////////////
  /**
    @return A string representation.
  */
  public String toString()
  {
    // Wraps the Vector's own text in parentheses, e.g. "([a, b])".
    return("(" + items + ")");
  }
}
