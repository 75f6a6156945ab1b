package unnamed;

/**
 * Name, status, severity and priority of a defect read from a database map.
 */
public class DefectData
{
    public final String name;
    public final short status;
    public final short severity;
    public final short priority;

    public DefectData(String name, short status, short severity, short priority)
    {
        this.name = name;
        this.status = status;
        this.severity = severity;
        this.priority = priority;
    }

    @Override
    public String toString()
    {
        return name + "/" + status + "/" + severity + "/" + priority;
    }
}
