/*
 * Edits a filter tree in a Swing panel and lets the user start, open, save, save as, rename,
 * delete and submit filter configurations. The constructor builds the tree from an empty root XML
 * or from XML exported from the host's selected node, and exportTree with exportFilter turns the
 * tree back into XML text. The fields content, confId, confName and modified hold the current
 * configuration, and refreshState turns them into the panel title and toolbar button states.
 * Actions that open a chooser read customMode and customName afterwards, and only setVisible and
 * setMessage write those two fields. Submitting hands the tree root, id, name and modified flag to
 * the host.
 */
package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class FilterSettingsPanel
	extends BaseNodePanel
	implements
	ViewListener,
	IConstantsStyle,
	TreeView
{

	protected FilterTreePanel tree;
	
	protected ToolbarPanel toolbar;
	
	protected JPanel panel;

	protected ControlBar buttons;

	private final TreeEditorView host;
	
	/**
	 * Filter XML text last stored by setName; onRefresh and onClose write it to the database.
	 */
	private String content;
	
	/**
	 * Identifier of the stored configuration, null for an unsaved filter; onSave and onReset act
	 * only when it is set, and onRefresh also needs it.
	 */
	private String confId;
	
	/**
	 * Name shown in the title; while it is null, the title shows the translated New label and save
	 * stays disabled.
	 */
	private String confName;
	
	/**
	 * Last flag given to refreshState, passed to the host by onSubmit.
	 */
	private boolean modified;
	
	/**
	 * Name stored by setMessage and read by onClose and onSave after the name chooser returns.
	 */
	private String customName;
	
	/**
	 * Stored by setVisible; onStop, onClose and onSave go on only if it is true after their
	 * chooser returns.
	 */
	private boolean customMode;
		
	public FilterSettingsPanel(final TreeEditorView host) {
		this.host = host;
		
		corePanel = new JPanel();
		corePanel.setLayout(new BorderLayout());
		corePanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

		// Only slot 3 of the 17 slots is set, and the six additions are distinct bits, so it ends
		// as 1+2+4+8+16+32 = 63.
		long[] toolbarButtons = new long[17];
		toolbarButtons[3] += 1L;
		toolbarButtons[3] += 2L;
		
		toolbarButtons[3] += 4L;
		toolbarButtons[3] += 8L;
		
		toolbarButtons[3] += 16L;
		toolbarButtons[3] += 32L;
		
		toolbar = new ToolbarPanel(this, toolbarButtons);

		// Two distinct bits, so the value passed to ControlBar is 1+2 = 3.
		long buttonBarButtons = 0;
		buttonBarButtons += 1L;
		buttonBarButtons += 2L;
		buttons = new ControlBar(buttonBarButtons, this);

		panel = new JPanel();
		panel.setLayout(new BorderLayout());

		Node root = null;
		// With no selected node, the panel starts from an empty root filter. Otherwise it loads
		// the selected tree and takes id, name and modified from the host, which must then be a
		// CreateCampaignPanel.
		SearchTreeNode current = host.getSelectedNode();
		if (current == null) {
			String xml = XmlObjectCodec.rootObjectXml();
			Document doc = CXmlDocumentFactory.createXMLDoc(xml);
			root = doc.getFirstChild();
			setName(xml);
			setPath(null);
			setUser(null);
			// refreshState builds the title from confName and sets toolbar buttons, so setUser
			// must come first, and toolbar and panel must already exist, as they do here.
			refreshState(false);
		}
		else {
			String xml = exportTree(current);
			Document doc = CXmlDocumentFactory.createXMLDoc(xml);
			root = doc.getFirstChild();
			setName(xml);
			setPath(((CreateCampaignPanel) host).getFilterId());
			setUser(((CreateCampaignPanel) host).getFilterName());
			refreshState(((CreateCampaignPanel) host).isFilterModified());
		}

		// The tree is built only after content, id and name are set, from the root element of the
		// XML parsed above.
		tree = new FilterTreePanel(this);
		tree.buildTree((short) 0, root);
		tree.getTreeView().repaint();

		panel.add(tree.getPanel(), BorderLayout.CENTER);

		corePanel.add(toolbar.getToolBar(), BorderLayout.NORTH);
		corePanel.add(panel, BorderLayout.CENTER);
		corePanel.add(buttons.getButtonPanel(), BorderLayout.SOUTH);
	}

	/**
	 * Appends XML for each child of node, depth first, without writing node itself, so callers
	 * supply the outer tags. A type 1 child becomes a nested root object around its children, type
	 * 14 an operator element around its children, and type 15 an expression followed by its
	 * children's XML without a wrapper. Other types are skipped along with their subtrees. For
	 * example, an operator child holding two expressions yields operator open, expression,
	 * expression, operator close.
	 */
	private void exportFilter(
		final SearchTreeNode node,
		final StringBuffer buffer
	) {
      CTraceUtils.trace((short) 3, true, "[panel filt    ]  ", "recursively exporting filter for node " + node.getPath() + "...");
		FilterTreeNodeData data;
		SearchTreeNode child;
		int count = node.getChildCount();
		for (int i = 0; i < count; i++) {
			child = (SearchTreeNode) node.getChildAt(i);
			data = (FilterTreeNodeData) child.getUserObject();
			
			switch (data.getType()) {
			case 1 :
				buffer.append(XmlObjectCodec.rootOpenTag());
				exportFilter(child, buffer);
				buffer.append(XmlObjectCodec.closeObjectTag());
				break;
			case 14 :
				buffer.append(XmlObjectCodec.operatorOpenTag(data.getModel()));
				exportFilter(child, buffer);
				buffer.append(XmlObjectCodec.operatorCloseTag());
				break;
			case 15 :
				buffer.append(XmlObjectCodec.expressionXml(data.getExpression()));
				exportFilter(child, buffer);
				break;
				default:
					break;
			}
			
		}	
	}
	
	/**
	 * Wraps the children's XML in one root object; a root with no children gives just the open and
	 * close tags.
	 */
	private String exportTree(final SearchTreeNode root) {
      CTraceUtils.trace((short) 3, true, "[panel filt    ]  ", "tree to filter xml...");
		StringBuffer buffer = new StringBuffer();
		
		buffer.append(XmlObjectCodec.rootOpenTag());
		exportFilter(root, buffer);
		buffer.append(XmlObjectCodec.closeObjectTag());
		
		return buffer.toString();
	}	
	
	@Override
	public void onStart() {
		SearchTreeNode current = tree.getRootNode();
		
		// Delete all children of the root node
		current.removeAllChildren();

		// Build new root xml and convert it to an xml document so that we can work with it
		String xml = XmlObjectCodec.rootObjectXml();
		// With id and name cleared and modified false, the title falls back to the New label and
		// save is disabled.
		setName(xml);
		setPath(null);
		setUser(null);
		refreshState(false);
		
		Node root = CXmlDocumentFactory.createXMLDoc(xml).getFirstChild();

		// Populate the new root node to the root node of the tree
		tree.populateChildren(root, current);

		// Refresh the tree model
		tree.refreshModel();
		tree.getTreeView().repaint();
		
		return;
	}

	@Override
	public void onStop() {
      CTraceUtils.trace((short) 3, true, "[panel filt    ]  ", "opening filter conf...");
      ActionHandler.showFilterChooser(this);
		
		// The tree is replaced only if customMode is true after the chooser returns, and it is
		// rebuilt from the current content.
		if(customMode) {
			// Get the filter xml for building a document
			Document filter = CXmlDocumentFactory.createXMLDoc(content);
			
			SearchTreeNode current = tree.getRootNode();
			
			// Delete all children of the root node
			current.removeAllChildren();
			
			// Refresh the tree model
			tree.refreshModel();
			// A freshly loaded filter counts as unmodified, so save is disabled and rename and
			// delete are enabled.
			refreshState(false);
			
			// Convert xml back to tree objects and populate the tree model
			Node root = CXmlDocumentFactory.getNodeFromXPath(filter, "object[@type='root']");
			tree.populateChildren(root, current);
					
			// Refresh the tree model
			tree.refreshModel();
			tree.getTreeView().repaint();
		}
		
		return;
	}

	@Override
	public void onRefresh() {
      CTraceUtils.trace((short) 3, true, "[panel filt    ]  ", "saving filter conf...");
		FilterModel model = (FilterModel) tree.getNodeContext();
		SearchTreeNode current = (SearchTreeNode) tree.getRootNode();
		
		// Nothing is saved unless the tree has a node context; the content is then rebuilt from
		// the tree before the update.
		if(model != null) {
			// Build filter xml
			setName(exportTree(current));
			
			// The update runs only for a stored configuration with id, name and content all
			// present; a result of 0 or more counts as success and clears the modified mark.
			if((confId != null) && (confName != null) && (content != null)) {
				if(
					ServiceRegistry.getRoleDao().updateFilterContent(confId, content)
					>= 0
				) {
					refreshState(false); 
				} else {
					CUtils.showErrorMessage(
						corePanel,
						AppContext.translator.getTerm("error.title.Sql_error"),
						AppContext.translator.getTerm("error.content.Sql_error"),
						AppContext.translator.getTerm("error.resolution.Check_sql_access"),
						0
					);
				}
				
			} else {
            CTraceUtils.trace((short) 1, true, "[panel filt    ]  ", "filterId, filterName or filterContent is null !");
			}		
				
		} else {
         CTraceUtils.trace((short) 3, true, "[panel filt    ]  ", "filter tree model is null!");
		}
		
		return;
	}

	@Override
	public void onClose() {
      CTraceUtils.trace((short) 3, true, "[panel filt    ]  ", "saving as filter conf...");
		FilterModel model = (FilterModel) tree.getNodeContext();
		SearchTreeNode current = (SearchTreeNode) tree.getRootNode();
		
		// Save as: the content is rebuilt from the tree first, so the inserted row holds the
		// current tree.
		if(model != null) {
			// Build filter xml
			setName(exportTree(current));

			// Ask for a name for the new filter
			ActionHandler.showNameChooser((ViewListener) this);
	
			if(customMode) {
				if((customName != null) && (content != null)) {
					int id =
						ServiceRegistry.getUserGroupDao().insertFilter(customName,
								content
						);
					// Any result other than -1 is the new row id. It becomes confId as a decimal
					// string, for example 42 becomes "42", and customName becomes confName, so a
					// later onRefresh updates this row.
					if(id !=- 1) {
						setPath(id + "");
						setUser(customName);
						refreshState(false); 
					} else {
						CUtils.showErrorMessage(
							corePanel,
							AppContext.translator.getTerm("error.title.Sql_error"),
							AppContext.translator.getTerm("error.content.Sql_error"),
							AppContext.translator.getTerm("error.resolution.Check_sql_access"),
							0
						);
					}
				} else {
               CTraceUtils.trace((short) 1, true, "[panel filt    ]  ", "customrName or filterContent is null !");
				}
			}
			
		} else {
         CTraceUtils.trace((short) 3, true, "[panel filt    ]  ", "filter tree model is null !");
		} 
		
		return;
	}

	@Override
	public void onSave() {
      CTraceUtils.trace((short) 3, true, "[panel filt    ]  ", "renaming filter conf...");
		// Renaming needs a stored id; a result of 0 or more from the name update counts as
		// success.
		if(confId != null) {
			ActionHandler.showNameChooser((ViewListener) this);
			
			if(customMode) {
				if(
					ServiceRegistry.getRoleDao().updateFilterName(confId, customName)
					>= 0
				) {
					setUser(customName);
					refreshState(false); 
				} else {
					CUtils.showErrorMessage(
						corePanel,
						AppContext.translator.getTerm("error.title.Sql_error"),
						AppContext.translator.getTerm("error.content.Sql_error"),
						AppContext.translator.getTerm("error.resolution.Check_sql_access"),
						0
					);
				}
			}
			
		} else {
         CTraceUtils.trace((short) 1, true, "[panel filt    ]  ", "filterId is null !");
		} 
		return;
	}

	@Override
	public void onReset() {
      CTraceUtils.trace((short) 3, true, "[panel filt    ]  ", "deleting filter conf...");
		if(confId != null) {
			// Any result other than -1 counts as deleted; onStart then clears the tree, id and
			// name, so the panel shows a new, empty filter.
			if(
				ServiceRegistry.getUserTableDao().deleteFilter(confId)
					!= -1
			) {
				onStart();
			} else { 
				CUtils.showErrorMessage(
					corePanel,
					AppContext.translator.getTerm("error.title.Sql_error"),
					AppContext.translator.getTerm("error.content.Sql_error"),
					AppContext.translator.getTerm("error.resolution.Check_sql_access"),
					0
				);
			}
		} else {
         CTraceUtils.trace((short) 1, true, "[panel filt    ]  ", "filterId is null !");
		}
		
		return;
	}
	
	/**
	 * Puts " *" before the title when modified and a single space otherwise, so ("Main", true)
	 * gives the border text " *Main ".
	 */
	public void setTitle(final String title, final boolean modified) {
		StringBuffer buffer = new StringBuffer();
		if(modified) {
			buffer.append(" *");
		} else {
			buffer.append(" ");
		}
		buffer.append(title + " ");
		panel.setBorder(BorderFactory.createTitledBorder(buffer.toString()));
	}
	
	@Override
	public void setName(final String content) {
      CTraceUtils.trace((short) 3, true, "[panel filt    ]  ", "setting conf content to " + content);
		this.content = content;
	}
	
	@Override
	public void setPath(final String id) {
      CTraceUtils.trace((short) 3, true, "[panel filt    ]  ", "setting conf id to " + id);
		confId = id;
	}
	
	@Override
	public void setUser(final String name) {
      CTraceUtils.trace((short) 3, true, "[panel filt    ]  ", "setting conf name to " + name);
		confName = name;
	}
	
	/**
	 * Button rules: while modified, rename and delete are disabled and save is enabled only if a
	 * name exists. While unmodified, save is disabled and rename and delete are enabled.
	 */
	public void refreshState(final boolean modified) {
      CTraceUtils.trace((short) 3, true, "[panel filt    ]  ", "setting conf modified to " + modified);
		this.modified = modified;
		if(confName == null) {
			setTitle("[" + AppContext.translator.getTerm("label.New") + "]", modified);
		} else {
			setTitle(confName, modified);
		}
		if(modified) {
		    if(confName == null)
		      toolbar.saveButton.setEnabled(false);
		    else
		      toolbar.saveButton.setEnabled(true);
	    toolbar.renameButton.setEnabled(false);
	    toolbar.deleteButton.setEnabled(false);
		}
		else {
		    toolbar.saveButton.setEnabled(false);
	    toolbar.renameButton.setEnabled(true);
	    toolbar.deleteButton.setEnabled(true);
		}
	}

	@Override
	public void setMessage(final String newName) {
		customName = newName;
	}

	/**
	 * Only records the flag in customMode; no component's visibility changes here.
	 */
	@Override
	public void setVisible(final boolean visibled) {
		customMode = visibled;
	}
	
	@Override
	public void onDeactivate() {
      CTraceUtils.trace((short) 3, true, "[panel filt    ]  ", "canceling...");
		// Passing false closes the settings without applying anything to the host.
		ActionHandler.disposeFilterSettings(false, ((TestTreeBuilder) host.getTree()).getButtonPanel());
	}

	@Override
	public void onSubmit() {
      CTraceUtils.trace((short) 3, true, "[panel filt    ]  ", "submitting...");
		// If validation fails, nothing is copied and the panel stays open.
		SearchTreeNode current = tree.getRootNode();

		// Validate search tree
		if(tree.validateTree(current)) {

      	// Copy the filter tree root node to main tree
      	host.setSelectedNode(current);
	      
	      // Copy filter id to main tree
	      host.setLabel(confId);
	      
	      // Copy filter name to main tree
	      host.setMessage(confName);
	      
	      // Copy filter tree modified to main tree
	      host.setFilterModified(modified);
	      
	      // Enable buttons of main tree panel and activate main tree panel
	      ActionHandler.disposeFilterSettings(true, ((TestTreeBuilder) host
                       .getTree()).getButtonPanel());
      }
	}

	/**
	 * Editability is fixed: setEditable ignores its argument and isEditable always returns false.
	 */
	@Override
	public void setEditable(boolean editable) {
	}

	@Override
	public BaseTreePanel getTree() {
		return tree;
	}
	
	@Override
	public boolean isEditable() {
		return false;
	}
	
	public ControlBar getButtons() {
		return buttons;
	}
	
}
