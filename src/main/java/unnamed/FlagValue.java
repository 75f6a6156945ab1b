/*
 * Immutable holder for a single boolean set at construction.
 */
package unnamed;

public class FlagValue implements AppConstants {
  private final boolean value;

  public FlagValue(boolean value) {
    this.value = value;
  }

  public boolean getValue() {
    return value;
  }
}
