package unnamed;

/**
 * A campaign session read from a database map: name, dates, status, result counts and result
 * times; the last four counts are the times spent on successes, failures, other results and test
 * cases not executed.
 */
public class SessionData
{
    public final String name;
    public final String startDate;
    public final String stopDate;
    public final short status;
    public final int successCount;
    public final int failureCount;
    public final int unknownCount;
    public final int uncompletedCount;
    public final int doneCount;
    public final int runningCount;
    public final int pendingCount;
    public final int totalCount;

    public SessionData(String name, String startDate, String stopDate, short status, int successCount, int failureCount, int unknownCount, int uncompletedCount, int doneCount, int runningCount, int pendingCount, int totalCount)
    {
        this.name = name;
        this.startDate = startDate;
        this.stopDate = stopDate;
        this.status = status;
        this.successCount = successCount;
        this.failureCount = failureCount;
        this.unknownCount = unknownCount;
        this.uncompletedCount = uncompletedCount;
        this.doneCount = doneCount;
        this.runningCount = runningCount;
        this.pendingCount = pendingCount;
        this.totalCount = totalCount;
    }

    @Override
    public String toString()
    {
        return name + "/" + startDate + "/" + stopDate + "/" + status + "/" + successCount + "/" + failureCount + "/" + unknownCount + "/" + uncompletedCount + "/" + doneCount + "/" + runningCount + "/" + pendingCount + "/" + totalCount;
    }
}
