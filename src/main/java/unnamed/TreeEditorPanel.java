package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Tree view panel
 * 
 * ITree panel content tree description
 */
class TreeEditorPanel implements TreeView
{
   final CreateTestPanel owner;
   private final NodeTreePanel treePanel;

   public TreeEditorPanel(CreateTestPanel node, SearchTreeNode pnl, Hashtable userInChargeVector, Hashtable avatarTable )
   {
      this.owner = node;

      treePanel = new NodeTreePanel( this );

      Vector nodes = new Vector();
      nodes.add( Short.valueOf( (short)12 ) );
      treePanel.buildTree( (short)6, nodes, pnl, userInChargeVector, avatarTable );

      // expand and select the logged-in user
      String mainTestsId = AppContext.getCurrentUserKey();
      SearchTreeNode mainTestFolder = treePanel.getNodeByKey( mainTestsId );
      // A missing or hidden user node makes the cast or expansion throw; the error is
      // traced and the tree is left without a selection.
      try
      {
         ((UserNodeData)mainTestFolder.getUserObject()).setChoiceState( true );
         treePanel.setChosenNode( mainTestFolder );

         treePanel.expandToNode( mainTestFolder );
         treePanel.selectNode( mainTestFolder );
      }
      catch( Exception e )
      {
         CTraceUtils.trace( (short)2, true, "[panel crt test]  ", "object not visible with current access rights" );
      }
   }

   public JPanel getPanel()
   {
      return treePanel.getPanel();
   }
   
   // implementation of ITREEVIEW
   @Override
   public BaseTreePanel getTree()
   {
      return this.treePanel;
   }

   @Override
   public boolean isEditable()
   {
      // Always read-only; setEditable below ignores its argument.
      return false;
   }

   @Override
   public void setEditable( boolean editable )
   {}

}
