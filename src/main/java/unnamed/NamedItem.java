package unnamed;

/**
 * Interface for which objects must always have a name and an id
 */
public interface NamedItem  extends CoverageSummary{
  
  /**
   * Implementers must also provide the methods inherited from CoverageSummary.
   */
  public String getName();
  public int getId();
}
