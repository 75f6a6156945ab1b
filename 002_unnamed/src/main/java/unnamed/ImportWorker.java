package unnamed;

import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.thread.CSwingWorker;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Background thread that imports a folder hierarchy along with its specifications
 * from an XML document into the database.
 * Extends {@link CSwingWorker} to execute the import in a separate thread, allowing
 * the UI to remain responsive.
 *
 * <p>The import operation proceeds through the following steps:
 * <ol>
 *   <li>Import root folders (top-level folders in the XML document)</li>
 *   <li>For each folder, recursively import sub-folders</li>
 *   <li>For each folder, import contained specifications</li>
 * </ol>
 *
 * <p>Folders and specifications that already exist (same name within the same parent)
 * are not created again. The operation stops when the state of the progress dialog
 * no longer allows it to go on.
 *
 * <p>After the import completes, the trees of the application are refreshed.
 *
 * @see ImportThread3
 * @see CSwingWorker
 */
class ImportWorker extends CSwingWorker
{
	/** Set once the import has started. */
	boolean imported = false;

	/** Set when the import was aborted at any folder level. */
	private boolean aborted = false;

	/**
	 * Dialog that initiated the background import operation.
	 * Stored to gain access to the XML to import, the progress state,
	 * the user groups and the progress dialog.
	 */
	final ImportThread3 dialog;

	/**
	 * Creates a new {@code ImportWorker} for the specified dialog.
	 *
	 * @param dlg the {@link ImportThread3} that launched this thread.
	 * Retained to access the import state and control values.
	 */
	ImportWorker(ImportThread3 dlg)
	{
		super();
		this.dialog = dlg;
	}

	/**
	 * Executes the background import process.
	 * 
	 * <p>Imports folders and specifications from the parsed 
	 * XML document, then refreshes the trees 
	 * and signals that the process is complete.
	 *
	 * @return {@code null} always
	 */
	@Override
	public Object doInBackground()
	{
		CTraceUtils.trace((short) 3, true, "#thread import #  ", 
				"importing specifications..."); //$NON-NLS-1$ //$NON-NLS-2$

		// The flag is set before any specification is read and never cleared, so in
		// importSpecifications state 1 always stops the import.
		imported = true;
		try
		{
		this.importRootFolders(dialog.importNode);

		dialog.message = "refreshing trees..."; //$NON-NLS-1$
		Globals.treePanel.refreshDependencyTree();
		Globals.treePanel.refreshTypeTree();
		Globals.treePanel.refreshPriorityTree();
		Globals.treePanel.refreshAttributeTree();
		}
		finally
		{
		// notify() must be called while holding the progress dialog's monitor, or it throws
		// IllegalMonitorStateException. The state is set under the same lock that
		// importSpecifications reads it with.
		synchronized(dialog.progressDialog)
		{
			dialog.progressDialog.setState((short) 4);
			//wake up the thread waiting on the progress dialog
			dialog.progressDialog.notify();
		}
		}
		return null;
	}

	/**
	 * Performed after {@link #doInBackground()} completes.
	 * <p>This implementation is empty.</p>
	 */
	@Override
	public void done(){}

	/**
	 * Imports all root-level folders from the specified XML node.
	 * Iterates through all direct {@code <folder>} children of the import node, 
	 * creating each folder in the database if it doesn't already exist and 
	 * granting access to the user groups, then imports 
	 * their sub-folders and specifications.
	 *
	 * <p>Import is aborted if:
	 * <ul>
	 *   <li>No folders exist in the XML (invalid format)</li>
	 *   <li>A database error occurs during insertion</li>
	 *   <li>The import of specifications was stopped</li>
	 * </ul>
	 *
	 * @param importNode the XML node from which to search for root-level folders
	 */
	private void importRootFolders(Node importNode)
	{
		// get all root folder nodes
		NodeList folderNodes = CXmlDocumentFactory.getNodeObjListFromXPath(
				importNode, "folder"); //$NON-NLS-1$

		// With no folder at the top level, an error is shown and nothing is imported.
		// doInBackground still refreshes the trees and sets state 4 afterwards.
		if(folderNodes.getLength() <= 0)
		{
			ImportErrorReporter.showImportError(Globals.translator.getTerm("error.title.Invalid_format"), 
					Globals.translator.getTerm("error.content.Missing_folder"), dialog.progressDialog, true); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}

		for(int x = 0; x < folderNodes.getLength(); x++)
		{
			Node folderNode = folderNodes.item(x);
			// Forbidden characters are replaced first, then the name is cut to 128 characters. Two
			// names that differ only after character 128 therefore find and reuse the same folder.
			// A missing name attribute makes getNamedItem return null, and the call throws.
			String folderName = CTextUtils.left(CTextUtils.replaceForbiddenCharacters(folderNode.getAttributes(
					).getNamedItem("name").getNodeValue()), 128); //$NON-NLS-1$
			String folderDescription = CConversionUtils.htmlToPseudoHtml(CXmlDocumentFactory.getNodeTextOrCDataContent(
					CXmlDocumentFactory.getNodeFromXPath(folderNode, "description"))); //$NON-NLS-1$

			CTraceUtils.trace((short) 3, true, 
					"#thread import #  ", "creating root folder: " + folderName); //$NON-NLS-1$ //$NON-NLS-2$
			// A positive id means a folder of that name already exists under parent "4" in
			// category "1", and it is reused as is.
			int folderId = ServiceLocator.getQueryService(
					).findId("table_folder", "folder_name", folderName, 
							"folder_id_2", "4", 
							"category_id", 
							"1"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			if(folderId > 0)
			{
				CTraceUtils.trace((short) 2, true, "#thread import #  ", 
						"root folder " + folderName + " already exists (id=" + folderId + ")"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			else
			{
				// The description is stored only for a newly created folder; an existing folder
				// keeps its own.
				folderId = ServiceLocator.getUpdateService().insertFolder(folderName, 
						"4", //$NON-NLS-1$
						"1", //$NON-NLS-1$
						folderDescription);
				// Any id of zero or below counts as an insertion failure and ends the whole root
				// import.
				if(folderId <= 0)
				{
					//SQL ERROR
					ImportErrorReporter.showImportError(Globals.translator.getTerm("error.title.Sql_error"), 
							Globals.translator.getTerm("error.content.Sql_error"), dialog.progressDialog, true); //$NON-NLS-1$ //$NON-NLS-2$
					return;
				}
				CTraceUtils.trace((short) 3, true, "#thread import #  ", 
						"inserted root folder " + folderName + " - id=" + folderId); //$NON-NLS-1$ //$NON-NLS-2$

				//root folder: update access rights for current user(s)
				if(dialog.sessionIds.size() > 0)
				{
					int nbAccessInserted = ServiceLocator.getUpdateService(
							).insertAccessRights(dialog.sessionIds, folderId + ""); //$NON-NLS-1$
					if(nbAccessInserted != dialog.sessionIds.size())
					{
						CTraceUtils.trace((short) 1, true, "[panel crt sess]  ", 
								"number of inserted access rights: " + nbAccessInserted +  //$NON-NLS-1$
								" - should be " + dialog.sessionIds.size() + " !!!"); //$NON-NLS-1$ //$NON-NLS-2$
					}
					else
					{
						CTraceUtils.trace((short) 3, true, "#thread import #  ", 
								"inserted folder " + folderName + " in user's user groups"); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}

			//import folders first
			this.importFolders(folderNode, folderId);
			if(aborted) return;
			// At this level sub-folders are imported before the folder's own specifications;
			// importFolders uses the reverse order. A true result stops all remaining root
			// folders.
			if(importSpecifications(folderNode, folderId)) return;
		}
		return;
	}

	/**
	 * Recursively imports sub-folders under a parent folder.
	 * <p>Iterates through all {@code <folder>} children of the specified parent node,
	 * creating each as a child folder in the database. Then imports the specifications
	 * contained in each sub folder, then recursively processes sub-folders of each one.</p>
	 *
	 * <p>If a folder already exists (same name within the same parent),
	 * it is reused rather than creating a duplicate.
	 *
	 * <p>Import is aborted if a database error occurs during folder or specification 
	 * insertion, or if the import of specifications was stopped.
	 *
	 * @param parentNode the XML node containing sub-folder definitions as direct children
	 * @param parentId the database ID of the parent folder
	 */
	private void importFolders(Node parentNode, int parentId)
	{
		// get all sub folder nodes
		NodeList folderNodes = CXmlDocumentFactory.getNodeObjListFromXPath(
				parentNode, "folder"); //$NON-NLS-1$
		for(int x = 0; x < folderNodes.getLength(); x++)
		{
			Node folderNode = folderNodes.item(x);
			String folderName = CTextUtils.left(CTextUtils.replaceForbiddenCharacters(folderNode.getAttributes(
					).getNamedItem("name").getNodeValue()), 128); //$NON-NLS-1$
			String folderDescription = CConversionUtils.htmlToPseudoHtml(CXmlDocumentFactory.getNodeTextOrCDataContent(
					CXmlDocumentFactory.getNodeFromXPath(folderNode, "description"))); //$NON-NLS-1$

			CTraceUtils.trace((short) 3, true, 
					"#thread import #  ", "creating folder: " + folderName); //$NON-NLS-1$ //$NON-NLS-2$
			int folderId = ServiceLocator.getQueryService(
					).findId("table_folder", "folder_name", folderName, 
							"folder_id_2", "" + parentId, "category_id", "1"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			if(folderId > 0)
			{
				CTraceUtils.trace((short) 2, true, "#thread import #  ", 
						"folder " + folderName + " already exists (id=" + folderId + ")"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			else
			{
				folderId = ServiceLocator.getUpdateService().insertFolder(folderName, "" + parentId, "1", //$NON-NLS-1$ //$NON-NLS-2$
						folderDescription);
				if(folderId <= 0)
				{
					//SQL ERROR
					ImportErrorReporter.showImportError(Globals.translator.getTerm("error.title.Sql_error"), 
							Globals.translator.getTerm("error.content.Sql_error"), dialog.progressDialog, true); //$NON-NLS-1$ //$NON-NLS-2$
					aborted = true;
					return;
				}
				CTraceUtils.trace((short) 3, true, "#thread import #  ", 
						"inserted folder " + folderName + " - id=" + folderId); //$NON-NLS-1$ //$NON-NLS-2$

				//folder: update access rights for current user(s)
				if(dialog.sessionIds.size() > 0)
				{
					int nbAccessInserted = ServiceLocator.getUpdateService(
							).insertAccessRights(dialog.sessionIds, folderId + ""); //$NON-NLS-1$
					if(nbAccessInserted != dialog.sessionIds.size())
					{
						CTraceUtils.trace((short) 1, true, "[panel crt sess]  ", 
								"number of inserted access rights: " + nbAccessInserted +  //$NON-NLS-1$
								" - should be " + dialog.sessionIds.size() + " !!!"); //$NON-NLS-1$ //$NON-NLS-2$
					}
					else
					{
						CTraceUtils.trace((short) 3, true, "#thread import #  ", 
								"inserted folder " + folderName + " in user's user groups"); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}
			// Returning here ends this level and marks the import as aborted, so the calling
			// levels stop as well.
			if(importSpecifications(folderNode, folderId))
			{
				aborted = true;
				return;
			}

			//import sub folders
			this.importFolders(folderNode, folderId);
			if(aborted) return;
		}
	}

	/**
	 * Imports all specifications contained within a folder node.
	 * Iterates through all {@code <specification>} children of the 
	 * specified folder, creates each specification in the database 
	 * and then inserts its details.
	 *
	 * <p>If a specification already exists with the same name in the same folder,
	 * it is not created again.
	 *
	 * <p>Each specification has a name, description, formality, priority and status.
	 *
	 * <p>The import is aborted if:
	 * <ul>
	 *   <li>The state of the progress dialog no longer allows the import to go on</li>
	 *   <li>A database error occurs during specification insertion</li>
	 * </ul>
	 *
	 * <p>Progress is tracked through {@code dialog.progressValue} and status messages.
	 *
	 * @param folderNode the XML node containing specification definitions as direct children
	 * @param folderId the database ID of the parent folder
	 * @return {@code true} if import was aborted (stopped or error occurred); 
	 * 		   {@code false} if all specifications were processed
	 */
	private boolean importSpecifications(Node folderNode, int folderId)
	{
		// get specification nodes
		NodeList specificationNodes = CXmlDocumentFactory.getNodeObjListFromXPath(
				folderNode, "specification"); //$NON-NLS-1$

		// An empty list returns false at once, without reading the progress state.
		for(int x = 0; x < specificationNodes.getLength(); x++)
		{
			short state;
			synchronized(dialog.progressDialog)
			{
				state = dialog.progressDialog.getState();
			}
			// The state is checked again before every specification, so a stop request takes
			// effect between two specifications rather than in the middle of one.
			if(state == 4 || (this.imported && state == 1))
			{
				return true;
			}
			// Any state other than 2 also stops, so state 2 is the only one that lets a
			// specification be processed.
			if(state != 2)
			{
				return true;
			}

			imported = true;
			Node specificationNode = specificationNodes.item(x);
			String specName = CTextUtils.left(CTextUtils.replaceForbiddenCharacters(specificationNode.getAttributes(
					).getNamedItem("name").getNodeValue()), 128); //$NON-NLS-1$
			// isFormal, priority and status must all be present, or getNamedItem returns null and
			// the call throws. Priority and status are passed on as raw text.
			String isFormal = specificationNode.getAttributes().getNamedItem("isFormal").getNodeValue(); //$NON-NLS-1$
			String priority = specificationNode.getAttributes().getNamedItem("priority").getNodeValue(); //$NON-NLS-1$
			String status = specificationNode.getAttributes().getNamedItem("status").getNodeValue(); //$NON-NLS-1$
			String specDescription = CConversionUtils.htmlToPseudoHtml(CXmlDocumentFactory.getNodeTextOrCDataContent(
					CXmlDocumentFactory.getNodeFromXPath(specificationNode, "description"))); //$NON-NLS-1$

			String formal = "0";  //$NON-NLS-1$
			// "true" or "1", in any letter case, gives "1". Every other value, such as "yes" or
			// "on", gives "0".
			if(isFormal.equalsIgnoreCase("true") || isFormal.equalsIgnoreCase("1") ) //$NON-NLS-1$ //$NON-NLS-2$
			{
				formal = "1"; //$NON-NLS-1$
			}

			CTraceUtils.trace((short) 3, true, 
					"#thread import #  ", "creating specification: " + specName); //$NON-NLS-1$ //$NON-NLS-2$
			// Progress is counted before the lookup, so specifications that already exist also
			// move the progress value.
			dialog.progressValue ++;
			dialog.message = "importing " + specName + "..."; //$NON-NLS-1$ //$NON-NLS-2$
			// Matching is by the truncated name within this folder only. An existing specification
			// is neither updated nor given new details.
			int specId = ServiceLocator.getQueryService(
					).findIdInFolder("table_spec", "specification_name", specName, 
							"folder_id", "" + folderId); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			if(specId > 0)
			{
				CTraceUtils.trace((short) 2, true, "#thread import #  ", 
						"specification " + specName + " already exists (id=" + specId + ")"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			else
			{
				// A specification is written in two steps: the row first, then its details. If the
				// details fail, the row already inserted stays in place and the import stops.
				specId = ServiceLocator.getUpdateService().insertSpecification("" + folderId, specName); //$NON-NLS-1$
				if(specId <= 0)
				{
					//SQL ERROR
					ImportErrorReporter.showImportError(Globals.translator.getTerm("error.title.Sql_error"), 
							Globals.translator.getTerm("error.content.Sql_error"), dialog.progressDialog, true); //$NON-NLS-1$ //$NON-NLS-2$
					return true;
				}

				// import spec details (description, priority...)
				int nbSpecDetailsInserted = ServiceLocator.getUpdateService(
						).insertSpecificationDetails("" + specId, formal, specDescription, priority, //$NON-NLS-1$
								status, "1", "0"); //$NON-NLS-1$ //$NON-NLS-2$
				if(nbSpecDetailsInserted <= 0)
				{
					//SQL ERROR
					ImportErrorReporter.showImportError(Globals.translator.getTerm("error.title.Sql_error"), 
							Globals.translator.getTerm("error.content.Sql_error"), dialog.progressDialog, true); //$NON-NLS-1$ //$NON-NLS-2$
					return true;
				}

				CTraceUtils.trace((short) 3, true, 
						"#thread import #  ", "inserted specification " + specName + " - id=" + specId); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return false;
	}
}
