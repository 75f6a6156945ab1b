/*
 * Builds the dialog panel that saves a new named configuration for a jar: a one-field name form on
 * top, a tabbed form generated from the jar's launcher template in the middle and the button bar
 * below. With reuse, the saved configuration at the given index is read first, and its item values
 * are copied by XPath onto a freshly loaded template, so items new to the template keep their
 * defaults. Any load or parse failure shows an error dialog and returns early, leaving formPanel
 * null and no panel built. submit checks the name, stores the form XML, refreshes the owning list
 * and closes the dialog.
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

public class CreateConfigurationPanel2 extends BasePanel2 implements
		ActionSet {

	private final ButtonBar buttons;

	private final FormPanel nameItem;

	private final FormTabsPanel formPanel;

	private final SessionConfigPanel jar;

	private final int index;

	private final String jarName;

	public CreateConfigurationPanel2(SessionConfigPanel jar, int index,
			String jarName, boolean reuse) {
		super(jar.getParentPanel().getOwnerWindow());
		this.jar = jar;
		this.index = index;
		this.jarName = jarName;
		this.buttons = new ButtonBar(0L + 1L + 2L,
				this);
		Node formNode;
		Document xmlDoc;
		StringBuffer buffer;
		// GENERATE FORM TO GET THE CONFIG NAME
		buffer = new StringBuffer();
		// The single item has id 0, which submit reads back through getItemValue(0); it is
		// mandatory and allows at most 64 characters.
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		buffer.append("<form>");
		buffer.append("<formItem type=\"string\" "
				+ "id=\"0\" " + "name=\""
				+ AppContext.terms.getTerm("label.Name") + "\" "
				+ "value=\"\" " +
				"readOnly=\"false\" " + "mandatory=\"true\" "
				+ "maxLength=\"64\"/>");
		buffer.append("</form>");
		xmlDoc = CXmlDocumentFactory.createXMLDoc(buffer.toString());
		formNode = xmlDoc.getFirstChild();
		// generating PANEL
		this.nameItem = new FormPanel(this, null, formNode);
		// Under BorderLayout NORTH only the height of 42 counts, because the width stretches to
		// the panel.
		this.nameItem.getRootPanel().setPreferredSize(new Dimension(1, 42));
		// GET CURRENT CONFIGURATION
		ConfigItem item = (ConfigItem) jar.getConfigItems().get(index);
		String xmlTemplate = item.getXmlTemplate();
		String xmlDocAsString;
		if (reuse) {
			CTraceUtils.trace((short) 3,
					true,
					"[panel crt conf]  ",
					"starting using the current configuration");
			// This is the saved XML of the existing configuration; null or unparsable content
			// stops construction with the invalid-format error.
			xmlDocAsString = jar.getConfigFile(index);
			if (xmlDocAsString == null) {
				this.formPanel = null;
				CUtils
						.showErrorMessage(
								AppContext.mainWindow.getDialogParent(),
								AppContext.terms
										.getTerm("error.title.Invalid_format"),
								AppContext.terms.getTerm(
										"error.content._Invalid_file_format",
										jarName.replaceFirst("jar", "xml")), AppContext.terms
										.getTerm("error.resolution.Reinstall_xstudio"),
								0);
				return;
			}
			xmlDoc = CXmlDocumentFactory.createXMLDoc(xmlDocAsString);
			if (xmlDoc == null) {
				this.formPanel = null;
				CUtils
						.showErrorMessage(
								AppContext.mainWindow.getDialogParent(),
								AppContext.terms
										.getTerm("error.title.Invalid_format"),
								AppContext.terms.getTerm(
										"error.content._Invalid_file_format",
										jarName.replaceFirst("jar", "xml")), AppContext.terms
										.getTerm("error.resolution.Reinstall_xstudio"),
								0);
				return;
			}
			// Maps an XPath to each saved value, e.g. item Host in form Main gives
			// /object[@type='root']/form[@name='Main']/formItem[@name='Host']. Items that share
			// form and item name collapse to one key, and the later value wins. Each formItem
			// needs name and value attributes and a parent with a name attribute, or getNamedItem
			// yields null and this throws.
			final Hashtable retriever = new Hashtable();
			final NodeList nl;
			Node form, formItem;
			String nameForm;
			nl = CXmlDocumentFactory.getNodeObjListFromXPath(
					xmlDoc,
					"//formItem");
			for (int i = 0; i < nl.getLength(); i++) {
				formItem = nl.item(i);
				form = formItem.getParentNode();
				nameForm = form.getAttributes().getNamedItem("name")
						.getNodeValue();
				String value = formItem.getAttributes().getNamedItem("value")
						.getNodeValue();
				retriever.put("/object[@type='root']/form"
						+ "[@name='"
						+ nameForm
						+ "']"
						+ "/formItem"
						+ "[@name='"
						+ formItem.getAttributes().getNamedItem("name")
								.getNodeValue() + "']", value);

			}

			// The fresh template replaces the saved document, and only the collected values are
			// carried over onto it.
			xmlDocAsString = SessionConfigPanel.loadLauncherConfig(jarName,
					xmlTemplate);
			if (xmlDocAsString == null) {
				this.formPanel = null;
				CUtils
						.showErrorMessage(
								AppContext.mainWindow.getDialogParent(),
								AppContext.terms
										.getTerm("error.title.Invalid_format"),
								AppContext.terms.getTerm(
										"error.content._Invalid_file_format",
										jarName.replaceFirst("jar", "xml")), AppContext.terms
										.getTerm("error.resolution.Reinstall_xstudio"),
								0);
				return;
			}
			xmlDoc = CXmlDocumentFactory.createXMLDoc(xmlDocAsString);
			if (xmlDoc == null) {
				this.formPanel = null;
				CUtils
						.showErrorMessage(
								AppContext.mainWindow.getDialogParent(),
								AppContext.terms
										.getTerm("error.title.Invalid_format"),
								AppContext.terms.getTerm(
										"error.content._Invalid_file_format",
										jarName.replaceFirst("jar", "xml")), AppContext.terms
										.getTerm("error.resolution.Reinstall_xstudio"),
								0);
				return;
			}

			Enumeration enu = retriever.keys();
			Node n;
			String k, v;
			// Enumeration order does not matter, because every key targets a different node.
			while (enu.hasMoreElements()) {
				k = (String) enu.nextElement();
				// Any failure on a key, such as an item no longer in the template, is only traced,
				// so the remaining values are still applied.
				try {

					n = CXmlDocumentFactory.getNodeFromXPath(xmlDoc,
							k);
					v = (String) retriever.get(k);
					n.getAttributes().getNamedItem("value")
							.setNodeValue(v);

				} catch (Exception e) {
					CTraceUtils.trace((short) 2, true,
							"[panel crt conf]  ", "form item [" + k
									+ "] does not exist anymore in "
									+ "the new xml template");
				}
			}
		} else {
			// With no saved values, the form starts from the template defaults.
			CTraceUtils.trace((short) 3, true,
					"[panel crt conf]  ",
					"starting using the virgin configuration");
			// GENERATE BASIC DOCUMENT
			xmlDocAsString = SessionConfigPanel.loadLauncherConfig(jarName,
					xmlTemplate);
			if (xmlDocAsString == null) {
				this.formPanel = null;
				CUtils
						.showErrorMessage(
								AppContext.mainWindow.getDialogParent(),
								AppContext.terms
										.getTerm("error.title.Invalid_format"),
								AppContext.terms.getTerm(
										"error.content._Invalid_file_format",
										jarName.replaceFirst("jar", "xml")), AppContext.terms
										.getTerm("error.resolution.Reinstall_xstudio"),
								0);
				return;
			}
			xmlDoc = CXmlDocumentFactory.createXMLDoc(xmlDocAsString);
			if (xmlDoc == null) {
				this.formPanel = null;
				CUtils
						.showErrorMessage(
								AppContext.mainWindow.getDialogParent(),
								AppContext.terms
										.getTerm("error.title.Invalid_format"),
								AppContext.terms.getTerm(
										"error.content._Invalid_file_format",
										jarName.replaceFirst("jar", "xml")), AppContext.terms
										.getTerm("error.resolution.Reinstall_xstudio"),
								0);
				return;
			}
		}
		// The root element of whichever document came out of the branch above feeds the tabbed
		// form.
		Node root = xmlDoc.getFirstChild();
		this.formPanel = new FormTabsPanel(this, -1, root, true);

		this.panel = new JPanel(new BorderLayout());
		this.panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		this.panel.add(this.nameItem.getRootPanel(), BorderLayout.NORTH);
		this.panel.add(this.formPanel.getTabbedPanel(), BorderLayout.CENTER);
		this.panel.add(this.buttons.getButtonPanel(), BorderLayout.SOUTH);
	}

	/**
	 * Empties the three sub-panels; cancel and a successful submit call it just before
	 * DialogActions.disposeCreateConf closes the dialog.
	 */
	@Override
	public void disposeComponents() {
		CTraceUtils.trace((short) 3, true, "[panel crt conf]  ",
				"disposing all internal components of CPanel_CreateConfiguration...");
		this.nameItem.getRootPanel().removeAll();
		this.formPanel.getTabbedPanel().removeAll();
		this.buttons.getButtonPanel().removeAll();
	}

	@Override
	public void cancel() {
		CTraceUtils.trace((short) 3, true, "[panel crt conf]  ", "cancel pressed");
		disposeComponents();
		DialogActions.disposeCreateConf();
	}

	/**
	 * Checks run in order, and each failure shows an error and leaves the dialog open: first an
	 * empty name, then a name already in table_conf for this jar, then an insert that reports no
	 * row. A name of only spaces passes the empty check, because it is not trimmed.
	 */
	@Override
	public void submit() {
		CTraceUtils.trace((short) 3, true, "[panel crt conf]  ", "submit pressed");
		final String name = this.nameItem.getItemValue(0);
		int added = 0;
		if (name.length() == 0) {
			CUtils.showErrorMessage(this.panel, AppContext.terms.getTerm("error.title.Invalid_name"),
					AppContext.terms.getTerm("error.content.Empty_name"),
					AppContext.terms.getTerm("error.resolution.Set_valid_name"), 0);
			return;
		}
		added = ServiceLocator.getDatabaseService().countMatching("table_conf",
				"conf_name", name, "jar_name", this.jarName);
		if (added > 0) {
			CUtils.showErrorMessage(this.panel, AppContext.terms.getTerm("error.title.Invalid_name"),
					AppContext.terms.getTerm("error.content.Item_already_exists"),
					AppContext.terms.getTerm("error.resolution.Set_name_not_already_in_use"), 0);
			return;
		}
		// The whole tabbed form, with the values the user sees, is stored as XML under the jar and
		// name.
		final String result = this.formPanel.toXml();
		added = ServiceLocator.getUserService().insertConfiguration(this.jarName,
				name, result);
		if (added > 0) {
			// On success the owning list is reloaded with the new name selected, and only then is
			// the dialog torn down.
			this.jar.resetItemWithSelection(this.index, this.jarName, name);
			disposeComponents();
			DialogActions.disposeCreateConf();
		} else {
			CUtils.showErrorMessage(this.panel, AppContext.terms.getTerm("error.title.Sql_error"),
					AppContext.terms.getTerm("error.content.Sql_error"),
					AppContext.terms.getTerm("error.resolution.Check_sql_access"), 0);
		}
	}

	public ButtonBar getButtons() {
		return this.buttons;
	}

}
