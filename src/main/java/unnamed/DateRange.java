package unnamed;

/**
 * One absence of a user: type, first and last day (database date strings) and status.
 */
public class DateRange
{
    public final short type;
    public final String startDate;
    public final String endDate;
    public final short status;

    public DateRange(short type, String startDate, String endDate, short status)
    {
        this.type = type;
        this.startDate = startDate;
        this.endDate = endDate;
        this.status = status;
    }

    @Override
    public String toString()
    {
        return type + "/" + startDate + "/" + endDate + "/" + status;
    }
}
