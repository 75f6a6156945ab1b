package unnamed;

/**
 * Coverage counts of a requirement node: not covered, success, failure, unknown.
 */
public class CoverageStats
{
    public final int nbNotCovered;
    public final int nbSuccess;
    public final int nbFailure;
    public final int nbUnknown;

    public CoverageStats(int nbNotCovered, int nbSuccess, int nbFailure, int nbUnknown)
    {
        this.nbNotCovered = nbNotCovered;
        this.nbSuccess = nbSuccess;
        this.nbFailure = nbFailure;
        this.nbUnknown = nbUnknown;
    }
}
