/*
 * Mutable name, value and description triple linked to a PurgePanel through a final owner field.
 */
package unnamed;

public class LabelledValue {

    public String name;
    public String value;
    public String description;
    final PurgePanel owner;

    public LabelledValue(PurgePanel purgePanel, String name, String value, String description) {
        this.owner = purgePanel;
        this.name = name;
        this.value = value;
        this.description = description;
    }
}
