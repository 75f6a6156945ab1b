package unnamed;

/**
 * A category of a session or a schedule: its id, its name and the path of the launcher (jar) that runs its
 * tests.
 */
public class CategoryRecord
{
    private final int id;
    private final String name;
    private final String path;

    public CategoryRecord(int id, String name, String path)
    {
        this.id = id;
        this.name = name;
        this.path = path;
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public String getPath() { return path; }

    @Override
    public String toString() { return name; }
}
