/*
 * Builds the dialog for creating a campaign inside the selected campaign folder: a details form
 * with name and description, plus a test tree to choose the content from. onSubmit checks the
 * input, lets the user add parent and child tests, inserts the campaign and its tests, reloads the
 * campaign tree and selects the new campaign. Both cancel and a successful submit empty the panels
 * and then dispose the dialog. The filter fields are plain state set and read through the
 * implemented interfaces.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.w3c.dom.Node;

public class CreateCampaignPanel extends BaseNodePanel
  implements TreeEditorView, IConstantsResults, NodeHolder
{
  protected TestTreeBuilder contentSelector;
  private final Form detailsForm;
  private final ControlBar buttonPanel;
  private final CampaignNode folder;
  private boolean showingOnlySelected = false;
  protected SearchTreeNode rootFilterNode;
  protected String filterId;
  protected String filterName;
  protected boolean filterModified;
  private SearchTreeNode filterNode;

  public CreateCampaignPanel(ItemPanel itemPanel)
  {
    super(itemPanel.getModel());
    // The model's user object is the folder the new campaign goes into, and its id scopes the
    // duplicate-name check and the insert.
    this.folder = ((CampaignNode)this.treeNode.getUserObject());

    // Passing this registers the panel with the button bar, whose actions reach onSubmit and
    // onDeactivate.
    this.buttonPanel = new ControlBar(1L + 2L, this);

    StringBuffer formXml = new StringBuffer();
    formXml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
    formXml.append("<form>");
    // Item ids 0 and 1 are the keys onSubmit uses to read back the name and description, so they
    // must stay in step.
    formXml.append("<formItem type=\"string\" id=\"0\" name=\"" + AppContext.translator.getTerm("label.Name") + "\" value=\"\" readOnly=\"false\" mandatory=\"true\" maxLength=\"128\"/>");
    formXml.append("<formItem type=\"html\"   id=\"1\" name=\"" + AppContext.translator.getTerm("label.Description") + "\" value=\"\" readOnly=\"false\" mode=\"edit\"/>");
    formXml.append("</form>");
    Node formNode = CXmlDocumentFactory.createXMLDoc(formXml.toString()).getFirstChild();
    this.detailsForm = new Form(this, null, formNode);

    this.contentSelector = new TestTreeBuilder(this);

    // The selector works on a tree that cloneTree builds from the shared test root, with its own
    // node and parent tables, as in the campaign view's content panel.
    SearchTreeNode testsRoot = BaseTreePanel.cloneTree((short)7, AppContext.getTestRoot());
    Hashtable nodeIndex = new Hashtable();
    Hashtable parentIndex = new Hashtable();
    BaseTreePanel.registerAll(testsRoot, nodeIndex, parentIndex);

    this.contentSelector.buildTree((short)3, (short)-1, (short)-1, testsRoot, nodeIndex, parentIndex);

    JTabbedPane tabs = new JTabbedPane();
    tabs.setBorder(AppContext.tabBorder);
    tabs.addTab(AppContext.translator.getTerm("label.Details"), IconLoader.getPreloadedIcon("EXCLAMATION"), this.detailsForm.getMainPanel(), AppContext.translator.getTerm("tooltip.item._set", "label.some_details"));

    tabs.addTab(AppContext.translator.getTerm("label.Content"), IconLoader.getPreloadedIcon("EXCLAMATION"), this.contentSelector.getPanel(), AppContext.translator.getTerm("tooltip.item._set", "label.the_content"));

    this.corePanel = new JPanel(new BorderLayout());
    this.corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    this.corePanel.add(tabs, "Center");

    this.corePanel.add(this.buttonPanel.getButtonPanel(), "South");
  }

  @Override
  public void onOpen()
  {
    // Removes all children from the form, tree and button panels. The cancel and submit paths call
    // this just before disposing the dialog.
    CTraceUtils.trace((short)3, true, "[panel crt camp]  ", "disposing all internal components of CPanel_CreateCampaign...");
    this.detailsForm.getMainPanel().removeAll();

    this.contentSelector.getPanel().removeAll();

    this.buttonPanel.getButtonPanel().removeAll();
  }

  @Override
  public void onDeactivate()
  {
    CTraceUtils.trace((short)3, true, "[panel crt camp]  ", "cancel pressed");

    onOpen();

    ActionHandler.disposeCreateCampaignDialog();
  }

  @Override
  public void onSubmit()
  {
    CTraceUtils.trace((short)3, true, "[panel crt camp]  ", "submit pressed");

    String name = this.detailsForm.getItemValue(0);

    String description = this.detailsForm.getItemValue(1);

    // Checks run in order: empty name, then a name already used in the same folder, then an empty
    // test selection. Each failure shows an error and returns with the dialog still open.
    if (name.length() == 0) {
      CUtils.showErrorMessage(this.corePanel, AppContext.translator.getTerm("error.title.Invalid_name"), AppContext.translator.getTerm("error.content.Empty_name"), AppContext.translator.getTerm("error.resolution.Set_valid_name"), 0);

      return;
    }

    if (ServiceRegistry.getUserDao().countRows("table_camp", "campaign_name", name, "folder_id", "" + this.folder.getId()) > 0)
    {
      CUtils.showErrorMessage(this.corePanel, AppContext.translator.getTerm("error.title.Invalid_name"), AppContext.translator.getTerm("error.content.Item_already_exists"), AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"), 0);

      return;
    }

    // Only nodes of type 6 count as selected tests. Type 6 is passed as-is, so it must match the
    // test type the selector uses.
    Vector tests = this.contentSelector.getSelectedIds((short)6);
    if (tests.size() == 0) {
      CUtils.showErrorMessage(this.corePanel, AppContext.translator.getTerm("error.title.Missing_selection"), AppContext.translator.getTerm("error.content._Missing_selection", "element.test"), AppContext.translator.getTerm("error.resolution._Select_item", "element.some_tests", "element.tests"), 0);

      return;
    }

    // The suggestion helpers may return null, for example when nothing is suggested, so each
    // result is null-checked before it is merged. Duplicates between the lists are not removed
    // here.
    Vector parentTests = AppUtilities.suggestParentTests(this.corePanel, tests);

    Vector childTests = AppUtilities.suggestChildTests(this.corePanel, tests);

    if (parentTests != null) {
      tests.addAll(parentTests);
    }
    if (childTests != null) {
      tests.addAll(childTests);
    }

    // Stores the new campaign with the literal "1" as its fourth value.
    int campaignId = ServiceRegistry.getUserGroupDao().insertCampaign(name, "" + this.folder.getId(), description, "1");
    // If the insert returns no positive id, an error is shown and the dialog stays open.
    if (campaignId <= 0) {
      CUtils.showErrorMessage(this.corePanel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);

      return;
    }
    int insertedRows = ServiceRegistry.getUserGroupDao().insertCampaignTests(tests, "" + campaignId);
    // When the inserted row count differs from the list size, only a trace is written. The
    // campaign row created above stays in place and the dialog stays open.
    if (insertedRows != tests.size())
    {
      CTraceUtils.trace((short)1, true, "[panel crt camp]  ", "number of inserted rows: " + insertedRows + " - should be " + tests.size() + " !!!");
      return;
    }
    AppContext.mainFrame.reloadCampaignTree();
    AppContext.mainFrame.reloadCampaignTree();

    ((CampaignTreePanel)AppContext.mainFrame.getCampaignTree().getTree()).selectKey(TreeNodeData.uniqueIdOf((short)8, campaignId));

    onOpen();

    ActionHandler.disposeCreateCampaignDialog();
  }

  @Override
  public BaseTreePanel getTree() {
    return this.contentSelector;
  }

  @Override
  public boolean isEditable()
  {
    // Reports the show-only-selected flag that setEditable stores, not whether the form can be
    // edited.
    return this.showingOnlySelected;
  }

  public ControlBar getButtonPanel()
  {
    return this.buttonPanel;
  }

  @Override
  public SearchTreeNode getSelectedNode()
  {
    // Returns the root filter node set through setSelectedNode; it is null until that is called.
    return this.rootFilterNode;
  }

  public String getFilterId()
  {
    return this.filterId;
  }

  public String getFilterName()
  {
    return this.filterName;
  }

  public boolean isFilterModified()
  {
    return this.filterModified;
  }

  @Override
  public SearchTreeNode getNode()
  {
    return this.filterNode;
  }

  @Override
  public void setEditable(boolean showingOnlySelected)
  {
    CTraceUtils.trace((short)3, true, "[panel crt camp]  ", "setting showing only selected nodes...");

    this.showingOnlySelected = showingOnlySelected;
  }

  public Form getDetailsForm()
  {
    return this.detailsForm;
  }

  @Override
  public void setSelectedNode(SearchTreeNode rootFilterNode)
  {
    CTraceUtils.trace((short)3, true, "[panel crt camp]  ", "setting rootFilterTreeNode...");

    this.rootFilterNode = rootFilterNode;
  }

  @Override
  public void setLabel(String filterId)
  {
    // setLabel stores the filter id and setMessage stores the filter name; the getters return them
    // unchanged.
    CTraceUtils.trace((short)3, true, "[panel crt camp]  ", "setting filterId to " + filterId);

    this.filterId = filterId;
  }

  @Override
  public void setMessage(String filterName)
  {
    CTraceUtils.trace((short)3, true, "[panel crt camp]  ", "setting filterName to " + filterName);

    this.filterName = filterName;
  }

  @Override
  public void setFilterModified(boolean filterModified)
  {
    CTraceUtils.trace((short)3, true, "[panel crt camp]  ", "setting isFilterModified to " + filterModified);

    this.filterModified = filterModified;
  }

  @Override
  public void setNode(SearchTreeNode filterNode)
  {
    this.filterNode = filterNode;
  }
}
