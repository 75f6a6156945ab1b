/*
 * Writes a folder tree into a zip archive and extracts a zip archive beside itself. A writer opens
 * its output file in the constructor; zipFolder walks the tree through the mutually recursive
 * addFolder and addItem, storing each file under a path that starts with the root folder's name,
 * then closes the stream. unzip works without any writer: it writes each entry under the zip's
 * parent folder after checking the target path with isInsideFolder.
 */
package com.zenrano.xcommon;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class CZipWriter implements IConstants {
	/**
	 * Null when the constructor could not open the file, in which case zipFolder only logs; closed
	 * at the end of zipFolder, so one writer serves one call.
	 */
	private ZipOutputStream zipStream;

	public CZipWriter(String pZipPath) {
		CTraceUtils.trace((short) 3, true, "[write file    ]  ", "setting zip file to "+pZipPath+"...");
		try {				
			zipStream = new ZipOutputStream(new FileOutputStream(pZipPath));
		}
		catch (Exception e) {
			CTraceUtils.trace((short) 1, true, "[write file    ]  ", "Error while setting zip file to "+pZipPath+"...");
		}
	}

	public void zipFolder(String pFolderPath) {
		if (zipStream==null){
			CTraceUtils.trace((short) 1, true, "[write file    ]  ", "Couldn't zip file to...");
			return;
		}
		CTraceUtils.trace((short) 3, true, "[write file    ]  ", "zipping folder "+pFolderPath+"...");
		// Example: zipping /tmp/data holding a.txt and sub/b.txt gives the entries data/a.txt and
		// data/sub/b.txt.
		addFolder("",pFolderPath);
		try {
			zipStream.flush();
			zipStream.close();
		}
		catch (Exception e) {
			CTraceUtils.trace((short) 1, true, "[write file    ]  ", "Couldn't zip folder!");			
		}
	}

	private void addItem(String pZipPath, String pFilePath) {
		CTraceUtils.trace((short) 3, true, "[write file    ]  ", "add item   "+pFilePath+" to zip file in path \""+pZipPath+"\"...");
		File folder = new File(pFilePath);
		if (folder.isDirectory()){
			addFolder(pZipPath, pFilePath);
			return;
		}
		byte[] buf = new byte[1024];
		FileInputStream in = null;
		try{
			in = new FileInputStream(pFilePath);
			// putNextEntry also closes the previous entry; a failure such as a duplicate name is
			// logged and the file is skipped.
			zipStream.putNextEntry(new ZipEntry(pZipPath + "/" + folder.getName()));
			int len;
			while ((len = in.read(buf)) > 0){
				zipStream.write(buf, 0, len);
			}
			in.close();
		}
		catch(Exception e){
			CTraceUtils.trace((short) 1, true, "[write file    ]  ", "Couldn't add to zip file");
		}
		finally {
			if (in != null) {
				try { in.close(); } catch (IOException e) { }
			}
		}
	}

	private void addFolder(String pZipPath, String pFolderPath) {
		CTraceUtils.trace((short) 3, true, "[write file    ]  ", "add folder "+pFolderPath+" to zip file in path \""+pZipPath+"\"...");
		File folder = new File(pFolderPath);
		String list[] = folder.list();
		if (list == null){
			CTraceUtils.trace((short) 1, true, "[write file    ]  ", "Couldn't list folder "+pFolderPath);
			return;
		}
		// Folders get no entry of their own, so an empty folder leaves nothing in the archive.
		for (int i = 0; i < list.length; i++){
			if (pZipPath.length()>0){
				addItem(pZipPath+"/"+folder.getName(), pFolderPath+"/"+list[i]);
			}
			else {
				addItem(folder.getName(), pFolderPath+"/"+list[i]);				
			}
		}
	}
	
	public static boolean unzip(String zipFilePath) {
		System.out.println("unzipping "+zipFilePath+"...");
		boolean okToReturn = true;
		String newPath = (new File(zipFilePath)).getParent();
		ZipFile zipFile = null;
		BufferedInputStream inputStream = null;
		BufferedOutputStream outputStream = null;
		try {
			zipFile = new ZipFile(zipFilePath);
			Enumeration entries = zipFile.entries();
			ZipEntry entry;
			File file;
			// Canonical base path, so entry names with ".." or symbolic links are compared by
			// where they really land.
			String basePath = new File(newPath + "/").getCanonicalPath();
			while (entries.hasMoreElements()) {
				entry = (ZipEntry)entries.nextElement();
				file = new File(newPath + "/" + entry.getName());
				// The first entry resolving outside the folder stops extraction and makes the
				// result false; entries already written stay on disk.
				if (!isInsideFolder(basePath, file)) {
					System.out.println("Entry outside of target folder: " + entry.getName());
					okToReturn = false;
					break;
				}
				if (entry.isDirectory()) {
					// mkdir creates one level only; an existing folder is accepted, anything else
					// fails the whole unzip.
					if(file.mkdir()){
						System.out.println("Creating folder: " + file.getCanonicalPath());
					}
					else if (!file.exists() || !file.isDirectory()){
						okToReturn = false;
						break;
					}
					continue;
				}
				System.out.println("Extracting: " + file.getCanonicalPath());
				// Parents are created here because a file entry may come before, or without, its
				// folder's entry.
				file.getParentFile().mkdirs();
				inputStream = new BufferedInputStream(zipFile.getInputStream(entry));
				outputStream = new BufferedOutputStream(new FileOutputStream(file.getCanonicalPath()));
				int b;
				byte buffer[] = new byte[1024];
				while ((b = inputStream.read(buffer, 0, 1024)) != -1) {
					outputStream.write(buffer, 0, b);
				}
				outputStream.flush();
				outputStream.close();
				// Nulled after closing so the finally block does not close them again.
				outputStream = null;
				inputStream.close();
				inputStream = null;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			okToReturn = false;
		}
		finally {
			try {
				if(outputStream != null) {
					outputStream.close();
					outputStream = null;
				}
				if(inputStream != null) {
					inputStream.close();
					inputStream = null;
				}
				if(zipFile != null) {
					zipFile.close();
					zipFile = null;
				}
			}
			catch(IOException e) { }
		}
		return okToReturn;
	}

	private static boolean isInsideFolder(String basePath, File file) throws IOException {
		String filePath = file.getCanonicalPath();
		// The trailing separator keeps a sibling such as /data2/x from passing for base /data.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.equals(basePath) || filePath.startsWith(prefix);
	}
}
