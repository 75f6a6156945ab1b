package unnamed;

import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Ecouteur d'arbre graphique des utilisateurs
 */
public class UserTreeListener implements AppConstants,
                                         TreeExpansionListener,
                                         TreeSelectionListener {

	// -------------------------------------------------------------------------
	// data members
	// -------------------------------------------------------------------------

	/**
	 * arbre graphique observé
	 */
	private final JTree tree;

    /**
     * vue en cours
     */
    private final TreeView owner;


    /**
     * numéros des éléments ignorés
     */
    private final Vector ignoredTypes;

    /**
     * true dans le cas éditable
     */
    private final boolean editable;

    /**
     * arbre de données observé
     */
    private final SearchTreeNode rootNode;

    /**
     * dernier noeud étendu
     */
    private TreePath lastExpandedPath;

    /**
     * heure à laquelle le dernier noeud a été étendu
     */
    private long lastExpandTime;


    /**
     * identifiant du dernier élément sélectionné
     */
    public String lastSelectedId;

    /**
     * dernière sélection
     */
    private TreePath lastPath = null;
    // date de la dernière sélection
    private long lastTime;
    // sélection précédent la dernière
    private TreePath previousPath = null;
    // date de la précédente sélection
    private long previousTime;

    @SuppressWarnings({
            "FieldCanBeLocal"
    })
    BaseTreePanel treeManager;

    // -------------------------------------------------------------------------
    // constructor
	// -------------------------------------------------------------------------

	/**
	* Constructeur
	* <p/>
	*
    * @param t arbre observé
    * @param p vue en cours
    * @param v numéros des éléments ignorés
	* @param r arbre de données observé
    * @param k true dans le cas éditable
	*/
	public UserTreeListener( JTree t, TreeView p, Vector v, SearchTreeNode r, boolean k ) {

		// initialisations
		tree = t;
        owner = p;
        ignoredTypes = v;
        rootNode = r;
        editable = k;

        treeManager = p.getTree();
	}

	// -------------------------------------------------------------------------
	// callbacks
	// -------------------------------------------------------------------------

    /**
     * Appelé lorsqu'un noeud a été étendu
     *
     * @param e informations concernant l'évènement d'extension d'arborescence
     */
    @Override
    public void treeExpanded(TreeExpansionEvent e) {

        // retenue pour detecter les faux appels du valueChanged qui suit souvent un expand
		lastExpandedPath = e.getPath();
		// The time lets valueChanged recognise a selection event that follows this expansion.
		// Collapse writes the same two fields.
		lastExpandTime = CCalendarUtils.getCurrentTimeMillis();
    }

    /**
     * Appelé lorsqu'un noeud a été contracté
     *
     * @param e informations concernant l'évènement de contraction d'arborescence
     */
    @Override
    public void treeCollapsed(TreeExpansionEvent e) {

		// retenue pour detecter les faux appels du valueChanged qui suit souvent un collapse
		lastExpandedPath = e.getPath();
		lastExpandTime = CCalendarUtils.getCurrentTimeMillis();
    }

	/**
	 * Appelé lorsqu'un noeud a été sélectionné
     *
     * @param e informations concernant l'évènement de sélection d'arborescence
	 */
	@Override
	public void valueChanged( TreeSelectionEvent e ) {
		// The event is handled in only four cases:
		SearchTreeNode curNode;
		UserNodeData curData;
        TreeTable table;

		CTraceUtils.trace((short) 4, true, "[user tree     ]  ", e.getOldLeadSelectionPath() + " --> " + e.getNewLeadSelectionPath() + "\t\tPath=" + e.getPath());

		// mémorisation de l'heure
		AppContext.lastSelectionTime = CCalendarUtils.getCurrentTimeMillis();

		// evenement fuyant ou évènement issu d'un clic sur '+' sur un noeud ?
        if( ( (e.getOldLeadSelectionPath() != null) && ( e.getNewLeadSelectionPath() != null) && ( e.getNewLeadSelectionPath().getParentPath() != null ) ) ||
		    ( (e.getOldLeadSelectionPath() == null) && ( e.getNewLeadSelectionPath() != null) && lastExpandedPath != null && e.getNewLeadSelectionPath().toString().equals(lastExpandedPath.toString()) &&
			  ( AppContext.lastSelectionTime > ( lastExpandTime + 200 /* ms */) )  ) ||
		     ( (e.getOldLeadSelectionPath() == null) && ( e.getNewLeadSelectionPath().getParentPath() == null) ) ||
			 // même évènement répété à moins de 200 ms
		     ( ( previousPath != null) && e.getPath().toString().equals(lastPath.toString()) && e.getPath().toString().equals(previousPath.toString()) &&
			   (AppContext.lastSelectionTime < previousTime + 200) ) ) {

			// récupération des ressources sélectionnées
			curNode = (SearchTreeNode)e.getPath().getLastPathComponent();

			// appels spécifiques de la vue
			if( ( owner instanceof NodeBase ) && ( curNode != null ) ) {
				// direct refresh by clic
				curData = (UserNodeData)curNode.getUserObject();

				// faux évènement venant après le même évènement : on le vire
				if (curData.getUniqueId().equals(lastSelectedId)) {
					// An item with the same id as the last one handled is ignored, so re-selecting
					// it does not rebuild the detail view.
					CTraceUtils.trace((short) 3, true, "[user tree     ]  ", "######## skipped valueChanged(" + curNode + "): redundant");
					return;
				}

				CTraceUtils.trace((short) 3, true, "[user tree     ]  ", "######## valueChanged(" + curNode + ")");

				// controle de l'existence de l'élément
				if (!ValidationUtils.checkObjectExists(owner, curData)) {

					// petit curseur !
					AppContext.mainFrame.reloadUserTree(false);
					// This returns before lastSelectedId is updated, so the same item is checked
					// again on its next selection.
					return;
				}

				// réinitialisation de l'indicateur de dernier évènement
				AppContext.lastSelectionTime = CCalendarUtils.getCurrentTimeMillis();

				// gestion de l'historique
				if (AppContext.historyEnabled) {
					// mémorisation de la page
                    AppContext.history.addEntry(new PageInfo((short) 1, curData));
				}

				// mémorisation de l'élément sélectionné
				lastSelectedId = curData.getUniqueId();

				// rafraichissement du panel détail
				refreshPanel(curNode);
			} else if (!ignoredTypes.contains(new Short((short) -1)) && ( curNode != null )) {

				// synchro de la sélection exclusive des infos objet du miroir
				curData = (UserNodeData) curNode.getUserObject();

				CTraceUtils.trace((short) 4, true, "[user tree     ]  ", "valueChanged()");

				// rafraichissement du tableau
                table = treeManager.getTreeView();

				// hors édition : choix de l'objet cliqué
                if ( !editable ) {
					// Choosing happens only when not editable. The new node is marked and the
					// previous choice cleared, so at most one node stays chosen.
					if (RadioMoveRenderer.canMove(curNode, ignoredTypes, treeManager, rootNode)) {
						// marquage du noeud choisi
						curData.setChoiceState(true);

						// déselection du précédent choix
						SearchTreeNode chosen = treeManager.getChosenNode();
						// The clear is skipped when the previous choice is this same node, so the
						// mark just set is not undone.
						if ((chosen != null) && (chosen != curNode)) {
							((TreeNodeData) chosen.getUserObject()).setChoiceState(false);
						}
						treeManager.setChosenNode(curNode);

						// mise à jour
						CTraceUtils.trace((short) 3, true, "[user tree     ]  ", "tree selection -> revalidate + repainting...");
                        // The table is repainted so the radio cells show the new choice.
                        table.revalidate();
                        table.repaint();
					}
				}
			}
		}

        // mémorisation de l'heure (en prévision de l'évènement suivant qui peut en être la copie)
		previousPath = lastPath;
		// This shift runs for every event except those returning early above, so the 200 ms
		// duplicate test compares against the last two handled events.
		previousTime = lastTime;
		lastPath = e.getPath();
		// lastEventTime may have been refreshed after the existence check, so this is the later of
		// the two times.
		lastTime = AppContext.lastSelectionTime;
	}

    /**
     * Mutateur pour l'arbre étendu
     *
     * @param p arbre étendu
     */
    public void setLastExpandedPath( TreePath p ) {
		// Only the path is set; lastExpandTime keeps its old value, so the 200 ms test uses the
		// previous expansion's time.
		lastExpandedPath = p;
	}

	/*
	* Met à jour le panneau d'informations en fonction de l'arbre
	*/
	void refreshPanel( SearchTreeNode curNode ) {
		// For types 1, 3, 12, 13 and 33, the current view is disposed and emptied before a new
		// view for the node replaces it and is shown. Any other type leaves the view unchanged.
		int iType;
		TreeNodeData curData;

		curData = (  TreeNodeData ) curNode.getUserObject();

		iType = curData.getType();

		switch( iType ) {
			case 1 :
				CTraceUtils.trace((short) 3, true, "[user tree     ]  ", "refreshing Panel for root: " + curData.getName());
                // The old view is released here while it is still referenced; after the assignment
                // below it can no longer be reached from this method.
                AppContext.mainFrame.userDetailPanel.onOpen();
                AppContext.mainFrame.userDetailPanel.getPanel().removeAll();
				AppContext.mainFrame.userDetailPanel = new TabbedItemPanel( curNode );
				AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getUserSplitPane(), AppContext.mainFrame.userDetailPanel );
				break ;
			case 3 :
		        CTraceUtils.trace((short) 3, true, "[user tree     ]  ", "refreshing Panel for folder: " + curData.getName());
                AppContext.mainFrame.userDetailPanel.onOpen();
		    	AppContext.mainFrame.userDetailPanel.getPanel().removeAll();
			    AppContext.mainFrame.userDetailPanel = new ItemPanel( curNode );
				AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getUserSplitPane(), AppContext.mainFrame.userDetailPanel );
			    break ;
			case 12 :
				CTraceUtils.trace((short) 3, true, "[user tree     ]  ", "refreshing Panel for user: " + curData.getName());
				AppContext.mainFrame.userDetailPanel.onOpen();
				AppContext.mainFrame.userDetailPanel.getPanel().removeAll();
				AppContext.mainFrame.userDetailPanel = new ObjectDetailsPanel(curNode);
				AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getUserSplitPane(), AppContext.mainFrame.userDetailPanel);
				break;
			case 13 :
				CTraceUtils.trace((short) 3, true, "[user tree     ]  ", "refreshing Panel for company: " + curData.getName());
				AppContext.mainFrame.userDetailPanel.onOpen();
				AppContext.mainFrame.userDetailPanel.getPanel().removeAll();
				AppContext.mainFrame.userDetailPanel = new CompanyDetailsPanel(curNode);
				AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getUserSplitPane(), AppContext.mainFrame.userDetailPanel);
				break ;
			case 33 :
				CTraceUtils.trace((short) 3, true, "[user tree     ]  ", "refreshing Panel for usergroup: " + curData.getName());
                AppContext.mainFrame.userDetailPanel.onOpen();
                AppContext.mainFrame.userDetailPanel.getPanel().removeAll();
				AppContext.mainFrame.userDetailPanel = new ItemTabbedPanel(curNode);
				AppContext.mainFrame.refreshPropertyPanel(AppContext.mainFrame.getUserSplitPane(), AppContext.mainFrame.userDetailPanel );
				break ;
			default:
				break;
		}
	}
}
