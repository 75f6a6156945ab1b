/*
 * Declares read access to a run's pass, fail, skip and total counts, their percentages, a coverage
 * percentage, start and end times and a progress record, plus setters for wait, run and total time
 * as long values.
 */
package unnamed;

import com.zenrano.xcommon.type.CPercentageNumber;
import com.zenrano.xcommon.type.CResultNumber;
import com.zenrano.xcommon.type.CTime;

public interface ResultStats
{
   public void setWaitTime( long i );

   public void setRunTime( long i );

   public ProgressTracker getResultRecord( );

   public CTime getStartTime( );

   public CTime getEndTime( );

   public CResultNumber getPassedCount( );

   public CResultNumber getFailedCount( );

   public CResultNumber getSkippedCount( );

   public CResultNumber getTotalCount( );

   public CPercentageNumber getPassPercent( );

   public CPercentageNumber getFailPercent( );

   public CPercentageNumber getSkipPercent( );

   public CPercentageNumber getCoveragePercent( );

   public void setTotalTime( long i );
}
