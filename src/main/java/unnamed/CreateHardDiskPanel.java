/*
 * Collects a single mandatory name through a form built from an inline XML description. On submit
 * it rejects an empty name, otherwise hands the name to the owning HardDiskPanel and closes the
 * creation dialog through ActionHandler. Cancel takes the same clear-and-close path without adding
 * anything.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.w3c.dom.Node;

public class CreateHardDiskPanel extends BaseNodePanel implements AppConstants {

   private final Form form;
   private final ControlBar buttonBar;

   private final HardDiskPanel owner ;


   public CreateHardDiskPanel(HardDiskPanel p_owner) {

      owner = p_owner ;

      buttonBar = new ControlBar(0L + 1L + 2L, this) ;

      // The only form item has id 0, which onSubmit reads back with getItemValue(0).
      String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
            + "<form>"
            + "<formItem type=\"string\" id=\"0\" name=\"" + AppContext.translator.getTerm("label.Name")
            + "\" value=\"\" readOnly=\"false\" mandatory=\"true\"/>"
            + "</form>";      

      // DOM does not expose the XML declaration as a child, so the first child of the parsed
      // document is the <form> element the Form expects.
      Node n = CXmlDocumentFactory.createXMLDoc(xml).getFirstChild() ;

      form = new Form(this, null, n) ;

      corePanel = new JPanel(new BorderLayout()) ;
      corePanel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2)) ;
      corePanel.add(form.getMainPanel(), BorderLayout.CENTER) ;
      corePanel.add(buttonBar.getButtonPanel(), BorderLayout.SOUTH) ;
   }


   @Override
   public void onOpen() {
      CTraceUtils.trace((short) 3, true, "[panel crt cat ]  ", "disposing all internal components of CPanel_CreateCategory...") ;
      form.getMainPanel().removeAll() ;
      buttonBar.getButtonPanel().removeAll() ;
   }


   @Override
   public void onDeactivate() {
      CTraceUtils.trace((short) 3, true, "[panel crt cat ]  ", "cancel pressed") ;
      onOpen() ;
      ActionHandler.disposeCreateHardDiskDialog() ;
   }


   @Override
   public void onSubmit() {
      CTraceUtils.trace((short) 3, true, "[panel crt cat ]  ", "submit pressed") ;
      String name = form.getItemValue(0);
      // An empty name shows an error and returns early, so the dialog stays open and nothing
      // reaches the owner.
      if (name.length() == 0) {
         CUtils.showErrorMessage(corePanel, AppContext.translator.getTerm("error.title.Invalid_name"), AppContext.translator.getTerm("error.content.Empty_name"),
         AppContext.translator.getTerm("error.resolution.Set_valid_name"), 0) ;
         return ;
      }
      // The owner is updated before the components are cleared and the dialog is disposed.
      owner.addHardDisk(name) ;
      onOpen() ;
      ActionHandler.disposeCreateHardDiskDialog() ;
   }


   public ControlBar getButtonBar() { return buttonBar ; }

   public Form getForm() { return form ; }
}
