package unnamed;

/*
 * This interface contains various default size settings
 */
public interface DefaultSizes
{
  /**
   * Interface fields are implicitly final, but the array elements stay writable.
   */
  public static short[] SIZES_PRIMARY = { 10, 20, 30 };
  public static short[] SIZES_SECONDARY = { 10, 20, 30 };
}
