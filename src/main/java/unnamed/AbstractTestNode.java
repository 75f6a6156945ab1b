package unnamed;

import java.util.Hashtable;

/**
 * Base of the requirement-tracker engines the registry hands out as the tree DAO (JIRA): fills the
 * requirement tree, lists projects and issues, and gives an issue's form and summary.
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
