/*
 * Shows a panel of explanation details for the parent's tree node and writes the edited values
 * back on submit. The constructor builds a toolbar, a ListPanel over the diseases, objects and
 * explains nodes, and a button bar that is shown only to holders of right 793. submit reads three
 * id-keyed tables from that ListPanel and writes each through the user-group DAO under the node's
 * id. It then reloads the session vectors, records a change and reloads the campaign tree.
 */
package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * Affichage des détails concernant une explication
 */
public class ExplanationDetailPanel extends NodeSubPanel implements AppConstants, IConstants, IConstantsResults, PanelProvider {
  /**
   * User object of the parent's tree node; its id keys every DAO write in submit.
   */
  private final TreeNodeData currentUser;
  private final ToolbarPanel optionsPanel;
  private final ControlBar buttonBar;

  ListPanel detailsPanel;

  public ExplanationDetailPanel(BaseNodePanel parent, Node diseases, Node objects, Node explains) {
    super(parent);

    CTraceUtils.trace((short) 3, true, "[disp expl det ]  ", "disp panel list constructed");

    currentUser = (TreeNodeData) parent.getModel().getUserObject();
    // Seventeen flag slots for the ToolbarPanel, each a sum of bit values: slot 0 always gets 16,
    // and slots 6, 8 and 11 get 1024, 2048 and 1 only with right 793.
    long[] optionFlags = new long[17];

    if (AppContext.hasRight(793)) {
      optionFlags[6] += 1024L;
      optionFlags[8] += 2048L;
      optionFlags[11] += 1L;
    }
    optionFlags[0] += 16L;

    optionsPanel = new ToolbarPanel(this, optionFlags);

    // The ControlBar receives the flag sum 0+1+2, that is 3.
    buttonBar = new ControlBar(0L + 1L + 2L, this);

    detailsPanel = new ListPanel(parent, null, diseases, objects, explains, (short) 1, (short) 4, (short) 5);

    optionsPanel.getUnderlineToggle().setSelected(true);
    ActionHandler.applyNodeVisibility(this, true);

    this.panel = new JPanel(new BorderLayout());
    this.panel.setBorder(AppContext.panelBorder);
    this.panel.add(optionsPanel.getToolBar(), BorderLayout.NORTH);
    this.panel.add(detailsPanel.getPanel(), BorderLayout.CENTER);
    // Without right 793 the button bar is still built but never added, so the south area stays
    // empty.
    if (AppContext.hasRight(793))
      this.panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
  }//constructor

  @Override
  public ListPanel getSessionRepository() {
    return detailsPanel;
  }//getSessionRepository

  @Override
  public void dispose() {
    // Only traces; the panel and the list data stay as they are.
    CTraceUtils.trace((short) 3, true, "[disp expl det ]  ", "cancel pressed");
  }//dispose

  @Override
  public void submit() {
    CTraceUtils.trace((short) 3, true, "[disp expl det ]  ", "submit pressed");

    // The three reads differ only in their first argument, 3, 2 and 1, and each resulting
    // Hashtable is passed whole to one DAO write.
    Hashtable includeIds = detailsPanel.getValuesByIds((short) 3, (short) 0, (short) 5);
    Hashtable excludeIds = detailsPanel.getValuesByIds((short) 2, (short) 0, (short) 5);
    Hashtable invertIds = detailsPanel.getValuesByIds((short) 1, (short) 0, (short) 5);

    Enumeration e;
    Integer expId;
    // Keys are cast to Integer and values to String, and each empty value becomes "0", so {7=""}
    // becomes {7="0"}; only existing keys are rewritten, so the key set does not change during the
    // enumeration.
    e = excludeIds.keys();
    while (e.hasMoreElements()) {
      expId = (Integer) e.nextElement();
      if (((String) excludeIds.get(expId)).length() == 0) {
        excludeIds.put(expId, "0");
      }
    }//while

    // Each update returns -1 on failure. The first failure shows the error and stops, so the
    // reload and the record insert below run only when all three updates succeed.
    if (ServiceRegistry.getUserGroupDao().addExplBooleanAttributes(includeIds, "" + currentUser.getId()) == -1) {
      showSqlError();
      return;
    }
    if (ServiceRegistry.getUserGroupDao().insertExplorationIntegerAttributes(excludeIds, "" + currentUser.getId()) == -1) {
      showSqlError();
      return;
    }
    if (ServiceRegistry.getUserGroupDao().insertExplorationStringAttributes(invertIds, "" + currentUser.getId()) == -1) {
      showSqlError();
      return;
    }

    // Reloads the session variables, as the start stores them, only after all three updates.
    AppContext.setIdVectors(ServiceRegistry.getSessionManager().getFirstSentences());
    AppContext.setNameVectors(ServiceRegistry.getSessionManager().getSecondSentences());
    AppContext.setTypeVectors(ServiceRegistry.getSessionManager().getThirdSentences());

    // Taken at submit time and formatted by calendarToString for the change record.
    Calendar validationCalendar = Calendar.getInstance();
    // Records the validation with the current timestamp after the reload.
    ServiceRegistry.getUserGroupDao().insertChange("35", "" + currentUser.getId(), CCalendarUtils.calendarToString(validationCalendar), "" + AppContext.currentUserId, "70", "");
    // The campaign tree in the main frame is rebuilt last, after the writes and the session
    // reload.
    AppContext.mainFrame.reloadCampaignTree();
  }//submit

  /**
   * Modal error dialog over this panel with translated title, content and resolution terms, shown
   * for whichever write fails first.
   */
  private void showSqlError() {
    CUtils.showErrorMessage(panel, AppContext.translator.getTerm("error.title.Sql_error"),
        AppContext.translator.getTerm("error.content.Sql_error"),
        AppContext.translator.getTerm("error.resolution.Check_sql_access"), JOptionPane.ERROR_MESSAGE);
  }//showSqlError
}//class
