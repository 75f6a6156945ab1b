package unnamed;

import java.util.Vector;

/**
 * Source for making the report
 */
public interface ReportSource extends CoverageSummary {

   public String getTitle();

   /**
    * Raw vectors; the element types are up to each implementation.
    */
   public Vector getRows();

   public int getCount();

   public Vector getColumns();

}
