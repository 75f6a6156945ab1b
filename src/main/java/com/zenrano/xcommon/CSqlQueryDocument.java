/*
 * Swing styled document that colors SQL keywords as text is typed, pasted or deleted. insertString
 * and remove store a position in the shared currentOffset field and call highlightWord, which
 * finds the word around it with findWordStart and findWordEnd and passes that range to
 * highlightRange. highlightRange picks one of five bold colored styles by keyword group, or the
 * plain style, and replaces the range's attributes with it. Words are split only on spaces,
 * newlines and carriage returns, so "(SELECT" or "a.id," is one word and gets no built-in keyword
 * style.
 */
package com.zenrano.xcommon;

import java.awt.Color;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class CSqlQueryDocument extends DefaultStyledDocument {
	//styles
	private final SimpleAttributeSet plainStyle = new SimpleAttributeSet();
	private final SimpleAttributeSet dmlStyle = new SimpleAttributeSet();
	private final SimpleAttributeSet clauseStyle = new SimpleAttributeSet();
	private final SimpleAttributeSet joinStyle = new SimpleAttributeSet();
	private final SimpleAttributeSet logicStyle = new SimpleAttributeSet();
	private final SimpleAttributeSet customKeywordStyle = new SimpleAttributeSet();
	//the offset currently being highlighted
	private int currentOffset = 0;
	//additional keywords highlighted with the custom style
	private Vector keywords;
	
	public CSqlQueryDocument() {				
		keywords = new Vector();
		//default styles
		StyleConstants.setForeground(dmlStyle, new Color(200, 50, 50));
		StyleConstants.setBold(dmlStyle, true);
		
		StyleConstants.setForeground(clauseStyle, new Color(50, 180, 50));
		StyleConstants.setBold(clauseStyle, true);
		
		StyleConstants.setForeground(joinStyle, new Color(60, 60, 180));
		StyleConstants.setBold(joinStyle, true);
						
		StyleConstants.setForeground(logicStyle, new Color(150, 50, 150));
		StyleConstants.setBold(logicStyle, true);
		
		StyleConstants.setForeground(customKeywordStyle, new Color(150, 150, 0));
		StyleConstants.setBold(customKeywordStyle, true);
	}
	
	//highlights the word around the current offset
	private void highlightWord(boolean carryTillEnd) {
		// The word's bounds come from findWordStart, scanning back from the character before
		// currentOffset, and findWordEnd, scanning forward from currentOffset; e.g. "a FROM b" at
		// offset 3 yields the spaces at 1 and 6. An empty paragraph stops the pass before any
		// scan.
		Element para = getParagraphElement(currentOffset);
        int paraStartOffset = para.getStartOffset();
        int paragraphLength = para.getEndOffset() - paraStartOffset;
        String paraText = "";
        if(paragraphLength == 0) {
            //there is no text to work with
            return;
        } else {
            try {
                paraText = getText(paraStartOffset, paragraphLength);
            } catch(Exception ex) { 
            	
            }
        }
        int localWordStartOffset = findWordStart(currentOffset-1);
        if(localWordStartOffset != -1) {
        	int wordEndOffset = findWordEnd(currentOffset);
            if(wordEndOffset != -1) {
            	highlightRange(localWordStartOffset, wordEndOffset);
            }
        }         
	}
		    		
	/**
	 * Returns the position of the delimiter itself, not of the first letter; when none is found
	 * down to 0, or offset starts at -1, the result is 0, the document start.
	 */
	private int findWordStart(int offset) {		
		for( ; offset >= 0; offset--) {
			try {
				String string = getText(offset, 1);
				char ch = string.charAt(0);
				if(ch == ' ' || ch == '\n' || ch == '\r') {
					return offset;			
				}
			} catch (BadLocationException ble) {
				ble.printStackTrace();
			}
		}
		return 0;
	}
	
	/**
	 * Returns the first delimiter at or after offset; reading past the document end makes getText
	 * throw, and the last character's position is returned instead.
	 */
	private int findWordEnd(int offset) {
		while(true) {
			try {				
				char ch = getText(offset, 1).charAt(0);
				if(ch == ' ' || ch == '\n' || ch == '\r') {
					return offset;
				}
				offset++;
			} catch (BadLocationException ble) {
				return offset - 1;
			}
		}
	}	
	
	private void highlightRange(int start_offset, int end_offset) {
		if(start_offset < 0 || end_offset <= 0)
			return;
		// Both ends are inclusive, so the range holds the surrounding delimiters, which trim()
		// drops before matching but which are restyled with the word; start 1 and end 6 over "a
		// FROM b" give length 6 and " FROM ".
		int length = end_offset - start_offset + 1;
		try {
			String word = getText(start_offset, length).trim().toUpperCase();
			//dml
			if(word.equalsIgnoreCase("SELECT") || word.equalsIgnoreCase("DELETE") 
				|| word.equalsIgnoreCase("DROP") || word.equalsIgnoreCase("INSERT") 
				|| word.equalsIgnoreCase("UPDATE") || word.equalsIgnoreCase("TRUNCATE")
				|| word.equalsIgnoreCase("ALTER")
				|| word.equalsIgnoreCase("MERGE")
				|| word.equalsIgnoreCase("UNION") || word.equalsIgnoreCase("ALL")
				|| word.equalsIgnoreCase("MINUS")) {				
				setCharacterAttributes(start_offset, length, dmlStyle, true);
			} 
			//join clause
			else if(word.equalsIgnoreCase("FROM") || word.equalsIgnoreCase("JOIN") 
				|| word.equalsIgnoreCase("INNER")  || word.equalsIgnoreCase("OUTER") 
				|| word.equalsIgnoreCase("LEFT") || word.equalsIgnoreCase("RIGHT")
				|| word.equalsIgnoreCase("CONNECT")) {
				setCharacterAttributes(start_offset, length, joinStyle, true);
			}
			//general clauses
			else if(word.equalsIgnoreCase("WHERE") || word.equalsIgnoreCase("HAVING")
				|| word.equalsIgnoreCase("RECURSIVE") || word.equalsIgnoreCase("DESC")
				|| word.equalsIgnoreCase("ASC") || word.equalsIgnoreCase("ORDER")) {
				setCharacterAttributes(start_offset, length, clauseStyle, true);
			} 
			//AND,OR and other operators
			else if(word.equalsIgnoreCase("AND") || word.equalsIgnoreCase("OR") 
				|| word.equalsIgnoreCase("AS") || word.equalsIgnoreCase("BY") 
				|| word.equalsIgnoreCase("IS")
				|| word.equalsIgnoreCase("NULL")
				|| word.equalsIgnoreCase("SET")
				|| word.equalsIgnoreCase("WITH")
				) {
				setCharacterAttributes(start_offset, length, logicStyle, true);
			} else {
				//other registered highlights
				if(keywords.contains(word)) {
					setCharacterAttributes(start_offset, length, customKeywordStyle, true);
				}
				else {
					// plainStyle holds no attributes, so replacing with it clears earlier color
					// and bold, e.g. once FROM grows into FROMX.
					setCharacterAttributes(start_offset, length, plainStyle, true);
				}
			}
		} catch(BadLocationException ble) {
			ble.printStackTrace();
			return;
		}
	}
		  
	/**
	 * With no DocumentFilter set, AbstractDocument.replace calls this class's remove and
	 * insertString, so replaced text is re-highlighted there.
	 */
	@Override
	public void replace(int offset, int length, String string, AttributeSet attributeSet) throws BadLocationException {
		//the given attributes are ignored, the plain style is always used
		super.replace(offset, length, string, plainStyle);	
	}
	
	@Override
	public void insertString(int offset, String string, AttributeSet attributeSet) throws BadLocationException {		
		//pasted strings. get an individual style for each word.
		super.insertString(offset, string, plainStyle);
		// Each inserted position re-highlights the word around it and, after advancing
		// currentOffset, the word one position on; a pasted string of n characters costs 2n word
		// scans and styles every word in it plus the words touching its edges.
		int end = offset + string.length();
		for(int counter = offset; counter < end; counter++) {
           currentOffset = counter;
           highlightWord(true);
           currentOffset+=1;
           //just to force the next word in the string to be highlighted as well -- otherwise the end of the words will always be the last letter
           highlightWord(true);
		}
	}
		
	@Override
	public void remove(int startOffset, int length) throws BadLocationException {		
		
		super.remove(startOffset, length);
				
		// Deleting can merge or split words, e.g. removing the space from "SEL ECT" leaves SELECT,
		// so the word ending before startOffset and the word at startOffset are both rescanned.
		if(startOffset == 0) //can't subtract -- negative folly
			currentOffset = startOffset;
		else
			currentOffset = startOffset - 1;
		highlightWord(false);
		currentOffset+=1;
		highlightWord(false);
	}
	
	/**
	 * Returns the live vector, so words added to it affect later highlighting but restyle nothing
	 * already in the document.
	 */
	public Vector getKeywordVector() {
		return keywords;
	}
	
	public void setKeywordVector(Vector vector) {
		if(vector != null)
			keywords = vector;
	}
	
}
