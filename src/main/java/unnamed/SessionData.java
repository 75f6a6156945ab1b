/*
 * Immutable record of one campaign session row: a name, start and stop date strings, a numeric
 * status, and a count and a time for each of four result kinds (success, failure, unknown,
 * uncompleted). The constructor copies each argument into its matching field. toString joins all
 * twelve values with slashes, in declaration order.
 */
package unnamed;

/**
 * A campaign session read from a database map: name, dates, status, result counts and the times
 * spent on successes, failures, other results and test cases not executed.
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
    public final int successTime;
    public final int failureTime;
    public final int unknownTime;
    public final int uncompletedTime;

    public SessionData(String name, String startDate, String stopDate, short status, int successCount, int failureCount, int unknownCount, int uncompletedCount, int successTime, int failureTime, int unknownTime, int uncompletedTime)
    {
        this.name = name;
        this.startDate = startDate;
        this.stopDate = stopDate;
        this.status = status;
        this.successCount = successCount;
        this.failureCount = failureCount;
        this.unknownCount = unknownCount;
        this.uncompletedCount = uncompletedCount;
        this.successTime = successTime;
        this.failureTime = failureTime;
        this.unknownTime = unknownTime;
        this.uncompletedTime = uncompletedTime;
    }

    @Override
    public String toString()
    {
        // For example, a session named s with null dates, status 4 and every count and time 0
        // prints s/null/null/4/0/0/0/0/0/0/0/0; the short status is printed as a plain number.
        return name + "/" + startDate + "/" + stopDate + "/" + status + "/" + successCount + "/" + failureCount + "/" + unknownCount + "/" + uncompletedCount + "/" + successTime + "/" + failureTime + "/" + unknownTime + "/" + uncompletedTime;
    }
}
