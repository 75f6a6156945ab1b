package unnamed;

/**
 * Builds the name of a copy that is free under its parent: "Copy of X", then "Copy (2) of X", ...
 */
public class NameGenerator
{
    public static String makeCopyName(String table, String nameColumn, String parentColumn, String name, int parentId)
    {
        String candidate = "Copy of " + name;
        for (int i = 2; ServiceRegistry.getUserDao().countRows(table, nameColumn, candidate, parentColumn, "" + parentId) > 0; i++)
            candidate = "Copy (" + i + ") of " + name;
        return candidate;
    }
}
