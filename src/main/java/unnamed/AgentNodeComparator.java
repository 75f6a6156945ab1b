/*
 * Orders agent tree rows, which are SearchTreeNodes holding AgentNodeData, by the column in
 * sortColumn: the node column compares their text, the count column compares agent counts, and any
 * other column ranks all rows equal. Setting ascending to false negates the result.
 */
package unnamed;

public class AgentNodeComparator implements AppConstants, TestNodeComparator
{
  private final AgentTableModel columnIds;
  private int sortColumn;
  private boolean ascending;

  public AgentNodeComparator(AgentTableModel newColumnIds)
  {
    columnIds= newColumnIds;
    sortColumn= 0;
    ascending= true;
  }

  @Override
  public int compare(Object left, Object right)
  {
    AgentNodeData leftItem= (AgentNodeData)((SearchTreeNode)left).getUserObject();
    AgentNodeData rightItem= (AgentNodeData)((SearchTreeNode)right).getUserObject();
    int result= 0;

    if (sortColumn == columnIds.getNodeColumn())
    {
      result= leftItem.toString().compareTo(rightItem.toString());
    }
    else if (sortColumn == columnIds.getCountColumn())
    {
      // Larger counts come first. Left 5 and right 3 gives -1, so the left row sorts ahead; equal
      // counts give 0.
      result= (leftItem).getNbAgents() >= (rightItem)
          .getNbAgents() ? (leftItem)
          .getNbAgents() == (rightItem).getNbAgents() ? 0 : -1 : 1;
    }

    return ascending ? result : -result;
  }
}
