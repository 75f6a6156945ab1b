package unnamed;

import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.CPercentageNumber;
import com.zenrano.xcommon.type.CResultNumber;
import com.zenrano.xcommon.type.CTime;
import com.zenrano.xcommon.utils.CCalendarUtils;

import java.util.Calendar;

/**
 * Result counters, percentages and timing of a run.
 */
public abstract class EstimateStats implements ResultTiming, IConstantsResults, ResultStats {
	
	/**
	 * Parent statistics
	 */
	protected EstimateStats parent; 
	
	/**
	 * Progress counter used for the estimation
	 */
	protected ProgressTracker estimator;
	
	/**
	 * Passed elapsed time
	 */
	protected CTime elapsed;
	/**
	 * Estimated remaining time
	 */
	protected CTime remaining;
	/**
	 * Accumulated run time
	 */
	protected CTime waitTime;
	
	/**
	 * Ok Count
	 */
	protected CResultNumber okCount;	
	/**
	 * Warning Count
	 */
	protected CResultNumber warningCount;
	/**
	 * Error Count
	 */
	protected CResultNumber errorCount;
	/**
	 * Skipped Count
	 */
	protected CResultNumber skippedCount;
	
	/**
	 * Ok Percentage
	 */
	protected CPercentageNumber okPercent;
	/**
	 * Warning Percentage
	 */
	protected CPercentageNumber warningPercent;
	/**
	 * Error Percentage
	 */
	protected CPercentageNumber errorPercent;
	/**
	 * Skipped Percentage
	 */
	protected CPercentageNumber skippedPercent;
	
	/**
	 * lastTick and startTime both start at construction time. setTotalTime and setStartTime can
	 * replace them.
	 */
	private long lastTick,minEstimate,startTime;
	
	/**
	 * Constructor
	 */
	public EstimateStats() {
		// A statistics object built without a parent is the top of the chain, and forwarding stops
		// at it.
		this(null);
	}
	
	/**
	 * Constructor
	 *
	 */
	public EstimateStats(EstimateStats parent) {
		
		this.parent = parent;
		this.estimator = new ProgressTracker();
		
		elapsed = new CTime();
		remaining = new CTime();
		waitTime = new CTime();
		
		// Each counter is built with its own type code.
		okCount = new CResultNumber((short) 1);
		warningCount = new CResultNumber((short) 2);
		errorCount = new CResultNumber((short) 0);
		skippedCount = new CResultNumber((short) 3);
		
		okPercent = new CPercentageNumber();
		warningPercent = new CPercentageNumber();
		errorPercent = new CPercentageNumber();
		skippedPercent = new CPercentageNumber();
		
		Calendar now = Calendar.getInstance();
		
		lastTick = now.getTimeInMillis();
		startTime = now.getTimeInMillis();	
	}

	public void updatePercentages(){
		// With a total of zero the percentages keep their previous values, so there is no division
		// by zero. Example: 3 ok, 1 error, 0 warnings, 0 skipped gives a total of 4, so ok is 0.75
		// and error is 0.25.
		long totalCount = (warningCount.getResultNumber() + errorCount.getResultNumber() + skippedCount.getResultNumber() + okCount.getResultNumber());
		if (totalCount > 0){
			this.warningPercent.setPercentageNumber((double)this.warningCount.getResultNumber() / (double)totalCount);
			this.errorPercent.setPercentageNumber((double)this.errorCount.getResultNumber() / (double)totalCount);
			this.skippedPercent.setPercentageNumber((double)this.skippedCount.getResultNumber() / (double)totalCount);
			this.okPercent.setPercentageNumber((double)this.okCount.getResultNumber() / (double)totalCount);
		}
	}
	/**
	 * Updates the elapsed time and the estimated time left, then forwards to the parent.
	 * @param requestTime
	 */
	@Override
	public void setWaitTime(long requestTime){
		
		// Elapsed time never decreases. Example: with 5000 ms stored and requestTime - lastTick =
		// 4000, it stays 5000.
		long totalTime = Math.max(elapsed.getTimeMillis(),requestTime - lastTick);
		
		long timeLeft = CCalendarUtils.calculateExtimatedTimeLeft
		(
			estimator.getPlannedCount(),
			estimator.getCompletedCount(),
			totalTime
		);
		
		//keep the smallest positive estimate
		if(timeLeft > 0 && (minEstimate == 0 || timeLeft< minEstimate))
			minEstimate = timeLeft;
		
		elapsed.setTimeMillis(totalTime);
		remaining.setTimeMillis(timeLeft);
		// The parent recomputes with the same requestTime against its own lastTick, and so on up
		// the chain. The parent chain must not loop.
		if(parent != null)		//immediate parent
			parent.setWaitTime(requestTime);
	}
	
	/**
	 * Adds run time, also to the parent
	 * @param time
	 */
	@Override
	public void setRunTime(long time){
		// Run time adds up at every level of the parent chain.
		waitTime.increment(time);
		//immediate parent
		if(parent != null)
			parent.setRunTime(time);
	}

	public void recordEstimate(long nodeCount) {
		estimator.advance(nodeCount);
	}
	
	/**
	 * get first tick time
	 * @return long start time
	 */
	public long getStartTime2(){
		return startTime;
	}
	/**
	 * @return the estimator
	 */
	@Override
	public ProgressTracker getResultRecord() {
		return estimator;
	}

	/**
	 * @return the elapsed
	 */
	@Override
	public CTime getStartTime() {
		// Returns the elapsed time, not a start instant. getStartTime2 gives the start in
		// milliseconds.
		return elapsed;
	}

	/**
	 * @return the estimated remaining
	 */
	@Override
	public CTime getEndTime() {
		return remaining;
	}

	/**
	 * @return the accumulated run time
	 */
	public CTime getWaitTime(){
		return waitTime;
	}
	
	/**
	 * @return the warningCount
	 */
	@Override
	public CResultNumber getPassedCount() {
		// Returns the warning counter.
		return warningCount;
	}

	/**
	 * @return the errorCount
	 */
	@Override
	public CResultNumber getFailedCount() {
		return errorCount;
	}

	/**
	 * @return the skippedCount
	 */
	@Override
	public CResultNumber getSkippedCount() {
		return skippedCount;
	}
	
	/**
	 * @return the okCount
	 */
	@Override
	public CResultNumber getTotalCount() {
		// Returns the ok counter.
		return okCount;
	}

	/**
	 * @return the warningPercent
	 */
	@Override
	public CPercentageNumber getPassPercent() {
		// Returns the warning percentage.
		return warningPercent;
	}

	/**
	 * @return the errorPercent
	 */
	@Override
	public CPercentageNumber getFailPercent() {
		return errorPercent;
	}

	/**
	 * @return the skippedPercent
	 */
	@Override
	public CPercentageNumber getSkipPercent() {
		return skippedPercent;
	}	
	
	/**
	 * @return the okPercent
	 */
	@Override
	public CPercentageNumber getCoveragePercent() {
		// Returns the ok percentage.
		return okPercent;
	}	
	
	@Override
	public void setTotalTime(long time) {
		// Sets the reference tick that setWaitTime subtracts from requestTime.
		lastTick = time;
	}

	/**
	 * Set start time
	 * @param startTime
	 */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

}
