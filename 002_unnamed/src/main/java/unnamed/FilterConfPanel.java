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

/**
 * Editing panel for a search filter tree. The inherited setters are reused as field setters:
 * setTitle(String) stores the filter XML, setMessage the stored id and setStatus the name.
 * setLabel and setEnabled2 receive the entered name and the accept flag from the dialog.
 */
public class FilterConfPanel extends BasePanel2
	implements PanelActions, SearchActions, IConstantsStyle
{
	protected FilterTreeFactory filterTree;
	protected ToolBarPanel toolBar;
	protected JPanel treePanel;
	protected ControlBar bottomBar;

	private final TreePanelView host;
	private String filterContent;
	private String filterId;
	private String filterName;
	private boolean modified;
	private String newName;
	private boolean editable;
	
	/**
	 * Constructor
	 */
	public FilterConfPanel(TreePanelView h)
	{
		TreeNode2 selectedNode;
		String xmlDoc;
		Node rootElem;
		long[] toolBarDef;
		
		//set host
		host = h;

		//set outside panel
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));

		//create and set toolBar panel
		toolBarDef = new long[17];
		// The six additions set the low six bits of element 3: 1+2+4+8+16+32 = 63. Every other
		// element stays 0.
		toolBarDef[3] += 1L;
		toolBarDef[3] += 2L;
		toolBarDef[3] += 4L;
		toolBarDef[3] += 8L;
		toolBarDef[3] += 16L;
		toolBarDef[3] += 32L;
		toolBar = new ToolBarPanel(this, toolBarDef);

		//create and set button bar panel
		bottomBar = new ControlBar(	0L + 1L + 2L,
									this);

		//create tree panel
		treePanel = new JPanel();
		// treePanel and toolBar must exist before the first setModified call, since it sets the
		// border of one and enables buttons on the other.
		treePanel.setLayout(new BorderLayout());

		//get parent selected node
		selectedNode = host.getSelectedNode();
		// With no selected node the panel starts as an empty new filter. Otherwise the host must
		// be a CreateCampaignPanel2, or the casts below throw ClassCastException.
		if (selectedNode == null)
		{
			xmlDoc = SearchXmlTags.rootXml();
			rootElem = CXmlDocumentFactory.createXMLDoc(xmlDoc).getFirstChild();
			
			//set filter content, id, and name
			setTitle(xmlDoc);			//content
			setMessage(null);			//id
			setStatus(null);			//name
			// This runs after the id and name are set, because setModified reads filterName to
			// pick the border title and to decide whether saving is enabled.
			setModified(false);
		}
		else
		{
			xmlDoc = buildFilterXml(selectedNode);
			rootElem = CXmlDocumentFactory.createXMLDoc(xmlDoc).getFirstChild();

			//set filter content, id, and name
			setTitle(xmlDoc);									//content
			setMessage(((CreateCampaignPanel2)host).getFilterId());	//id
			setStatus(((CreateCampaignPanel2)host).getFilterName());//name
			setModified(((CreateCampaignPanel2)host).isFilterModified());
		}
		
		//set tree factory
		filterTree = new FilterTreeFactory(this);		
		filterTree.buildTree(	(short) 0, 
								rootElem);
		filterTree.refreshTree();
		treePanel.add(filterTree.getPanel(), BorderLayout.CENTER);

		//add components to panel
		panel.add(toolBar.getToolBar(), BorderLayout.NORTH);
		panel.add(treePanel, BorderLayout.CENTER);
		panel.add(bottomBar.getButtonPanel(), BorderLayout.SOUTH);
	}

	/**
	 * Recursively appends the filter xml of the
	 * children of the given node.
	 */
	private void appendFilterNodes(TreeNode2 currNode, StringBuffer buff)
	{
		FilterTreeNodeData data;
		TreeNode2 childNode;
		int childrenCount;
		
		CTraceUtils.trace((short) 3,
						true,
						"[panel filt    ]  ",
						"recursively exporting filter for " +
							"node "+currNode.getPath()+"...");

		//get children count
		childrenCount = currNode.getChildCount();
		
		//for each child
		for (int i = 0; i < childrenCount; i++)
		{
			// Children of any type other than 1, 14 or 15 are skipped together with their whole
			// subtree.
			childNode = (TreeNode2)currNode.getChildAt(i);
			data = (FilterTreeNodeData)childNode.getUserObject();
	
			//switch on node type
			switch(data.getNodeType())
			{
				case 1:
					buff.append(	SearchXmlTags.rootStartTag());

					//append filter xml tag
					appendFilterNodes(childNode, buff);

					//append close tag
					buff.append(	SearchXmlTags.rootEndTag());
					break;
		
				// An operator encloses its children and is closed with objectEndTag.
				case 14:
					buff.append(	SearchXmlTags.operatorStartTag(data.getModel()));
	
					//append children
					appendFilterNodes(childNode, buff);
					
					//append operator end tag
					buff.append(	SearchXmlTags.objectEndTag());
					break;
					
				// An expression is written first and its children follow at the same level, with
				// no enclosing tag.
				case 15:
					//append expression xml
					buff.append(SearchXmlTags.expressionXml(data.getExpression()));

					//append children
					appendFilterNodes(childNode, buff);
					break;
					
				default:
					break;
			}
		}
	}
	
	/**
	 * Converts the tree under the given node to filter xml.
	 */
	private String buildFilterXml(TreeNode2 rootNode)
	{
		StringBuffer buff;
	
		CTraceUtils.trace((short) 3,
						true,
						"[panel filt    ]  ",
						"tree to filter xml...");

		//create buffer
		buff = new StringBuffer();
		// The given node is not written itself. Only its children go between one pair of root
		// tags, so a node with no children gives just the root start and end tags.
		buff.append(SearchXmlTags.rootStartTag());

		//append children
		appendFilterNodes(rootNode, buff);

		//append root end tag
		buff.append(SearchXmlTags.rootEndTag());

		//return buffer
		return buff.toString();
	}
	
	/**
	 * Resets the panel to a new empty filter.
	 */
	@Override
	public void onStart()
	{
		TreeNode2 rootNode;
		String xmlDoc;
		Node rootElem;
		
		//get root node
		rootNode = filterTree.getRootNode();
		
		//clear nodes
		rootNode.removeAllChildren();
		
		//new content
		xmlDoc = SearchXmlTags.rootXml();
		setTitle(xmlDoc);		//content
		setMessage(null);			//id
		setStatus(null);			//name
		setModified(false);
		
		//reload model
		rootElem = CXmlDocumentFactory.createXMLDoc(xmlDoc).getFirstChild();
	
		//populate tree
		filterTree.populateTree(rootElem, rootNode);
		filterTree.refreshModel();
		filterTree.refreshTree();
	}
	
	/**
	 * Opens a stored filter conf.
	 */
	@Override
	public void onStop()
	{
		TreeNode2 rootNode;
		Document doc;
		Node rootElem;
		
		CTraceUtils.trace((short) 3,
						true,
						"[panel filt    ]  ",
						"opening filter conf...");

		doc = null;
		
		//refresh tree
		DialogUtils.refreshTree(this);

		//if filter ok
		if (editable)
		{
			//parse filter content
			doc = CXmlDocumentFactory.createXMLDoc(filterContent);

			//get root node
			rootNode = filterTree.getRootNode();

			//clear nodes
			rootNode.removeAllChildren();
			// The old nodes are cleared and the model refreshed before the stored content is
			// loaded, so nothing from the previous filter remains.
			filterTree.refreshModel();
			setModified(false);

			//reload model
			rootElem = CXmlDocumentFactory.getNodeFromXPath(
											doc, 
											"object[@type='root']");

			//populate tree
			filterTree.populateTree(rootElem, rootNode);
			filterTree.refreshModel();
			filterTree.refreshTree();
		}
	}

	/**
	 * Implementation of method to save current associated
	 * filter.
	 */
	@Override
	public void onClose()
	{
		FilterTreeModel filterModel;
		TreeNode2 rootNode;
		int result;
		
		CTraceUtils.trace((short) 3,
						true,
						"[panel filt    ]  ",
						"saving filter conf...");
		
		//get filter model and root node
		filterModel = (FilterTreeModel)filterTree.getModel();
		rootNode = filterTree.getRootNode();

		//update filter
		if (filterModel != null)
		{
			//set filter content
			setTitle(buildFilterXml(rootNode));
			
			//check ids
			if (	filterId != null &&
					filterName != null &&
					filterContent != null)
			{	
				//save filter
				result = ServiceLocator.getReportService().updateFilter(
						filterId, 
						filterContent);
		
				//if database handled ok
				if (result >= 0)
				{
					//reset modified
					setModified(false);
				}
				else
				{
					CUtils.showErrorMessage(
							panel,
							AppContext.terms.getTerm("error.title.Sql_error"),
							AppContext.terms.getTerm("error.content.Sql_error"),
							AppContext.terms.getTerm("error.resolution.Check_sql_access"),
							0);
				}
			}
			else
			{
				CTraceUtils.trace((short) 1,
						true,
						"[panel filt    ]  ",
						"filterId, filterName or " +
						"filterContent is null !");
			}
		}
		else
		{
			CTraceUtils.trace((short) 3,
					true,
					"[panel filt    ]  ",
					"filter tree model is null!");
		}
	}

	/**
	 * Implements to create a new filter conf.
	 */
	@Override
	public void onNext()
	{
		FilterTreeModel filterModel;
		TreeNode2 rootNode;
		int id;
		
		CTraceUtils.trace((short) 3,
						true,
						"[panel filt    ]  ",
						"saving as filter conf...");

		//get filter model
		filterModel = (FilterTreeModel)filterTree.getModel();
		rootNode = filterTree.getRootNode();

		//update filter
		if (filterModel != null)
		{
			//update filter content
			setTitle(buildFilterXml(rootNode));
			
			//save as filter
			DialogUtils.showPanelDialog((SearchActions) this);
	
			//if accepted
			if (editable)
			{
				//if label and filterContent ok
				if (	newName != null &&
						filterContent != null)
				{
					//create filter
					id = ServiceLocator.getUserService().createFilter(newName, filterContent);
	
					//if database handled ok
					if (id != -1)
					{
						//set filter id
						setMessage(""+id);
						
						//set filter label
						setStatus(newName);
						
						//reset modified
						setModified(false);
					}
					else
					{
						CUtils.showErrorMessage(
								panel,
								AppContext.terms.getTerm("error.title.Sql_error"),
								AppContext.terms.getTerm("error.content.Sql_error"),
								AppContext.terms.getTerm("error.resolution.Check_sql_access"),
								0);
					}
				}
				else
				{
					CTraceUtils.trace((short) 1,
							true,
							"[panel filt    ]  ",
							"customrName or filterContent is null !");
				}
			}
		}
		else
		{
			CTraceUtils.trace((short) 3,
					true,
					"[panel filt    ]  ",
					"filter tree model is null !");
		}
	}
	
	/**
	 * Implements to rename filter conf.
	 */
	@Override
	public void onBack()
	{
		int result;
		
		CTraceUtils.trace((short) 3,
						true,
						"[panel filt    ]  ",
						"renaming filter conf...");
		
		//filter already stored
		if (filterId != null)
		{
			//ask for the new name
			DialogUtils.showPanelDialog((SearchActions) this);

			//if accepted
			if (editable)
			{
				//rename filter
				result = ServiceLocator.getReportService().renameFilter(
								filterId, 
								newName);
				
				//if database handled ok
				if (result>=0)
				{
					//set filter name
					setStatus(newName);
					
					//reset modified
					setModified(false);
				}
				else
				{
					CUtils.showErrorMessage(
							panel,
							AppContext.terms.getTerm("error.title.Sql_error"),
							AppContext.terms.getTerm("error.content.Sql_error"),
							AppContext.terms.getTerm("error.resolution.Check_sql_access"),
							0);
				}
			}
		}
		else
		{
			CTraceUtils.trace((short) 1,
					true,
					"[panel filt    ]  ",
					"filterId is null !");
		}
	}

	/**
	 * Implements to delete a filter conf.
	 */
	@Override
	public void onReset()
	{
		int result;
		
		CTraceUtils.trace((short) 3,
						true,
						"[panel filt    ]  ",
						"deleting filter conf...");

		//filter already stored
		if (filterId != null)
		{
			//delete filter
			result = ServiceLocator.getUserGroupService().deleteFilter(filterId);
	
			//if ok
			if (result != -1)
			{
				//refresh filter tab (force new)
				onStart();
			}
			else
			{
				CUtils.showErrorMessage(
						panel,
						AppContext.terms.getTerm("error.title.Sql_error"),
						AppContext.terms.getTerm("error.content.Sql_error"),
						AppContext.terms.getTerm("error.resolution.Check_sql_access"),
						0);
			}
		}
		else
		{
			CTraceUtils.trace((short) 1,
					true,
					"[panel filt    ]  ",
					"filterId is null !");
		}
	}
	
	/**
	 * Sets the tree panel border title, marked
	 * with a star if modified.
	 */
	public void setTitle(String title, boolean modified)
	{
		StringBuffer buff;
		
		buff = new StringBuffer();
		
		// Example: "Foo" gives " *Foo " when modified and " Foo " otherwise.
		if (modified)
			buff.append(" *");
		else
			buff.append(" ");
		
		//append title
		buff.append(title + " ");
		
		//set border title
		treePanel.setBorder(BorderFactory.createTitledBorder(buff.toString()));
	}
	
	/**
	 * Implements to set the content of this
	 * filter.
	 */
	@Override
	public void setTitle(String content)
	{
		CTraceUtils.trace((short) 3,
						true,
						"[panel filt    ]  ",
						"setting conf content to " + content);
		
		//set filter content
		filterContent = content;
	}
	
	/**
	 * Implements to set the filter id.
	 */
	@Override
	public void setMessage(String id)
	{
		CTraceUtils.trace((short) 3,
						true,
						"[panel filt    ]  ",
						"setting conf id to " + id);
		
		//set filter id
		filterId = id;
	}
	
	/**
	 * Implements to set the filter name.
	 */
	@Override
	public void setStatus(String name)
	{
		CTraceUtils.trace((short) 3,
						true,
						"[panel filt    ]  ",
						"setting conf name to " + name);
		
		//set filter name
		filterName = name;
	}
	
	/**
	 * Refreshes GUI (modified or no).
	 */
	public void setModified(boolean modified)
	{
		CTraceUtils.trace((short) 3,
						true,
						"[panel filt    ]  ",
						"setting conf modified to " + modified);
		
		//apply new modified setting
		this.modified = modified;
		
		//if filter name null
		if (filterName == null)
			setTitle("[" + AppContext.terms.getTerm("label.New") + "]", this.modified);
		else
			setTitle(filterName, this.modified);
		
		//set gui modified
		if (this.modified)
		{
			//enable save only for an existing filter
			if (filterName == null)
				toolBar.getSpecialButton().setEnabled(false);
			else
				toolBar.getSpecialButton().setEnabled(true);
			
			//deactivate the other buttons if modified
			toolBar.getUnlockButton().setEnabled(false);
			toolBar.getInfoButton().setEnabled(false);
		}
		else
		{
				// With no unsaved changes there is nothing to save, so the special button is
				// always off here.
				toolBar.getSpecialButton().setEnabled(false);
			
				//activate the other buttons if not modified
				toolBar.getUnlockButton().setEnabled(true);
				toolBar.getInfoButton().setEnabled(true);
		}
	}

	/**
	 * Implements to set a new label.
	 */
	@Override
	public void setLabel(String str)
	{
		newName = str;
	}

	/**
	 * Implements to set if the dialog was accepted.
	 */
	@Override
	public void setEnabled2(boolean b)
	{
		editable = b;
	}

	/**
	 * Cancels dialog
	 */
	@Override
	public void cancel()
	{
		CTraceUtils.trace((short) 3,
						true,
						"[panel filt    ]  ",
						"canceling...");

		//end dialog
		DialogUtils.setDialogBusy(false, ((CompositeNode)host.getModel()).getButtonPanel());
	}

	/**
	 * Submits dialog
	 */
	@Override
	public void submit()
	{
		TreeNode2 rootNode;
		
		CTraceUtils.trace((short) 3,
						true,
						"[panel filt    ]  ",
						"submitting...");
		
		//get root
		rootNode = filterTree.getRootNode();
		
		//if node ok
		if (filterTree.validateNode(rootNode))
		{
			//update host
			host.setSelectedNode(rootNode);
			host.setStatus(filterId);
			host.setTitle(filterName);
			// The host receives the modified flag through setEditable.
			host.setEditable(modified);
			
			//end dialog
			DialogUtils.setDialogBusy(true, ((CompositeNode)host.getModel()).getButtonPanel());
		}
	}

	/**
	 * Implements to return the panel's tree.
	 */
	@Override
	public TreeFactory getModel()
	{
		return filterTree;
	}

	/**
	 * Implements to set selectable the panel's
	 * tree.
	 */
	@Override
	public void setSelectable(boolean selectable)
	{		
	}

	/**
	 * Returns true if the tree is in single selection
	 * mode. 
	 */
	@Override
	public boolean isSingleSelection()
	{
		// This panel never uses single selection.
		return false;
	}

	/**
	 * Returns this filter tree panel
	 * button bar.
	 */
	public ControlBar getBottomBar()
	{
		return bottomBar;
	}
}
