package com.zenrano.xcommon.utils;

import com.zenrano.xcommon.CThreadOpenConnection;
import com.zenrano.xcommon.IConstantsResults;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Pattern;

/**
 * class CFileUtils
 *  
 * Class with some generic file utilities
 */
public class CFileUtils implements IConstantsResults {
	
	/**
	 * Checks to see if the file exists
	 * @param URL the URL of the file
	 * @return boolean if the file exists or not 
	 */
	public static boolean doesExist( URL url ) {
        
        boolean bFileFound = false;

        try {
            // Redirects are not followed for this connection, so a redirect answer such as 301
            // is reported as not found.
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("HEAD");
            // Only an exact 200 counts as found; 204, any 3xx, or an exception while connecting
            // all give false.
            bFileFound = ( connection.getResponseCode() == 200 );
        } catch (Exception e) {
            // any failure means the file is not reachable
        }

        return bFileFound;
    }

	/**
	 * Convert a remote file content to a string
	 * @param file url path whoes content is to be read in
	 * @return the content of the file as a string object, null on error
	 */
	public static String remoteFileToString(URL file) {
		BufferedReader br = null;
		
		//string object that will store the contents of the file
		StringBuffer sbfo = new StringBuffer();
		
		try	{
			
			URLConnection urlConnection = file.openConnection();
			br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			
			//stores each line of the file
			String thisLine;
			
	        while ((thisLine = br.readLine()) != null) {
				
	        	//take each line from the file and append it to the string object
	        	sbfo.append(thisLine);
	        	// Every line, including the last, ends with "\n", and "\r\n" endings are
	        	// normalized. For example, "a\r\nb" returns "a\nb\n". The platform default charset
	        	// is used.
	        	sbfo.append("\n");
	        }
	        br.close();
	        
			//return the content as a string
			return sbfo.toString();
		} catch (FileNotFoundException e) {
			
			System.out.println("file not found exception: "+file);
			
		} catch (IOException e) {
			
			System.out.println("io exception: "+file);
			
		} finally {
			try {
				if (br != null)
					br.close();
			} catch (IOException ex) {}
		}
		return null;
	}
	
	/**
	 * Convert a remote file content to a string
	 * @param URL file   the URL of the file whoes content is to be read in
	 * @param int timeout the timeout to open the connection, read from the connection and close the connection
	 * @return the content of the file as a string object, null on error
	 */
	public static String remoteFileToString( URL file, int timeout ) {
		
		//string object that will store the contents of the file
		StringBuffer sbfo = new StringBuffer();
		CThreadOpenConnection ct= new CThreadOpenConnection(file, timeout, timeout);

	    BufferedReader br = null;
		
		try	{
						
			ct.start();
			// Waits at most timeout milliseconds for the opening thread; a timeout of 0 waits
			// until that thread ends. If no connection is available after the wait, the method
			// returns null.
			ct.join(timeout);
			URLConnection urlConnection = ct.getConnection();
			
			if( urlConnection == null )
			{
				System.out.println("null connection!");
				return null;
			}
			
			br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			
			//stores each line of the file
			String thisLine;
			
	        while ((thisLine = br.readLine()) != null) {
				
	        	//take each line from the file and append it to the string object
	        	sbfo.append(thisLine);
	        	sbfo.append("\n");
	        }
	        br.close();
	        
			//return the content as a string
			return sbfo.toString();
		} catch (FileNotFoundException e) {
			System.out.println("file not found exception: "+file);
		} catch (IOException e) {
			System.out.println("io exception: "+file);
		}catch (Exception e) {
			System.out.println("exception: "+e.toString());
		} finally
	     {
	      // Closes the reader on every path. Closing an already closed BufferedReader has no
	      // effect.
	      try
	      {
	         if (br != null)
	        	 br.close();
	      } catch (IOException ex) {}
	     }
		
		return null;
	}

	/**
	 * Convert a file content to a string
	 * @param file path file path whoes content is to be read in
	 * @return the content of the file as a string object
	 */
	public static String FileToString(String path) {
		return FileToString( new File(path) , null);
	}
	
	/**
	 * Convert a file content to a string
	 * @param file path file path whoes content is to be read in
	 * @param encoding of the content. to be used in order to hanlde non ASCII characters
	 * @return the content of the file as a string object
	 */
	public static String FileToString(String path, String encoding ) {
		return FileToString( new File(path) , encoding);
	}
	
	/**
	 * Convert a file content to a string
	 * @param file file whoes content is to be read in
	 * @return the content of the file as a string object
	 */
	public static String FileToString(File file) {
		return FileToString(file , null);
	}
	
	/**
	 * Convert a file content to a string
	 * @param file file whoes content is to be read in
	 * @param encoding of the content. to be used in order to hanlde non ASCII characters
	 * @return the content of the file as a string object, null on read error
	 */
	public static String FileToString(File file, String encoding ) {
		
		// A null file gives "" while a read error gives null, so callers can tell the two apart.
		if( file == null) {
			System.err.println("no file has been provided");
			return "";
		}
			
		//string object that will store the contents of the file
		StringBuffer sbfo = new StringBuffer();
		
		BufferedReader br = null ;
		try{
			
			// A null encoding uses the platform default charset. An unknown encoding name throws
			// an IOException subclass and so returns null.
			if( encoding != null ){
				br = new BufferedReader(new InputStreamReader(new FileInputStream(file), encoding ));
			}
			else
			{
				br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			}
			
			//stores each line of the file
			String thisLine;

	        while ( ( thisLine = br.readLine() ) != null ) {
			
	        	//take each line from the file and append it to the string object
	        	sbfo.append( thisLine );
	        	sbfo.append( "\n" );
	        }

	        br.close();

			//return the content as a string
			return sbfo.toString();
		} catch ( FileNotFoundException e ) {
			System.err.println("file not found exception: "+file.getName());
		} catch ( IOException e ) {
			System.err.println("io exception: "+file.getName());
		} finally {
			try {
				if (br != null)
					br.close();
			} catch (IOException ex) {}
		}

		return null;
	}
	
	// Downloads a file from a URL
	public static boolean downloadFile(URL fileURL,File toFile)
	{
	   InputStream is_member_data = null;
	   OutputStream os_member_data = null;
	   System.out.println("downloading file from URL " + fileURL + " to local file " + toFile);
	   int iSize = 1024;
	   
	   try 
	 	{
	    	// The target file is created or truncated before the URL is opened, so a failed open
	    	// still leaves an empty file at toFile.
	    	os_member_data = new FileOutputStream(toFile);    // download here
	    	
	    	is_member_data = fileURL.openStream();          // open url stream
		   
	    	byte [] buffer = new byte [iSize];  // dump url to this temp buffer
		   int n;
		   int iCount = 0;
		   
		   System.out.print("#");
		   while ( ( n = is_member_data.read( buffer )) > 0 )
		   {  // start dumping data
			   // One '#' is printed before the loop, then one every 100 chunks of up to 1024 bytes
			   // (about 100 KB). A line break follows every 10000 chunks, which is 100 '#'.
			   if( iCount > 0 ) {
				  if( (iCount%100)==0 ) {
					  System.out.print("#");
				  }
				  if( (iCount%10000)==0 ) {
					  System.out.print("\n");
				  }
			   }
			   
			   os_member_data.write( buffer, 0, n );
			   
			   iCount++;
		   } 
		   
		   is_member_data.close();
		   os_member_data.close();
		   System.out.print("\n");
		   		   
		   return true;
	   } 
	   catch (IOException e) 
	    {
	      System.out.println("io exception");
	      return false;
	    } 
	   finally
	    {
	      try { if (is_member_data != null) is_member_data.close(); } catch (IOException e) {}
	      try { if (os_member_data != null) os_member_data.close(); } catch (IOException e) {}
	    }
	}
	
	/**
	 * Copies the contents of one folder tree to another
	 * 
	 * @param source Original location to copy
	 * @param dest Target directory to copy to
	 * @param verbose Provide debug messages
	 * @throws IOException
	 */
	
	public static void copyFiles(File inSource, File dest,boolean verbose) throws IOException
	{
		// "^.*$" matches any name, so every folder and file is copied.
		copyFiles( inSource, dest, "^.*$", "^.*$", verbose);
	}
	
	/**
	 * Copies the contents of one folder tree to another
	 * 
	 * @param source Original location to copy
	 * @param dest Target directory to copy to
	 * @param sFolderFilters a regular expression filter for the directories
	 * @param sFileFilters a regular expression filter for the files
	 * @param verbose Provide debug messages
	 * @throws IOException
	 */
	public static void copyFiles(File source, File dest,String sFolderFilters,String sFileFilters,boolean verbose) throws IOException
	{
		
		if( !source.exists() ){
			
			System.out.println("source " + source + " does not exist!!!");
			throw new IOException("copyFiles: Can not find source: " + source.getAbsolutePath()+".");
		}
		else if ( !source.canRead() ) {
			System.out.println("destination " + dest + " does not exist!!!");
			throw new IOException("copyFiles: No right to source: " + source.getAbsolutePath()+".");
		}
		else if ( source.isDirectory() )
		{
			if( sFolderFilters != null) {
				// The folder filter must match the whole name of each directory, including the top
				// source. A non-matching directory is skipped together with its entire subtree.
				if ( Pattern.matches( sFolderFilters, source.getName() ) )
				{
					// mkdirs also creates missing parents. An existing destination is reused, and
					// files already in it are overwritten.
					if (dest.exists() == false 
							
							&& dest.mkdirs()==false)
					{
						throw new IOException("could not create directory: " + dest.getAbsolutePath()+".");
					}
						
					String files[] = source.list();
					
					for (int i = 0; i < files.length; i++)
					{
				 		//recursive copy
						File destFile = new File(dest, files[i]);
						File srcFile = new File(source, files[i]);
						copyFiles(srcFile, destFile, sFolderFilters, sFileFilters,verbose);
					}
				}
			}
			else
			{
				if (dest.exists() == false && dest.mkdirs()==false)
				{
					throw new IOException("could not create direcotry: " + dest.getAbsolutePath()+".");
				}
					
				String files[] = source.list();
				
				for (int i = 0; i < files.length; i++)
				{
			 		//recursive copy
					File destFile = new File(dest, files[i]);
					File srcFile = new File(source, files[i]);
					copyFiles(srcFile, destFile, sFolderFilters, sFileFilters, verbose);
				}
			}
		}
		else
		{
			if( sFileFilters != null) {
				// Files whose whole name does not match the filter are skipped without error.
				if ( Pattern.matches( sFileFilters, source.getName() ) ) {
					if ( copyFileToFile(source, dest, verbose) == false ){
						throw new IOException("couldn't copy file: "+ source.getAbsolutePath()+"to"+dest.getAbsolutePath());
					}
				}
			}
			else
			{
				if ( copyFileToFile(source, dest, verbose) == false ){
					throw new IOException("couldn't copy file: "+ source.getAbsolutePath()+"to"+dest.getAbsolutePath());
				}
			}
		 }
	}
	
	/**
	 * Copies the contents of one file to another
	 * @param source orginal file to copy
	 * @param dest destination file
	 * @return had the copy succeeded
	 */
	public static boolean copyFileToFile(File source, File dest, boolean verbose) {
		
		//stream objects to read and write
		InputStream is = null;
		OutputStream os = null;
		
		try {
			
			   
			//open the streams, input from the orignal file and output to the new one
			is = new FileInputStream(source);
	   		os = new FileOutputStream(dest);
	   		
	   		//stores bytes of data to transfer
	   		byte [] buffer = new byte [1024];
	   		
	   		//number of bytes read into the buffer, and number of chunks written
	   		int n; 
	   		int nbWritten = 0;
	   		
	   		if( verbose ) {
	   			System.out.print("#");	
	   		}
	   		
	   		while ((n = is.read(buffer))>0){
	   			
	   			if( verbose && nbWritten > 0 ) {
	   				if( (nbWritten%100)==0 ) {
	   					System.out.print("#");
	   				}
	   				if( (nbWritten%10000)==0 ) {
	   					System.out.print("\n");
	   				}
	   			}
	   			
	   			//write the buffer to the output
	   			os.write(buffer, 0, n);
	   			
	   			nbWritten++;
	   		}
	   		
	   		//close the streams
	   		is.close();
	   		os.close();
	   		
	   		if( verbose ) {
		   		System.out.print("\n");
		   		// This counts chunks, not bytes, times the buffer size. A 1500-byte file is read
		   		// as 1024 + 476 and reports 2048.
		   		System.out.println("nb bytes written: "+(nbWritten*buffer.length));
	   		}
	   		
		} catch(Exception e) {
			// Any failure, including a missing source file, is reported only as false.
			return false;
		} finally {
			try { if (is != null) is.close(); } catch (IOException e) {}
			try { if (os != null) os.close(); } catch (IOException e) {}
		}
		
		//signify the copy was successful
		return true;
	}
	
	/**
	 * Deletes files and folders recursively
	 * @param thisfile the item to be deleted
	 * @return true if the item was deleted, false otherwise
	 */
	public static boolean deleteFile(File thisFile) {

		//check if the file is a folder
		if (thisFile.isDirectory()) {
		 		
		 	//get all the items inside the folder
		 	String files[] = thisFile.list();
				        	
		 	for (int i = 0; i < files.length; i++) {
		 		
		 		//recursive call to delete the inside contents
		 		boolean success = deleteFile(new File(thisFile, files[i]));
		 		
		 		// Stops at the first failure, leaving the remaining entries in place.
		 		if (!success) {
		 			return false;
		 		}
		 	}
		 	
		 	//if all the files inside the folder have been deleted, delete the folder
		 	return thisFile.delete();
		}
		//delete the file
		return thisFile.delete();
	}
	
	/**
	 * Deletes the contents but keeps the folder itself. A path that is not a directory, including
	 * one that does not exist, returns false.
	 */
	public static boolean emptyFolder(File thisFile) {

		//check if the file is a folder
		if (thisFile.isDirectory()) {
		 		
		 	//get all the items inside the folder
		 	String files[] = thisFile.list();
				        	
		 	for (int i = 0; i < files.length; i++) {
		 		
		 		//recursive call to delete the inside contents
		 		boolean success = deleteFile(new File(thisFile, files[i]));
		 		
		 		if (!success) {
		 			return false;
		 		}
		 	}
		 	
		 	return true;
		}
		//this is not a folder
		return false;
	}
	
	/**
	 * Add quotes around the input string
	 * @param inputPath input string
	 * @return a dual quote for windows and single quote for *nix
	 */
	public static String quoteFilePath( String inputPath ) {
		
		if( inputPath == null ) { return inputPath; }
		
		// Windows paths are wrapped in double quotes and all others in single quotes. A null path
		// is returned unchanged.
		if(System.getProperty("os.name").startsWith("Windows") == true)
		{
			StringBuffer sbfo = new StringBuffer();
			sbfo.append("\"");
			sbfo.append(inputPath);
			sbfo.append("\"");
			
			return sbfo.toString();
		}
		else
		{
			StringBuffer sbfo = new StringBuffer();
			sbfo.append("'");
			sbfo.append(inputPath);
			sbfo.append("'");
			
			return sbfo.toString();
		}
	}
	
	/**
	 * Replace slash character by backslash in string
	 * @param inputPath input string
	 * @return input string with backslash replacing slash
	 */
	public static String replaceSlashByBackslash( String inputPath ) {
		
		if( inputPath == null ) { return inputPath; }
		
		// The replacement string holds two backslash characters because replaceAll treats a single
		// one as an escape; "a/b" becomes "a\b".
		return inputPath.replaceAll("\\x2f", "\\\\");
	}
	
	/**
	 * Get the extension of a file.
	 * @param f Input file name
	 * @return The extension of the input file if any, null otherwise
	 */
	public static String getExtension(File f) {
        
		//preset the extension and filename to null 
		String ext = null;
        String s = f.getName();
        
        //get the index of the last dot in the file's name
        int i = s.lastIndexOf('.');
 
        //if the index is greater than zero and less than string length -1, set the string to the extension name
        if (i > 0 &&  i < s.length() - 1) {
            ext = s.substring(i+1).toLowerCase();
        }
        
        //return the extension name
        return ext;
    }
	
	/**
	 * Get the basename of a file.
	 * @param f Input file name
	 * @return The filename without it's extension if any, null otherwise
	 */
	public static String getBasename(File f) {
        
		//preset the extension and filename to null 
		String basename = null;
        String s = f.getName();
        
        //get the index of the last dot in the file's name
        int i = s.lastIndexOf('.');
 
        //if the index is greater than zero and less than string length -1, set the string to the basename
        if (i > 0 &&  i < s.length() - 1) {
        	basename = s.substring(0, i);
        }
        
        //return the basename
        return basename;
    }
	
	/**
	 * Get the filename out of a path.
	 * @param inputPath full path
	 * @param using separator used to parse the path
	 * @return the name of the file
	 */
	public static String getFilenameOutOfAPath( String inputPath, char separator){
	
	    String name = null;
	    int i = inputPath.lastIndexOf( separator );
	
	    // A separator at index 0, a trailing separator, or no separator gives null. "C:/x/y.txt"
	    // with '/' gives "y.txt".
	    if ( i > 0 && i < inputPath.length()-1 ) {
	        name = inputPath.substring(i+1, inputPath.length() );
	    }
	
	    return name;
	 }
	
	/**
	 * Converts the content of an input stream to a string
	 * @param is input stream
	 * @return the contents of the input stream as a string
	 */
	public static String streamToString(InputStream is) {
		
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));
		String line;
		StringBuffer response = new StringBuffer(); 
		
		try {
			
			while((line = rd.readLine()) != null) {
				
				response.append(line);
				response.append("\n");
			}
			// This also closes the stream passed in by the caller.
			rd.close();
			
		} catch (IOException e) {
			
			return null;
		}
		
		return response.toString();
	}
	
	
	/**
	 * Writes the content of an input stream to a file
	 * @param is input stream
	 * @param file destination file
	 * @return true if the content was written, false otherwise
	 */
	public static boolean streamToFile(InputStream is , File file ){
		OutputStream out = null;
			
	try {
		
        out = new FileOutputStream( file );
        byte[] buf = new byte[1024];
        
        int len;
        
        while( ( len = is.read(buf) ) > 0){
            out.write(buf, 0, len);
        }
        
        out.close();
        // The caller's input stream is closed here as well.
        is.close();
        
        return true;
        
		} catch ( IOException e ) {
			
			return false;
		} finally {
			try { if (out != null) out.close(); } catch (IOException e) {}
		}		
	}
	
	/**
	 * Prints the extension and basename of a sample path, expected as "zip" and "test_repository".
	 */
	public static void main(String[] args)  {

		File file = new File("C:/test_repository.zip");
		System.out.println("---> extension = ."+CFileUtils.getExtension(file)+".");
		System.out.println("---> basename  = ."+CFileUtils.getBasename(file)+".");
		
	}

}
