/*
 * Shows a node's attachments as a toolbar over a list, optionally with a second list of
 * attachments inherited from parent folders, and runs the toolbar actions on the selected rows.
 * The constructors set toolbar flags in slot 13 of a long array based on the user's rights for the
 * type and subtype codes. They parse the presentation XML into column definitions for each
 * ListPanel and lay the parts out in the panel field. The action methods read the selected ids or
 * rows and call AttachmentUtils or the user DAO for the matching table; most then call
 * refreshParent, which asks the owning node panel to reload. A separate case-panel constructor
 * builds only the direct list and routes fetches to the case table.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.type.CMutableBoolean;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * Panel for displaying both the "direct" and "inherited" attachments
 * for a given node.
 */
public class AttachmentPanel extends NodeSubPanel implements AppConstants, IConstants
{
  /**
   * Column definitions for the direct list, built once when the class loads, with headers taken
   * from the translator at that moment. The column order is id, name, size, dateSubmitted,
   * lastAuthor, revision, locked, lockedBy. openSelected and exportSelected read table model
   * columns 0, 1, 5 and 6 by position, so moving a column here must be matched there.
   */
  static final String PRESENTATION_XML =
      "<Presentation><Type name=\"attachments\" nodeName=\"object\" detailsEnabled=\"false\"><Column name=\"\"                                                                   preferedSize=\"1\"                  minimumSize=\"1\"                 maximumSize=\"1\"                   readOnly=\"true\" sourceAttribute=\"id\"             type=\"integer\"></Column><Column name=\"" +
      AppContext.translator.getTerm("label.Name") +
      "\" preferedSize=\"150\"                minimumSize=\"20\"                maximumSize=\"20000\"                readOnly=\"true\" sourceAttribute=\"name\"           type=\"string\"></Column>" +
      "<Column name=\"" + AppContext.translator.getTerm("label.Size") +
      "\" preferedSize=\"80\"                 minimumSize=\"20\"                maximumSize=\"80\"                  readOnly=\"true\" sourceAttribute=\"size\"           type=\"integer\"></Column>" +
      "<Column name=\"" + AppContext.translator.getTerm("label.Last_modified") +
      "\" preferedSize=\"110\"                minimumSize=\"20\"                maximumSize=\"200\"                 readOnly=\"true\" sourceAttribute=\"dateSubmitted\"  type=\"string\"></Column>" +
      "<Column name=\"" + AppContext.translator.getTerm("label.Last_author") +
      "\" preferedSize=\"100\"                minimumSize=\"20\"                maximumSize=\"300\"                 readOnly=\"true\" sourceAttribute=\"lastAuthor\"     type=\"string\"></Column>" +
      "<Column name=\"" + AppContext.translator.getTerm("label.Last_revision") +
      "\" preferedSize=\"35\"                 minimumSize=\"20\"                maximumSize=\"60\"                  readOnly=\"true\" sourceAttribute=\"revision\"       type=\"integer\"></Column>" +
      "<Column name=\"" + AppContext.translator.getTerm("label.Locked") + "\" preferedSize=\"" + 20 +
      "\"  minimumSize=\"" + 20 + "\" maximumSize=\"" + 20 +
      "\"   readOnly=\"true\" sourceAttribute=\"locked\"         type=\"icon_locked\"></Column>" +
      "<Column name=\"" + AppContext.translator.getTerm("label.Locked_by") +
      "\" preferedSize=\"100\"                minimumSize=\"20\"                maximumSize=\"300\"                 readOnly=\"true\" sourceAttribute=\"lockedBy\"       type=\"string\"></Column>" +
      "</Type>" + "</Presentation>";

  /**
   * Inherited-list columns: containerId, containerType and the anchor column containerPath come
   * before name, so positions differ from the direct list. "#TREE_TYPE#" is a placeholder that the
   * constructor replaces with the type code.
   */
  static final String PRESENTATION_XML_INHERITED =
      "<Presentation><Type name=\"attachments\" nodeName=\"object\" detailsEnabled=\"false\"><Column name=\"\"                                                                   preferedSize=\"1\"                  minimumSize=\"1\"                 maximumSize=\"1\"                   readOnly=\"true\" sourceAttribute=\"id\"             type=\"integer\"></Column><Column name=\"\"                                                                   preferedSize=\"1\"                  minimumSize=\"1\"                 maximumSize=\"1\"                   readOnly=\"true\" sourceAttribute=\"containerId\"    type=\"integer\"></Column><Column name=\"\"                                                                   preferedSize=\"20\"  minimumSize=\"20\" maximumSize=\"20\"   readOnly=\"true\" sourceAttribute=\"containerType\"  type=\"icon_node_type\"></Column><Column name=\"" +
      AppContext.translator.getTerm("label.Parent_folder") +
      "\" preferedSize=\"180\"                minimumSize=\"20\"                maximumSize=\"2000\"                readOnly=\"true\" sourceAttribute=\"containerPath\"  type=\"anchor\"   uniqueIdAttribute=\"containerUniqueId\" treeType= \"#TREE_TYPE#\"></Column>" +
      "<Column name=\"" + AppContext.translator.getTerm("label.Name") +
      "\" preferedSize=\"110\"                minimumSize=\"20\"                maximumSize=\"2000\"                readOnly=\"true\" sourceAttribute=\"name\"           type=\"string\"></Column>" +
      "<Column name=\"" + AppContext.translator.getTerm("label.Size") +
      "\" preferedSize=\"70\"                 minimumSize=\"20\"                maximumSize=\"80\"                  readOnly=\"true\" sourceAttribute=\"size\"           type=\"integer\"></Column>" +
      "<Column name=\"" + AppContext.translator.getTerm("label.Last_modified") +
      "\" preferedSize=\"100\"                minimumSize=\"20\"                maximumSize=\"200\"                 readOnly=\"true\" sourceAttribute=\"dateSubmitted\"  type=\"string\"></Column>" +
      "<Column name=\"" + AppContext.translator.getTerm("label.Last_author") +
      "\" preferedSize=\"90\"                 minimumSize=\"20\"                maximumSize=\"300\"                 readOnly=\"true\" sourceAttribute=\"lastAuthor\"     type=\"string\"></Column>" +
      "<Column name=\"" + AppContext.translator.getTerm("label.Last_revision") +
      "\" preferedSize=\"35\"                 minimumSize=\"20\"                maximumSize=\"60\"                  readOnly=\"true\" sourceAttribute=\"revision\"       type=\"integer\"></Column>" +
      "<Column name=\"" + AppContext.translator.getTerm("label.Locked") + "\" preferedSize=\"" + 20 +
      "\"  minimumSize=\"" + 20 + "\" maximumSize=\"" + 20 +
      "\"   readOnly=\"true\" sourceAttribute=\"locked\"         type=\"icon_locked\"></Column>" +
      "<Column name=\"" + AppContext.translator.getTerm("label.Locked_by") +
      "\" preferedSize=\"90\"                 minimumSize=\"20\"                maximumSize=\"300\"                 readOnly=\"true\" sourceAttribute=\"lockedBy\"       type=\"string\"></Column>" +
      "</Type>" + "</Presentation>";

  /**
   * Contains user data for the node for which the attachments
   * are being displayed.
   */
  private TreeNodeData nodeData;
  /**
   * Tool bar for the "directly attached"
   * list.
   */
  final ToolbarPanel directList;
  /**
   * "Directly attached" list panel.
   */
  ListPanel directView;
  /**
   * Tool bar for the inherited attachments list panel.
   */

  ToolbarPanel inheritedList;
  /**
   * "Inherited attached" list panel.
   */
  ListPanel inheritedView;
  /**
   * Used only in the constructor, to choose which rights gate the toolbar flags and to fill in the
   * inherited list's tree type.
   */
  short typeCode;
  /**
   * Selects rights together with typeCode, and is the code passed to every AttachmentUtils call
   * and to the table name lookup in openDetails.
   */
  short subtypeCode;
  /**
   * Set only by the case-panel constructor; when it is non-null, direct fetches go through the DAO
   * to "table_case_exec" instead of AttachmentUtils.
   */
  MessageDetailPanel parentCase = null;

  /**
   * Passes a null inherited filter, so only the direct list is built.
   */
  public AttachmentPanel(BaseNodePanel panel2, org.w3c.dom.Node xmlFilter, short typeCode,
                         short subtypeCode)
  {
    this(panel2, xmlFilter, null, typeCode, subtypeCode);
  }

  /**
   * Builds GUI to support viewing and managing attachment files directly attached to
   * a given object and its parent(s).
   * @param panel2 Parent node panel.
   * @param xmlFilter Filter for the "Directly attached" list panel.
   * @param inheritedXmlFilter Filter for the "Inherited attachment" lists.
   * @param typeCode Object type code.
   * @param subtypeCode Object subtype code.
   */
  public AttachmentPanel(BaseNodePanel panel2, org.w3c.dom.Node xmlFilter,
                         org.w3c.dom.Node inheritedXmlFilter, short typeCode,
                         short subtypeCode)
  {
    super(panel2);
    this.typeCode = typeCode;
    this.subtypeCode = subtypeCode;
    CTraceUtils.trace((short) 3, true, "[disp attach   ]  ", "disp panel list constructed");
    // Precondition: the model's user object must be a TreeNodeData, or this cast throws;
    // attachFile later uses its id.
    nodeData = (TreeNodeData) panel2.getModel().getUserObject();
    // Toolbar flags: only slot 13 is filled here, and every other slot stays 0.
    long vector[] = new long[17];
    // Rights are chosen by typeCode and, for types 8, 2 and 6, also by subtypeCode; subtype 3
    // accepts any right in that type's list. Example: typeCode 8, subtype 3 with only right 739
    // passes.
    if ( (typeCode == 4 && AppContext.hasRight(409) ||
          typeCode == 5 && AppContext.hasRight(510) ||
          typeCode == 7 && AppContext.hasRight(618) ||
          typeCode == 9 &&
          AppContext.hasRight(812) ||
          (typeCode == 8 &&
           (subtypeCode == 8 && AppContext.hasRight(711) ||
            subtypeCode == 9 && AppContext.hasRight(739) ||
            subtypeCode == 35 && AppContext.hasRight(783) ||
            subtypeCode == 3 && (AppContext.hasRight(711) || AppContext.hasRight(739) || AppContext.hasRight(783)))) ||
          (typeCode == 2 &&
           (subtypeCode == 11 && AppContext.hasRight(311) ||
            subtypeCode == 13 && AppContext.hasRight(121) ||
            subtypeCode == 3 && (AppContext.hasRight(311) || AppContext.hasRight(121)))) ||
          (typeCode == 6 &&
           (subtypeCode == 26 && AppContext.hasRight(1116) ||
            subtypeCode == 27 && AppContext.hasRight(1136) ||
            subtypeCode == 28 &&
            AppContext.hasRight(1166) ||
            subtypeCode == 3 && (AppContext.hasRight(1116) || AppContext.hasRight(1136) || AppContext.hasRight(1166))))))
      {

        // Distinct powers of two are each added once to a zero slot, so the sum equals their
        // bitwise OR: 1+8+32+64+128 = 233.
        vector[13] += 1L;
        vector[13] += 8L;
        vector[13] += 32L;
        vector[13] += 64L;
        vector[13] += 128L;
      }
    // Same type and subtype layout as above with a second set of rights, adding only flag 2.
    if ( (typeCode == 4 && AppContext.hasRight(452) ||
          typeCode == 5 && AppContext.hasRight(552) ||
          typeCode == 7 && AppContext.hasRight(652) ||
          typeCode == 9 &&
          AppContext.hasRight(861) ||
          (typeCode == 8 &&
           (subtypeCode == 8 && AppContext.hasRight(772) ||
            subtypeCode == 9 && AppContext.hasRight(774) ||
            subtypeCode == 35 && AppContext.hasRight(784) ||
            subtypeCode == 3 && (AppContext.hasRight(772) || AppContext.hasRight(774) || AppContext.hasRight(784)))) ||
          (typeCode == 2 &&
           (subtypeCode == 11 && AppContext.hasRight(332) ||
            subtypeCode == 13 && AppContext.hasRight(133) ||
            subtypeCode == 3 && (AppContext.hasRight(332) || AppContext.hasRight(133)))) ||
          (typeCode == 6 &&
           (subtypeCode == 26 && AppContext.hasRight(1172) ||
            subtypeCode == 27 && AppContext.hasRight(1174) ||
            subtypeCode == 28 &&
            AppContext.hasRight(1176) ||
            subtypeCode == 3 && (AppContext.hasRight(1172) || AppContext.hasRight(1174) || AppContext.hasRight(1176))))))
      {
      vector[13] += 2L;
    }

    // Always added: 4+256+16 = 276. Slot 13 therefore ends at 276 with neither rights block, 509
    // with only the first, 278 with only the second and 511 with both.
    vector[13] += 4L;
    vector[13] += 256L;
    vector[13] += 16L;

    // The direct toolbar passes false as the last argument; the inherited toolbar passes true.
    directList = new ToolbarPanel(this, vector, false);

    // Each constructor parses the presentation XML afresh and passes its root element to ListPanel
    // as the column definitions.
    org.w3c.dom.Document doc = CXmlDocumentFactory.createXMLDoc(PRESENTATION_XML);
    org.w3c.dom.Node wordsNode = doc.getFirstChild();

    directView = new ListPanel(panel2, null,
                               wordsNode, xmlFilter,
                               null, (short) -1, (short) -1,
                               (short) -1, (short) -1,
                               (short) -1, (short) -1, (short) -1,
                               (short) 6, true);
    // Selection events from the direct table go to a SelectionStateListener; those from the
    // inherited table go to a SelectionEnableListener.
    directView.getTable().getTable().getSelectionModel().
        addListSelectionListener(new SelectionStateListener(this));

    JPanel directPanel = new JPanel(new BorderLayout());
    directPanel.setBorder(BorderFactory.createTitledBorder(" Directly attached "));
    directPanel.add(directList.getToolBar(), BorderLayout.NORTH);
    directPanel.add(directView.getPanel(), BorderLayout.CENTER);
    // With an inherited filter, the direct and inherited panels are stacked in a 2-by-1 grid;
    // without one, only the direct panel fills the view and inheritedList and inheritedView stay
    // null.
    if (inheritedXmlFilter != null) {
      // The inherited toolbar gets only flags 4 and 16, so slot 13 is 20.
      long inheritedVector[] = new long[17];

      inheritedVector[13] += 4L;
      inheritedVector[13] += 16L;

      inheritedList = new ToolbarPanel(this, inheritedVector, true);

      // Replaces the placeholder with the decimal type code; for example, typeCode 8 gives
      // treeType= "8".
      org.w3c.dom.Document doc2 = CXmlDocumentFactory.createXMLDoc(PRESENTATION_XML_INHERITED.
          replace("#TREE_TYPE#", "" + typeCode));
      org.w3c.dom.Node wordsNode2 = doc2.getFirstChild();

      inheritedView = new ListPanel(panel2, null,
                                    wordsNode2, inheritedXmlFilter,
                                    null, (short) -1, (short) -1,
                                    (short) -1, (short) -1, (short) -1, (short) 2,
                                    (short) 1, (short) -1, true);

      inheritedView.getTable().getTable().getSelectionModel().
          addListSelectionListener(new SelectionEnableListener(this));

      JPanel inheritedPanel = new JPanel(new BorderLayout());
      inheritedPanel.setBorder(BorderFactory.createTitledBorder(" Inherited from parents folders "));
      inheritedPanel.add(inheritedList.getToolBar(), BorderLayout.NORTH);
      inheritedPanel.add(inheritedView.getPanel(), BorderLayout.CENTER);

      JPanel gridPanel = new JPanel(new GridLayout(2, 1));
      gridPanel.add(directPanel);
      gridPanel.add(inheritedPanel);

      panel = new JPanel(new BorderLayout());
      panel.setBorder(AppContext.panelBorder);
      panel.add(gridPanel, BorderLayout.CENTER);
    }
    else {
      panel = new JPanel(new BorderLayout());
      panel.setBorder(AppContext.panelBorder);
      panel.add(directPanel, BorderLayout.CENTER);
    }
  }

  /**
   * Builds only the direct list, using the two-argument toolbar and the four-argument ListPanel.
   * typeCode, subtypeCode and nodeData keep their defaults of 0, 0 and null, and inheritedView
   * stays null.
   */
  public AttachmentPanel(MessageDetailPanel panelContainer, org.w3c.dom.Node xmlFilter)
  {
    super(panelContainer.getNodePanel());
    parentCase = panelContainer;
    CTraceUtils.trace((short) 3, true, "[disp attach   ]  ", "disp panel list constructed");
    // Sets flags 4 and 16 only, so slot 13 is 20, with no rights checks.
    long vector[] = new long[17];
    vector[13] += 4L;
    vector[13] += 16L;
    directList = new ToolbarPanel(this, vector);
    org.w3c.dom.Document doc = CXmlDocumentFactory.createXMLDoc(PRESENTATION_XML);
    org.w3c.dom.Node wordsNode = doc.getFirstChild();
    // Uses the case panel's node panel as parent, the same one passed to super.
    directView = new ListPanel(panelContainer.getNodePanel(), null,
                               wordsNode, xmlFilter);

    directView.getTable().getTable().getSelectionModel().
        addListSelectionListener(new SelectionStateListener(this));

    panel = new JPanel(new BorderLayout());
    panel.setBorder(AppContext.panelBorder);
    panel.add(directList.getToolBar(), BorderLayout.NORTH);
    panel.add(directView.getPanel(), BorderLayout.CENTER);
  }

  public ListPanel getDirectView()
  {
    return directView;
  }

  @Override
  public void init()
  {
  }

  /**
   * Attaches a file to the node for which the list of attachments
   * are being viewed.
   * @param f File to be attached
   */
  public void attachFile(File f)
  {
    // Uploads under subtypeCode and the node's id from nodeData, then reloads the owner so the new
    // file appears in the list.
    AttachmentUtils.uploadAttachment(subtypeCode, nodeData.getId(), f, false);
    refreshParent();
  }

  /**
   * Fetches the files of the selected attachments. Selection can be either
   * direct or inherited.
   * @param inherited if true works on the inherited attachments else on the
   *   direct attachments.
   * @param commit passed on to the download; if true the parent is refreshed afterwards
   */
  public void detachSelected(boolean inherited, boolean commit)
  {

    // One holder is shared by every fetch in this call.
    CMutableBoolean hasLocks = new CMutableBoolean();
    if (inherited) {
      // The inherited selection is split into two maps by codes 3 and 2; entries in the first are
      // fetched from "table_folder" and those in the second from "table_category".
      Hashtable groupsSelected = inheritedView.getTable().getSelectedIdMap((short) 3);
      Hashtable atstSelected = inheritedView.getTable().getSelectedIdMap((short) 2);
      if (groupsSelected.size() > 0) {
        Enumeration keys2 = groupsSelected.keys();
        while (keys2.hasMoreElements()) {
          // The value stored under each key, not the key itself, is the attachment id passed to
          // the fetch.
          int id = ((Integer) groupsSelected.get( ( (Integer) keys2.nextElement()).intValue())).
              intValue();
          // The returned file is not used here.
          ServiceRegistry.getUserDao().
              getAttachment("table_folder",
                                "" + id, false, null,
                                null,
                                hasLocks);
        }
      }

      if (atstSelected.size() > 0) {
        Enumeration keys2 = atstSelected.keys();
        while (keys2.hasMoreElements()) {
          int id = ((Integer) atstSelected.get( ( (Integer) keys2.nextElement()).intValue())).
              intValue();
          ServiceRegistry.getUserDao().
              getAttachment("table_category",
                                "" + id, false, null,
                                null,
                                hasLocks);
        }
      }
    }
    else {
      // The selection is processed one id at a time. When a case panel owns this panel, getMessageId()
      // runs before each fetch.
      Vector v = directView.getTable().getSelectedIds();
      // With an empty selection nothing is fetched, though a true commit still triggers a refresh.
      if (v.size() > 0) {
        for (int i = 0; i < v.size(); i++) {
          if (parentCase != null) {
            parentCase.getMessageId();
            ServiceRegistry.getUserDao().
                getAttachment("table_case_exec",
                                  "" + v.get(i), false, null,
                                  null,
                                  hasLocks);
          }
          else {
            AttachmentUtils.downloadAttachment(subtypeCode,
                                               ( (Integer) v.get(i)).intValue(), commit);
          }
        }
      }

      // Only this direct branch refreshes; the inherited branch never does, whatever the value of
      // commit.
      if (commit) {
        refreshParent();
      }
    }

  }

  /**
   * Opens a selected file from the nodes direct or inherited attachments list.
   * @param inherited If true opens an inherited attachment.
   * @param commit passed on to the download; if true the parent is refreshed afterwards
   */
  public void openSelected(boolean inherited, boolean commit)
  {
    // Every direct-row path assigns f before the null check, so no file carries over from a
    // previous row.
    File f = null;
    CMutableBoolean hasLocks = new CMutableBoolean();
    if (inherited) {
      Hashtable groupsSelected = inheritedView.getTable().getSelectedIdMap((short) 3);
      Hashtable atstSelected = inheritedView.getTable().getSelectedIdMap((short) 2);
      // Inherited attachments are fetched and opened one at a time, and a null file is skipped.
      if (groupsSelected.size() > 0) {
        Enumeration keys2 = groupsSelected.keys();
        while (keys2.hasMoreElements()) {
          int id = ((Integer) groupsSelected.get( ( (Integer) keys2.nextElement()).intValue())).
              intValue();
          File f1 = ServiceRegistry.getUserDao().
              getAttachment("table_folder",
                                "" + id, false, null,
                                null,
                                hasLocks);
          if (f1 != null) {
            CUtils.openFile(f1);
          }
        }
      }

      if (atstSelected.size() > 0) {
        Enumeration keys2 = atstSelected.keys();
        while (keys2.hasMoreElements()) {
          int id = ((Integer) atstSelected.get( ( (Integer) keys2.nextElement()).intValue())).
              intValue();

          File f1 = ServiceRegistry.getUserDao().
              getAttachment("table_category",
                                "" + id, false, null,
                                null,
                                hasLocks);
          if (f1 != null) {
            CUtils.openFile(f1);
          }
        }
      }
    }
    else {
      // Reads the id, name and lock state from model columns 0, 1 and 6 of each selected row.
      int rows[] = directView.getTable().getTable().getSelectedRows();
      if (rows.length > 0) {
        for (int i = 0; i < rows.length; i++) {
          int row = rows[i];
          int id = ( (Integer) directView.getTable().getTableModel().getValueAt(row, 0)).intValue();
          String name = (String) directView.getTable().getTableModel().getValueAt(row, 1);
          // Column 6 holds a LockIconLabel. A locked row is not fetched; instead f points to the
          // file's base name in the temp directory, so name "docs/spec.txt" gives tmpdir +
          // "/spec.txt".
          if ( ( (LockIconLabel) directView.getTable().getTableModel().getValueAt(row, 6)).isLocked()) {
            String tmpDir = System.getProperty("java.io.tmpdir");
            f = new File(tmpDir + "/" + new File(name).getName());

          }
          else {
            // An unlocked row is fetched from the case table when a case panel owns this panel,
            // and otherwise downloaded with the commit flag.
            if (parentCase != null) {
              parentCase.getMessageId();
              f = ServiceRegistry.getUserDao().
                  getAttachment("table_case_exec",
                                    "" + id, false, null,
                                    null,
                                    hasLocks);

            }
            else {
              f = AttachmentUtils.downloadAttachment(subtypeCode, id, commit);
            }
          }
          if (f != null) {
            CUtils.openFile(f);
          }
        }
      }
      // As in detachSelected, only the direct branch refreshes on commit.
      if (commit) {
        refreshParent();
      }
    }
  }

  public void exportSelected()
  {
    // For each selected row, the temp-directory file (the same path openSelected opens for locked
    // rows) is committed as that row's revision from column 5 and then unlocked.
    int rows[] = directView.getTable().getTable().getSelectedRows();
    if (rows.length > 0) {
      for (int i = 0; i < rows.length; i++) {
        int row = rows[i];
        int id = ( (Integer) directView.getTable().getTableModel().getValueAt(row, 0)).intValue();
        String name = (String) directView.getTable().getTableModel().getValueAt(row, 1);
        int revision = ( (Integer) directView.getTable().getTableModel().getValueAt(row, 5)).
            intValue();
        String tmpDir = System.getProperty("java.io.tmpdir");
        File f = new File(tmpDir + "/" + new File(name).getName());
        AttachmentUtils.commitAttachment(subtypeCode,
                                         id, f, revision);
        AttachmentUtils.unlockAttachment(subtypeCode,
                                         id);
      }
    }
    // Refreshes even when nothing was selected.
    refreshParent();
  }

  /**
   * Only unlocks each selected attachment id through AttachmentUtils and then refreshes the owner;
   * nothing else changes here.
   */
  public void removeAll()
  {
    Vector v = directView.getTable().getSelectedIds();
    if (v.size() > 0) {
      for (int i = 0; i < v.size(); i++) {
        AttachmentUtils.unlockAttachment(subtypeCode,
                                         ( (Integer) v.get(i)).intValue());
      }
    }
    refreshParent();
  }

  public void openDetails()
  {
    // Requires a selected id above 0; otherwise nothing is shown.
    int id = directView.getTable().getSelectedId();
    org.w3c.dom.Node currNode = null;
    if (id > 0) {
      // The table name comes from subtypeCode; the revisions XML is parsed and its first child is
      // passed to showAttachmentRevisions.
      String detailsXml = ServiceRegistry.getUserDao().
          getRevisions(TreeNodeData.tableNameForType(subtypeCode), "" + id);
      org.w3c.dom.Document doc = CXmlDocumentFactory.createXMLDoc(detailsXml);
      currNode = doc.getFirstChild();
      ActionHandler.showAttachmentRevisions(this, currNode);
    }

  }

  /**
   * Chooses the reload call by the owning panel's class; the first matching instanceof wins, and
   * each class uses its own method.
   */
  public void refreshParent()
  {
    BaseNodePanel parent = getNodePanel();
    if (parent instanceof EditorTabsPanel) {
      ( (EditorTabsPanel) parent).refreshAttachments();
    }
    else if (parent instanceof ItemDetailsView) {
      ( (ItemDetailsView) parent).onReload();
    }
    else if (parent instanceof CategoryViewPanel) {
      ( (CategoryViewPanel) parent).refresh();
    }
    else if (parent instanceof DefectViewPanel) {
      ( (DefectViewPanel) parent).reloadAttachments();
    }
    else if (parent instanceof ItemPanel) {
      ( (ItemPanel) parent).onReload();
    }
    else if (parent instanceof SessionDetailsPanel) {
      ( (SessionDetailsPanel) parent).onReload();
    }
    else if (parent instanceof ItemDetailsTabs) {
      ( (ItemDetailsTabs) parent).refreshAttachments();
    }
    else if (parent instanceof SpecificationTabsPanel) {
      ( (SpecificationTabsPanel) parent).onReload();
    }
    else if (parent instanceof CompanyDetailsPanel){
      ((CompanyDetailsPanel)parent).reload();
    }
    else if (parent instanceof SutViewPanel) {
      ( (SutViewPanel) parent).loadAttachments();
    }
    else if (parent instanceof TabbedProjectPanel) {
      ( (TabbedProjectPanel) parent).onReload();
    }
    else if (parent instanceof TaskDetailsPanel) {
      ( (TaskDetailsPanel) parent).onReload();
    }
    else if (parent instanceof SprintPanel) {
      ( (SprintPanel) parent).refreshAttachments();
    }
    else if (parent instanceof CampaignViewPanel) {
      ( (CampaignViewPanel) parent).reloadAttachmentsPanel();
    }
    else if (parent instanceof ExploratorySessionTabsPanel) {
      ( (ExploratorySessionTabsPanel) parent).onReload();
    }
    else {
      // An owner of any other class is only traced at level 1 and is not refreshed.
      CTraceUtils.trace((short) 1, true, "[disp attach   ]  ", "unknown node type");
    }
  }

  public short getSubtypeCode()
  {
    return subtypeCode;
  }
}
