/*
 * Builds a form with one mandatory integer field for an external identifier, plus a control bar,
 * and on submit creates a generic requirement under the tree node this panel was opened on.
 * onSubmit rejects an empty identifier or one already in the external_id column of
 * table_req_generic. Otherwise it inserts the row with the parent's id, reloads the requirement
 * tree and selects the new node. Both submit and cancel empty the form and button panels through
 * onOpen and then call ActionHandler.disposeCreateRequirement.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.w3c.dom.Node;

/**
 * Panel used to create a requirement from its external identifier.
 */
public class CreateRequirementPanel extends BaseNodePanel
  implements AppConstants
{
  /**
   * Form holding the external identifier.
   */
  private final Form            form;

  /**
   * Button bar.
   */
  private final ControlBar       buttons;

  /**
   * The associated parent node.
   */
  private final RequirementNodeData parentNode = (RequirementNodeData)treeNode.getUserObject();

  /**
   * Constructs the panel.
   *
   * @param rtp the panel holding the associated node
   */
  public CreateRequirementPanel(ItemPanel rtp)
  {
    // The parentNode field initializer runs only after this call returns, so BaseNodePanel must have
    // set treeNode by then.
    super(rtp.getModel());
    
    buttons = new ControlBar(0L + 1L + 2L,
                            this);
   
   // The form is described as an XML document with a single item of id 0; onSubmit reads it back
   // with getItemValue(0), so the id and that call must stay in step.
   final Node node = (CXmlDocumentFactory.createXMLDoc("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
     + "<form><formItem type=\"integer\" id=\"0\" name=\""
     + AppContext.translator.getTerm("label.External_identifier")
     + "\" value=\"\" readOnly=\"false\" mandatory=\"true\"/>"
     + "</form>")).getFirstChild();
    
    form = new Form(this,
    		null,
    		node);

    // corePanel is inherited; the form fills its centre and the button bar sits below it.
    corePanel = new JPanel();
    
    corePanel.setLayout(new BorderLayout());

    corePanel.setBorder(BorderFactory.createEmptyBorder(2,
                                                        2,
                                                        2,
                                                        2));

    corePanel.add(form.getMainPanel(),
                  BorderLayout.CENTER);
    
    corePanel.add(buttons.getButtonPanel(),
    BorderLayout.SOUTH);
  }

  /**
   * Disposes the internal components.
   */
  @Override
  public void onOpen()
  {
    CTraceUtils.trace((short) 3,
                      true,
                      "[panel crt req ]  ",
                      "disposing all internal components of CPanel_CreateRequirement...");

    // Only empties the form and button panels; onDeactivate and onSubmit both call this before
    // disposing the panel.
    form.getMainPanel()
            .removeAll();

    
    buttons.getButtonPanel()
    .removeAll();
    
  }

  /**
   * Closes the panel without creating anything.
   */
  @Override
  public void onDeactivate()
  {
    CTraceUtils.trace((short) 3,
                      true,
                      "[panel crt req ]  ",
                      "cancel pressed");

    onOpen();
    ActionHandler.disposeCreateRequirement();
  }

  /**
   * Creates the requirement if the external identifier is valid and unused.
   */
  @Override
  public void onSubmit()
  {
    CTraceUtils.trace((short) 3,
                      true,
                      "[panel crt req ]  ",
                      "submit pressed");

    final String name = form.getItemValue(0);

    // An empty identifier stops here with an error, and the panel stays open for correction.
    if (name.length() == 0)
    {
      CUtils.showErrorMessage(corePanel,

                              AppContext.translator.getTerm("error.title.Invalid_name"),

                              AppContext.translator.getTerm("error.content.Empty_name"),

                              AppContext.translator.getTerm("error.resolution.Set_valid_name"),

                              0);

      return;
    }

    // A count above zero means another requirement already uses this identifier; the check runs
    // before the insert and returns early in the same way.
    if (ServiceRegistry.getUserDao()
    .countRows("table_req_generic",
        "external_id",
        name) > 0)
    {
      CUtils.showErrorMessage(corePanel,

                              AppContext.translator.getTerm("error.title.Invalid_external_id"),

                              AppContext.translator.getTerm("error.content.Item_already_exists"),

                              AppContext.translator.getTerm("error.resolution.Set_external_id_not_already_in_use"),

                              0);

      return;
    }

    // The parent's id is passed as a string. A returned id above zero counts as success; anything
    // else skips the refresh but still closes the panel.
    final int newID = ServiceRegistry.getUserGroupDao()
                                    .insertGenericRequirement(
                                             name,
                                             parentNode.getId()
                                                     + "");

    if (newID > 0)
    {
    	// After reloading, the new node is found by the unique key built from type code 4 and the
    	// new id, and selected in the tree.
    	AppContext.mainFrame.reloadRequirementTree();
    	AppContext.mainFrame.reloadRequirementTree();
      
      ((RequirementTreePanel)
    		  AppContext.mainFrame
    		  .getRequirementTree()
          .getTree())
          .selectKey(TreeNodeData.uniqueIdOf((short) 4,
                                              newID));
    }

    onOpen();
    ActionHandler.disposeCreateRequirement();
  }
  
  public ControlBar getButtons() {
	  return buttons;
  }
  
  public Form getForm() {
	  return form;
  }
}
