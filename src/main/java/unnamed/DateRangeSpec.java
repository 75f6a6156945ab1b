package unnamed;

/**
 * One holiday of a user's country: first and last day (database date strings).
 */
public class DateRangeSpec
{
    public final String startDate;
    public final String endDate;

    public DateRangeSpec(String startDate, String endDate)
    {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public String toString()
    {
        return startDate + "/" + endDate;
    }
}
