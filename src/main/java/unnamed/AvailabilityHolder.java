package unnamed;

/**
 * Classe contenant une valeur short
 *
 */
public class AvailabilityHolder implements AppConstants {
  /**
   * Set once by the constructor and never changed.
   */
  private final short value;

  public AvailabilityHolder(short value) {
    this.value = value;
  }//constructor
}//class
