package unnamed;

import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.CPercentageNumber;
import com.zenrano.xcommon.type.CResultNumber;
import com.zenrano.xcommon.type.CTime;
import com.zenrano.xcommon.utils.CCalendarUtils;

import java.util.Calendar;

/**
 * Internal object that is used to count the number of results for each node
 * (success, warning, error, skipped), and to measure the elapsed or remaining
 * time.<br/><br/>
 */
public abstract class ProgressStatistics
  implements
    LogConstants,
    IConstantsResults,
    CoverageSummary
{

  protected ProgressStatistics parentStatistics;

  protected ProgressCounter estimator;

  protected CTime elapsedTime;

  protected CTime remainingTime;

  protected CTime pausedTime;

  protected CResultNumber totalCount;

  protected CResultNumber successCount;

  protected CResultNumber warningCount;

  protected CResultNumber errorCount;

  protected CPercentageNumber totalPercent;

  protected CPercentageNumber successPercent;

  protected CPercentageNumber warningPercent;

  protected CPercentageNumber errorPercent;

  private long startMillis;

  private long minEstimate;

  private long creationMillis;

  /**
   * A null parent makes this the root; updates are not passed any higher.
   */
  public ProgressStatistics()
  {
    this(null);
  }

  public ProgressStatistics(ProgressStatistics parentStatistics)
  {
    this.parentStatistics = parentStatistics;
    estimator = new ProgressCounter();

    elapsedTime = new CTime();
    remainingTime = new CTime();
    pausedTime = new CTime();

    totalCount = new CResultNumber((short) 1);
    successCount = new CResultNumber((short) 2);
    warningCount = new CResultNumber((short) 0);
    errorCount = new CResultNumber((short) 3);

    totalPercent = new CPercentageNumber();
    successPercent = new CPercentageNumber();
    warningPercent = new CPercentageNumber();
    errorPercent = new CPercentageNumber();

    // Start and creation times come from the same instant.
    Calendar now = Calendar.getInstance();
    startMillis = now.getTimeInMillis();
    creationMillis = now.getTimeInMillis();
  }

  /**
   * Computes the percentage of each kind of result.
   */
  public void computePercentages()
  {
    // All four counts form the base. E.g. success 6, warning 2, error 1 and totalCount 1 give 10,
    // so success is 0.6 and error 0.1.
    long total =
      successCount.getResultNumber() + warningCount.getResultNumber()
          + errorCount.getResultNumber() + totalCount.getResultNumber();

    // With a total of 0, the earlier percentages stay unchanged.
    if (total > 0)
    {
      double percent = (double) successCount.getResultNumber() / (double) total;
      successPercent.setPercentageNumber(percent);

      percent = (double) warningCount.getResultNumber() / (double) total;
      warningPercent.setPercentageNumber(percent);

      percent = (double) errorCount.getResultNumber() / (double) total;
      errorPercent.setPercentageNumber(percent);

      percent = (double) totalCount.getResultNumber() / (double) total;
      totalPercent.setPercentageNumber(percent);
    }
  }

  /**
   * Updates the elapsed and the estimated remaining time from the given
   * current time.<br/>
   *
   * @param parseCurrentTime
   *          The time as a <code>long</code>
   */
  @Override
  public void setStartTime(long parseCurrentTime)
  {
    // Elapsed time is measured from startMillis and never decreases. E.g. start 1000 and current
    // 5000 give 4000, but a previous 4500 is kept.
    long buffertime = parseCurrentTime - startMillis;

    buffertime = Math.max(elapsedTime.getTimeMillis(), buffertime);

    long estimatedTimeLeft =
      CCalendarUtils.calculateExtimatedTimeLeft(estimator.getDone(),
                                                estimator.getTotal(),
                                                buffertime);

    if (estimatedTimeLeft > 0 && (minEstimate == 0 || estimatedTimeLeft < minEstimate))
    {
      minEstimate = estimatedTimeLeft;
    }

    elapsedTime.setTimeMillis(buffertime);
    remainingTime.setTimeMillis(estimatedTimeLeft);

    // The same current time is passed to each ancestor, which measures it against its own start.
    if (parentStatistics != null)
    {
      parentStatistics.setStartTime(parseCurrentTime);
    }
  }

  /**
   * Adds the given time to the paused time.
   *
   * @param parseCurrentTime
   *          The time as a <code>long</code>
   */
  @Override
  public void setEndTime(long parseCurrentTime)
  {
    // Every ancestor receives the same value.
    pausedTime.increment(parseCurrentTime);

    if (parentStatistics != null)
    {
      parentStatistics.setEndTime(parseCurrentTime);
    }
  }

  /**
   * Moves the counter forward; its done and total feed the remaining-time estimate.
   */
  public void setRate(long millis)
  {
    estimator.advance(millis);
  }

  /**
   * Returns the initial creation time of this node.
   *
   * @return The creation time (<code>long</code>)
   */
  public long getCreationMillis()
  {
    return creationMillis;
  }

  // Getters and setters

  /**
   * Returns the progress counter.
   */
  @Override
  public ProgressCounter getDetails()
  {
    return estimator;
  }

  /**
   * Returns the elapsed time.
   *
   * @return The elapsed time (<code>CTime</code>)
   */
  @Override
  public CTime getStartTime()
  {
    return elapsedTime;
  }

  /**
   * Returns the estimated remaining time.
   *
   * @return The estimated remaining time (<code>CTime</code>)
   */
  @Override
  public CTime getEndTime()
  {
    return remainingTime;
  }

  /**
   * Returns the paused time.
   *
   * @return The paused time (<code>CTime</code>)
   */
  public CTime getPausedTime()
  {
    return pausedTime;
  }

  /**
   * Returns the number of total results.
   *
   * @return The number of total results
   */
  @Override
  public CResultNumber getTotalResults()
  {
    return successCount;
  }

  /**
   * Returns the number of success results.
   *
   * @return The number of success results
   */
  @Override
  public CResultNumber getPassedResults()
  {
    return warningCount;
  }

  /**
   * Returns the number of error results.
   *
   * @return The number of error results
   */
  @Override
  public CResultNumber getFailedResults()
  {
    return errorCount;
  }

  /**
   * Returns the number of warning results.
   *
   * @return The number of warning results
   */
  @Override
  public CResultNumber getSkippedResults()
  {
    return totalCount;
  }

  /**
   * Returns the percentage of total results.
   *
   * @return The percentage of total results
   */
  @Override
  public CPercentageNumber getCoveragePercent()
  {
    return successPercent;
  }

  /**
   * Returns the percentage of success results.
   *
   * @return The percentage of success results
   */
  @Override
  public CPercentageNumber getPassPercent()
  {
    return warningPercent;
  }

  /**
   * Returns the percentage of error results.
   *
   * @return The percentage of error results
   */
  @Override
  public CPercentageNumber getFailPercent()
  {
    return errorPercent;
  }

  /**
   * Returns the percentage of warning results.
   *
   * @return The percentage of warning results
   */
  @Override
  public CPercentageNumber getSkipPercent()
  {
    return totalPercent;
  }

  /**
   * Sets the reference point from which setStartTime measures elapsed time.
   */
  @Override
  public void setDuration(long startMillis)
  {
    this.startMillis = startMillis;
  }

  public void setCreationMillis(long millis)
  {
    creationMillis = millis;
  }
}
