package unnamed;

/**
 * Classe contenant une valeur short
 *
 */
public class ShortHolder2 implements AppConstants {
  /**
   * Set once by the constructor and never changed.
   */
  private final short value;

  public ShortHolder2(short value) {
    this.value = value;
  }//constructor
}//class
