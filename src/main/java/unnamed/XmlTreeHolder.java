/*
 * Read-only tree view that builds a RightsTreePanel from a roles XML node for its owning user
 * profile form; setEditable does nothing and isEditable always returns false.
 */
package unnamed;

import javax.swing.JPanel;

import org.w3c.dom.Node;

class XmlTreeHolder implements TreeView
	{
		private final RightsTreePanel tree;
		final UserProfileFormPanel owner;

		public XmlTreeHolder(UserProfileFormPanel userProfileFormPanel, Node rolesNode)
		{
			this.owner= userProfileFormPanel;
			this.tree= new RightsTreePanel(this);

			tree.buildTree((short) 0, rolesNode);
		}

		public JPanel getPanel()
		{
			return tree.getPanel();
		}

		@Override
		public BaseTreePanel getTree()
		{
			return tree;
		}

		@Override
		public void setEditable(boolean editable)
		{
		}

		@Override
		public boolean isEditable()
		{
			return false;
		}
	}
