package unnamed;

/**
 * Compares two campaign nodes.
 */
public class RowComparator implements AppConstants, TestNodeComparator {
  /**
   * the table columns
   */
  private final CampaignTreeModel columns;
  /**
   * sorting direction (ascending or not)
   */
  private boolean ascending;
  /**
   * sorting column
   */
  private int sortColumn;

  /**
   * Constructor.
   *
   * @param rcv the table columns
   */
  public RowComparator(CampaignTreeModel rcv) {
    columns = rcv;

    // By default rows sort on column 0, ascending.
    sortColumn = 0;
    ascending = true;
  }

  // === object methods ===

  /**
   * Compare two objects.
   *
   * @param v1 first object to compare
   * @param v2 second object to compare
   * @return compare result
   */
  @Override
  public int compare(Object v1, Object v2) {
    CampaignNode f1;
    CampaignNode f2;
    int result;

    f1 = (CampaignNode) ((SearchTreeNode) v1).getUserObject();
    f2 = (CampaignNode) ((SearchTreeNode) v2).getUserObject();
    result = 0;
    // The mapping is given by the code, not the column names: the name column sorts by start date,
    // the status column by stop date, and the start-date column by campaign count.
    if (sortColumn == columns.getNodeColumn()) {
      result = f1.toString().compareTo(f2.toString());
    } else if (sortColumn == columns.getNameColumn()) {
      // If either date is null, the result stays 0, so that pair counts as equal.
      if ((f1.getStartDate() != null) &&
        (f2.getStartDate() != null)) {
        result = f1.getStartDate().compareTo(f2.getStartDate());
      }
    } else if (sortColumn == columns.getStatusColumn()) {
      if ((f1.getStopDate() != null) &&
        (f2.getStopDate() != null)) {
        result = f1.getStopDate().compareTo(f2.getStopDate());
      }
    } else if (sortColumn == columns.getStartDateColumn()) {
      // A larger count gives -1, so in ascending mode rows with more campaigns come first.
      result = (f1.getNbCampaigns() >= f2.getNbCampaigns()) ? ((f1.getNbCampaigns() == f2.getNbCampaigns()) ? 0 : -1) : 1;
    } else if (sortColumn == columns.getProgressColumn()) {
      result = (f1.getNbCampaignSessions() >= f2.getNbCampaignSessions()) ? ((f1.getNbCampaignSessions() == f2.getNbCampaignSessions()) ? 0 : -1) : 1;
    }

    // Descending order negates the result. The results above are compareTo values or -1/0/1.
    return ascending ? result : -result;
  }
}
