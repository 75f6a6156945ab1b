package unnamed;

/**
 * A Trac ticket as read by the TracQueryEngine: milestone, id, summary, reporter, owner, status and priority.
 */
class TicketRecord
{
    final String milestone;
    final int id;
    final String summary;
    final String reporter;
    final String owner;
    final String status;
    final String priority;

    TicketRecord(TracQueryEngine engine, String milestone, int id, String summary, String reporter, String owner, String status, String priority)
    {
        this.milestone = milestone;
        this.id = id;
        this.summary = summary;
        this.reporter = reporter;
        this.owner = owner;
        this.status = status;
        this.priority = priority;
    }

    @Override
    public String toString()
    {
        return "[" + id + "] " + summary;
    }
}
