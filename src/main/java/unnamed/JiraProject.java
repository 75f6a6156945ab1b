/*
 * Holds a project id and name with their query engine; toString shows name "Core" and id "10" as
 * Core (10).
 */
package unnamed;

public class JiraProject {

    public String id;

    public String name;

    final JiraQueryEngine owner;

    public JiraProject(JiraQueryEngine owner, String id, String name) {
        this.owner = owner;
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        return name + " (" + id + ")";
    }
}
