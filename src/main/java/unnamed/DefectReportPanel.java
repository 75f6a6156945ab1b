package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.io.File;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * Dialog panel that builds a defect report from one of two sources: a tab or item panel, or a
 * defect search. The map method replaces #key# markers with translated terms.
 */
public class DefectReportPanel extends BaseNodePanel implements StringMapper
{
   
   // variables propres a la fenetre de generation du rapport d'anomalies
   Calendar calendar = Calendar.getInstance();
   
   // buttonBar = barre de boutons
   protected ControlBar buttonBar;
   
   // node ayant demande la generation du rapport d'anomalies
   private final BaseNodePanel sourceItem;
   private final DefectSearchPanel folderSource;
   
   // panel principal
   private final Form formPanel;
   
   // glassPane necessaire pour inhiber les mouvements de la souris pendant la generation des restitutions
   private Component glassPane;
   
   /**
    * Set to 1 for a TabbedItemPanel source, 3 for an ItemPanel source and 10 for a search. It
    * stays 0 for any other source, and onSubmit's switch then exports nothing, so the report gets
    * empty XML.
    */
   private short domainType;
   
   // filterPattern = filtre retenu pour les fichiers sources
   private final String filterPattern;
   
   // failed = la generation s'est correctement deroulee ou non
   private boolean failed = false;
   
   //--------------------------------------------------------------------------
   // nom : constructeur 1
   // role : genere le panneau de la fenetre de generation du rapport d'anomalies (a partir d'un onglet)
   //--------------------------------------------------------------------------
   public DefectReportPanel(BaseNodePanel parent)
   {
      // Exactly one of the two sources is non-null. Constructor 3 relies on this to choose the
      // domain.
      this(parent, null) ;
   }
   
   //--------------------------------------------------------------------------
   // nom : constructeur 2
   // role : genere le panneau de la fenetre de generation du rapport d'anomalies (a partir d'une recherche)
   //--------------------------------------------------------------------------
   public DefectReportPanel(DefectSearchPanel parent)
   {
      // A search source leaves sourceItem null, so onSubmit keeps nodeId at -1.
      this(null, parent) ;
   }
   
   //--------------------------------------------------------------------------
   // nom : constructeur 3
   // role : genere le panneau de la fenetre de generation du rapport d'anomalies (a partir d'un onglet ou d'une recherche)
   //--------------------------------------------------------------------------
   @SuppressWarnings("unchecked")
   public DefectReportPanel(BaseNodePanel sourceItem, DefectSearchPanel folderSource)
   {
      // alimentation de la source du rapport
      this.sourceItem = sourceItem ;
      this.folderSource = folderSource ;
      
      // demande du filtre d'export des fichiers sources
      filterPattern = ReportExporter.chooseExportDirectory("^export|resources|css|images|xsl$", "^(defect.*\\x2exslt)|(lib\\x2exslt)|(.*\\x2egif)|(.*\\x2epng)|(.*\\x2ejpg)|(.*\\x2ecss)$") ;
      // A null pattern means no export directory was chosen. The panel is then left without
      // corePanel, buttonBar or form, and callers must check isFailed() before showing it.
      if (filterPattern == null)
      {
         failed = true ;
         // formPanel is final, so it must be assigned on this early-return path as well.
         formPanel = null ;
         return ;
      }
      
      // The prefixes stay empty for whole-set and search sources, so their default name is
      // "defect_" followed by the date string.
      String typePrefix = "" ;
      String xdPrefix = "" ;
      
      // selon la source du rapport
      if (sourceItem != null)
      {
         // si la source est un onglet
         if (sourceItem instanceof TabbedItemPanel)
         {
            // cas du world
            domainType = 1 ;
         }
         
         // sinon
         else if (sourceItem instanceof ItemPanel)
         {
            // cas d'un dossier
            domainType = 3 ;
            typePrefix = ((ItemPanel)sourceItem).getName() + "_" ;
            // For example, a folder named "Sprint" with id 42 gives a default name starting
            // "defect_Sprint_[FL_42]_", then the date string.
            xdPrefix = "[FL_" + ((ItemPanel)sourceItem).getId() + "]_" ;
         }
      }
      
      else if (folderSource != null)
      {
         // cas de la recherche
         domainType = 10 ;
      }
      
      // definition du nom de fichier par defaut
      String timeStamp = "defect_" + typePrefix + xdPrefix + CCalendarUtils.calendarToSimpleString(calendar) ;
      
      // definition du xml de creation du panneau de generation du rapport d'anomalies
      String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
                   "<form>" +
                   "   <formItem type=\"string_choice\" id=\"0\" name=\"" + AppContext.translator.getTerm("label.Defect_type") + "\" value=\"(HTML) Complete_with_stats\" readOnly=\"false\">" +
                   ReportExporter.listTransformChoices("defect", filterPattern) +
                   "   </formItem>" +
                   
                   "   <formItem type=\"boolean\"       id=\"3\" name=\"" + AppContext.translator.getTerm("label.Include_ancestor_nodes") + "\" value=\"true\" readOnly=\"" + (((sourceItem != null) && (sourceItem instanceof TabbedItemPanel)) ? "true" : "false") + "\"/>" +
                   "   <formItem type=\"string\"        id=\"2\" name=\"" + AppContext.translator.getTerm("label.Defect_filename") + "\" value=\"" + CTextUtils.escapeAttributeString(CTextUtils.escapeFileName(timeStamp)) + "\" readOnly=\"false\" mandatory=\"true\"/>" +
                   "</form>" ;
      
      // creation et parametrage du panel principal
      corePanel = new JPanel() ;
      // The form items have ids 0, 2 and 3, and onSubmit reads them back by those ids. Item 0's
      // value has the form "(FORMAT) filter". Item 3 is read-only for TabbedItemPanel sources. The
      // default file name is escaped for a file name and then for an XML attribute.
      corePanel.setLayout(new BorderLayout()) ;
      corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2)) ;
      
      HeaderLabel headerLabel = new HeaderLabel(AppContext.translator.getTerm("label.Choose_a_report")) ;
      
      // The ad label gets true as its first argument only when the GRAPH_IN_REPORTS feature is
      // absent.
      AdLabel adLabel = new AdLabel((AppContext.enabledLicenses.get("GRAPH_IN_REPORTS") == null),
                                    AppContext.translator.getTerm("ads.info.graph_in_reports", AppContext.adsParameter)) ;
      
      JPanel headerPanel = new JPanel(new BorderLayout()) ;
      headerPanel.add(headerLabel.getLabel(), BorderLayout.NORTH) ;
      headerPanel.add(adLabel.asLabel(), BorderLayout.CENTER) ;
      
      // creation et parametrage de la barre de boutons
      buttonBar = new ControlBar(0L + 1L + 2L, this) ;
      
      // recuperation du node du document
      Node node = CXmlDocumentFactory.createXMLDoc(xml).getFirstChild() ;
      
      // creation du panel principal
      formPanel = new Form(null, null, node) ;
      
      // construction de la fenetre
      corePanel.add(headerPanel, BorderLayout.NORTH) ;
      // The header goes at the top, the form in the center and the buttons at the bottom. This
      // relies on the BorderLayout set above.
      corePanel.add(formPanel.getMainPanel(), BorderLayout.CENTER) ;
      corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH) ;
   }
   
   //--------------------------------------------------------------------------
   // nom : map
   // role : remplace les mots-clefs #...# par leur traduction
   //--------------------------------------------------------------------------
   @Override
   @SuppressWarnings("unchecked")
   public String map(String input)
   {
      // Each #key# marker is replaced by its translation. The translation is escaped because
      // replaceAll treats "$" and "\" in the replacement as special.
      String intermediate = input ;
      
      // declaration des mots-clefs  
      Vector<String> keywords = new Vector<String>() ;
      // The surrounding # marks keep a short key such as defect.Category from matching inside
      // #defect.Category_Defect#, so the order of this list does not matter.
      keywords.add("defect.Complete_Defect") ;
      keywords.add("defect.Category_Defect") ;
      keywords.add("defect.Folder_Defect") ;
      keywords.add("defect.Metrics") ;
      keywords.add("defect.Summary") ;
      keywords.add("defect.Details") ;
      keywords.add("defect.Id") ;
      keywords.add("defect.External_id") ;
      keywords.add("defect.Link") ;
      keywords.add("defect.Name") ;
      keywords.add("defect.Per_type") ;
      keywords.add("defect.Per_priority") ;
      keywords.add("defect.Per_severity") ;
      keywords.add("defect.Per_status") ;
      keywords.add("defect.Category") ;
      keywords.add("defect.Folder") ;
      keywords.add("defect.Defects") ;
      keywords.add("defect.Nb_defects") ;
      keywords.add("defect.Description") ;
      keywords.add("defect.Step_To_Reproduce") ;
      keywords.add("defect.Status") ;
      keywords.add("defect.Severity") ;
      keywords.add("defect.Priority") ;
      keywords.add("defect.Reproducibility") ;
      keywords.add("defect.Fix_Target_Date") ;
      keywords.add("defect.Fix_Target_Version") ;
      keywords.add("defect.Completion_Percentage") ;
      keywords.add("defect.Fix_Type") ;
      keywords.add("defect.Fix_Description") ;
      keywords.add("defect.Fix_Patches") ;
      keywords.add("defect.Platform_Name") ;
      keywords.add("defect.Os_Name") ;
      keywords.add("defect.Reporter") ;
      keywords.add("defect.Assigned_to") ;
      keywords.add("defect.priority.High") ;
      keywords.add("defect.priority.Normal") ;
      keywords.add("defect.priority.Low") ;
      keywords.add("defect.severity.Blocking") ;
      keywords.add("defect.severity.Major") ;
      keywords.add("defect.severity.Minor") ;
      keywords.add("defect.severity.Cosmetic") ;
      keywords.add("defect.severity.Enhancement") ;
      keywords.add("defect.status.New") ;
      keywords.add("defect.status.Assigned") ;
      keywords.add("defect.status.Acknowledged") ;
      keywords.add("defect.status.Resolved") ;
      keywords.add("defect.status.Closed") ;
      keywords.add("defect.reproducibility.Always") ;
      keywords.add("defect.reproducibility.Random") ;
      keywords.add("defect.reproducibility.Once") ;
      keywords.add("defect.correction_type.Resolved") ;
      keywords.add("defect.correction_type.Unable_to_reproduce") ;
      keywords.add("defect.correction_type.No_change_required") ;
      keywords.add("defect.correction_type.Duplicate") ;
      keywords.add("defect.To_be_defined") ;
      keywords.add("defect.Abbreviations") ;
      keywords.add("defect.Found_in") ;
      keywords.add("defect.Fixed_in") ;
      
      // pour chaque mot-clef de la liste
      for (Enumeration e = keywords.elements() ; e.hasMoreElements() ; )
      {
         // recuperation du mot-clef
         String keyword = (String)e.nextElement() ;
         
         // recherche et remplacement de l'occurrence
         intermediate = intermediate.replaceAll("#" + keyword + "#", CTextUtils.escapeStringforRegex(AppContext.translator.getTerm(keyword))) ;
      }
      
      // Markers that are not in the list are returned unchanged.
      return intermediate ;
   }
   
   //--------------------------------------------------------------------------
   // nom : onDeactivate
   // role : annule la generation
   //--------------------------------------------------------------------------
   @Override
   public void onDeactivate()
   {
      // Cancelling only closes the dialog. Nothing has been exported at this point.
      CTraceUtils.trace((short) 3, true, "[panel indtp ch]  ", "canceling...") ;
      ActionHandler.closeDialog() ;
   }
   
   //--------------------------------------------------------------------------
   // nom : onSubmit
   // role : cree les html et les tableaux description
   //--------------------------------------------------------------------------
   @Override
   @SuppressWarnings("unchecked")
   public void onSubmit()
   {
      CTraceUtils.trace((short) 3, true, "[panel indtp ch]  ", "submitting...") ;
      
      // recuperation des values des champs
      String formatAndFilter = formPanel.getItemValue(0) ;
      // Ids 2 and 3 match the form items declared in the constructor.
      String reportName = formPanel.getItemValue(2) ;
      String adnFlag = formPanel.getItemValue(3) ;
      
      // recuperation du type du rapport
      String reportFormat = formatAndFilter.substring(1, formatAndFilter.indexOf(")")) ;
      // For example, "(HTML) Complete_with_stats" gives the format "HTML" and the filter
      // "Complete_with_stats". The "+ 2" skips the ")" and the space after it. A value without ")"
      // makes indexOf return -1, and substring then throws.
      String reportFilter = formatAndFilter.substring(formatAndFilter.indexOf(")") + 2, formatAndFilter.length()) ;
      
      // Stays -1 for a search source. Only the folder case (3) uses nodeId.
      int nodeId = -1 ;
      if (sourceItem != null)
      {
         // recuperation du node
         nodeId = ( (TreeNodeData)sourceItem.getModel().getUserObject()).getId() ;
      }
      
      // si le champ n'est pas vide
      if (reportName.length() != 0)
      {
         // Any non-empty name is accepted here, including one made only of spaces. An empty name
         // goes to the error branch below.
         String xmlString = "" ;
         
         // initialisation du glasspane
         glassPane = corePanel.getRootPane().getGlassPane() ;
         // The visible glass pane, with its wait cursor and listener, keeps mouse input away from
         // the dialog while the report is generated.
         glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)) ;
         OwnerMouseAdapter mouseAdapter = new OwnerMouseAdapter(this) ;
         glassPane.addMouseListener(mouseAdapter) ;
         glassPane.setVisible(true) ;
         
         // selon le domaine d'export
         switch (domainType)
         {
            
            // cas du world
            case 1:
               xmlString = ServiceRegistry.getObjectDao().getAllFoldersXml() ;
               break ;
               
            // cas d'un dossier
            case 3:
               // The folder id is passed as a string.
               xmlString = ServiceRegistry.getObjectDao().getFolderXml("" + nodeId) ;
               
               // si la generation inclut les nodes ascendants
               if (adnFlag.equals("1"))
               {
                  // declaration des variables de resultat de requete
                  StringBuffer beforeBuffer = new StringBuffer() ;
                  // Ancestor nodes are added only when item 3 equals "1". Any other value exports
                  // the folder alone.
                  StringBuffer afterBuffer = new StringBuffer() ;
                  
                  // recuperation des nodes du domaine
                  HashMap nodes = ServiceRegistry.getSessionManager().executeMapQuery((short) 1001, "SELECT A.folder_id, A.folder_name, B.folder_id FROM table_folder A LEFT JOIN table_folder B ON A.folder_id = B.folder_id_2 ORDER BY A.folder_id, B.folder_name") ;
                  // The first query gives each folder with its name and children. The second gives
                  // each folder's parent link. buildAncestorNodes works from both.
                  HashMap nodesParents = ServiceRegistry.getSessionManager().executeMapQuery((short) 1000, "SELECT folder_id, folder_id_2 FROM table_folder") ;
                  
                  // construction du xml
                  ServiceRegistry.getUserDao().buildAncestorNodes(nodes, nodesParents, beforeBuffer, afterBuffer, nodeId, 7) ;
                  
                  // insertion des nodes ascendants avant et apres le xml du node
                  StringBuffer xmlBuffer = new StringBuffer() ;
                  // The before buffer goes ahead of the folder XML and the after buffer behind it,
                  // so the folder export ends up nested inside its ancestors.
                  xmlBuffer.append(beforeBuffer).append(xmlString).append(afterBuffer) ;
                  xmlString = xmlBuffer.toString() ;
               }
               
               break ;
               
            // cas de la recherche
            case 10:
               
               // recuperation des nodes du resultats des recherches
               Hashtable searchResults = folderSource.getSearchResults() ;
               
               // construction du xml
               StringBuffer xmlBuffer = new StringBuffer() ;
               
               // ajout de l'entete du document xml
               xmlBuffer.append("      <folder id=\"-1\" name=\"Search filter\">\n") ;
               // Search results are wrapped in a single synthetic folder with id -1. Hashtable key
               // enumeration order is unspecified, so the order of folders inside it can vary
               // between runs.
               xmlBuffer.append("         <description><![CDATA[]]></description>\n") ;
               
               // pour chaque folder de la liste
               for (Enumeration e = searchResults.keys() ; e.hasMoreElements() ; )
               {
                  // recuperation de l'id du node
                  String nodeName = (String)e.nextElement() ;
                  
                  // ajout du xml
                  xmlBuffer.append(ServiceRegistry.getObjectDao().getDefectSummaryXml(nodeName)) ;
                  
               }
               
               // ajout de la fin du document xml
               xmlBuffer.append("      </folder>\n") ;
               
               // If the search has no results, this is just the empty wrapper folder.
               xmlString = xmlBuffer.toString() ;
               
               break ;
               
         }
         
         Object source = null ;
         
         // generation du rapport xml
         String reportPrefix = ReportExporter.buildReportExport(this,
                                               (OptionSource)sourceItem,
                                               filterPattern,
                                               "defect",
                                               xmlString,
                                               reportFilter,
                                               reportFormat,
                                               reportName,
                                               "",
                                               "domain=\"" + domainType + "\" " +
                                               "bugTrackingType=\"" + AppContext.bugTrackingType + "\" " +
                                               "requirementTrackingType=\"" + AppContext.requirementTrackingType + "\" " +
                                               "graphInReportsEnabled=\"" + (AppContext.enabledLicenses.get("GRAPH_IN_REPORTS") != null) + "\" " +
                                               "specificationInLifecycle=\"" + AppContext.settings.isSpecificationInLifecycleEnabled() + "\" " +
                                               "codebase=\"" + AppContext.codebase + "\"") ;
         
         // si la generation a echouee
         if (reportPrefix == null)
         {
            // desinitialisation du glasspane
            glassPane.removeMouseListener(mouseAdapter) ;
            glassPane.setVisible(false) ;
            
            // retour au gui
            return ;
         }
         
         // For example, prefix "out/report" and format "HTML" give "out/report.HTML".
         File resultFile = new File(reportPrefix + "." + reportFormat) ;
         
         // This point is reached only when buildReportExport returned a prefix.
         CTraceUtils.trace((short) 3, true, "[panel indtp ch]  ", "html generation finished") ;
         
         // si on a un fichier d'export
         if (resultFile != null)
         {
            // demarrage de la visionneuse
            CUtils.openBrowser(resultFile.toURI()) ;
         }
         
         // desinitialisation du glasspane
         glassPane.removeMouseListener(mouseAdapter) ;
         glassPane.setVisible(false) ;
         
         // retour au gui
         ActionHandler.closeDialog() ;
      }
      
      // sinon
      else
      {
         // preparation du message d'erreur
         String title = AppContext.translator.getTerm("error.title.Invalid_name") ;
         // Shown when the name field is empty. The dialog stays open so the user can correct it.
         String content = AppContext.translator.getTerm("error.content.Empty_name") ;
         String resolution = AppContext.translator.getTerm("error.resolution.Set_valid_name") ;
         
         // affichage du message d'erreur
         CUtils.showErrorMessage(corePanel, title, content, resolution, 0) ;
      }
   }
   
   //--------------------------------------------------------------------------
   // nom : getButtonBar
   // role : recupere la barre de boutons
   //--------------------------------------------------------------------------
   public ControlBar getButtonBar()
   {
      return buttonBar ;
   }
   
   //--------------------------------------------------------------------------
   // nom : isFailed
   // role : renvoie l'etat du flag failed
   //--------------------------------------------------------------------------
   public boolean isFailed()
   {
      // True only when no export directory was chosen in the constructor.
      return failed ;
   }
}
