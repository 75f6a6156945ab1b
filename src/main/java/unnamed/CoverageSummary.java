/*
 * Declares the contract for a summary of a coverage run. Start and end times are set as raw long
 * values and read back as CTime objects, and a duration can be set on its own. Results are exposed
 * as total, passed, failed and skipped counts plus coverage, pass, fail and skip percentages, and
 * getDetails hands out the underlying ProgressCounter.
 */
package unnamed;

import com.zenrano.xcommon.type.CPercentageNumber;
import com.zenrano.xcommon.type.CResultNumber;
import com.zenrano.xcommon.type.CTime;

/**
 * Declares no default methods, so an implementer has to supply all fourteen members, including the
 * three setters and the ProgressCounter accessor.
 */
public interface CoverageSummary {

    /*************************************************************************/
    void setStartTime(long startTime);

    /*************************************************************************/
    void setEndTime(long endTime);

    /*************************************************************************/
    ProgressCounter getDetails();

    /*************************************************************************/
    CTime getStartTime();

    /*************************************************************************/
    CTime getEndTime();

    /*************************************************************************/
    CResultNumber getTotalResults();

    /*************************************************************************/
    CResultNumber getPassedResults();

    /*************************************************************************/
    CResultNumber getFailedResults();

    /*************************************************************************/
    CResultNumber getSkippedResults();

    /*************************************************************************/
    CPercentageNumber getCoveragePercent();

    /*************************************************************************/
    CPercentageNumber getPassPercent();

    /*************************************************************************/
    CPercentageNumber getFailPercent();

    /*************************************************************************/
    CPercentageNumber getSkipPercent();

    /*************************************************************************/
    void setDuration(long duration);

}
