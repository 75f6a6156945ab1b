/*
 * Writes text to a UTF-8 file named at construction. initialize deletes the file and reports
 * whether it is gone. Each write opens the file without append, so it replaces the whole content
 * with the string plus a line separator. The static helpers run initialize and then write, and all
 * failures are only traced.
 */
package com.zenrano.xcommon;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

// This class facilitates writing in text files.
public class CFileWriter implements IConstants {
	
	/**
	 * Both constructors overwrite this default.
	 */
	private String fileName = "default.txt";
	
	public CFileWriter(String fileName) {
		CTraceUtils.trace((short) 3, true, "[write file    ]  ", "setting write file to " + fileName + "...");
		this.fileName = fileName;
	}

	public CFileWriter(File file) {
		CTraceUtils.trace((short) 3, true, "[write file    ]  ", "setting write file to " + file.getName() + "...");
		// Keeps the absolute path, so a relative file is resolved once, at construction.
		this.fileName = file.getAbsolutePath();
	}
	
	// deletes the file. Returns true if file has been properly deleted
	public boolean initialize() {
		CTraceUtils.trace((short) 3, true, "[write file    ]  ", "deleting file " + fileName + "...");
					  
		File f = new File(fileName);
		// The result of delete is ignored and success is judged by exists afterwards, so a file
		// that never existed also counts as deleted.
		f.delete();
		
		if (f.exists()) {
			CTraceUtils.trace((short) 3, true, "[write file    ]  ", "------------------------------------------------------------------");
			CTraceUtils.trace((short) 3, true, "[write file    ]  ", "the system couldn't delete the file " + fileName);
			CTraceUtils.trace((short) 3, true, "[write file    ]  ", "please check that there is no other process using it !!!");
			CTraceUtils.trace((short) 3, true, "[write file    ]  ", "------------------------------------------------------------------");
			return false;
		}
		
		return true;	
	}

	public void write(String s) {
		CTraceUtils.trace((short) 3, true, "[write file    ]  ", "writing in file " + fileName + "...");
		
		try {
			// FileOutputStream without append truncates, so two write calls leave only the second
			// string.
			OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8");
			try {
				out.write(s + System.getProperty("line.separator"));
				out.flush();
			} finally {
				out.close();
			}
		} catch(IOException e) {
			CTraceUtils.trace((short) 3, true, "[write file    ]  ", "the system couldn't write the file " + fileName + ": " + e.getMessage());
		}		
	}

	public static void write(String fileName, String s) {
		CTraceUtils.trace((short) 3, true, "[write file    ]  ", "writing in once in " + fileName + "...");
        
    CFileWriter fw = new CFileWriter(fileName);
    if (fw.initialize()) {
      // write appends a separator too, so "abc" ends up as "abc" followed by two separators;
      // nothing is written when initialize fails.
      fw.write(s + System.getProperty("line.separator"));
    }
	}

	public static void write(File file, String s) {
		CTraceUtils.trace((short) 3, true, "[write file    ]  ", "writing in once in " + file.getName() + "...");
        
    CFileWriter fw = new CFileWriter(file);
    if (fw.initialize()) {
      fw.write(s + System.getProperty("line.separator"));
    }
	}
}
