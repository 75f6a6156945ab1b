package unnamed;

import java.util.Hashtable;

/**
 * Abstract base for nodes that take SearchTreeNode children and expose a label, display names,
 * attribute tables and indexed text.
 */
public abstract class AbstractTestNode implements AppConstants {

  public abstract void populateTree(SearchTreeNode node);

  public abstract String getProjectListXml();

  public abstract String getIssueFormXml(String externalId);

  public abstract Hashtable getProjects();

  public abstract Hashtable fetchIssues(String projectId);

  public abstract void loadAllIssues();

  public abstract String getIssueSummary(int issueId);

  /** Keeps the tracker session open between uses: asks the tracker for its project list. */
  public void keepAlive() {
    getProjectListXml();
  }

}
