/*
 * Exports reports by running report XML through XSLT templates kept in the export/xsl folder under
 * the client base path. prepareExportFolder, called directly or through exportWithDialog, fills an
 * export folder, either copied from a local export directory or downloaded from the server as a
 * zip. listXslChoices lists the templates available there. generateReport wraps the XML,
 * transforms it with transformXml, writes the result, exports the referenced images and
 * attachments into export/resources, deletes the xsl folder and zips the export folder.
 */
package unnamed;

import com.zenrano.xcommon.CFileWriter;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.CZipWriter;
import com.zenrano.xcommon.type.CMutableBoolean;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;
import java.util.regex.Matcher;

import javax.swing.JFileChooser;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ReportExporter implements AppConstants {

	
	/**
	 * Emits one choice element per template whose name starts with prefix, uses only the allowed
	 * characters and ends in xslt, skipping names ending in lib.xslt or Lib.xslt. The short name
	 * is the text between the prefix and the first underscore, and desc is the rest without
	 * ".xslt": with prefix "rep", "repPDF_en.xslt" yields <choice value="(PDF) en"/>.
	 */
	public static String listXslChoices(String prefix, String fClientBasePath){
		StringBuffer xslts = new StringBuffer();		
		File[] files = new File(fClientBasePath + "/export/xsl").listFiles();
		for(int i = 0; i < files.length; i++){							
			String filename = files[i].getName();
			
			if(filename.matches("^"+prefix+"[\\w\\x20\\x21\\x23\\x25\\x27\\x28\\x29\\x2a\\x2b\\x2c\\x2d" +
				"\\x2e\\x2f\\x3a\\x3b\\x3c\\x3d\\x3e\\x3f" +
				"\\x40\\x5b\\x5d\\x5e\\x5f\\x7b\\x7c\\x7d\\x7e]*"+".xslt$") && !filename.matches("^[\\w\\x20\\x21\\x23\\x25\\x27\\x28\\x29\\x2a\\x2b\\x2c\\x2d\\x2e\\x2f\\x3a\\x3b\\x3c\\x3d\\x3e\\x3f\\x40\\x5b\\x5d\\x5e\\x5f\\x7b\\x7c\\x7d\\x7e]*[lL]ib.xslt$") ){
				
				String short_filename = filename.substring(prefix.length(), filename.indexOf("_"));
				String desc = filename.substring(filename.indexOf("_")+1, (filename.length()-".xslt".length()));
				xslts.append("<choice value=\"(" + short_filename +") " + desc +
				"\"/>");									
			}			
		}			
		return xslts.toString();
	}
	
	/**
	 * Transforms an XML document with an XSL template and saves it to a file in the "export" folder.
	 * Images and attachments are extracted to the export resources and the export folder is zipped.
	 * The function returns the absolute path and name of the output file without extension.
	 * 
	 * @param converter  applied to the transformed XML before it is saved
	 * @param clientContextSelectorString  it can be <code>null</code>
	 * @return the output path without extension, or <code>null</code> if the transform is missing
	 */
	public static String generateReport(StringConverter converter, ItemSource clientContextSelectorString, String fClientBasePath, String xmlRoot, String xmlReportsString, String frp_lang, String fextension, String ffilename, String ffolder, String ftitle) {

		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
		// The root element is xmlRoot plus "s", and ftitle goes verbatim inside its start tag, so
		// it must be empty or well-formed attribute text. The author falls back to "API" when no
		// user name is set.
		xml.append("<" + xmlRoot +"s "+ftitle+" date=\"" + CCalendarUtils.getCurrentTime() + "\" author=\"" + (AppContext.userName==null?"API":AppContext.userName) + "\">\n");
		xml.append(xmlReportsString);
		xml.append("</" + xmlRoot + "s" +">\n");
		
		// Root "campaign", extension "HTML" and language "en" give
		// export/xsl/campaignHTML_en.xslt.
		String xslt_name = fClientBasePath + "/export/xsl/" + xmlRoot + fextension + "_" + frp_lang + ".xslt";
		String resultString = transformXml(xml.toString(), xslt_name, new File(fClientBasePath + "/export"));
		// A missing template ends the method before anything is written or zipped.
		if (resultString == null) return null;

		// apply converter, then save file to disk
		String convStringResult=converter.convert(resultString);
		// The extension is lowercased, so "HTML" gives report.html, and only the first #css#
		// marker receives the stylesheet path.
		CFileWriter.write( new File(fClientBasePath + "/export/" + ffilename + "." +  fextension.toLowerCase()), convStringResult.replaceFirst("#css#", "resources/css/style.css"));
		Vector imagesVector=null;
		// generate graph images
		if ((clientContextSelectorString!=null && AppContext.preferences!=null && AppContext.preferences.get("GRAPH_IN_REPORTS")!=null) ||(clientContextSelectorString!=null && clientContextSelectorString instanceof CampaignSessionPanel && ((CampaignSessionPanel) clientContextSelectorString).isReadOnly())) {
			imagesVector= clientContextSelectorString.getSubItems(fClientBasePath + "/export/resources/images");			 
			CTraceUtils.trace((short) 3, true, "[utilities     ]  ", "images generated: "+imagesVector);
		}
		CMutableBoolean shouldGenerateNewTestSeance = new CMutableBoolean();
		// Passed to every exportAttachments call below, and true only for a read-only
		// CampaignSessionPanel.
		if (clientContextSelectorString instanceof CampaignSessionPanel && ((CampaignSessionPanel) clientContextSelectorString).isReadOnly())shouldGenerateNewTestSeance.setBoolean(true);
			// adding images
			String startString = "<img src=\"resources/";
			String endString = "/>";
		
			// Scans the source XML, not the transformed result. Each src is cut one character
			// before "/>" to drop the closing quote, so <img src="resources/12_a.png"/> gives
			// "12_a.png" and number "12".
			int currentindex = xml.indexOf(startString);
			int indexnumber=0;
			while (currentindex >= 0) {
				String toParse = xml.substring(currentindex+startString.length(), xml.indexOf(endString, currentindex + 1)-1);
				// The index advances before any continue, so the loop ends. Sources without an
				// underscore, or with a non-numeric part before it, are skipped.
				currentindex = xml.indexOf(startString, currentindex + 1);
				if (toParse.indexOf("_") < 0) continue;
				String number=toParse.substring(0,toParse.indexOf("_"));
				try {
					Integer.parseInt(number); 	
					ServiceLocator.getDatabaseService().exportAttachments("table_folder", number, false, fClientBasePath + "/export/resources/", number+"_", shouldGenerateNewTestSeance);
				} catch (NumberFormatException e) {}
				
			}
		
		// insert attachments
		NodeList attachments = CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc( xml.toString()), "//attachment");
		for (int i = 0; i < attachments.getLength(); i++) {
			Node node = (Node) attachments.item(i);
			Node parent = node.getParentNode();
			String parentType = parent.getNodeName();
			String prefix = TestNode.prefixFromName(parentType);
			short pNodeType = TestNode.typeFromName(parentType);
			String id = node.getAttributes().getNamedItem("id").getNodeValue();
			String table = TestNode.tableName(pNodeType);
			// Type 7 takes its attachments from table_case_exec except in a testplan report.
			if (pNodeType == 7 && !xmlRoot.equals("testplan")) table = "table_case_exec";
				ServiceLocator.getDatabaseService().exportAttachments(table, id, false, fClientBasePath + "/export/resources/", prefix+id + "_", shouldGenerateNewTestSeance);
		}
		// remove xslt tmp directory quietly..	
		CFileUtils.deleteFile(new File(fClientBasePath + "/export/xsl"));
		// The xsl folder is already gone at this point, so the templates are not zipped and later
		// reports need it filled again.
		CZipWriter z;
		z = new CZipWriter(fClientBasePath + "/" + ffilename + ".zip");
		z.zipFolder(fClientBasePath + "/export");
		// The returned path has no extension, e.g. base/export/report.
		return fClientBasePath + "/export/" + ffilename;
	}

		/** transform */
		public static String transformXml(String indata, String xsltName, File exportFolder) {
			// Returns null when the template file does not exist. Otherwise it reads the file as
			// UTF-8, fills its placeholders and transforms indata with it.
			File xslt = new File(xsltName);
			if (!xslt.exists() && !xslt.isFile()) {
				CTraceUtils.trace((short) 1, true, "[utilities     ]  ", "transform not found in " + xslt);
				return null;
			}
		
			String xsltString = CFileUtils.FileToString(xslt, "UTF-8");
			
			// replaceAll treats backslash and dollar in a replacement specially, so the logo is
			// escaped first and the export path, written as a file URI, goes through
			// Matcher.quoteReplacement.
			String company_logo=CTextUtils.escapeStringforRegex(AppContext.configuration.getCompanyLogo());
			xsltString = xsltString.replaceAll("#company_logo#", company_logo);
			xsltString = xsltString.replaceAll("#export_absolute_path#", Matcher.quoteReplacement(exportFolder.toURI().toString()));
			// This relative path resolves beside the output file, where generateReport puts graph
			// images.
			xsltString = xsltString.replaceAll("#images#", "resources/images");
			
			String resultString = CXmlDocumentFactory.getTransformedXML(indata, xsltString);
			CTraceUtils.trace((short) 3, true, "[utilities     ]  ", "transform finished");
			return resultString;
		}

		/**
		 * Lets the user choose a destination folder and copies the export files into its "export" subfolder.
		 * The function returns the absolute path of the selected folder or null on failure or if no folder is selected.
		 */
		public static String exportWithDialog(String fbackgroundImage, String fextension) {
			// Always shows the folder chooser; the two arguments become prepareExportFolder's
			// ffileName and frp_lang.
			return prepareExportFolder(fbackgroundImage, fextension, true);
		}
		
		
		/**
		 * Uses a user-chosen folder when forDownload is true, or the temporary directory
		 * otherwise, and fills its export subfolder. It returns that folder's path, or null on
		 * cancel or any failure. ffileName and frp_lang are only passed on to
		 * CFileUtils.copyFiles.
		 */
		public static String prepareExportFolder(String ffileName, String frp_lang, boolean forDownload) {
			
			String fselectedFolderName = null;
			File folderfontcopy;
			
			if (forDownload) {
				JFileChooser fc=new JFileChooser();
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				fc.setCurrentDirectory(AppContext.lastExportDirectory);
				int ris=fc.showSaveDialog(null);
				if (ris != JFileChooser.APPROVE_OPTION) {
					return null;
				}
				fselectedFolderName = fc.getSelectedFile().getAbsolutePath();
				AppContext.lastExportDirectory=new File(fselectedFolderName);
			} else {
				fselectedFolderName = System.getProperty("java.io.tmpdir");
			}
			
			// Only reachable when java.io.tmpdir is unset, because the chooser branch returns on
			// cancel.
			if (fselectedFolderName == null) {
				CUtils.showErrorMessage(AppContext.mainWindow.getFrame(), AppContext.dictionary.getTerm("error.title.Operation_impossible"),
				AppContext.dictionary.getTerm("error.content.Resources_not_found"), 0);
				return null;
			}
			
			/*	inizio esportazione locale*/
			if(!AppContext.remoteMode){
				try { 
					// The source folder is resolved against the working directory, trying
					// ../export first and then export.
					File folder;		
					
					//controllo di esistenza del folder export
					folder=new File("../export");
					if (!folder.exists())
						folder = new File("export");
					if(folder.exists())
						CTraceUtils.trace((short) 3, true, "[utilities     ]  ", "source export folder found in " + folder.getAbsolutePath());
					else {
						CUtils.showErrorMessage(AppContext.mainWindow.getFrame(), AppContext.dictionary.getTerm("error.title.Missing_file"),
							AppContext.dictionary.getTerm("error.content._Missing_file", "source export folder"), 0);
						return null;
					}
					
					folderfontcopy = new File(fselectedFolderName + "/export");					
					if (!folderfontcopy.exists()) {
						CTraceUtils.trace((short) 3, true, "[utilities     ]  ", "making " + folderfontcopy + " directory... ");
						boolean resultMakeFolder = folderfontcopy.mkdirs();
						if (!resultMakeFolder) {
							CUtils.showErrorMessage(AppContext.mainWindow.getFrame(), AppContext.dictionary.getTerm("error.title.Missing_file"),
								AppContext.dictionary.getTerm("error.content._Missing_file", "destination export folder"), 0);
							return null;
						}
					}				
				
					// copy the export files to the destination folder
					CTraceUtils.trace((short) 3, true, "[utilities     ]  ", "copying files from \"" + CUtils.getCurrentLocation() + "/export/\" to \"" + fselectedFolderName + "/export\" directory... ");
					CFileUtils.copyFiles(folder, folderfontcopy, ffileName, frp_lang, false);
							
				} catch (IOException e1) {
					return null;
				}				
			}
			/* esportazione dal server */
			else {
				CTraceUtils.trace((short) 3, true, "[utilities     ]  ", "downloading " + AppContext.serverUrl +"export.zip...");
				URL url;
				try {
					url = new URL(AppContext.serverUrl, "export.zip");
				} catch (MalformedURLException e1) {
					return null;
				}
				// A random number from 0 to Integer.MAX_VALUE names a scratch folder under the
				// destination. A folder already carrying that name is deleted first.
				long decimalDirName = Math.round(Math.random()*Integer.MAX_VALUE);
				
				File temporary = new File(fselectedFolderName + "/" + decimalDirName);

				// if temporary directory already exists, delete it
				if (temporary.exists()) {
					if (!CFileUtils.deleteFile(temporary)) {
						return null;						
					}
				}
				
				if (!temporary.mkdir()) {
					return null;
				}
				
				// From this call on, every failure deletes the scratch folder before returning
				// null.
				if (!CFileUtils.downloadFile(url, new File(fselectedFolderName + "/" + decimalDirName + "/export.zip"))) {	
					CFileUtils.deleteFile(temporary);
					return null;
				}

				CTraceUtils.trace((short) 3, true, "[utilities     ]  ", "unzipping " + fselectedFolderName + "/" + decimalDirName + "/export.zip...");
				// The copy below reads scratch/export, so the archive is expected to unpack into
				// an export folder there.
				if (!CZipWriter.unzip(temporary.getAbsolutePath()+"/export.zip")) {
					CFileUtils.deleteFile(temporary);
					return null;					
				}

				folderfontcopy = new File(fselectedFolderName + "/export");					
				if (!folderfontcopy.exists()) {
					CTraceUtils.trace((short) 3, true, "[utilities     ]  ", "making " + folderfontcopy + " directory... ");
					boolean resultMakeFolder = folderfontcopy.mkdirs();
					if (!resultMakeFolder) {
						CUtils.showErrorMessage(AppContext.mainWindow.getFrame(), AppContext.dictionary.getTerm("error.title.Missing_file"),
							AppContext.dictionary.getTerm("error.content._Missing_file", "destination export folder"), 0);
						CFileUtils.deleteFile(temporary);
						return null;
					}
				}				
				
				try {
					// copy the downloaded export files to the destination folder
					CTraceUtils.trace((short) 3, true, "[utilities     ]  ", "copying files from \"" + fselectedFolderName + "/" + decimalDirName + "/export/\" to \"" + fselectedFolderName + "\" directory... ");
					CFileUtils.copyFiles(new File(fselectedFolderName + "/" + decimalDirName + "/export"), folderfontcopy, ffileName, frp_lang, false);
				} catch (IOException e) {
					CFileUtils.deleteFile(temporary);
					return null;
				}

				CTraceUtils.trace((short) 3, true, "[utilities     ]  ", "deleting " + temporary.getAbsolutePath()+"...");					
				if (!CFileUtils.deleteFile(temporary)) {
					return null;						
				}
				
			}	
			// return the name of the folder
			return fselectedFolderName;
		}

}
