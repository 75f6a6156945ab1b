package unnamed;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.util.Hashtable;

import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * Panneau d'informations concernant un élément de résultat (statistique par disposition)
 */
public class DispositionDetailPanel extends NodeSubPanel
                                    implements AppConstants,
                                               IConstants,
                                               IConstantsResults {

	// -------------------------------------------------------------------------
	// data members
	// -------------------------------------------------------------------------

	/**
	 * données du noeud parent
	 */
	private final CampaignNode user;

	/**
	 * This panel's whole content is this list; the getters below read their rows from it.
	 */
	ListPanel listPanel;

	// -------------------------------------------------------------------------
	// constructor
	// -------------------------------------------------------------------------

    /**
     * Constructeur
	 *
	 * <p/>
	 * @param parent panneau auquel celui-ci est ajouté
	 * @param index premier noeud décrivant le résultat à présenter
	 * @param level second noeud décrivant le résultat à présenter
	 * @param compact true dans le cas d'une version compacte de l'affichage
	 */
	public DispositionDetailPanel(BaseNodePanel parent, Node index, Node level, boolean compact) {
		super(parent);

		CTraceUtils.trace((short) 3, true, "[disp test det ]  ", "disp panel list constructed");

		// The parent's model user object must be a CampaignNode, or a ClassCastException is thrown
		// here.
		user = (CampaignNode) parent.getModel().getUserObject();

        // The compact and full lists differ only in the last argument: -1 versus 6.
        if( compact ) {
			listPanel = new ListPanel(parent, null, index, level, null, ( short )1, ( short )-1, ( short )-1 );
		} else {
			listPanel = new ListPanel(parent, null, index, level, null, ( short )1, ( short )-1, ( short )6 );
		}

		panel = new JPanel(new BorderLayout());
		panel.setBorder(AppContext.panelBorder);
		// "Center" is BorderLayout.CENTER, so the list fills the bordered panel.
		panel.add(listPanel.getPanel(), "Center");
	}

	// -------------------------------------------------------------------------
	// methods
	// -------------------------------------------------------------------------

	public Hashtable getBooleanAttributes() {
		// The three getters differ only in the first argument, 3, 2 or 1; the other three
		// arguments are always 3, 0 and 6.
		return listPanel.getValuesByKeys( ( short )3, ( short )3, ( short )0, ( short )6 );
	}

	public Hashtable getIntegerAttributes() {
		return listPanel.getValuesByKeys( ( short )2, ( short )3, ( short )0, ( short )6 );
	}

	public Hashtable getStringAttributes() {
		return listPanel.getValuesByKeys( ( short )1, ( short )3, ( short )0, ( short )6 );
	}

}
