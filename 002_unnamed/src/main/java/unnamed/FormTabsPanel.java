/*
 * Builds a tabbed panel with one tab for each form child of an XML node, each tab holding a
 * FormPanel's root panel. A header shows a read-only identifier and, for an iterative form, an
 * iteration tool bar. The forms vector and the tab pane stay index-aligned, so tab i shows
 * forms.get(i). addIteration appends to both, and removeIteration removes the same index from
 * both. toXml and toSelectedXml write all forms, or only the selected one, between the codec's
 * root tags, and call saveValues on each form first.
 */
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

public class FormTabsPanel
    extends BasePanel
    implements ActionSet
{
///////////////////////////////////////////////////////////////////////////////
// Fields
///////////////////////////////////////////////////////////////////////////////
  private final int identifier; // 0 if no identifier is used
  private final JTabbedPane tabs;

  /**
   * Built only when an iterative form exists and addIterator is true; otherwise it stays null.
   */
  private ToolBarPanel iterativeControls= null;
  private final Vector forms;

  /**
   * Node and name of the iterative form. When several forms are flagged, the last one in document
   * order wins, and its name becomes the title of every tab that addIteration adds.
   */
  private Node iterativeNode= null;
  private String iterativeName= "";

///////////////////////////////////////////////////////////////////////////////
// Constructors
///////////////////////////////////////////////////////////////////////////////
/*
  @param parent A <CODE>ParentPanel</CODE> value
  @param identifier an <code>int</code> value, shown when greater than 0
  @param root the node holding the forms
  @param addIterator whether the iteration tool bar may be added
*/
public FormTabsPanel(final ParentPanel parent, final int identifier, final Node root, boolean addIterator)
{
  super(parent);
  this.identifier= identifier;

  CTraceUtils.trace((short) 3, true, "[disp cat conf ]  ", "disp panel list constructed");

  this.tabs = new JTabbedPane();
  tabs.setBorder(AppContext.panelBorder);

  // Retrieve all forms
  boolean firstIterationFound= false;
  iterativeName= "";
  final NodeList formList= CXmlDocumentFactory.getNodeObjListFromXPath(root,"form");
  forms= new Vector();
    for (int j= 0; j < formList.getLength(); j++)
    {
      Node form= formList.item(j);

      // Every form must carry a name attribute; without one, getNamedItem returns null and this
      // line throws.
      String name= form.getAttributes().getNamedItem("name").getNodeValue();

      Node iterationNode= form.getAttributes().getNamedItem("iterative");
      
      // The value is matched case-insensitively, so "TRUE" counts; a missing attribute means the
      // form is not iterative.
      if (iterationNode != null && iterationNode.getNodeValue().equalsIgnoreCase("true"))
      {
        // Remember the iterative form
        firstIterationFound= true;
        iterativeName= name;
        iterativeNode= form;
      }
      
    	forms.add(new FormPanel(parent, null, form, name));
    	// Reads forms.get(j) because the form was just appended at index j, which keeps forms and
    	// tabs aligned.
    	tabs.addTab(name, null, ((FormPanel)forms.get(j)).getRootPanel(), AppContext.dictionary.getTerm("tooltip.item._set", "label.the_group_configuration"));
      
      
      
    }

  // The header check below uses the same condition and relies on iterativeControls having been
  // built here.
  if (firstIterationFound == true && addIterator) {
    long[] b_selection= new long[17];
    b_selection[7]+= 8L;
    b_selection[8]+= 4194304L;
    b_selection[10]+= 256L;
    this.iterativeControls= new ToolBarPanel(this, b_selection);
  }


  /*--- 3 - PANELS ASSEMBLY ------------*/
  final JPanel header= new JPanel(new BorderLayout());
  header.setBorder(BorderFactory.createEmptyBorder(6, 8, 4, 0));

  // adds the persisted identifier if it is greater than 0 
  if(identifier > 0)
  {
    final JLabel identifierLabel= new JLabel(AppContext.dictionary.getTerm("label.Identifier"));
    // An identifier of 42 shows as "42"; the field is disabled and not editable, so it only
    // displays the value.
    final JTextField iFectif= new JTextField("" + identifier);

    iFectif.setForeground(IConstantsStyle.COLOR_USER_INPUT_READWRITE_FG);
    iFectif.setMargin(new Insets(2, 2, 2, 2));
    iFectif.setColumns(10);
    iFectif.setCaretPosition(0);
    iFectif.setEnabled(false);
    iFectif.setEditable(false);

    iFectif.setBackground(IConstantsStyle.COLOR_FORM_READONLY_BG);

    final JPanel p1= new JPanel();

    p1.setLayout(new BoxLayout(p1, BoxLayout.LINE_AXIS));

    p1.add(identifierLabel);
    p1.add(Box.createHorizontalStrut(6));
    p1.add(iFectif);

    header.add(p1, BorderLayout.WEST);
  }
  
  if (firstIterationFound == true && addIterator)
  {
    // Add the iterative tool bar if there is an iteration
    header.add(iterativeControls.getToolBar(), BorderLayout.CENTER);
  }  
  
  
  
  panel= new JPanel(new BorderLayout());
  this.panel.setBorder(AppContext.panelBorder);
  panel.add(header,BorderLayout.NORTH);
  panel.add(tabs, BorderLayout.CENTER);

  /*--- 3 - PANELS ASSEMBLY ------------*/
}  


///////////////////////////////////////////////////////////////////////////////
// Instance Methods
///////////////////////////////////////////////////////////////////////////////


  
  public String toXml() {
    StringBuffer xml= new StringBuffer();
    /* Root start */
    xml.append(XmlFormCodec.rootStartTag());
    
    /* Form Objects */
    for (int i= 0; i < forms.size(); i++) {
      // Should Extract information
      ((FormPanel)forms.get(i)).saveValues();
      // Each form's saveValues runs just before that form is serialized, one form at a time in tab
      // order.
      xml.append(XmlFormCodec.formToXml((FormPanel)forms.get(i)));
    }
    
    /* Root end */      
    xml.append(XmlFormCodec.rootEndTag());
    return xml.toString();
  }
  

  
  public String toSelectedXml() {
    StringBuffer xml= new StringBuffer();
    // getSelectedIndex returns -1 when no tab is selected, so this method expects a selected tab.
    int pos= tabs.getSelectedIndex();
    
    /* Root start */
    xml.append(XmlFormCodec.rootStartTag());
    // Should Extract information
    ((FormPanel)forms.get(pos)).saveValues();
    xml.append(XmlFormCodec.formToXml((FormPanel)forms.get(pos)));

    /* Root end */      
    xml.append(XmlFormCodec.rootEndTag());
    return xml.toString();
  }
  
  
  

  public void addIteration(Node iterativeNode)
  {
    // The parameter shadows the field. The new form is built from the passed node but takes the
    // iterative name as its title, which is how removeIteration recognises it later.
    FormPanel formPanel= new FormPanel(parent, null, iterativeNode, iterativeName);
    forms.add(formPanel);
    tabs.addTab(iterativeName, null, formPanel.getRootPanel(), AppContext.dictionary.getTerm("tooltip.item._set", "label.the_group_configuration"));
  }

  
  public void removeIteration()
  {
    // If an iterative panel is selected, let's remove it
    
    int selectedIndex= tabs.getSelectedIndex();
    if (selectedIndex < 0)
    {
      // No tab is left to remove
      return;
    }
    
    String title= tabs.getTitleAt(selectedIndex);
    // Any tab titled with the iterative name qualifies, including the one built from the original
    // iterative form; any other tab is left in place.
    if (title.equals(iterativeName))
    {
      // Remove the selected tab
      tabs.remove(selectedIndex);
      // And the object
      forms.remove(selectedIndex);
    }
    else
    {
      // NOT AN ITERATIVE PANEL
      System.out.println(" NOT AN ITERACTIVE TAB");
    }
  }
  
  
public Node getIterativeNode() {
  return iterativeNode;
}

public int getIdentifier() {
  return identifier;
}
  
}
