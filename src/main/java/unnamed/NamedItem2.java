package unnamed;

public class NamedItem2 {

    public String id;

    public String name;

    final JiraQueryEngine owner;

    public NamedItem2(JiraQueryEngine owner, String id, String name) {
        this.owner = owner;
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        // Shows the name with the id in parentheses, for example "Alpha (12)".
        return name + " (" + id + ")";
    }
}
