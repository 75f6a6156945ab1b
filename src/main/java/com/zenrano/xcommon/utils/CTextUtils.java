/*
 * Static string helpers for cutting text, finding delimited substrings, escaping text for several
 * output formats and undoing some of those escapes. Most escape methods first do their own
 * replacements and then pass the text through removeInvisibleCharacters, so every such output also
 * loses that method's fixed list of characters. The methods keep no state, and their call order
 * does not matter. Escapers that take a string return "" for null, except escapeXmlText, which
 * returns null, and escapeURIString.
 */
package com.zenrano.xcommon.utils;

import com.zenrano.xcommon.IConstantsResults;

import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CTextUtils implements IConstantsResults {
	/**
	 * A new auto-flushing UTF-8 PrintStream wraps System.err on each call; if that encoding is
	 * rejected, nothing is printed.
	 */
	public static void printUtf8String(String s) {
		try
		{
			PrintStream ps =new PrintStream(System.err, true, "UTF-8");
			ps.println(s);
		} catch (UnsupportedEncodingException e) {}		
	}

	/**
	 * Returns the last nbChars characters, or the whole string when it is not longer than that.
	 */
	public static String right(String str, int nbChars) {
		if(str.length()>nbChars)
		{
			return str.substring(str.length()-nbChars, str.length());
		}
		return str;
	}
	
	public static String left(String str, int nbChars) {
		if(str.length()>nbChars)
		{
			return str.substring(0, nbChars);
		}
		return str;
	}
	
	/**
	 * String.substring throws when start+nbChars runs past the end, because there is no length
	 * check here.
	 */
	public static String middle(String str, int start, int nbChars) {
		return str.substring(start, start+nbChars);
	}
	
	/**
	 * Keeps the head up to and including the first ']', then "...", then a tail, so the result is
	 * max characters long. For example, "[ab]cdefghij" with max 10 gives end 3, left 4, right
	 * 10-4-3=3, and so "[ab]...hij". With no ']', left is 0 and only "..." plus the last max-3
	 * characters remain.
	 */
	public static String middleObjectName(String objName, int max) {
		if(objName.length()<=max)
		{
			return objName;
		}
		else
		{
			int end=objName.indexOf("]");
			int left=end+1;
			String stringLeft=CTextUtils.left(objName, left);
			
			if(end<0)
			{
				end=0;
				left=0;
			}
			
			int right=max-left-3;
			String stringRight=CTextUtils.right(objName,right);
			
			return stringLeft+"..."+stringRight;			
		}
	}

	/**
	 * Breaks the text into chunks of at most max characters, joined by "<br/>". Each break falls
	 * on the last space at or before index+max, and that space is dropped. For example, "abc
	 * defgh" with max 5 finds the space at 3, giving "abc<br/>defgh".
	 */
	public static String objectNameOnSeveralLines(String objName, int max) {
		if(objName.length()<=max)
		{
			return objName;
		}
		else
		{
			int index=0;
			StringBuffer objString=new StringBuffer();
			int end=objName.length()-1;
			
			while(index<objName.length())
			{
				boolean cr=false;
				// This is one past the window's end. A space exactly there still lets the line
				// take a full max characters.
				int lastNonNullIndex=Math.min(index+max, end+1);
				int lastSpace=-1;
				if(lastNonNullIndex<=end)
				{
					for(int i=lastNonNullIndex; (!cr) && (i>index) ; i--)
					{
						if(objName.charAt(i)==' ')
						{
							lastSpace=i;
							cr=true;			
						}
					}
				}
				if(lastSpace==-1)
				{
					lastSpace=lastNonNullIndex;
				}
				String line=objName.substring(index, lastSpace);
				objString.append(line);
				// No "<br/>" follows the final chunk, even when a dropped space was the last
				// character.
				if(lastSpace+(cr?1:0)<=end)
				{
					objString.append("<br/>");
				}
				// Skips the space used as the break point so that the next line does not start
				// with it.
				index=lastSpace;
				if(cr)
				{
					index++;
				}
			}
			return objString.toString();
		}
	}
	
	/**
	 * Copies the last offset bytes. Any exception, such as an offset larger than the array,
	 * returns null.
	 */
	public static byte[] right(byte[] array, int offset) {
		try
		{
			byte[] out=new byte[offset];
			int limit=array.length;
	    	for(int i=0; i<offset; i++)
	    	{
	    		out[i]=array[limit-offset+i];
	    	}
	    	return out;
    	}
    	catch(Exception e)
    	{
    		return null;
    	}
	}
	

	/**
	 * outResults[0] contient l'index de fin de la recherche (0 si rien n'a été trouvé).
	 */
	public static String searchInString(String string, String ouvrant, String fermant, int startSearchAt, int[] outResults) {
		String out="";
		// The index stored in outResults[0] is the position of the closing delimiter in the
		// original string, so the next search can resume there. For example, "a[x]b[y]" with "["
		// and "]" from 0 returns "x" and stores 3.
		int start=string.indexOf(ouvrant,startSearchAt);
		if(start>=0)
		{
			string=string.substring(start+ouvrant.length());
			int end=string.indexOf(fermant);
			if(end>=0)
			{
				out=string.substring(0, end);
				outResults[0]=start+ouvrant.length()+end;
			}
			else
			{
				outResults[0]=0;
				return null;
			}
		}
		else
		{
			outResults[0]=0;
			return null;
		}
		return out;
	}
	
	/**
	 * Calls the other overload repeatedly, each time from the last closing index. For example,
	 * "a[x]b[y]" gives ["x","y"]: the second search starts at 3 and stores 7, and the third finds
	 * no opener and returns null.
	 */
	public static Vector searchInString(String string, String first, String last) {
		int index=0;
		String result=null;
		int[] outResults=new int[1];
		outResults[0]=0;
		Vector outVector=new Vector();
		// A stored index of 0 also ends the loop, the same as a null result.
		while( ((result=searchInString(string, first, last, index, outResults))!=null) && (outResults[0]>0))
		{
			outVector.add(result);
			index=outResults[0];			
			outResults[0]=0;
		}
		return outVector;
	}

	public static String searchFirstInString(String string, String first, String last) {
		Vector result=CTextUtils.searchInString(string, first, last);
		if(result.size()>0)
		{
			return (String) result.elementAt(0);
		}
		else
		{
			return null;
		}
	}

	public static int indexOfRegex(String string, String regexString) {
		// The pattern is compiled again on every call.
		Pattern pattern = Pattern.compile(regexString);
		Matcher matcher = pattern.matcher(string);
		if(matcher.find())
		{
			return matcher.start();
		}
		return -1;
	}

	public static String escapeFileName(String string) {
		String out=null;
		if(string==null)
		{
			return "";
		}
		
		out=string;
		// The first replacement turns its character into '_', and the eleven after it turn theirs
		// into '-'.
		out=out.replaceAll("\\x20", "_");
		out=out.replaceAll("\\x5c", "-");
		out=out.replaceAll("\\x2f", "-");
		out=out.replaceAll("\\x3f", "-");
		out=out.replaceAll("\\x25", "-");
		out=out.replaceAll("\\x2a", "-");
		out=out.replaceAll("\\x3a", "-");
		out=out.replaceAll("\\x7c", "-");
		out=out.replaceAll("\\x22", "-");
		out=out.replaceAll("\\x3c", "-");
		out=out.replaceAll("\\x3e", "-");
		out=out.replaceAll("\\x2e", "-");
		
		// supprime les caracteres bizarres
		out=CTextUtils.removeInvisibleCharacters(out);
		
		return out;
	}

	public static String escapeTextString(String string) {
		String out=null;
		if(string==null)
		{
			return "";
		}
		
		out=string;
		// In the regex the pattern matches one backslash, and the replacement writes two.
		out=out.replaceAll("\\\\", "\\\\\\\\");
		
		// supprime les caracteres bizarres
		out=CTextUtils.removeInvisibleCharacters(out);
		
		return out;
	}
	
	/** Escapes '&', '<' and '>' for XML element text; null stays null. */
	public static String escapeXmlText(String string) {
		if(string==null)
		{
			return null;
		}
		// The '&' is replaced first, so the ampersands in the added entities are not escaped
		// again.
		return string.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static String escapeAttributeString(String string) {
		String out=null;
		if(string==null)
		{
			return "";
		}
		
		out=string;
		// The '&' goes first so that the later entities keep their single '&'. Line breaks and
		// tabs become numeric references, so XML attribute normalization cannot turn them into
		// spaces.
		out=out.replaceAll("&", "&amp;");
		out=out.replaceAll("\"", "&quot;");
		out=out.replaceAll("'", "&#039;");
		out=out.replaceAll(">", "&gt;");
		out=out.replaceAll("<", "&lt;");
		out=out.replaceAll("\n", "&#010;");
		out=out.replaceAll("\r", "&#013;");
		out=out.replaceAll("\t", "&#009;");
		
		// supprime les caracteres bizarres
		out=CTextUtils.removeInvisibleCharacters(out);
		
		return out;
	}

	public static String escapeJsonValue(String string) {
		String out=null;
		if(string==null)
		{
			return "";
		}
		
		out=string;
		// Backslashes are doubled before quotes and line breaks are escaped, so the backslashes
		// added afterwards stay single.
		out=out.replaceAll("\\\\", "\\\\\\\\");
		out=out.replaceAll("\"", "\\\\\"");
		out=out.replaceAll("\n", "\\\\n");
		out=out.replaceAll("\r", "\\\\r");
		out=out.replaceAll("\t", "\\\\t");
		
		// supprime les caracteres bizarres
		out=CTextUtils.removeInvisibleCharacters(out);
		
		return out;
	}
	
	/**
	 * Reverses escapeAttributeString, but does not restore characters that
	 * removeInvisibleCharacters has dropped.
	 */
	public static String unescapeAttributeString(String string) {
		String out=null;
		if(string==null)
		{
			return "";
		}
		
		out=string;
		out=out.replaceAll("&quot;", "\"");
		out=out.replaceAll("&#039;", "'");
		out=out.replaceAll("&gt;", ">");
		out=out.replaceAll("&lt;", "<");
		out=out.replaceAll("&#010;", "\n");
		out=out.replaceAll("&#013;", "\r");
		out=out.replaceAll("&#009;", "\t");
		// '&amp;' is decoded last, so "&amp;lt;" becomes "&lt;" and not "<".
		out=out.replaceAll("&amp;", "&");
		
		return out;		
	}

	public static String removeInvisibleCharacters(String string) {
		String out=null;
		if(string==null)
		{
			return "";
		}

		// on supprime les caracteres bizarres (ex : char 0 dans une string)
		out=string;
		out=out.replaceAll("\\x00", "");
		out=out.replaceAll("\\x01", "");
		out=out.replaceAll("\\x02", "");
		out=out.replaceAll("\\x03", "");
		out=out.replaceAll("\\x04", "");
		out=out.replaceAll("\\x05", "");
		out=out.replaceAll("\\x06", "");
		out=out.replaceAll("\\x07", "");
		out=out.replaceAll("\\x08", "");
		out=out.replaceAll("\\x0b", "");
		out=out.replaceAll("\\x0c", "");
		out=out.replaceAll("\\x0e", "");
		out=out.replaceAll("\\x0f", "");
		out=out.replaceAll("\\x10", "");
		out=out.replaceAll("\\x11", "");
		out=out.replaceAll("\\x12", "");
		out=out.replaceAll("\\x13", "");
		out=out.replaceAll("\\x14", "");
		out=out.replaceAll("\\x15", "");
		out=out.replaceAll("\\x16", "");
		out=out.replaceAll("\\x17", "");
		out=out.replaceAll("\\x18", "");
		out=out.replaceAll("\\x19", "");
		out=out.replaceAll("\\x1a", "");
		out=out.replaceAll("\\x1b", "");
		out=out.replaceAll("\\x1c", "");
		out=out.replaceAll("\\x1d", "");
		out=out.replaceAll("\\x1e", "");
		out=out.replaceAll("\\x1f", "");
		
		return out;
	}

	/**
	 * Swaps two characters for bracketed markers, which rereplaceForbiddenCharacters turns back.
	 */
	public static String replaceForbiddenCharacters(String string) {
		String out=null;
		if(string==null)
		{
			return "";
		}
		
		out=string;
		out=out.replaceAll("\\x24", "[x24]");
		out=out.replaceAll("\\x5c","[x5c]");
		
		// supprime les caracteres bizarres
		out=CTextUtils.removeInvisibleCharacters(out);
		return out;
	}

	public static String rereplaceForbiddenCharacters(String string) {
		String out=null;
		if(string==null)
		{
			return "";
		}
		out=string;
		// In a regex replacement, "\\$" writes a literal dollar sign, and "\\\\" writes one
		// backslash.
		out=out.replaceAll("\\[x24\\]", "\\$");
		out=out.replaceAll("\\[x5c\\]", "\\\\");
		return out;
	}

	public static String escapeStringforRegex(String string) {
		String out=null;
		if(string==null)
		{
			return "";
		}
		
		out=string;
		// Every regex metacharacter, backslash included, gets one backslash in a single pass, so
		// no added backslash is doubled.
		out=out.replaceAll("[\\\\$.\\[\\]{}()*+?^|]", "\\\\$0");
		
		// supprime les caracteres bizarres
		out=CTextUtils.removeInvisibleCharacters(out);
		
		return out;
	}	

	public static String escapeStringForDatabase(String string) {
		String out=null;
		if(string==null)
		{
			return "";
		}
		
		out=string;
		// Each single quote is doubled, for example "O'k" becomes "O''k", and each backslash is
		// doubled too.
		out=out.replaceAll("'", "''");
		out=out.replaceAll("\\\\", "\\\\\\\\");
		
		// supprime les caracteres bizarres
		out=CTextUtils.removeInvisibleCharacters(out);
		
		return out;
	}

	public static String escapeStringForCDATA(String string) {
		String out=null;
		if(string==null)
		{
			return "";
		}
		
		out=string;
		// Spaces are put inside "]]>" so that the text cannot close the CDATA section that holds
		// it.
		out=out.replaceAll("]]>", "] ] >");
		
		// supprime les caracteres bizarres
		out=CTextUtils.removeInvisibleCharacters(out);
		
		return out;
	}

	/**
	 * Replaces each %name% marker with the value at the same position in row index. For example,
	 * "Hi %n%" with {"n"} and {{"Bob"}} at index 0 gives "Hi Bob".
	 */
	public static String insertParamValues(String unprocessed, String[] paramArray, String[][] paramValuesArray, int index) {
		for(int i=0; i<paramArray.length; i++)
		{
			// Each value is inserted as it is, '$' and backslash included. paramValuesArray[index]
			// needs at least paramArray.length entries.
			unprocessed=unprocessed.replaceAll("%"+CTextUtils.escapeStringforRegex(paramArray[i])+"%", Matcher.quoteReplacement(paramValuesArray[index][i]));
		}
		return unprocessed;
	}

	public static String removeLeadingAndEndingSemiColumns(String string) {
		if(string!=null)
		{
			if((string.length()>0) && (string.charAt(0)==';'))
			{
				string=string.substring(1);
			}
			// The length>1 check keeps a single remaining ';'. So ";" becomes "", ";;" becomes
			// ";", and "a;" becomes "a".
			if((string.length()>1) && (string.charAt(string.length()-1)==';'))
			{
				string=string.substring(0, string.length()-1);
			}
		}
		return string;
	}
	
	public static String escapeURIString(String value) {
        try
        {
        	// Form encoding turns spaces into '+'. If encoding fails, the input is returned
        	// unchanged.
        	value = URLEncoder.encode(value,"UTF-8");
        }
        catch(UnsupportedEncodingException e)
        {
            System.err.println("escape URI string failed");
        }
        return value;
	}
	
	public static String unDoubleQuote(String str) {
		if(str==null)
		{
			return "";
		}
		else if((str.length()>=2) && (str.charAt(0)=='"') && (str.charAt(str.length()-1)=='"'))
		{
			return str.substring(1, str.length()-1);
		}
		else
		{
			return str;
		}
	}

	public static String extractBodyFromHtml(String fileContent) {
		String prefix="<body>";
		String suffix="</body>";
		// Both exact lowercase tags, with no attributes, must be present, with the opening tag
		// first.
		int start=fileContent.indexOf(prefix)+prefix.length();
		int stop=fileContent.indexOf(suffix);
		String out=fileContent.substring(start, stop).trim();
		return out;
	}
	
	public static String crlfToBR(String string) {
		// Line feeds are replaced before carriage returns, so "a\r\nb" becomes "a<br/><br/>b".
		// Spaces around each break are removed too.
		return string.replaceAll("\\x20*\\x0A\\x20*", "<br/>").replaceAll("\\x20*\\x0D\\x20*", "<br/>");
	}

}
