package unnamed;

/**
 * This interface provides a size and an offset
 */
public interface CountProvider
{
  /**
   * returns the size
   *
   * @return the size
   */
  public int getSize();
  /**
   * returns the offset
   *
   * @return the offset
   */
  public int getOffset();

}
