package unnamed;

/**
 * One issue read from the JIRA bug tracker: its key, numeric id and the fields shown in the
 * defect tree. toString gives the summary, used as the node name.
 */
public class DefectRecord {
	final JiraDefectQueryEngine owner;
	public final String key;
	public final int id;
	public final String summary;
	public final String description;
	public final String reporter;
	public final String assignee;
	public final String status;
	public final String priority;

	public DefectRecord(JiraDefectQueryEngine owner, String key, int id, String summary, String description,
			String reporter, String assignee, String status, String priority) {
		this.owner = owner;
		this.key = key;
		this.id = id;
		this.summary = summary;
		this.description = description;
		this.reporter = reporter;
		this.assignee = assignee;
		this.status = status;
		this.priority = priority;
	}

	@Override
	public String toString() {
		return summary;
	}
}
