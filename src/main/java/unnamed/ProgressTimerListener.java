package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.thread.IConstantsThread;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JProgressBar;
import javax.swing.Timer;

import org.w3c.dom.NodeList;

/**
 * Swing Timer listener that polls the campaign status on each tick, updating the toolbar and
 * progress bar. It detaches and stops the timer once the status is "4".
 */
public class ProgressTimerListener implements AppConstants, IConstants, IConstantsThread, ActionListener
{
   
   // owner = gestionnaire de la fenetre
   private final ExecutionProgress owner;
   
   // timer = timer rythmant les controles sur la progression de l'execution
   private final Timer timer;
   
   // progressBar = barre de progression
   private final JProgressBar progressBar;
   
   // needsInit = flag indiquant si des variables doivent etre initialises
   private boolean needsInit = true;
   
   // pauseNotified = flag indiquant si la pause doit etre notifiee
   private boolean pauseNotified = true;
   
   // testCampaign = session d'execution
   private final NodeViewController testCampaign;
   
   // campaignId = id de la session d'execution
   private final int campaignId;
   
   // testRunner = panel de l'explorateur d'execution
   private final CampaignTreePanel testRunner;
   
   // campaignNode = TreeNode du node de l'explorateur d'execution
   private final SearchTreeNode campaignNode;
   
   // manualOnly = flag indiquant si tous les langages sont des manuels
   private boolean manualOnly;
   
   private final short campaignType;
   
   // nombre d'objet selectionnes
   private final int testCount;
   
   // flag de redefinition du maximum
   private boolean maxSet = false;
   
   //--------------------------------------------------------------------------
   // nom : constructeur
   // role : initialise le suivi de l'execution en cours
   //--------------------------------------------------------------------------
   @SuppressWarnings("unchecked")
   public ProgressTimerListener(ExecutionProgress owner, Timer timer) 
   {
      
      // alimentation des variables
      this.owner = owner ;
      this.timer = timer ;
      progressBar = owner.getProgressBar() ;
      testCampaign = owner.getSession() ;
      // campaignId is whatever getNodeCount() returns. It is used both for the service status
      // calls and for the node lookup below.
      campaignId = testCampaign.getNodeCount() ;
      testRunner = (CampaignTreePanel)AppContext.mainFrame.getCampaignTree().getTree() ;
      
      String key = TreeNodeData.uniqueIdOf((short) 9, campaignId) ;
      // Looked up with a type 9 unique key. The result may be null if the map has no such node.
      campaignNode = (SearchTreeNode)AppContext.getCampaignNodes().get(key) ;
      campaignType = testCampaign.getStatusCode() ;
      testCount = testCampaign.getAvailableNodes().size() ;
      // Cleared as soon as any category or language is not one of the three manual jars. At the
      // end of the run it decides whether the undo button is enabled.
      manualOnly = true ;
      
      // recuperation de la selection
      Vector selection = testCampaign.getSelectedNodes() ;
      
      // si la selection correspond a des categories
      if (selection.get(0) instanceof SingleCategorySessionData)
      {
         //pour chaque categorie de la selection
         for (ReportSource reportSource : (Vector<ReportSource>)selection)
         {
            String category = ((SingleCategorySessionData)reportSource).getCategoryPath() ;
            
            // si cette categorie n'est pas un manuel
            if (!category.equals("manual.jar") && !category.equals("simple_manual.jar") && !category.equals("tabular_manual.jar"))
            {
               manualOnly = false ;
            }
         }
      }
      
      // sinon
      else
      {
         // pour chaque langage de la selection
         for (String language : (Vector<String>)((CategorySessionData)selection.get(0)).getCategoryIdsList())
         {
            // si ce langage n'est pas un manuel
            if (!language.equals("manual.jar") && !language.equals("simple_manual.jar") && !language.equals("tabular_manual.jar"))
            {
               manualOnly = false ;
            }
         }
      }
   }
   
   //--------------------------------------------------------------------------
   // nom : actionPerformed
   // role : met a jour la progression
   //--------------------------------------------------------------------------
   @Override
   @SuppressWarnings("unchecked")
public void actionPerformed(ActionEvent e) 
   {
      // recuperation de la toolbar
      ToolbarPanel toolbar = owner.getTracker() ;
      
      // test si la session a ete validee ou non, mise a jour du gui
      String status = ServiceRegistry.getUserDao().getSessionStatus("" + campaignId);
      
      // Status codes are compared as strings. An unknown status leaves the GUI unchanged on this
      // tick.
      if (status.equals("5"))
      {
         toolbar.startButton.setEnabled(true) ;
         toolbar.pauseButton.setEnabled(false) ;
         toolbar.stopButton.setEnabled(true) ;
         toolbar.createReportButton.setEnabled(false) ;
         toolbar.getGridToggle().setSelected(false) ;
      }
      
      else if (status.equals("1"))
      {
         toolbar.startButton.setEnabled(true) ;
         toolbar.pauseButton.setEnabled(false) ;
         toolbar.stopButton.setEnabled(false) ;
         toolbar.createReportButton.setEnabled(false) ;
         toolbar.getGridToggle().setSelected(false) ;
      }
      
      else if (status.equals("2"))
      {
         // si le maximum n'a pas ete defini
         if (!maxSet && campaignType == 2)
         {
            // recuperation des agents autorises a executer la campagne
            NodeList agents = CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(ServiceRegistry.getUserDao().getAgentsXml("" + campaignId)), "/list/agent") ;
            
            // si un agent unique est utilise pour effectue l'automatisation
            if (agents.getLength() == 1)
            {
               // recuperation de l'id de l'agent
               int agentId = Integer.parseInt(agents.item(0).getAttributes().getNamedItem("id").getNodeValue()) ;
               // Computed once, and only for campaign type 2 with exactly one agent; otherwise the
               // counter total is left as it is. For example, items with (getCount, getTimestamp)
               // of (5, 3), (5, 4) and (6, 2) and agent 5 give a maximum of 7.
               int maximum = 0 ;
               
               // pour chaque session (dossier) de la selection
               for (int i = 0; i < testCampaign.getNodes().size(); i++)
               {
                  VectorProvider session = (VectorProvider)testCampaign.getNodes().get(i) ;
                  
                  // pour chaque item du dossier
                  for (int y = 0; y < session.getIds().size(); y++)
                  {
                     ItemSource itemSource = (ItemSource)session.getIds().get(y) ;
                     
                     // si l'agent du test case correspond a l'agent de l'explorateur
                     if (itemSource.getCount() == agentId)
                     {
                        // increment du maximum
                        maximum += itemSource.getTimestamp() ;
                     }
                  }
               }
               
               // definition du maximum du compteur
               ProgressCounter counter = testCampaign.getTree().getDetails() ;
               // maxSet stops this from being recomputed on later ticks.
               counter.setTotal(maximum) ;
               
               // positionnement du flag
               maxSet = true ;
               
               // initialisation de la barre de progression
               progressBar.setMaximum((int)counter.getTotal()) ;
            }
         }
         
         toolbar.startButton.setEnabled(false);
         
         if (testCampaign.isReadOnly())
         {
            toolbar.pauseButton.setEnabled(false);
            toolbar.stopButton.setEnabled(false);
         }
         
         else
         {
            toolbar.pauseButton.setEnabled(true);
            toolbar.stopButton.setEnabled(true);
         }
         
         // The start status, start date and tree selection are applied once per run. needsInit is
         // set back at status "4".
         if (needsInit)
         {
            String startDate = ServiceRegistry.getUserDao().getStartDate("" + campaignId); //$NON-NLS-1$
            
            testRunner.setNodeStatus(campaignNode, (short) 2);
            
            testRunner.setNodeStartDate(campaignNode, startDate);
            
            // selection du node dans l'arbre
            TreeSelectionUtils.selectNodeInTree(testRunner, campaignNode);
            
            needsInit = false;
         }
         
         // recuperation du compteur
         long addition = testCampaign.getTree().getDetails().getDone();
         
         // mise a jour du value de la barre de progression
         progressBar.setValue((int)addition);
         
         // mise a jour du string de la barre de progression
         if (testCampaign.isReadOnly())
            progressBar.setString(AppContext.translator.getTerm("thread.message.Finalizing_testcase", "" + addition, "" + progressBar.getMaximum())); //$NON-NLS-1$
         
         else
            progressBar.setString(AppContext.translator.getTerm("thread.message.Running_testcase", "" + addition, "" + progressBar.getMaximum())); //$NON-NLS-1$
         
         // Re-armed while running, so a later pause marks the node as paused again.
         pauseNotified = true;
      }
      
      else if (status.equals("3"))
      {
         
         toolbar.startButton.setEnabled(true);
         toolbar.pauseButton.setEnabled(false);
         toolbar.stopButton.setEnabled(false);
         
         if (pauseNotified)
         {
            testRunner.setNodeStatus(campaignNode, (short) 3);
            
            // The node is marked paused only once per pause.
            pauseNotified = false;
         }
         
         // recuperation du compteur
         ProgressCounter counter2 = testCampaign.getTree().getDetails() ;
         long addition2 = counter2.getDone() ;
         
         // mise a jour du string de la barre de progression
         progressBar.setString(AppContext.translator.getTerm("thread.message.Pausing_testcase", "" + addition2, "" + progressBar.getMaximum())); //$NON-NLS-1$
      }
      
      else if (status.equals("4"))
      {
         // Acknowledges the end with the campaign service when status "4" is seen.
         ServiceRegistry.getUserDao().acknowledgeEnd("" + campaignId);
         
         toolbar.startButton.setEnabled(manualOnly);
         
         toolbar.pauseButton.setEnabled(false);
         toolbar.stopButton.setEnabled(false);
         ActionHandler.sessionRunEnded(campaignId);
         
         // MAJ situation menu
         AppContext.mainFrame.reloadCampaignTree();
         
         AppContext.mainFrame.reloadCampaignTree(false) ;
         
         if (toolbar.createReportButton != null)
         {
            toolbar.createReportButton.setEnabled(true);
         }
         
         // The listener is removed before stopping, so no further ticks reach it. The loop repeats
         // until the timer reports it is no longer running.
         while (timer.isRunning()) 
         {
            timer.removeActionListener(this);
            timer.stop();
         }
         
         // recuperation du compteur
         ProgressCounter counter3 = testCampaign.getTree().getDetails() ;
         // Shows the final done count against the counter total.
         progressBar.setValue((int)counter3.getDone()) ;
         progressBar.setString(AppContext.translator.getTerm("thread.message.Terminated_test_campaign", "" + counter3.getDone(), "" + counter3.getTotal()));
         
         AppContext.mainFrame.reloadCampaignTree() ;
         
         testRunner.selectNode(campaignNode);
         
         // Lets a later run of the same campaign initialise its node again.
         needsInit = true;
      }
   }
}
