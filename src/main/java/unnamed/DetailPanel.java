/*
 * Shows one record in a form with optional buttons, and on submit saves the form's first two
 * values through the role DAO, then reloads the document tree. The constructor builds the form and
 * the layout. init only cleans up the form's date choosers, and dispose only writes a trace line.
 */
package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * Detail panel for an attribute.
 * 
 * Parameters : parentPanel, dialog id and Node.
 */
public class DetailPanel extends NodeSubPanel 
implements AppConstants {
    
    /**
     * Read by submit for its values and by init for cleanup.
     */
    private final Form detailForm;
    
    public DetailPanel(BaseNodePanel parentPanel, String sDialogId, Node oData) {
        super(parentPanel);
        CTraceUtils.trace((short)3,
                true,"[disp att det  ]  ", "disp panel list constructed");
        
        // Built with this panel, but its button panel is placed in the layout only when
        // AppContext.hasRight grants 1204.
        ControlBar controlBar = new ControlBar(0L + 1L + 2L,
                this);
        
        // Create form.
        detailForm = new Form(parentPanel, sDialogId, oData);

        // Create Panel
        panel = new JPanel(new BorderLayout());
        panel.setBorder(AppContext.emptyBorder);
        panel.add(detailForm.getMainPanel(), BorderLayout.CENTER);
        
        // see if the button panel needs to be hidden
        if (AppContext.hasRight(1204)) {
            panel.add(controlBar.getButtonPanel(), BorderLayout.SOUTH);
        }
        }
    
    @Override
    public void dispose() {
        CTraceUtils.trace((short)3,
                true,"[disp att det  ]  ", "cancel pressed");
    }
    
    @Override
    public void submit() {
        CTraceUtils.trace((short)3,
                true,"[disp att det  ]  ", "submit pressed");
        
        // Item 0 is sent as the id and item 1 as the name, so reordering the form's items would
        // change what gets saved.
        String attribId = detailForm.getItemValue(0);
        String attribName = detailForm.getItemValue(1);

        // save the value
        if (ServiceRegistry.getRoleDao().updateAttachmentDetails(
                attribId, attribName) < 0) {
            CUtils.showErrorMessage(panel,
                    AppContext.translator.getTerm("error.title.Sql_error"),
                    AppContext.translator.getTerm("error.content.Sql_error"),
                    AppContext.translator.getTerm("error.resolution.Check_sql_access"),
                    0);
        }
        else {
            // The document tree is reloaded only after a save that returned 0 or more.
            AppContext.mainFrame.reloadDocumentTree();
        }        
    }
    
    @Override
    public void init() {
    	// The null check lets init run even when detailForm was never assigned.
    	if(detailForm != null)
    		detailForm.cleanupDateChoosers();
    }
}
