/*
 * Supplies a session repository list panel and the current node panel.
 */
package unnamed;

public interface PanelProvider
{

    public ListPanel getSessionRepository();

    public BaseNodePanel getNodePanel();


}
