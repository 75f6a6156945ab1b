/*
 * Callback contract over ResultStats that takes a limit, a timeout in milliseconds, an index and a
 * mode, and reports a lower bound.
 */
package unnamed;

public interface StepLimitListener extends ResultStats {

  public void setLimit(int limit);

  public void setTimeout(long millis);

  public void setIndex(int value);

  public void setMode(int mode);

  public int getLowerBound();

}
