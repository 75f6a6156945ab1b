package unnamed;

/**
 * Quality figures of a campaign session: successes, failures, other results and test cases not
 * executed.
 */
public class QualityData
{
    public final int successCount;
    public final int failureCount;
    public final int unknownCount;
    public final int uncompletedCount;

    public QualityData(int successCount, int failureCount, int unknownCount, int uncompletedCount)
    {
        this.successCount = successCount;
        this.failureCount = failureCount;
        this.unknownCount = unknownCount;
        this.uncompletedCount = uncompletedCount;
    }

    @Override
    public String toString()
    {
        return successCount + "/" + failureCount + "/" + unknownCount + "/" + uncompletedCount;
    }
}
