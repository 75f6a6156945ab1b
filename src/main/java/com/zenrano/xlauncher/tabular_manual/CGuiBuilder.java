/*
 * Builds and shows the Swing window in which a tester records manual results for a campaign, then
 * hands user actions back to the launcher. displayGui reads the launcher's test executions plus
 * SQL and DAO content and lays out a GridBag grid: two header rows, then for each test a tall test
 * panel in column 0 beside one description panel (column 1) and one result panel (column 2) per
 * testcase. While building, it fills the launcher's row-keyed maps and this builder's
 * testcase-to-component table, which getTestBugAndAttachmentPanel reads afterwards. Every button
 * feeds one shared action listener that tells buttons apart by action command. quit removes the
 * toolkit wheel listener and disposes the frame.
 */
package com.zenrano.xlauncher.tabular_manual;

import com.zenrano.xagent.CTestExecution;
import com.zenrano.xagent.CTestcaseExecution;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xagent.launcher.dialog.IDialog;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.type.CParam;
import com.zenrano.xcommon.type.descriptor.CIdAndNameDescriptor;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTestcaseProcedureUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xlauncher.tabular_manual.sql.CTabularManualLauncherSqlFactory;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

import unnamed.VectorDescriptor;
import unnamed.AppUtilities;
import unnamed.AppContext;
import unnamed.DisplayLevelsConstants;
import unnamed.ClassLoaderHolder;
import unnamed.ExecutionInstance;
import unnamed.HeaderLabel;
import unnamed.ControlBar;
import unnamed.ServiceRegistry;

/**
 * Used by the CLauncherImpl to create the GUI
 * that allows a Tester to perform a manual testing campaign
 */
public class CGuiBuilder implements
      IConstantsResults,
      DisplayLevelsConstants
{ // ##########################################################
   // ###################### DECLARATIONS ######################
   // ##########################################################
   /** a reference to the launcher object */
   CLauncherImpl launcher;
   
   /** constant value */
   public static final String RESET_ALL_TESTCASE_TO_SUCCESS = "_resetAllToSuccess";
   /** constant value */
   public static final String RESET_ALL_TESTCASE_TO_FAILURE = "_resetAllToFailure";
   /** constant value */
   public static final String RESET_ALL_TESTCASE_TO_RELATIVE = "_resetAllToRelative";
   /** constant value */
   public static final String RESET_ALL_TESTCASE_TO_NOT_EXECUTED = "_resetAllToNotExecuted";

   /** the main JFrame, if it has been used */
   private JFrame frame;

   /** the toolkit listener on mouse wheel events, while it is registered */
   private AWTEventListener wheelListener;

   /** a JPanel used to display the GUI */
   private JPanel contentPanel;
   
   /** a JScrollPane for the main panel of the Frame */
   JScrollPane      scrollPane         ;

   /** a control bar for the frame */
   protected ControlBar  controlbar      ;

   /** <pre>
    * used to remember where in the grid a component is located
    * <table>
    * <tr><td>key: testcase id</td><td>value: test panel's component index</td></tr>
    * </table>
    * </pre>
    */
   private final Hashtable componentIndexByTestcaseId;

   /** a listener on the actions */
   private final CGuiActionListener actionListener;

   // ##########################################################
   // ####################### CONSTRUCTOR ######################
   // ##########################################################
   /**
    * constructor
    * 
    * @param launcher calling object
    */
   public CGuiBuilder(CLauncherImpl launcher)
   {
      // Kept so displayGui can read test executions, defect flags and initial results from the
      // launcher and fill the launcher's row-indexed maps.
      this.launcher = launcher;
      // A single listener serves every button built here (reset-all, per-row results, bugs,
      // attachment and defect links). It is created before any button, and buttons are told apart
      // only by their action command strings.
      this.actionListener = new CGuiActionListener(this);
      // Filled by displayGui with testcase id to component index of the test panel that owns it.
      // It stays empty until the grid is built, so lookups through it only work after displayGui.
      this.componentIndexByTestcaseId = new Hashtable();
   }

   // ##########################################################
   // ##################### PUBLIC METHODS #####################
   // ##########################################################
   /**
    * main method which is called by the launcher itself
    * @return a meaningful return status
    */
   public CReturnStatus displayGui()
   {
      
   // Define styleable elements
   JPanel resetAllPanel;

   // One constraints object is reused for every add. GridBagLayout copies the constraints when a
   // component is added, so each field set here stays in force for later adds until changed, which
   // is why gridwidth and gridheight are put back to 1 right after each use.
   GridBagConstraints   gridBagConstraints;

   JLabel               label1             ;
   JLabel               label2             ;
   JLabel               label3             ;
   JLabel               label4             ;
   
   CTestExecution       test               ;
   Vector               testcaseExecution  ;
   int                  testId             ;
   String               testPath           ;
   CTestcaseExecution   testcase           ;
   int                  testcaseId         ;
   int                  testcaseIndex      ;
   String               testcaseName       ;

   Border               border             ;
   TitledBorder         titledBorder       ;
   JEditorPane          editorPaneDescription;
   Dimension            preferredSize      ;
   
   int                  resultRowIndex     ; // current row
   // Holds the index of the component added most recently, not the next free index.
   int                  indexInList        ; // component index in the contentPanel's table
   JPanel               resultPanel        ;
   JTextArea            commentPane        ;
   JLabel               hintLabel          ; // a label with hints in it

   // Scroll pane for each testcase description and each comment area. It shadows the field of the
   // same name, so the grid's outer scroll pane is later assigned through this.scrollPane.
   JScrollPane          scrollPane         ;

   Vector               paramValues        ;
   Vector               vectorTemp         ;    // a generic name for a value of type Vector
   VectorDescriptor     vectorDescriptor   ;

      
      // Built first and placed under the hint label in the header panel at the end of this method.
      resetAllPanel = createResetAllPanel();
      
      
      // ##########################################################
      // ################### BODY : EACH TEST #####################
      // ##########################################################
      // Build a grid with one row per testcase: the test, the testcase
      // and the results with a comment
      //
      contentPanel = new JPanel(new GridBagLayout());
      gridBagConstraints = new GridBagConstraints();

      // By default, each component takes up all the horizontal space it has available
      gridBagConstraints.weightx = 1.0;
      // With weightx 1 and fill BOTH, every cell stretches to fill its grid area. weighty stays 0,
      // so extra vertical space is not shared out across rows.
      gridBagConstraints.fill = GridBagConstraints.BOTH;

      // Rows 0 and 1 hold the two header rows, so test rows start at row 2.
      resultRowIndex = 0; // start counting the lines from 0
      // Padding around the final panel that holds the header, the grid and the control bar.
      border = BorderFactory.createEmptyBorder(5,5,5,5);

      // A single titled border instance is shared by the comment scroll pane of every row.
      titledBorder = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.gray),"Comment (opt.)");
      titledBorder.setTitleColor(Color.gray);


      // ##########################################################
      // #################### Headers for columns #################
      // ##########################################################
      label1 = new JLabel(AppContext.translator.getTerm("element.Test"));
      // Row 0 has "Test" over column 0, then "Testcase" spanning columns 1 and 2 through gridwidth
      // 2.
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = resultRowIndex;
      gridBagConstraints.gridwidth = 1;
      contentPanel.add(createHeaderPanel(label1),gridBagConstraints);
      label2 = new JLabel(AppContext.translator.getTerm("element.Testcase"));
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = resultRowIndex;
      gridBagConstraints.gridwidth = 2;
      contentPanel.add(createHeaderPanel(label2),gridBagConstraints);
      // Back to single-column cells so each row-1 header fills one column.
      gridBagConstraints.gridwidth = 1;

      resultRowIndex++;

      // Row 1 has Scope over column 0, Description over column 1 and Results over column 2. label3
      // is reused for the second header because the first one is already added.
      label3 = new JLabel(AppContext.translator.getTerm("label.Scope"));
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = resultRowIndex;
      contentPanel.add(createHeaderPanel(label3),gridBagConstraints);

      label3 = new JLabel(AppContext.translator.getTerm("label.Description"));
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = resultRowIndex;
      contentPanel.add(createHeaderPanel(label3),gridBagConstraints);

      label4 = new JLabel(AppContext.translator.getTerm("label.Results"));
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = resultRowIndex;
      contentPanel.add(createHeaderPanel(label4),gridBagConstraints);

      resultRowIndex++;

      // ##########################################################
      // ####################### Loop on Tests ####################
      // ##########################################################
      indexInList = 4;  // component index in the list
      // indexInList starts at 4 because the five header panels occupy component indices 0 to 4,
      // and every add below is followed by an increment. Example: the first test panel is
      // component 5, and if that test has two testcases its rows add components 6 to 9, so the
      // next test panel is 10. With no testcases, the placeholder is 6 and the next test panel is
      // 7.
      for (int testIndex=0; testIndex<launcher.testExecutionVector.size(); testIndex++)
      {
         // Elements of the launcher's vector must be CTestExecution, or the cast throws.
         test = (CTestExecution) launcher.testExecutionVector.get(testIndex);
         testcaseExecution = test.getTestcaseExecutionVector();
         testId = test.getId();
         // The tree path and name are joined with "/" only when the path is non-empty. Example:
         // path "a/b" and name "Login" give "a/b/Login"; an empty path gives just "Login".
         testPath = test.getTreePath() +
               (test.getTreePath().length()>0?"/":"") +
               test.getName();

         // Get the prerequisites and the description of the test
         String prerequisites = CTabularManualLauncherSqlFactory.getSqlGetEngine().getTest_Prerequisites(testId);
         // Prerequisites and description are each fetched per test, passed through
         // importEmbeddedImages, then converted with pseudoHtmlToHtml and trimmed before they go
         // into the HTML below.
         AppUtilities.importEmbeddedImages(prerequisites);
         prerequisites = CConversionUtils.pseudoHtmlToHtml(prerequisites, true).trim();

         String description = CTabularManualLauncherSqlFactory.getSqlGetEngine().getTest_Description(testId);
         AppUtilities.importEmbeddedImages(description);
         description = CConversionUtils.pseudoHtmlToHtml(description, true).trim();

         // Create the total number of used line instead of just 1 (so that the background
         // color of the entire line will be set)
         gridBagConstraints.gridheight = (testcaseExecution.size()==0)?1:(testcaseExecution.size());

         // Test panel
         // resets the "anchor" constraint in gridBagConstraints
         gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
         // The test panel starts at the current row and, through the gridheight set just above,
         // spans one row per testcase (at least 1). Example: 3 testcases starting at row 2 cover
         // rows 2 to 4, so its background fills all of them.
         gridBagConstraints.gridy = resultRowIndex;
         // Prerequisites and description are rendered under translated subtitles with an inline
         // stylesheet, and the converted text is placed into the page as markup.
         editorPaneDescription = new JEditorPane("text/html", "<html><head>" +
         "   <style TYPE=\"text/css\">\n" +
         "      BODY {color: #000000; font-size: 11pt; font-family: \"century gothic\", Helvetica, Arial, sans-serif}" +
         "       UL {padding-top: 0px; padding-bottom: 0px; margin-left: 10px; margin-top: 0px; margin-bottom: 0px}" +
         "       LI {padding-top: 0px; padding-bottom: 0px; margin-left: 0px; margin-top: 0px; margin-bottom: 0px}" +
         "       .subtitle {font-size: 12pt; font-weight: bold; color: #4c94c2 }" +
         "       .content {font-size: 11pt; font-weight: normal }" +
         "       .table_th {font-size: 11pt; font-weight: bold; margin : 1px; padding : 2px; background-color : #4c94c2; color : #ffffff; vertical-align : top;}" +
         "       .table_td {font-size: 11pt; font-weight: normal; margin : 1px; padding : 2px; background-color : #e5ecff; color : #2e6182; vertical-align : top;}" +
         "       .instruction {font-size: 12pt}" +
         "       .content {padding: 3px; background: #e5ecff; font-size: 12pt}" +
         "    </style>" +
         "</head>"
         + "<body>"
         + "<div class=\"subtitle\">" + AppContext.translator.getTerm("label.Prerequisites") + "</div>"
         + "<div class=\"table_content\">" + prerequisites + "</div><br/>"
         + "<div class=\"subtitle\">" + AppContext.translator.getTerm("label.Description") + "</div>"
         + "<div class=\"table_content\">" + description + "</div>"
         + "</body>"
         + "</html>");
         // Read-only, so the pane only displays the test text.
         editorPaneDescription.setEditable(false);

         // Add the test panel
         gridBagConstraints.gridx = 0;
         // The title prefixes the test id; id 12 gives "[T_12] a/b/Login". resultRowIndex goes
         // into createTestPanel's testcaseId parameter and becomes the prefix of its attachment
         // and defect action commands.
         contentPanel.add(
               createTestPanel("[T_" + testId + "] " + testPath, editorPaneDescription, resultRowIndex, launcher.getTestAttachments(testId), launcher.getTestDefects(testId)),
               gridBagConstraints
               );
         indexInList++;
         // Captured once per test so every testcase below records the same test panel index.
         int testPanelIndex = indexInList;

         // Reset grid height to use only one cell
         gridBagConstraints.gridheight = 1;

         // A test with no testcases gets a "no test case" placeholder across columns 1 and 2 of
         // its single row. The row counter advances here because the testcase loop below runs zero
         // times.
         if (testcaseExecution.size()==0)
         {
            // Testcase panel
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridwidth = 2;
            contentPanel.add(
                  createHeaderPanel(new HeaderLabel("no test case").getLabel()),
                  gridBagConstraints
                  );
            indexInList++;

            // Restore single-column width for later cells.
            gridBagConstraints.gridwidth = 1;

            resultRowIndex++;
         }

         // campaign parameters: <object name="..." value="..." />
         Document docCampaignParams = CXmlDocumentFactory.createXMLDoc(
               ServiceRegistry.getUserDao()
               .getParamsXml("" + launcher.getCampaignSessionId()));
         // Campaign parameters are fetched and parsed again for each test from the XML of the
         // campaign session, and each <object> node becomes one CParam.
         NodeList nodeParams = CXmlDocumentFactory
               .getNodeObjListFromXPath(docCampaignParams, "//object");

         // Create the param values a first time for the test
         paramValues = new Vector();
         // getNamedItem returns null for a missing attribute, so an object without name or value
         // makes getNodeValue throw NullPointerException, which ends displayGui.
         for (int j=0; j<nodeParams.getLength(); j++)
         {
            NamedNodeMap attributesCampaignParam  = nodeParams.item(j).getAttributes();
            String campaignParamName  = attributesCampaignParam.getNamedItem("name").getNodeValue();
            String campaignParamValue = attributesCampaignParam.getNamedItem("value").getNodeValue();
            CParam param = new CParam(campaignParamName, campaignParamValue);
            paramValues.add(param);
         }

         // ##########################################################
         // ####################### Loop on Testcases ################
         // ##########################################################
         for (int testcaseIndicePanel=0; testcaseIndicePanel<testcaseExecution.size(); testcaseIndicePanel++)
         {
            // Each testcase fills one grid row in columns 1 and 2.
            testcase = (CTestcaseExecution) testcaseExecution.get(testcaseIndicePanel);
            testcaseId = testcase.getId();
            testcaseIndex = testcase.getIndex();
            testcaseName = testcase.getName();
            // Collects the testcase description followed by its test plan HTML.
            StringBuffer testcaseCsdDesc =  new StringBuffer(); // displayed descriptions

            // Used for determining which testcase_id is being executed
            this.componentIndexByTestcaseId
               .put(testcaseId, testPanelIndex);
            // Records this row in the launcher: row to testcase id, row to test id, and testcase
            // id to test id, next to the component index stored just above. Example: testcase 40
            // of test 12 on row 2 gives 2→40, 2→12, 40→12 and 40→5. A testcase id seen twice keeps
            // only its last row in the id-keyed maps.
            launcher.hashmapRowIndexTestcaseId.put(resultRowIndex, testcaseId);
            launcher.hashmapRowIndexTestId.put(resultRowIndex, testId);
            launcher.hashmapTestcaseIdTestId.put(testcaseId, testId);

            // Get the parameter values of the testcase and merge the campaign parameters
            vectorTemp = new Vector();
            // When the launcher holds parameters for this testcase, vectorTemp becomes that
            // descriptor's own items Vector rather than a copy; otherwise it stays a new empty
            // Vector.
            vectorDescriptor = (VectorDescriptor) launcher.hashmapTestcaseParamValues.get(testcaseId);
            if (vectorDescriptor != null) vectorTemp = vectorDescriptor.items;
            // vectorTemp and the campaign parameters go to mergeParams, and vectorTemp then feeds
            // both replaceParams calls below.
            ExecutionInstance.mergeParams(vectorTemp, paramValues);

            // initial status and comment
            short initialStatus = 0;
            String initialComment = "";
            // Status is read first. With no status entry, the null cast to Short makes shortValue
            // throw, the catch swallows it, and both values keep their defaults even if a comment
            // exists. Status 0 falls to the default branch of applyResultColor, the not-executed
            // color.
            try
            {
               initialStatus = ((Short) launcher.hashmapTestcaseInitialStatus
                     .get(testcaseId)).shortValue();
               initialComment = ((String)launcher.hashmapTestcaseInitialComment
                     .get(testcaseId));
            }
            catch(Exception e)
            {
               // do nothing
            }

            // testcase_description="[testcase description]"
            Document docTestcaseDescription = CXmlDocumentFactory.createXMLDoc(
                    CTabularManualLauncherSqlFactory.getSqlGetEngine()
                    .getTestcase_Description(testId, testcaseIndex));
            // Get the content of the node
            String tCsdDesc = CXmlDocumentFactory.getNodeStringValueFromXPath(
                  docTestcaseDescription.getFirstChild(), ".");
            // The description text comes from the first child of the returned XML through XPath
            // ".". An empty result adds nothing. Otherwise it is converted, its parameters are
            // replaced, and two line breaks separate it from the test plan.
            if (tCsdDesc.length()>0)
            {
               AppUtilities.importEmbeddedImages(tCsdDesc);
               tCsdDesc = CConversionUtils.pseudoHtmlToHtml(tCsdDesc, true).trim();
               tCsdDesc = AppUtilities.replaceParams(tCsdDesc, vectorTemp);
               testcaseCsdDesc.append(tCsdDesc);
               testcaseCsdDesc.append("<br/><br/>");
            }

            // testcase_steps=[XML of the test plan]
            String testPlanXml = CTabularManualLauncherSqlFactory
               .getSqlGetEngine().getTestcase_Testplan(testId, testcaseIndex);
            // The procedure type from the DAO is parsed as a short, and a non-numeric value throws
            // NumberFormatException out of displayGui. Type 2 and type 1 pick their converters;
            // any other value leaves testPlanHtml empty, so only the description shows.
            short typeTestcase = Short.parseShort(
                  ServiceRegistry.getUserDao()
                  .getProcedureType("" + testcaseId));
            String testPlanHtml="";
            if (typeTestcase == 2) // Grid
               testPlanHtml =
                     CTestcaseProcedureUtils.testcaseGridProcedureXmlToHtml(testPlanXml);
            else if (typeTestcase == 1) // Tree
               testPlanHtml =
                     CTestcaseProcedureUtils.testcaseTreeProcedureXmlToHtml(testPlanXml);

            // The plan goes through the same conversion and parameter replacement as the
            // description.
            testPlanHtml = CConversionUtils.pseudoHtmlToHtml(testPlanHtml, true).trim();
            testPlanHtml = AppUtilities.replaceParams(testPlanHtml, vectorTemp);
            testcaseCsdDesc.append(testPlanHtml);

            // Testcase
            gridBagConstraints.gridy = resultRowIndex;
            // The description is shown in a non-editable editor pane placed in a scroll pane
            editorPaneDescription = new JEditorPane("text/html",  "<html><head>" +
                  "   <style TYPE=\"text/css\">\n" +
                  "      BODY {color: #000000; font-size: 11pt; font-family: \"century gothic\", Helvetica, Arial, sans-serif}" +
            "       UL {padding-top: 0px; padding-bottom: 0px; margin-left: 10px; margin-top: 0px; margin-bottom: 0px}" +
            "       LI {padding-top: 0px; padding-bottom: 0px; margin-left: 0px; margin-top: 0px; margin-bottom: 0px}" +
            "       .subtitle {font-size: 12pt; font-weight: bold; color: #4c94c2 }" +
            "       .content {font-size: 11pt; font-weight: normal }" +
            "       .table_th {font-size: 11pt; font-weight: bold; margin : 1px; padding : 2px; background-color : #4c94c2; color : #ffffff; vertical-align : top;}" +
            "       .table_td {font-size: 11pt; font-weight: normal; margin : 1px; padding : 2px; background-color : #e5ecff; color : #2e6182; vertical-align : top;}" +
            "       .instruction {font-size: 12pt}" +
            "       .content {padding: 3px; background: #e5ecff; font-size: 12pt}" +
            "    </style>" +
            "</head>"
            + "<body>"
            + "<div class=\"table_content\">" +
            testcaseCsdDesc.toString()
            +
            "</div>"
            + "</body>"
            + "</html>");
            // Read-only, so the description pane only displays text.
            editorPaneDescription.setEditable(false);
            scrollPane = new JScrollPane(editorPaneDescription);
            scrollPane.setBorder(null);
            preferredSize = scrollPane.getPreferredSize();
            double height = preferredSize.getHeight();
            // Width is capped at 530 and height keeps its preferred value. Example: preferred
            // 800x600 becomes 530x600, while a 400-wide pane stays 400.
            double width  = Math.min(530.0, scrollPane.getPreferredSize().getWidth());
            // Set a maximal size (for being effectively "scrollable")
            scrollPane.setMaximumSize(new Dimension(530,1000));
            scrollPane.setPreferredSize(new Dimension((int)width, (int)height));
            // Column 1 of the current row.
            gridBagConstraints.gridx = 1;
            // The title joins id, index and name, for example "[TC_40] 3. Login". The row index
            // again becomes the action command prefix for the testcase's attachments.
            contentPanel.add(
                  createTestcasePanel("[TC_" + testcaseId + "] " + testcaseIndex + ". " +
                        testcaseName, scrollPane, resultRowIndex, launcher.getTestcaseAttachments(testcaseId)),
                        gridBagConstraints
            );
            indexInList++;

            // ##########################################################
            // ####################### Panel for Status #################
            // ##########################################################
            // Set the text area and the scroll pane
            commentPane = new JTextArea();
            // Wrapped comment text for this row's result.
            commentPane.setLineWrap(true); // sets line wrap
            commentPane.setOpaque(false);
            // Prefilled with the comment read above, or left empty.
            commentPane.setText(initialComment);
            // The focus listener gets the row index, not the testcase id.
            commentPane.addFocusListener(new CGuiFocusListener(this, resultRowIndex));
            // Comment areas are stored by row, so the launcher reaches them through the same row
            // index the buttons carry.
            this.launcher.hashmapRowIndexCommentTextField.put(resultRowIndex, commentPane);
            scrollPane = new JScrollPane(commentPane);
            // Add a border to the JTextArea
            scrollPane.setBorder(titledBorder);
            scrollPane.setOpaque(false);
            scrollPane.setPreferredSize(new Dimension(250, 120));
            // The text area, its scroll pane, the viewport and the result panel are all
            // non-opaque, so the status color painted by the wrapping panel shows through.
            scrollPane.getViewport().setOpaque(false);

            // Create a panel for housing the scroll pane
            resultPanel = new JPanel();
            // Stacks the row's buttons above the comment area.
            resultPanel.setLayout(new BoxLayout(resultPanel,BoxLayout.Y_AXIS));
            resultPanel.setOpaque(false);
            resultPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
            resultPanel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
            // These buttons' action commands are prefixed with this row index.
            resultPanel.add(createResultButtonsPanel(resultRowIndex));

            resultPanel.add(scrollPane);
            // Remember the corresponding row
            launcher.hashmapRowIndexResultsPanel.put(resultRowIndex, resultPanel);

            gridBagConstraints.gridx = 2;
            // The wrapper takes its background from initialStatus through applyResultColor.
            contentPanel.add(
                  createResultPanel(resultPanel, initialStatus),
                  gridBagConstraints
            );
            indexInList++;
            // Increment resultRowIndex for the grid layout
            resultRowIndex++;

         }
         // Next test
      } // for each test
      // Hint shown above the reset buttons at the top of the window.
      hintLabel = new HeaderLabel("Please, click on the results icon in the top right column to set the results").getLabel();
      
      JPanel headerPanel = new JPanel(new BorderLayout());
      headerPanel.add(hintLabel, BorderLayout.NORTH);
      headerPanel.add(resetAllPanel, BorderLayout.SOUTH);
      
      // ##########################################################
      // ###################### Control Bar #######################
      // ##########################################################
      controlbar       = new ControlBar(0L + 2L, launcher);

      // ##########################################################
      // ###################### Final Panel #######################
      // ##########################################################
      // create a panel that is scrollable
      this.scrollPane = new JScrollPane(contentPanel);
      // Scroll 16 pixels per unit step so the wheel and arrows move through the tall grid at a
      // usable pace.
      this.scrollPane.getVerticalScrollBar().setUnitIncrement(16);

      // Header at the top, the scrolling grid in the center, and the control bar's buttons at the
      // bottom.
      JPanel finalPanel = new JPanel(new BorderLayout());
      finalPanel.setBorder(border);
      finalPanel.add(headerPanel, BorderLayout.NORTH);
      finalPanel.add(this.scrollPane, BorderLayout.CENTER);
      finalPanel.add(controlbar.getButtonPanel(), BorderLayout.SOUTH);

      ImageIcon img = getImageIcon("zenrano_logo.gif"); // the unknown icon where the logo is not shipped
      // An ImageIcon built from a URL carries that URL's text as its description, so this logs
      // which resource was loaded.
      System.err.println("got image icon from URL " + img.getDescription());

      frame = new JFrame("Test Procedure");
      frame.setIconImage(img.getImage());
      // Fixed preferred size used by pack below; setLocationRelativeTo(null) then centers the
      // window on screen.
      frame.setPreferredSize(new Dimension(1170, 800));

      // display the GUI
      frame.getContentPane().add(finalPanel);
      // pack needs the content added first to size the frame.
      frame.pack();
      frame.setLocationRelativeTo(null); // center
      frame.setVisible(true);

      // The close button alone does nothing; windowClosing goes to the adapter below, and the
      // frame stays until quit disposes it.
      frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
      frame.addWindowListener(new CGuiBuilderExitAdapter(this, launcher));
      
      // get a focus on the submit button
      // to avoid the focus to come directly on a comment component
      controlbar.getSubmitButton().requestFocus();
      
      // on mouse wheel events over a text component, give the focus back to the submit button
      Toolkit.getDefaultToolkit().removeAWTEventListener(wheelListener);
      // Removing the previous listener first (a null listener is ignored on the first call) keeps
      // repeated displayGui calls from stacking toolkit-wide listeners. The listener sees wheel
      // events from every component in the application until quit removes it.
      Toolkit.getDefaultToolkit().addAWTEventListener(
              wheelListener = new AWTEventListener()
              {
                  public void eventDispatched(AWTEvent e)
                  {
                      // The cast holds because the mask selects only mouse wheel events, which are
                      // MouseEvents.
                      MouseEvent me = (MouseEvent) e;
                      // Only sources carrying either client property, and among those only a
                      // JTextArea or JTextField, send focus to the submit button. The event is not
                      // consumed, so scrolling still happens.
                      if( me.getSource() instanceof JComponent &&
                              ( 
                                ((JComponent)me.getSource()).getClientProperty("javax.swing.SwingUtilities.TextComponent") != null
                                ||
                                ((JComponent)me.getSource()).getClientProperty("javax.swing.SwingUtilities.TextArea") != null
                              ) )
                      {
                          if ((me.getComponent() instanceof JTextArea) || (me.getComponent() instanceof JTextField) )
                          {
                              controlbar.getSubmitButton().requestFocus();
                          }
                      }
                  }
              }, AWTEvent.MOUSE_WHEEL_EVENT_MASK);

      // create the return status
      return new CReturnStatus((short) 1);
   }


   // ##########################################################
   // ##################### PRIVATE METHODS ####################
   // ##########################################################
   private JPanel createResetAllPanel()
   {
      // Create the buttons
      JButton resetAllSuccess = new JButton(getImageIcon("IconResultSuccess_24x24.gif"));
      // Reset commands carry no row prefix, unlike the per-row commands built in
      // createResultButtonsPanel.
      resetAllSuccess.setActionCommand(RESET_ALL_TESTCASE_TO_SUCCESS);
      // The same 36x32 button size as the per-row result buttons.
      resetAllSuccess.setPreferredSize(new Dimension(36, 32));
      resetAllSuccess.setToolTipText("reset all the results to success");
      resetAllSuccess.addActionListener(this.actionListener);

      JButton resetAllFailure = new JButton(getImageIcon("IconResultFailure_24x24.gif"));
      resetAllFailure.setActionCommand(RESET_ALL_TESTCASE_TO_FAILURE);
      resetAllFailure.setPreferredSize(new Dimension(36, 32));
      resetAllFailure.setToolTipText("reset all the results to failure");
      resetAllFailure.addActionListener(this.actionListener);

      JButton resetAllRelative = new JButton(getImageIcon("IconResultRelative_24x24.gif"));
      resetAllRelative.setActionCommand(RESET_ALL_TESTCASE_TO_RELATIVE);
      resetAllRelative.setPreferredSize(new Dimension(36, 32));
      resetAllRelative.setToolTipText("reset all the results to relative");
      resetAllRelative.addActionListener(this.actionListener);

      JButton resetAllNotExecuted = new JButton(getImageIcon("IconResultNotExecuted_24x24.gif"));
      resetAllNotExecuted.setActionCommand(RESET_ALL_TESTCASE_TO_NOT_EXECUTED);
      resetAllNotExecuted.setPreferredSize(new Dimension(36, 32));
      resetAllNotExecuted.setToolTipText("reset all the results to not executed");
      resetAllNotExecuted.addActionListener(this.actionListener);

      JPanel panel = new JPanel();
      panel.add(new JLabel("Reset all test cases with status: "));
      panel.add(resetAllSuccess);
      panel.add(resetAllFailure);
      panel.add(resetAllRelative);
      panel.add(resetAllNotExecuted);
      panel.setOpaque(false);
      
      // The buttons sit on the west and glue fills the center, so they stay left-aligned while the
      // panel stretches across the header.
      JPanel finalPanel = new JPanel(new BorderLayout());
      finalPanel.add(panel, BorderLayout.WEST);
      Component glue = Box.createHorizontalGlue();
      finalPanel.add(glue, BorderLayout.CENTER);
      
      return finalPanel;
   }

   /**
    * creates a spacer on the west side of the panel
    *
    * @param testcaseId the row index of the panel
    * @return the created panel.
    */
   private JPanel createLeftSpacerPanel(int testcaseId)
   {
      // A fresh empty panel with no border; in the title row it sits before the title label.
      JPanel panel = new JPanel();
      panel.setBorder(null);
      return panel;
   }

   /**
    * Returns the test panel in column 0 that owns the testcase, through the component index saved
    * by displayGui. Example: id 40 maps to 5, giving contentPanel.getComponent(5). It is only
    * valid after displayGui and while the grid's children keep their order. An id that was never
    * registered yields null, and the unboxing throws NullPointerException.
    */
   protected JPanel getTestBugAndAttachmentPanel(int testcaseId)
   {
      JPanel testPanel = null;
      int i = 0;
      i = ((Integer)componentIndexByTestcaseId.get(testcaseId)).intValue();
      testPanel = (JPanel) contentPanel.getComponent(i);
      return testPanel;
   }

   /**
    * creates a spacer on the west side of the panel
    *
    * @param testcaseId the row index of the panel
    * @return the created panel.
    */
   private JPanel createSpacerPanel(int testcaseId)
   {
      JPanel panel = new JPanel();
      panel.setBorder(null);
      return panel;
   }


   /**
    * Creates the panel with the result and bug buttons of a row
    */
   private JPanel createResultButtonsPanel(int testcaseIndice)
   {
      // The parameter receives the grid row, so row 2 gives commands such as "2_result_success"
      // and "2_result_failure".
      JButton resultButtonSuccess = new JButton(getImageIcon("IconResultSuccess_24x24.gif"));
      resultButtonSuccess.setActionCommand(testcaseIndice + "_result_success");
      resultButtonSuccess.setPreferredSize(new Dimension(36, 32));
      resultButtonSuccess.setToolTipText("Set the test as successful");
      resultButtonSuccess.addActionListener(actionListener);

      JButton resultButtonFailure = new JButton(getImageIcon("IconResultFailure_24x24.gif"));
      resultButtonFailure.setActionCommand(testcaseIndice + "_result_failure");
      resultButtonFailure.setPreferredSize(new Dimension(36, 32));
      resultButtonFailure.setToolTipText("Set the test as failed");
      resultButtonFailure.addActionListener(actionListener);

      JButton resultButtonRelative = new JButton(getImageIcon("IconResultRelative_24x24.gif"));
      resultButtonRelative.setActionCommand(testcaseIndice + "_result_relative");
      resultButtonRelative.setPreferredSize(new Dimension(36, 32));
      resultButtonRelative.setToolTipText("Set the test as relative");
      resultButtonRelative.addActionListener(actionListener);

      JButton resultButtonNotExecuted = new JButton(getImageIcon("IconResultNotExecuted_24x24.gif"));
      resultButtonNotExecuted.setActionCommand(testcaseIndice + "_result_notexecuted");
      resultButtonNotExecuted.setPreferredSize(new Dimension(36, 32));
      resultButtonNotExecuted.setToolTipText("Set the test as not executed");
      resultButtonNotExecuted.addActionListener(actionListener);

      JButton bugButtonCreation = null;
      JButton bugButtonLink     = null;
      // Bug buttons are built only when the launcher enables defect creation or linking.
      if (launcher.defectCreationEnabled)
      {
         bugButtonCreation = new JButton(getImageIcon("IconCreateBugs_24x24.gif"));
         bugButtonCreation.setActionCommand(testcaseIndice + "_createbug_void");
         bugButtonCreation.setPreferredSize(new Dimension(36, 32));
         bugButtonCreation.setToolTipText("Create a bug");
         bugButtonCreation.addActionListener(actionListener);
      }

      if (launcher.defectLinkingEnabled)
      {
         bugButtonLink = new JButton(getImageIcon("IconLinkABug_24x24.gif"));
         bugButtonLink.setActionCommand(testcaseIndice + "_linkbug_void");
         bugButtonLink.setPreferredSize(new Dimension(36, 32));
         bugButtonLink.setToolTipText("Linkto an already existing bug");
         bugButtonLink.addActionListener(actionListener);
      }


      // Create final panel
      JPanel panel = new JPanel();
      panel.setBorder(null);
      panel.setOpaque(false);
      panel.add(resultButtonSuccess);
      panel.add(resultButtonFailure);
      panel.add(resultButtonRelative);
      panel.add(resultButtonNotExecuted);
      // The same flags are checked again, so a button left null is never added.
      if (launcher.defectCreationEnabled)
         panel.add(bugButtonCreation);
      if (launcher.defectLinkingEnabled)
         panel.add(bugButtonLink);
      // Fixed at 250x38, the comment area's width, with equal minimum and maximum so the vertical
      // BoxLayout of the result panel neither stretches nor squeezes it.
      panel.setPreferredSize(new Dimension(250,38));
      panel.setMaximumSize(panel.getPreferredSize());
      panel.setMinimumSize(panel.getPreferredSize());

      return panel;
   }

   /**
    * Creates a header panel
    *
    * @return a panel containing the header label
    */
   private JPanel createHeaderPanel(JLabel label)
   {
      // The label is centered with a small empty border, and styleHeaderPanel gives the panel the
      // look-and-feel's table header appearance.
      label.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
      label.setForeground(IConstantsStyle.COLOR_VERY_DARK_BLUE);
      label.setHorizontalTextPosition(JLabel.LEFT);
      label.setHorizontalAlignment(JLabel.CENTER);
      JPanel headerPanel = new JPanel(new BorderLayout());
      headerPanel.add(label, BorderLayout.NORTH);
      styleHeaderPanel(headerPanel);
      return headerPanel;
   }


   /**
    * Stacks the title over the description pane and the lists of defect and attachment links.
    * testcaseId receives the grid row from displayGui, and each link's action command carries it.
    */
   private JPanel createTestPanel(String testTitle, JEditorPane comp, int testcaseId, Vector testAttachments, Vector testBugs)
   {
      ArrayList listLinkButtonA = new ArrayList(); // attachments
      ArrayList listLinkButtonB = new ArrayList(); // bugs


      // A null attachment or defect vector is treated as empty.
      if (testAttachments !=null)
         for (int y=0; y<testAttachments.size(); y++)
         {
            int testAttachmentId = ((CIdAndNameDescriptor)testAttachments.get(y)).id;
            String testAttachmentName = ((CIdAndNameDescriptor)testAttachments.get(y)).name;
            JButton linkButton = new JButton("[A_" + testAttachmentId + "] " + testAttachmentName, getImageIcon("IconAttachment.gif"));
            listLinkButtonA.add(linkButton);
            linkButton.setBorder(BorderFactory.createEmptyBorder());
            linkButton.setContentAreaFilled(false);
            linkButton.setBorderPainted(false);
            // Example: row 2 and attachment 7 give "2_view_testattachment_7", shown as "[A_7]
            // name". Borderless, unfilled buttons look like links.
            linkButton.setActionCommand(testcaseId + "_view_testattachment_" + testAttachmentId);
            linkButton.setToolTipText("View the attachment " + testAttachmentId);
            linkButton.addActionListener(actionListener);
         }

      if (testBugs !=null)
         for (int y=0; y<testBugs.size(); y++)
         {
            int testBugId = ((CIdAndNameDescriptor)testBugs.get(y)).id;
            String testBugName = ((CIdAndNameDescriptor)testBugs.get(y)).name;
            JButton linkButton = new JButton("[D_" + testBugId + "] " + testBugName, getImageIcon("IconDefect.gif"));
            listLinkButtonB.add(linkButton);
            linkButton.setBorder(BorderFactory.createEmptyBorder());
            linkButton.setContentAreaFilled(false);
            linkButton.setBorderPainted(false);
            // Example: row 2 and defect 3 give "2_view_testbug_3".
            linkButton.setActionCommand(testcaseId + "_view_testbug_" + testBugId);
            linkButton.setToolTipText("View the bug " + testBugId);
            linkButton.addActionListener(actionListener);
         }
      
      JPanel listPanelB = new JPanel();
      listPanelB.setLayout(new BoxLayout(listPanelB, BoxLayout.Y_AXIS));
      stylePanel(listPanelB, false);
      for (int y=0; y<listLinkButtonB.size(); y++)
         listPanelB.add((Component) listLinkButtonB.get(y));

      // The 10-pixel top gap is added only when the list has entries, so an empty list takes no
      // extra room.
      if (listLinkButtonB.size()>0)
         listPanelB.setBorder(BorderFactory.createEmptyBorder(10,0,0,0));

      JPanel listPanelA = new JPanel();
      listPanelB.setBackground(IConstantsStyle.COLOR_RESULT_NOT_EXECUTED_BG);
      stylePanel(listPanelA, false);
      listPanelA.setLayout(new BoxLayout(listPanelA, BoxLayout.Y_AXIS));
      for (int y=0; y<listLinkButtonA.size(); y++)
         listPanelA.add((Component) listLinkButtonA.get(y));

      if (listLinkButtonA.size()>0)
         listPanelA.setBorder(BorderFactory.createEmptyBorder(10,0,0,0));

      JPanel panelList = new JPanel();
      panelList.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
      panelList.setLayout(new BoxLayout(panelList, BoxLayout.Y_AXIS));
      // Defects are listed above attachments.
      panelList.add(listPanelB);
      panelList.add(listPanelA);
      stylePanel(panelList,false);


      JPanel eastPanel = new JPanel(new BorderLayout());
      eastPanel.setOpaque(false);
      eastPanel.add(panelList, BorderLayout.WEST);
      stylePanel(eastPanel,false);



      JScrollPane scrollPane = new JScrollPane(comp);
      scrollPane.setBorder(null);
      Dimension preferredSize = scrollPane.getPreferredSize();
      double height = preferredSize.getHeight();
      // Width is capped at 320 and height is kept; a 500-wide pane becomes 320 wide.
      double width  = Math.min(320.0, scrollPane.getPreferredSize().getWidth());
      // Set a maximal size (for being effectively "scrollable")
      scrollPane.setMaximumSize(new Dimension(320,1000));
      scrollPane.setPreferredSize(new Dimension((int)width, (int)height));

      stylePanel(scrollPane,false);

      // An orange bold title is laid out by objectNameOnSeveralLines with a limit of 56, and the
      // full title stays in the tooltip.
      String titleHtml = "<html><head>" +
            "   <style TYPE=\"text/css\">" +
            "      BODY {color: #000000; font-size: 11pt; font-family: Helvetica, Arial, sans-serif}" +
            "       .title    {font-size: 12pt; font-weight: bold; color: #F77501 }" +
            "    </style></head>" +
            "<body><div class=\"title\">" + CTextUtils.objectNameOnSeveralLines(testTitle,56) + "</div></body></html>";

      JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
      JLabel titleLabel = new JLabel(titleHtml);
      titleLabel.setToolTipText(testTitle);
      titlePanel.add(createLeftSpacerPanel(testcaseId));
      titlePanel.add(titleLabel);
      titlePanel.add(Box.createHorizontalGlue());
      stylePanel((JComponent)titlePanel, false);

      JPanel centerPanel = new JPanel(new BorderLayout());
      centerPanel.add(scrollPane, BorderLayout.NORTH);
      centerPanel.add(eastPanel, BorderLayout.CENTER);
      stylePanel(centerPanel, false);

      JPanel stackedPanels = new JPanel(new BorderLayout());
      stackedPanels.add(titlePanel, BorderLayout.NORTH);
      stackedPanels.add(centerPanel, BorderLayout.CENTER);
      // Edge lines draw the right and bottom grid lines for this cell; setOpaque makes sure the
      // background is painted.
      stylePanel(stackedPanels, true);
      stackedPanels.setOpaque(true);
      return stackedPanels;
   }


   /**
    * Stacks the title, the testcase description component and its attachment links. testcaseId
    * receives the grid row, which prefixes each link command, for example
    * "2_view_testcaseattachment_9".
    */
   private JPanel createTestcasePanel(String testcaseTitle, Component comp, int testcaseId, Vector testcaseAttachments)
   {
      ArrayList listLinkButtonA = new ArrayList();

      if (testcaseAttachments !=null)
         for (int y=0; y<testcaseAttachments.size(); y++)
         {
            int testcaseAttachmentId = ((CIdAndNameDescriptor)testcaseAttachments.get(y)).id;
            String testcaseAttachmentName = ((CIdAndNameDescriptor)testcaseAttachments.get(y)).name;
            JButton linkButton = new JButton("[A_" + testcaseAttachmentId + "] " + testcaseAttachmentName, getImageIcon("IconAttachment.gif"));
            listLinkButtonA.add(linkButton);
            linkButton.setBorder(BorderFactory.createEmptyBorder());
            linkButton.setContentAreaFilled(false);
            linkButton.setBorderPainted(false);
            linkButton.setActionCommand(testcaseId + "_view_testcaseattachment_" + testcaseAttachmentId);
            linkButton.setToolTipText("View the attachment " + testcaseAttachmentId);
            linkButton.addActionListener(actionListener);
         }

      JPanel panelList = new JPanel();
      panelList.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
      panelList.setLayout(new BoxLayout(panelList, BoxLayout.Y_AXIS));
      // A 15-pixel gap separates the attachments from the description, but only when there are
      // any.
      if (listLinkButtonA.size()>0)
         panelList.add(Box.createRigidArea(new Dimension(1,15)));
      for (int y=0; y<listLinkButtonA.size(); y++)
         panelList.add((Component) listLinkButtonA.get(y));
      stylePanel((JComponent)panelList, false);

      JPanel eastPanel = new JPanel(new BorderLayout());
      eastPanel.add(panelList, BorderLayout.WEST);
      stylePanel((JComponent)eastPanel, false);


      // Same title style as test panels, with a limit of 68.
      String titleHtml = "<html><head>" +
      "   <style TYPE=\"text/css\">" +
      "      BODY {color: #000000; font-size: 11pt; font-family: Helvetica, Arial, sans-serif}" +
      "       .title    {font-size: 12pt; font-weight: bold; color: #F77501 }" +
      "    </style></head>" +
      "<body><div class=\"title\">" + CTextUtils.objectNameOnSeveralLines(testcaseTitle,68) + "</div></body></html>";

      JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
      JLabel titleLabel = new JLabel(titleHtml);
      titleLabel.setToolTipText(testcaseTitle);
      titlePanel.add(createSpacerPanel(testcaseId));
      titlePanel.add(titleLabel);
      titlePanel.add(Box.createHorizontalGlue());
      stylePanel((JComponent)titlePanel, false);

      // Title at the top, the description scroll pane in the center, attachments at the bottom.
      JPanel stackedPanels = new JPanel(new BorderLayout());
      stackedPanels.add(titlePanel, BorderLayout.NORTH);
      stackedPanels.add(comp, BorderLayout.CENTER);
      stackedPanels.add(eastPanel, BorderLayout.SOUTH);
      stylePanel(stackedPanels, true);
      return stackedPanels;
   }


   /**
    * Wraps the result panel in a panel colored according to the status
    *
    * @return the wrapping panel
    */
   private JPanel createResultPanel(JPanel resultPanelContent, short status)
   {
      // Placed on the west, so the content keeps its natural width inside the colored cell.
      JPanel panel = new JPanel(new BorderLayout());
      panel.add(resultPanelContent,BorderLayout.WEST);
      applyResultColor(panel,status);
      panel.setOpaque(true);
      return panel;
   }


   private void styleHeaderPanel(JPanel panel)
   {
      // Takes border, colors and font from the look-and-feel's table header entries.
      panel.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
      panel.setBackground(UIManager.getColor("TableHeader.background"));
      panel.setForeground(UIManager.getColor("TableHeader.foreground"));
      panel.setFont(UIManager.getFont("TableHeader.font"));
   }

   /**
    * Status 1 is success, 2 failure, 3 relative, and any other value (including the 0 default from
    * displayGui) gets the not-executed background. The 1-pixel right and bottom border in the
    * table grid color draws the cell's share of the grid lines.
    */
   private void applyResultColor(JPanel panel, short status)
   {
      panel.setBorder(BorderFactory.createMatteBorder(0,0,1,1,UIManager.getColor("Table.gridColor")));
      panel.setForeground(UIManager.getColor("Table.foreground"));
      panel.setFont(UIManager.getFont("Table.font"));
      switch(status)
      {
         case 1: // success
            panel.setBackground(IConstantsStyle.COLOR_RESULT_SUCCESS_BG);
            break;
         case 2: // failure
            panel.setBackground(IConstantsStyle.COLOR_RESULT_FAILURE_BG);
            break;
         case 3: // relative
            panel.setBackground(IConstantsStyle.COLOR_RESULT_RELATIVE_BG);
            break;
         default:
            panel.setBackground(IConstantsStyle.COLOR_RESULT_NOT_EXECUTED_BG);
            break;
      }
   }

   /**
    * Every call sets the not-executed background. edgeLine additionally adds the right and bottom
    * grid border, table foreground and font.
    */
   private void stylePanel(JComponent panel, boolean edgeLine)
   {
      if (edgeLine)
      {
         panel.setBorder(BorderFactory.createMatteBorder(0,0,1,1,UIManager.getColor("Table.gridColor")));
         panel.setForeground(UIManager.getColor("Table.foreground"));
         panel.setFont(UIManager.getFont("Table.font"));
      }
      panel.setBackground(IConstantsStyle.COLOR_RESULT_NOT_EXECUTED_BG);
   }


   /**
    * Returns the imageIcon of the given icon name
    * This is also a convenient way to detect unavailable icons
    *
    * @param iconName the name of the searched icon
    */
   public static ImageIcon getImageIcon(String iconName)
   {
      // Icons are looked up under resources/icons through IDialog's class loader, falling back to
      // IconUnknown.gif. If that is also missing, url stays null and the ImageIcon constructor
      // throws NullPointerException.
      URL url = IDialog.class.getClassLoader().getResource("resources/icons/" + iconName);
      if (url == null)
      {
         url = IDialog.class.getClassLoader().getResource("resources/icons/IconUnknown.gif");
      }
      return new ImageIcon(url);
   }



   /**
    * Closes the frame
    */
   public void quit()
   {
      // Removing a null listener is ignored. Both fields are nulled, so a second call does nothing
      // more.
      Toolkit.getDefaultToolkit().removeAWTEventListener(wheelListener);
      wheelListener = null;
      if (frame != null)
      {
         frame.dispose();
         frame = null;
      }
   }

   /**
    * Closing the window counts as Submit: the launcher becomes ready to be finalized, and the
    * session runner polling it ends the session.
    */
   static class CGuiBuilderExitAdapter extends WindowAdapter
   {
      /**
       * The builder this adapter was created for.
       */
      final CGuiBuilder builder;
      /**
       * Target of the close request.
       */
      private final CLauncherImpl launcher;

      CGuiBuilderExitAdapter(CGuiBuilder builder, CLauncherImpl launcher)
      {
         this.builder = builder;
         this.launcher = launcher;
      }

      @Override
      public void windowClosing(WindowEvent e)
      {
         System.err.println("redirecting dialog close event to submit()...");
         // Only flags the launcher; the frame is not disposed here, and closing is left to quit.
         launcher.setReadyToBeFinalized(true);
      }
   }
}
