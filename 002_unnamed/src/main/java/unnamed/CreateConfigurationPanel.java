/*
 * Builds a dialog panel for creating a named monitoring configuration: a one-item name form on
 * top, a DispCategoryConfigPanel editor in the centre and a ControlBar at the bottom. Depending on
 * useCurrent, the editor starts from the owner's selected configuration description or from an
 * empty root object. Submit checks three things in order: the name is non-empty, no row of
 * table_monitoring_conf already has that monitoring_conf_name, and the user service stores the
 * name with the editor's description. Any failure shows an error and keeps the dialog open. On
 * success the owner selects the new configuration, then the panels are cleared and DialogActions
 * closes the dialog.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.w3c.dom.Node;

public class CreateConfigurationPanel extends BasePanel2 implements AppConstants {

    private final ControlBar buttonBar;

    private final FormPanel nameForm;

    private final DispCategoryConfigPanel configForm;

    /**
     * Supplies the starting description and the dialog's parent frame, and receives the new name
     * after a successful save.
     */
    private final ConfigurationPanel dialogOwner;

    public CreateConfigurationPanel( ConfigurationPanel dialogOwner, boolean useCurrent ) {

        // The frame is reached through the owner's parent, so the owner must already be attached
        // to one when this dialog is built.
        super(dialogOwner.getParent2().getFrame());

        this.dialogOwner = dialogOwner;
        buttonBar = new ControlBar(0L + 1L + 2L, this);

        // name form
        StringBuffer descr = new StringBuffer();
        descr.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        descr.append("<form>");
        // Item id 0 is the index submit reads back with getItemValue; the maxLength attribute
        // limits the name to 64 characters.
        descr.append("<formItem type=\"string\" id=\"0\" name=\""  + AppContext.terms.getTerm("label.Name") + "\" value=\"\" readOnly=\"false\" mandatory=\"true\" maxLength=\""+ 64+"\"/>");

        descr.append("</form>");

        Node descrNode;
        descrNode = CXmlDocumentFactory.createXMLDoc(descr.toString()).getFirstChild();

        nameForm = new  FormPanel( this, null, descrNode );
        // In the NORTH slot a BorderLayout keeps the preferred height of 42 and stretches the
        // width, so the width of 1 here has no visible effect.
        nameForm.getRootPanel().setPreferredSize(new Dimension(1,42));

        String xmlConfigDescr = null;
        if (useCurrent) {
            CTraceUtils.trace((short) 3,true, "[panel crt conf]  ", "starting using the current configuration");
            xmlConfigDescr = dialogOwner.getSelectedDescription();
        }
        else {
            CTraceUtils.trace((short) 3,true, "[panel crt conf]  ", "starting using the virgin configuration");
            // A root object with no children is the starting point when useCurrent is false.
            xmlConfigDescr = "<object type=\"root\"></object>";
        }
        Node configNode = CXmlDocumentFactory.createXMLDoc(xmlConfigDescr).getFirstChild();
        configForm = new DispCategoryConfigPanel(this, configNode, true);

        panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        panel.add(nameForm.getRootPanel(), BorderLayout.NORTH);

        panel.add(configForm.getPanel(), BorderLayout.CENTER);

        panel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
        }

    @Override
    public void disposeComponents() {

        // disposes all the components in this dialog
        CTraceUtils.trace((short) 3,true, "[panel crt conf]  ", "disposing all internal components of CPanel_CreateConfiguration...");

        nameForm.getRootPanel().removeAll();
        configForm.getPanel().removeAll();
        buttonBar.getButtonPanel().removeAll();
        }

    @Override
	public void cancel() {

        CTraceUtils.trace((short) 3,true, "[panel crt conf]  ", "cancel pressed");
        disposeComponents();
        DialogActions.disposeCreateMonitoringConf();
        }

    @Override
	public void submit() {

        CTraceUtils.trace((short) 3,true, "[panel crt conf]  ", "submit pressed");
        String configName = nameForm.getItemValue(0);

        // verify the name is set
        if (configName.length() == 0) {
            CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Invalid_name"), AppContext.terms.getTerm("error.content.Empty_name"), AppContext.terms.getTerm("error.resolution.Set_valid_name"), 0);
            return;
            }

        // verify the name is not already in use
        if(ServiceLocator.getDatabaseService().countMatches("table_monitoring_conf", "monitoring_conf_name", configName)>0){
            CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Invalid_name"), AppContext.terms.getTerm("error.content.Item_already_exists"), AppContext.terms.getTerm("error.resolution.Set_name_not_already_in_use"), 0);
            return;

        }

        // collect the configuration description
        String configDescr = configForm.getDescription();


        //update database
        if (ServiceLocator.getUserService().createMonitoringConf(configName, configDescr)<=0) {
            CUtils.showErrorMessage(panel, AppContext.terms.getTerm("error.title.Sql_error"), AppContext.terms.getTerm("error.content.Sql_error"), AppContext.terms.getTerm("error.resolution.Check_sql_access"), 0);
            return;
            }

        // Done before disposing so the owner shows the configuration just created.
        dialogOwner.selectConfig(configName);

        disposeComponents();
        DialogActions.disposeCreateMonitoringConf();

        }

    public ControlBar getButtonBar() {
        return buttonBar;
    }

}
