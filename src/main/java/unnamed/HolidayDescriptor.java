package unnamed;

import com.zenrano.xcommon.type.descriptor.CDescriptor;

import java.util.ArrayList;

/**
 * Descriptor holding a list of holidays.
 */
public class HolidayDescriptor extends CDescriptor {

  /** the list of holidays */
  public ArrayList holidays;

  /**
   * Constructor.
   * @param holidays the holidays to bundle
   */
  public HolidayDescriptor(final ArrayList holidays) {
    super();
    // The list is kept by reference; toString prints "null" when no list was given.
    this.holidays = holidays;
  }

  /**
   * Stringify.
   * @return String
   */
  @Override
  public String toString() {
    return "(Holidays:" + holidays + ")";
  }
}
