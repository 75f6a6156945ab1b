package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** This panel displays a set of forms, one tab per form */
public class CategoryConfigPanel extends NodeSubPanel implements AppConstants {

	//////////////////////////////////////////////////////////
	// variables
	private final int identifier;			// identifier of the displayed XML object
	private final JTabbedPane tabbedPane;	// form set displayer
	private ToolbarPanel iterationControls = null;
				// collection of forms
	private final Vector forms;
	// iterative identification
	private Node iterativeNode=null; 		// to be cloned
	private String iterativeName="";

	//////////////////////////////////////////////////////////
	// construction
	/** Creates a category details panel, based on XML content */
	public CategoryConfigPanel(BaseNodePanel model, int identifier,Node root,boolean editable) {
		super(model);
		this.identifier=identifier;
		CTraceUtils.trace((short)3,true,"[disp cat conf ]  ","disp panel list constructed");
		tabbedPane = new JTabbedPane();
		tabbedPane.setBorder(AppContext.panelBorder);
		boolean iterative=false;
		iterativeName="";
		// get list of forms
		NodeList ndl = CXmlDocumentFactory
			.getNodeObjListFromXPath(root,"form");
		forms = new Vector();
		for(int i=0;i<ndl.getLength();i++) {
			Node n = ndl.item(i);
			// Every form element must carry a name attribute, otherwise getNamedItem returns null
			// and this chain throws.
			String name = n.getAttributes().getNamedItem("name")
				.getNodeValue();
			Node nn = n.getAttributes().getNamedItem("iterative");
			if (nn!=null 
				&& nn.getNodeValue().equalsIgnoreCase("true")) {
				// form can be interactively modified by addition rmed parameters
				iterative=true;
				// If several forms are marked iterative, the last one wins both the name and the
				// template node.
				iterativeName=name;
				iterativeNode=n;
			}
			forms.add(new Form(model,null,n,name));
			// forms and tabs are appended together, so forms.get(i) is the form shown in tab i.
			// getSelectedFormXml and removeIterativeTab rely on this.
			tabbedPane.addTab(name,null,
				((Form)forms.get(i)).getMainPanel(),
				AppContext.translator.getTerm("tooltip.item._set",
					"label.the_group_configuration"));
		}
		// iterationControls stays null unless both conditions hold, so its later use repeats the
		// same test.
		if (iterative && editable) {
			// form set can be interactively modified by addition or rmed parameters
			long[] displayOptions = new long[17];
			displayOptions[7]+=8L;
			displayOptions[8]+=4194304L;
			displayOptions[10]+=256L;
			iterationControls = new ToolbarPanel(this,displayOptions);
		}
		// common stuff (ID & Title)
		JPanel p0 = new JPanel(new BorderLayout());
		p0.setBorder(BorderFactory.createEmptyBorder(6, 8, 4, 0));
		JLabel idLabel = null;
		JTextField idContent = null;
		// The identifier row is shown only for positive identifiers.
		if (identifier>0) {
			idLabel = new JLabel(AppContext.translator.getTerm("label.Identifier"));
			idContent = new JTextField(""+identifier);
			idContent.setForeground(IConstantsStyle.COLOR_USER_INPUT_READWRITE_FG);
			idContent.setMargin(new Insets(2, 2, 2, 2));
			idContent.setColumns(10);
			idContent.setCaretPosition(0);
			idContent.setEnabled(false);
			idContent.setEditable(false);
			idContent.setBackground(IConstantsStyle.COLOR_FORM_READONLY_BG);
			JPanel p1=new JPanel();
			p1.setLayout(new BoxLayout(p1,BoxLayout.LINE_AXIS));
			p1.add(idLabel);
			p1.add(Box.createHorizontalStrut(6));
			p1.add(idContent);
			p0.add(p1,BorderLayout.WEST);
		}
		if (iterative && editable) {
			p0.add(iterationControls.getToolBar(),BorderLayout.CENTER);
		}
		// layout
		panel = new JPanel(new BorderLayout());
		panel.setBorder(AppContext.panelBorder);
		panel.add(p0,BorderLayout.NORTH);
		panel.add(tabbedPane,BorderLayout.CENTER);
	}

	/////////////////////////////////////////////////////
	/** Returns the XML representation of all forms */
	public String getAllFormsXml() {
		StringBuffer result = new StringBuffer();
		result.append(XmlObjectCodec.rootOpenTag());
		for(int i=0;i<forms.size();i++) {
			((Form)(forms.get(i))).refreshValues();
			result.append(XmlObjectCodec.formToXml((Form)(forms.get(i))));
		}
		result.append(XmlObjectCodec.closeObjectTag());
		return result.toString();
	}

	/////////////////////////////////////////////////////
	/** Returns the XML representation of the current form */
	public String getSelectedFormXml() {
		StringBuffer result = new StringBuffer();
		// Needs at least one tab. With none, the index is -1 and forms.get fails.
		int i=tabbedPane.getSelectedIndex();
		result.append(XmlObjectCodec.rootOpenTag());
		((Form)(forms.get(i))).refreshValues();
		result.append(XmlObjectCodec.formToXml((Form)(forms.get(i))));
		result.append(XmlObjectCodec.closeObjectTag());
		return result.toString();
	}

	/////////////////////////////////////////////////////
	/** Adds a blank form with same customization */
	public void addForm(Node n) {
		// New forms take iterativeName as their tab title, so removeIterativeTab can recognise
		// them. Appending at the end keeps forms and tabs aligned.
		Form f = new Form(parent,null,n,iterativeName);
		forms.add(f);
		tabbedPane.addTab(iterativeName,null,
			f.getMainPanel(),
			AppContext.translator.getTerm("tooltip.item._set","label.the_group_configuration"));
	}

	/////////////////////////////////////////////////////
	/** Removes a form with current name (if iterative) */
	public void removeIterativeTab() {
		int i=tabbedPane.getSelectedIndex();
		// No tab is left to remove.
		if (i < 0) return;
		String name = tabbedPane.getTitleAt(i);
		// Only tabs titled with iterativeName can be removed, and that includes the first
		// iterative form from the XML.
		if (name.equals(iterativeName)) {
			tabbedPane.remove(i);
			forms.remove(i);
		} else {
			System.out.println(" NOT AN ITERACTIVE TAB");
		}
	}
	/////////////////////////////////////////////////////
	/** Gets a model for a new form */
	public Node getIterativeNode() {
		return iterativeNode;
	}
	/////////////////////////////////////////////////////
	public  int getIdentifier() {
		return this.identifier;
	}
}
