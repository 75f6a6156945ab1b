/*
 * Builds the panel of a dialog that creates a named launcher configuration for one jar. The
 * constructor puts a one-field name form above a category panel and a button bar below. The
 * category panel is filled from the jar's configuration template, either with the template's own
 * values or with the current configuration's values copied onto it. Any failure to get or parse
 * either XML shows an error and returns before the panel is laid out. onSubmit checks the name,
 * stores the XML of all forms as a new row, selects it in the parent panel and disposes the dialog
 * through ActionHandler; onDeactivate does the same without storing.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConfigurationDialogModel
    extends BaseNodePanel
    implements AppConstants
{
    /**
     * Holds only the name field, which onSubmit reads back.
     */
    private final Form form;
    /**
     * Edits the template's options and is left null when loading fails; its getAllFormsXml output
     * is what onSubmit stores.
     */
    private final CategoryConfigPanel categoryPanel;
    private final ControlBar buttonBar;
    /**
     * Parent panel: it supplies the node panel model, the category list and the current arguments,
     * and receives the new selection on submit.
     */
    private final LauncherConfigPanel configuration;
    /**
     * Index into the parent's items, used for the template name, the current arguments and the
     * selection after submit.
     */
    private final int configIndex;
    /**
     * Jar the configuration belongs to; it picks the template, scopes the name-uniqueness check
     * and is stored with the new row.
     */
    private final String jarName;

    public ConfigurationDialogModel(
        final LauncherConfigPanel configuration,
        final int configIndex,
        final String jarName,
        final boolean useCurrent)
    {
        super(configuration.getNodePanel().getModel());
        this.configuration = configuration;
        this.configIndex = configIndex;
        this.jarName = jarName;

        // Created before any early return, so getButtonBar has a bar even when the template could
        // not be loaded.
        buttonBar = new ControlBar(0L + 1L + 2L, this);

        // Form is built from a DOM element, so the name field is first written out as a tiny XML
        // document and then parsed.
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        sb.append("<form>");
        // The single form item has id 0, which onSubmit reads back with getItemValue(0). The name
        // is mandatory and at most 64 characters.
        sb.append("<formItem type=\"string\" id=\"0\" name=\"" + AppContext.translator.getTerm("label.Name") + "\" value=\"\" readOnly=\"false\" mandatory=\"true\" maxLength=\"64\"/>");
        sb.append("</form>");
        Document readXMLDoc = CXmlDocumentFactory.createXMLDoc(sb.toString());
        Node documentElement = readXMLDoc.getFirstChild();
        form = new Form(this, null, documentElement);
        // In the NORTH slot BorderLayout stretches the width and keeps the preferred height, so
        // only the 42-pixel height matters here.
        form.getMainPanel().setPreferredSize(new Dimension(1, 42));

        // starting configuration:
        // - start using the current options
        // - or start using empty xml template (which contains the default options)
        Document document;
        // The category's name is also the template name passed to getLauncherConfig in both
        // branches below.
        String xmlTemplateName = ((CategoryRecord) configuration.getItems().get(configIndex)).getName();
        if (useCurrent)
        {
            CTraceUtils.trace((short) 3, true, "[panel crt conf]  ", "starting using the current configuration");
            // retrieve old values
            String currentConfig = configuration.getConfigArgs(configIndex);
            // A null config, or XML that fails to parse, leaves categoryPanel null and corePanel
            // unset. The message names the jar with its first "jar" replaced by "xml", e.g.
            // tool.jar becomes tool.xml.
            if (currentConfig == null)
            {
                categoryPanel = null;
                CUtils.showErrorMessage(AppContext.mainWindow, AppContext.translator.getTerm("error.title.Invalid_format"), AppContext.translator.getTerm("error.content._Invalid_file_format", jarName.replaceFirst("jar", "xml")), AppContext.translator.getTerm("error.resolution.Reinstall_xstudio"), 0);
                return;
            }
            Document oldDocument = CXmlDocumentFactory.createXMLDoc(currentConfig);
            if (oldDocument == null)
            {
                categoryPanel = null;
                CUtils.showErrorMessage(AppContext.mainWindow, AppContext.translator.getTerm("error.title.Invalid_format"), AppContext.translator.getTerm("error.content._Invalid_file_format", jarName.replaceFirst("jar", "xml")), AppContext.translator.getTerm("error.resolution.Reinstall_xstudio"), 0);
                return;
            }
            // Maps an XPath for each old item to its old value. For example, item Port with value
            // 8080 in form Network gives
            // /object[@type='root']/form[@name='Network']/formItem[@name='Port'] → 8080. A second
            // item with the same form and item names overwrites the first.
            Hashtable oldValues = new Hashtable();
            NodeList formItemNodes = CXmlDocumentFactory.getNodeObjListFromXPath(oldDocument, "//formItem");
            for (int i = 0; i < formItemNodes.getLength(); i++)
            {
                Node formItemNode = formItemNodes.item(i);
                // Every formItem's parent needs a name attribute, and every formItem needs a name
                // and a value. A missing attribute makes getNamedItem return null, and the
                // dereference then throws out of the constructor.
                String formTitle = formItemNode.getParentNode().getAttributes().getNamedItem("name").getNodeValue();
                String formItemTitle = formItemNode.getAttributes().getNamedItem("name").getNodeValue();
                String formItemValue = formItemNode.getAttributes().getNamedItem("value").getNodeValue();
                oldValues.put("/object[@type='root']/form[@name='" + formTitle + "']/formItem[@name='" + formItemTitle + "']", formItemValue);
            }
            // get new xml model document
            String currentXml = LauncherConfigPanel.getLauncherConfig(jarName, xmlTemplateName);
            if (currentXml == null)
            {
                categoryPanel = null;
                CUtils.showErrorMessage(AppContext.mainWindow, AppContext.translator.getTerm("error.title.Invalid_format"), AppContext.translator.getTerm("error.content._Invalid_file_format", jarName.replaceFirst("jar", "xml")), AppContext.translator.getTerm("error.resolution.Reinstall_xstudio"), 0);
                return;
            }
            document = CXmlDocumentFactory.createXMLDoc(currentXml);
            if (document == null)
            {
                categoryPanel = null;
                CUtils.showErrorMessage(AppContext.mainWindow, AppContext.translator.getTerm("error.title.Invalid_format"), AppContext.translator.getTerm("error.content._Invalid_file_format", jarName.replaceFirst("jar", "xml")), AppContext.translator.getTerm("error.resolution.Reinstall_xstudio"), 0);
                return;
            }
            // set old values
            Enumeration elements = oldValues.keys();
            while (elements.hasMoreElements())
            {
                String key = (String) elements.nextElement();
                // look for value
                try
                {
                    // Any exception while resolving the key or setting its value attribute is
                    // logged as the item no longer existing, and the loop goes on.
                    CXmlDocumentFactory.getNodeFromXPath(document, key).getAttributes().getNamedItem("value").setNodeValue((String) oldValues.get(key));
                }
                catch (Exception e)
                {
                    CTraceUtils.trace((short) 2, true, "[panel crt conf]  ", "form item [" + key + "] does not exist anymore in the new xml template");
                }
            }
        }
        else
        {
            CTraceUtils.trace((short) 3, true, "[panel crt conf]  ", "starting using the virgin configuration");
            String currentXml = LauncherConfigPanel.getLauncherConfig(jarName, xmlTemplateName);
            if (currentXml == null)
            {
                categoryPanel = null;
                CUtils.showErrorMessage(AppContext.mainWindow, AppContext.translator.getTerm("error.title.Invalid_format"), AppContext.translator.getTerm("error.content._Invalid_file_format", jarName.replaceFirst("jar", "xml")), AppContext.translator.getTerm("error.resolution.Reinstall_xstudio"), 0);
                return;
            }
            document = CXmlDocumentFactory.createXMLDoc(currentXml);
            if (document == null)
            {
                categoryPanel = null;
                CUtils.showErrorMessage(AppContext.mainWindow, AppContext.translator.getTerm("error.title.Invalid_format"), AppContext.translator.getTerm("error.content._Invalid_file_format", jarName.replaceFirst("jar", "xml")), AppContext.translator.getTerm("error.resolution.Reinstall_xstudio"), 0);
                return;
            }
        }
        // The category panel is built from the template's first top-level node, after any old
        // values have been written into it.
        Node documentElement2 = document.getFirstChild();
        categoryPanel = new CategoryConfigPanel(this, -1, documentElement2, true);

        corePanel = new JPanel(new BorderLayout());
        corePanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        corePanel.add(form.getMainPanel(), BorderLayout.NORTH);
        corePanel.add(categoryPanel.getPanel(), BorderLayout.CENTER);
        corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH);
    }

    /**
     * Empties the three panels' children; it does not close the dialog, which both callers do
     * through ActionHandler right after.
     */
    public void dispose()
    {
        CTraceUtils.trace((short) 3, true, "[panel crt conf]  ", "disposing all internal components of CPanel_CreateConfiguration...");
        form.getMainPanel().removeAll();
        categoryPanel.getPanel().removeAll();
        buttonBar.getButtonPanel().removeAll();
    }

    public void onDeactivate()
    {
        CTraceUtils.trace((short) 3, true, "[panel crt conf]  ", "cancel pressed");
        dispose();
        ActionHandler.disposeConfigurationDialog();
    }

    /**
     * Rejects an empty name, then any name already in table_conf for the same jar (row count above
     * zero). Errors are shown over corePanel and leave the dialog open for another try.
     */
    public void onSubmit()
    {
        CTraceUtils.trace((short) 3, true, "[panel crt conf]  ", "submit pressed");
        String configName = form.getItemValue(0);
        if (configName.length() == 0)
        {
            CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Invalid_name"), AppContext.translator.getTerm("error.content.Empty_name"), AppContext.translator.getTerm("error.resolution.Set_valid_name"), 0);
            return;
        }
        // verify the config name uniqueness
        if (ServiceRegistry.getUserDao().countRows("table_conf", "conf_name", configName, "jar_name", jarName) > 0)
        {
            CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Invalid_name"), AppContext.translator.getTerm("error.content.Item_already_exists"), AppContext.translator.getTerm("error.resolution.Set_name_not_already_in_use"), 0);
            return;
        }
        // get new config
        String value = categoryPanel.getAllFormsXml();
        // persist changes
        int result = ServiceRegistry.getUserGroupDao().insertConfiguration(jarName, configName, value);
        // An insert result of zero or less counts as failure, and the dialog stays open.
        if (result <= 0)
        {
            CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Sql_error"), AppContext.translator.getTerm("error.content.Sql_error"), AppContext.translator.getTerm("error.resolution.Check_sql_access"), 0);
            return;
        }
        // The new configuration is selected in the parent before this panel is emptied and the
        // dialog disposed.
        configuration.selectConfig(configIndex, jarName, configName);
        dispose();
        ActionHandler.disposeConfigurationDialog();
    }

    public ControlBar getButtonBar()
    {
        return buttonBar;
    }
}
