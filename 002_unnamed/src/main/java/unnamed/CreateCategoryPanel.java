/*
 * Builds a dialog panel for adding a category. An XML form description with two mandatory string
 * items, an identifier and a name, is turned into a FormPanel and placed above a ControlBar in a
 * BorderLayout. Submit reads both items by index. If either is empty it shows a localized error
 * and keeps the dialog open; otherwise it hands the pair to the injected GraphFeatureEditor
 * through addOid. Submit and cancel end the same way: disposeComponents clears the inner panels,
 * then DialogActions.disposeCreateOid closes the dialog.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.w3c.dom.Node;

public class CreateCategoryPanel extends BasePanel2 implements AppConstants {

    private final FormPanel form;

    private final ControlBar buttonBar;

    /**
     * Receives the new identifier and name on a successful submit; it is never called on cancel or
     * after a failed check.
     */
    private final GraphFeatureEditor categoryService;

    public CreateCategoryPanel( GraphFeatureEditor categoryService ) {

        this.categoryService = categoryService;
        buttonBar = new ControlBar(0L + 1L + 2L, this);

        Node descrNode;

        StringBuffer descr = new StringBuffer();
        descr.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        descr.append("<form>");
        // The id attributes 0 and 1 are the indexes submit later passes to getItemValue, so
        // renumbering these items changes which value is read as identifier and which as name.
        // Labels come from AppContext.terms, so the dialog text follows the loaded term set.
        descr.append("<formItem type=\"string\" id=\"0\" name=\""   + AppContext.terms.getTerm("label.Oid") + "\" value=\"\" readOnly=\"false\" mandatory=\"true\"/>");
        descr.append("<formItem type=\"string\" id=\"1\" name=\""   + AppContext.terms.getTerm("label.Name")   + "\" value=\"\" readOnly=\"false\" mandatory=\"true\"/>");
        descr.append("</form>");
        // The first child of the parsed document is what FormPanel receives as its form
        // description.
        descrNode = CXmlDocumentFactory.createXMLDoc(descr.toString()).getFirstChild();
        form = new FormPanel( this, null, descrNode );

        panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        panel.add(form.getRootPanel(), BorderLayout.CENTER);
        panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
        }

    @Override
	public void disposeComponents() {

        // disposes all the components in this dialog
        CTraceUtils.trace((short) 3,true, "[panel crt cat ]  ", "disposing all internal components of CPanel_CreateCategory...");

        // Removes the children of the form and button panels so nothing stays attached to them
        // once the dialog goes away.
        form.getRootPanel().removeAll();
        buttonBar.getButtonPanel().removeAll();
        }

    @Override
	public void cancel() {

        CTraceUtils.trace((short) 3,true, "[panel crt cat ]  ", "cancel pressed");
        disposeComponents();
        DialogActions.disposeCreateOid();
        }

    @Override
	public void submit() {

        CTraceUtils.trace((short) 3,true, "[panel crt cat ]  ", "submit pressed");

        String oid = form.getItemValue(0);
        String title = form.getItemValue(1);

        // verify the oid is set
        if (oid.length() == 0) {
            // Returning here leaves the dialog open with the typed values so they can be
            // corrected; the name check below is not reached.
            CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Invalid_oid"), AppContext.terms.getTerm("error.content.Empty_oid"), AppContext.terms.getTerm("error.resolution.Set_valid_name"), 0);
            return;
            }

        // verify the title is set
        if (title.length() == 0) {
            CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Invalid_name"), AppContext.terms.getTerm("error.content.Empty_name"), AppContext.terms.getTerm("error.resolution.Set_valid_name"), 0);
            return;
            }

        // add the category
        categoryService.addOid(oid, title);
        // Runs only after addOid, so the dialog closes after the category has been passed on.
        disposeComponents();
        DialogActions.disposeCreateOid();
        }

    public FormPanel getForm(){
    	return form;
    }

    public ControlBar getButtonBar() {
        return buttonBar;
    }

}
