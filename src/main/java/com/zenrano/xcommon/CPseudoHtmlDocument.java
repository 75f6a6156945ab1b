package com.zenrano.xcommon;

import java.awt.Color;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * This class/document will allow use to write pseudo-html code and it will
 * style it accordingly.
 */
public class CPseudoHtmlDocument extends DefaultStyledDocument
{
    /*
     * Character attributes -- there's an attribute set for each tag that the
     * document cares about
     */

    /** The default attribute set. */
    private final SimpleAttributeSet plainAttributes;

    /** [b] Bold [/b]. */
    private final SimpleAttributeSet boldAttributes;

    /** [i] Italic [/i]. */
    private final SimpleAttributeSet italicAttributes;

    /** [u] Underline [/u]. */
    private final SimpleAttributeSet underlineAttributes;

    /** [pre] Presentation [/pre]. */
    private final SimpleAttributeSet presentationAttributes;

    /** [table]. */
    private final SimpleAttributeSet tableAttributes;

    /** [tr]. */
    private final SimpleAttributeSet tableRowAttributes;

    /** [th] and [td]. */
    private final SimpleAttributeSet tableCellAttributes;

    /** [ul]. */
    private final SimpleAttributeSet unorderedListAttributes;

    /** [ol]. */
    private final SimpleAttributeSet orderedListAttributes;

    /** [li]. */
    private final SimpleAttributeSet listItemAttributes;

    /** [tbd]. */
    private final SimpleAttributeSet tbdAttributes;

    /** [abbr]. */
    private final SimpleAttributeSet abbreviationAttributes;

    /** [img]. */
    private final SimpleAttributeSet imageAttributes;

    /** [a] Anchor [/a]. */
    private final SimpleAttributeSet anchorAttributes;

    /** %Param% Param */
    private final SimpleAttributeSet parameterAttributes;

    /** Keywords: testcase, do, check, and. */
    private final SimpleAttributeSet wordAttributes;

    /** Olive bold colour. */
    private final SimpleAttributeSet colorAttributes;

    /** Caret position (insertion point). */
    private int caretPosition;

    /**
     * Every tag style is bold with its own foreground. plainAttributes stays empty, so applying it
     * with replace set to true strips any earlier styling from a range.
     */
    public CPseudoHtmlDocument()
    {
        super();

        plainAttributes = new SimpleAttributeSet();

        boldAttributes = new SimpleAttributeSet();
        StyleConstants.setForeground(boldAttributes, IConstantsStyle.COLOR_BOLD);
        StyleConstants.setBold(boldAttributes, true);

        italicAttributes = new SimpleAttributeSet();
        StyleConstants.setForeground(italicAttributes, IConstantsStyle.COLOR_ITALIC);
        StyleConstants.setBold(italicAttributes, true);

        underlineAttributes = new SimpleAttributeSet();
        StyleConstants.setForeground(underlineAttributes, IConstantsStyle.COLOR_UNDERLINE);
        StyleConstants.setBold(underlineAttributes, true);

        presentationAttributes = new SimpleAttributeSet();
        StyleConstants.setForeground(presentationAttributes, IConstantsStyle.COLOR_PRESENTATION);
        StyleConstants.setBold(presentationAttributes, true);

        tableAttributes = new SimpleAttributeSet();
        StyleConstants.setForeground(tableAttributes, IConstantsStyle.COLOR_TABLE);
        StyleConstants.setBold(tableAttributes, true);

        tableRowAttributes = new SimpleAttributeSet();
        StyleConstants.setForeground(tableRowAttributes, IConstantsStyle.COLOR_TR);
        StyleConstants.setBold(tableRowAttributes, true);

        tableCellAttributes = new SimpleAttributeSet();
        StyleConstants.setForeground(tableCellAttributes, IConstantsStyle.COLOR_TD);
        StyleConstants.setBold(tableCellAttributes, true);

        unorderedListAttributes = new SimpleAttributeSet();
        StyleConstants.setForeground(unorderedListAttributes, IConstantsStyle.COLOR_UL);
        StyleConstants.setBold(unorderedListAttributes, true);

        orderedListAttributes = new SimpleAttributeSet();
        StyleConstants.setForeground(orderedListAttributes, IConstantsStyle.COLOR_OL);
        StyleConstants.setBold(orderedListAttributes, true);

        listItemAttributes = new SimpleAttributeSet();
        StyleConstants.setForeground(listItemAttributes, IConstantsStyle.COLOR_LI);
        StyleConstants.setBold(listItemAttributes, true);

        imageAttributes = new SimpleAttributeSet();
        StyleConstants.setForeground(imageAttributes, IConstantsStyle.COLOR_IMG);
        StyleConstants.setBold(imageAttributes, true);

        anchorAttributes = new SimpleAttributeSet();
        StyleConstants.setForeground(anchorAttributes, IConstantsStyle.COLOR_URL);
        StyleConstants.setBold(anchorAttributes, true);

        tbdAttributes = new SimpleAttributeSet();
        StyleConstants.setForeground(tbdAttributes, IConstantsStyle.COLOR_TBD);
        StyleConstants.setBold(tbdAttributes, true);

        abbreviationAttributes = new SimpleAttributeSet();
        StyleConstants.setForeground(abbreviationAttributes, IConstantsStyle.COLOR_ABBR);
        StyleConstants.setBold(abbreviationAttributes, true);

        parameterAttributes = new SimpleAttributeSet();
        StyleConstants.setForeground(parameterAttributes, IConstantsStyle.COLOR_PARAM);
        StyleConstants.setBold(parameterAttributes, true);

        wordAttributes = new SimpleAttributeSet();
        StyleConstants.setForeground(wordAttributes, IConstantsStyle.COLOR_PDNL);
        StyleConstants.setBold(wordAttributes, true);

        colorAttributes = new SimpleAttributeSet();
        StyleConstants.setForeground(colorAttributes, new Color(150, 150, 0));
        StyleConstants.setBold(colorAttributes, true);

        // caretPosition is not the view's caret. insertString and remove set it to each offset
        // they rescan, and updateTagAttributes reads it as the position to inspect.
        caretPosition = 0;
    }

    /**
     * Updates the attributes of the tag, parameter or word around the caret.
     * 
     * @param fixLiterals
     *            unused
     */
    private void updateTagAttributes(boolean fixLiterals)
    {
        // If the read fails because the caret is at or past the end of the document, the space
        // default routes the call to the middle-of-text branch.
        char nextChar = ' ';
        try
        {
            nextChar = getText(caretPosition, 1).charAt(0);
        }
        catch (BadLocationException e)
        {
        }

        if (nextChar == '[')
        { // Caret is at start of tag
            // The search starts after the '[' and is strict, so a space, a line break, a '%' or a
            // second '[' before the ']' yields -1, which applyTagStyle rejects.
            int closeBracketPos = findTagEnd(caretPosition + 1, true);
            applyTagStyle(caretPosition, closeBracketPos);
        }
        else if (nextChar == ']')
        { // Caret is at end of tag
            // At caret 0 the backward search has nothing to scan and returns -1, so nothing is
            // styled.
            int openBracketPos = findTagStart(caretPosition - 1, true);
            applyTagStyle(openBracketPos, caretPosition);
        }
        else if (nextChar == '%')
        { // Caret is at start-of-parameter

            int parameterEndPosition = findParamEnd(caretPosition + 1, true);
            // -1 means there is no closing '%' in the same word, so the lone '%' stays plain.
            if (parameterEndPosition >= 0)
            {
                // +1 and -1 leave the % characters out of the styled range
                applyParamStyle(caretPosition + 1, parameterEndPosition - 1);
            }
        }
        else
        { // Caret in middle of text

            // Find tokens surrounding the caret position
            int openBracketPos = findTagStart(caretPosition - 1, true);
            // The backward search starts one before the caret and the forward search starts at the
            // caret, so the character under the caret belongs to the forward side.
            int closeBracketPos = findTagEnd(caretPosition, true);

            if (openBracketPos >= 0 && closeBracketPos >= 0)
            { // Caret is within a tag
                applyTagStyle(openBracketPos, closeBracketPos);
            }

            // The tag, parameter and word checks all run. Where their ranges overlap, a later
            // match restyles over an earlier one.
            openBracketPos = findParamStart(caretPosition - 1, true);
            closeBracketPos = findParamEnd(caretPosition, true);
            if (openBracketPos >= 0 && closeBracketPos >= 0)
            { // Caret is within a parameter
                applyParamStyle(openBracketPos + 1, closeBracketPos - 1);
            }

            // Both results are the whitespace around the word, hence the +1 and -1 below. Example:
            // in "do it" with the caret at 1, start is 0 (document start) and end is 2, giving the
            // range 0..1, which is "do".
            openBracketPos = findWordStart(caretPosition - 1, true);
            closeBracketPos = findWordEnd(caretPosition, true);
            if (openBracketPos >= 0 && closeBracketPos >= 0)
            { // Caret is within a word
                // findWordStart returns 0 both for whitespace at offset 0 and for reaching the
                // start of the document. Stepping back to -1 makes the range begin at 0 in either
                // case, and the trim in applyTagStyle drops a leading space.
                if (openBracketPos == 0)
                    openBracketPos--;
                applyTagStyle(openBracketPos + 1, closeBracketPos - 1);
            }
        }
    }

    /**
     * Finds the position of the open square bracket signalling the beginning of
     * a tag. Must be on the same line
     * 
     * @param position
     *            position to start searching backwards
     * @param isStrict
     *            Whether to check for forbidden characters in the str
     * @return int
     */
    private int findTagStart(int position, boolean isStrict)
    {
        // Search for open bracket
        for (int i = position; i >= 0; i--)
        {
            try
            {
                char aChar = getText(i, 1).charAt(0);
                if (aChar == '[')
                {
                    return i; // Done
                }
                else if (aChar == ']' || aChar == '%' || aChar == ' ' || aChar == '\n' || aChar == '\r'
                        || aChar == '\t')
                { // Not found on
                    // this line
                    if (isStrict)
                    {
                        // Strict mode stops at the first ']', '%' or whitespace, so a '[' in an
                        // earlier word or on an earlier line is never returned.
                        return -1;
                    }
                }
            }
            catch (BadLocationException e)
            {
                e.printStackTrace();
                // Shouldn't happen
            }
        }
        // Non-strict mode skips delimiters and, with no '[' before the position, returns offset 0
        // rather than -1. insertString and remove rely on this to widen their restyle range.
        if (isStrict)
            return -1;
        else
            return 0; // Start of document
    }

    /**
     * Finds the position of the close square bracket signalling the end of a
     * tag. must be on the same line
     * 
     * @param position
     *            position to start searching forwards
     * @param isStrict
     *            Whether to check for forbidden characters in the string
     * @return int
     */
    private int findTagEnd(int position, boolean isStrict)
    {
        // The loop has no bound. It ends at the ']', at a delimiter in strict mode, or when
        // getText throws past the last character.
        char aChar;

        // Search for close bracket
        for (int i = position;; i++)
        {
            try
            {
                aChar = getText(i, 1).charAt(0);
                if (aChar == ']')
                {
                    return i; // Done
                }
                else if (aChar == '[' || aChar == '%' || aChar == ' ' || aChar == '\n' || aChar == '\r'
                        || aChar == '\t')
                { // Special characters
                    if (isStrict)
                    {
                        return -1;
                    }
                }
            }
            catch (BadLocationException e)
            { // End of document
                // Non-strict mode returns the index of the last character, so a missing ']'
                // extends the range to the end of the document.
                if (isStrict)
                    return -1;
                else
                    return i - 1;
            }
        }
    }

    /**
     * Finds the position of the percent sign signalling the beginning of
     * a parameter. must be on the same line
     * 
     * @param position
     *            position to start searching backwards
     * @param isStrict
     *            Whether to check for forbidden characters in the str
     * @return int
     */
    private int findParamStart(int position, boolean isStrict)
    {
        // Search for open percentage
        for (int i = position; i >= 0; i--)
        {
            try
            {
                // Unlike in findTagStart, '[' and ']' do not stop this search; only whitespace
                // does.
                char aChar = getText(i, 1).charAt(0);
                if (aChar == '%')
                {
                    return i; // Done
                }
                else if (aChar == ' ' || aChar == '\n' || aChar == '\r' || aChar == '\t')
                { // Not found on
                    // this line
                    if (isStrict)
                    {
                        return -1;
                    }
                }
            }
            catch (BadLocationException e)
            {
                e.printStackTrace();
                // Shouldn't happen
            }
        }
        // This uses the same fallback to offset 0 as findTagStart.
        if (isStrict)
            return -1;
        else
            return 0; // Start of document
    }

    /**
     * Finds the position of the percent sign signalling the end of a parameter.
     * must be on the same line
     * 
     * @param position
     *            position to start searching forwards
     * @param isStrict
     *            Whether to check for forbidden characters in the string
     * @return int
     */
    private int findParamEnd(int position, boolean isStrict)
    {
        char aChar;

        // Search for close percentage
        for (int i = position;; i++)
        {
            try
            {
                aChar = getText(i, 1).charAt(0);
                if (aChar == '%')
                {
                    return i; // Done
                }
                else if (aChar == ' ' || aChar == '\n' || aChar == '\r' || aChar == '\t')
                { // Special characters
                    if (isStrict)
                    {
                        return -1;
                    }
                }
            }
            catch (BadLocationException e)
            { // End of document
                // The non-strict result is the document length, one past the last character,
                // whereas findTagEnd returns the last index.
                if (isStrict)
                    return -1;
                else
                    return i;
            }
        }
    }

    /**
     * This returns the index of the whitespace before the word, not the word's first character. In
     * strict mode '%', '[' or ']' returns -1, so tags and parameters are not treated as words.
     * Reaching the start of the document returns 0 whatever isStrict is.
     */
    private int findWordStart(int position, boolean isStrict)
    {
        // Search backwards for whitespace
        for (int i = position; i >= 0; i--)
        {
            try
            {
                char aChar = getText(i, 1).charAt(0);
                if (aChar == ' ' || aChar == '\n' || aChar == '\r' || aChar == '\t')
                { // Done
                    return i;
                }
                else if ((aChar == '%' || aChar == '[' || aChar == ']'))
                { // Not found on this line
                    if (isStrict)
                    {
                        return -1;
                    }
                }
            }
            catch (BadLocationException e)
            {
                // Shouldn't happen
                e.printStackTrace();
            }
        }
        // start of document
        return 0;
    }

    /**
     * This returns the index of the whitespace after the word. At the end of the document the
     * closing newline that every document holds counts as that whitespace, so the document length
     * is returned whatever isStrict is.
     */
    private int findWordEnd(int position, boolean isStrict)
    {
        char aChar;

        // Search forwards for whitespace
        for (int i = position;; i++)
        {
            try
            {
                aChar = getText(i, 1).charAt(0);
                if (aChar == ' ' || aChar == '\n' || aChar == '\r' || aChar == '\t')
                { // Special characters
                    return i;
                }
                else if ((aChar == '%' || aChar == '[' || aChar == ']'))
                { // Special characters
                    if (isStrict)
                    {
                        return -1;
                    }
                }
            }
            catch (BadLocationException e)
            { // End of document
                return i - 1;
            }
        }
    }

    /**
     * Applies the style for a tag.
     */
    private void applyTagStyle(int tagStart, int closeBracket)
    {
        // This rejects the -1 from strict searches and any reversed range. Equal bounds, a
        // one-character range, are rejected too.
        if (tagStart < 0 || closeBracket <= 0 || closeBracket <= tagStart)
        {
            return;
        }
        // Both bounds are inclusive, so "[b]" at 4..6 gives a length of 3.
        int tagLength = closeBracket - tagStart + 1;
        try
        {
            // Grab token
            String tag = getText(tagStart, tagLength).trim();
            // The trimmed text is compared, so whitespace at the edges of a word range does not
            // prevent a match. Matching is case-sensitive.
            if (tag.equals("[b]") || tag.equals("[/b]"))
            {
                setCharacterAttributes(tagStart, tagLength, boldAttributes, true);
            }
            else if (tag.equals("[i]") || tag.equals("[/i]"))
            {
                setCharacterAttributes(tagStart, tagLength, italicAttributes, true);
            }
            else if (tag.equals("[u]") || tag.equals("[/u]"))
            {
                setCharacterAttributes(tagStart, tagLength, underlineAttributes, true);
            }
            else if (tag.equals("[pre]") || tag.equals("[/pre]"))
            {
                setCharacterAttributes(tagStart, tagLength, presentationAttributes, true);
            }
            else if (tag.equals("[a]") || tag.equals("[/a]"))
            {
                setCharacterAttributes(tagStart, tagLength, anchorAttributes, true);
            }
            else if (tag.equals("[img]") || tag.equals("[/img]"))
            {
                setCharacterAttributes(tagStart, tagLength, imageAttributes, true);
            }
            else if (tag.equals("[table]") || tag.equals("[/table]"))
            {
                setCharacterAttributes(tagStart, tagLength, tableAttributes, true);
            }
            else if (tag.equals("[tr]") || tag.equals("[/tr]"))
            {
                setCharacterAttributes(tagStart, tagLength, tableRowAttributes, true);
            }
            else if (tag.equals("[th]") || tag.equals("[/th]") || tag.equals("[td]") || tag.equals("[/td]"))
            {
                setCharacterAttributes(tagStart, tagLength, tableCellAttributes, true);
            }
            else if (tag.equals("[ul]") || tag.equals("[/ul]"))
            {
                setCharacterAttributes(tagStart, tagLength, unorderedListAttributes, true);
            }
            else if (tag.equals("[ol]") || tag.equals("[/ol]"))
            {
                setCharacterAttributes(tagStart, tagLength, orderedListAttributes, true);
            }
            else if (tag.equals("[li]") || tag.equals("[/li]"))
            {
                setCharacterAttributes(tagStart, tagLength, listItemAttributes, true);
            }
            else if (tag.equals("[tbd]") || tag.equals("[/tbd]") || tag.equals("[TBD]") || tag.equals("[/TBD]"))
            {
                setCharacterAttributes(tagStart, tagLength, tbdAttributes, true);
            }
            else if (tag.equals("[abbr]") || tag.equals("[/abbr]") || tag.equals("[ABBR]") || tag.equals("[/ABBR]"))
            {
                setCharacterAttributes(tagStart, tagLength, abbreviationAttributes, true);
            }
            else if (tag.equals("testcase") || tag.equals("do") || tag.equals("check") || tag.equals("and"))
            {
                setCharacterAttributes(tagStart, tagLength, wordAttributes, true);
            }
            else
            {
                // All other characters are normal text
                setCharacterAttributes(tagStart, tagLength, plainAttributes, true);
            }
        }
        catch (BadLocationException e)
        {
            e.printStackTrace();
            // Shouldn't happen
        }
    }

    /**
     * Applies the style for a param.
     */
    private void applyParamStyle(int tagStart, int closeBracket)
    {
        // tagStart is one past the opening '%', so it must be at least 1. Equal bounds (a
        // one-character name) pass, while "%%" gives a closeBracket one below tagStart and is
        // skipped.
        if ((tagStart - 1) < 0 || (closeBracket - 1) < 0 || closeBracket < tagStart)
            return;

        // Example: "%ab%" at 0..3 is styled from 1 to 2, with a length of 2.
        int tagLength = closeBracket - tagStart + 1;

        setCharacterAttributes(tagStart, tagLength, parameterAttributes, true);
    }

    /*
     * Document access.
     */

    /**
     * Replace characters from offset to offset+length with the given text,
     * always as plain text.
     */
    @Override
    public void replace(int offset, int length, String doing, AttributeSet attributes) throws BadLocationException
    {
        // Incoming attributes are discarded, so replaced text never brings outside styling; colour
        // comes only from this class's restyling.
        super.replace(offset, length, doing, plainAttributes);
    }

    /**
     * Insert the given text as plain text at the given offset, then restyle
     * the surrounding markup.
     */
    @Override
    public void insertString(int offset, String insertedString, AttributeSet a) throws BadLocationException
    {
        // Always insert plain text
        super.insertString(offset, insertedString, plainAttributes);

        int insertedStringLen = insertedString.length();

        // Now in case there is any markup token, we enforce normal text in it.
        int tagStart = offset;
        int tagEnd = offset;

        // Text with none of these delimiters restyles only the single position at offset.
        if (insertedString.indexOf("[") >= 0 || insertedString.indexOf("]") >= 0 || insertedString.indexOf("%") >= 0
                || insertedString.indexOf(" ") >= 0 || insertedString.indexOf("\n") >= 0
                || insertedString.indexOf("\r") >= 0 || insertedString.indexOf("\t") >= 0)
        {
            // Non-strict searches fall back to 0 when no '[' or '%' comes before the offset, and
            // Math.min then takes that 0, so the range often reaches back to the start of the
            // document.
            tagStart = Math.min(findTagStart(offset - 1, false), findParamStart(offset - 1, false));

            // Likewise, a missing ']' or '%' after the insertion pushes the end to the last index
            // or to the document length. Both searches start one past the inserted text.
            tagEnd = Math.max(findTagEnd(offset + insertedStringLen + 1, false), findParamEnd(offset
                    + insertedStringLen + 1, false));
        }
        // The range is cleared first so that styling from a tag that no longer matches does not
        // linger. tagEnd is inclusive, hence the +1.
        setCharacterAttributes(tagStart, tagEnd - tagStart + 1, plainAttributes, true);
        // The caret-based check runs again at every position, so each tag, parameter or keyword
        // touching the range is found from one of its characters. The cost grows with the range
        // times the scan length.
        for (int i = tagStart; i <= tagEnd; i++)
        {
            caretPosition = i;
            updateTagAttributes(true);
        }
    }

    /**
     * Remove length characters starting at offset.
     */
    @Override
    public void remove(int offset, int length) throws BadLocationException
    {
        // A failed removal reaches the caller, and no restyling runs on the unchanged text.
        super.remove(offset, length);
        int removStart = offset;
        int removEnd = offset;

        // Unlike insertString, the range is always widened, whatever was removed, because a
        // removal can join or split tags.
        removStart = Math.min(findTagStart(offset - 1, false), findParamStart(offset - 1, false));

        removEnd = Math.max(findTagEnd(offset + 1, false), findParamEnd(offset + 1, false));
        setCharacterAttributes(removStart, removEnd - removStart + 1, plainAttributes, true);
        for (int i = removStart; i <= removEnd; i++)
        {
            caretPosition = i;
            updateTagAttributes(true);
        }
    }

    /*
     * Methods for inserting formatted text.
     */

    /**
     * Wraps the selection in bold tags.
     */
    public void setBold(int selectionStart, int selectionEnd)
    {
        insertTagPair(selectionStart, selectionEnd, "[b]", "[/b]", boldAttributes);
    }

    /**
     * Wraps the selection in italic tags.
     */
    public void setItalic(int selectionStart, int selectionEnd)
    {
        insertTagPair(selectionStart, selectionEnd, "[i]", "[/i]", italicAttributes);
    }

    /**
     * Wraps the selection in underline tags.
     */
    public void setUnderline(int selectionStart, int selectionEnd)
    {
        insertTagPair(selectionStart, selectionEnd, "[u]", "[/u]", underlineAttributes);
    }

    /**
     * Wraps the selection in presentation tags.
     */
    public void setPresentation(int selectionStart, int selectionEnd)
    {
        insertTagPair(selectionStart, selectionEnd, "[pre]", "[/pre]", presentationAttributes);
    }

    /**
     * Wraps the selection in anchor tags.
     */
    public void setAnchor(int selectionStart, int selectionEnd)
    {
        insertTagPair(selectionStart, selectionEnd, "[a]", "[/a]", anchorAttributes);
    }

    /**
     * Wraps the selection in TBD tags.
     */
    public void setTbd(int selectionStart, int selectionEnd)
    {
        insertTagPair(selectionStart, selectionEnd, "[TBD]", "[/TBD]", tbdAttributes);
    }

    /**
     * Wraps the selection in ABBR tags.
     */
    public void setAbbr(int selectionStart, int selectionEnd)
    {
        insertTagPair(selectionStart, selectionEnd, "[ABBR]", "[/ABBR]", abbreviationAttributes);
    }

    /**
     * Insert an image tag around the given image URL.
     */
    public void insertImage(int offset, String imageURL)
    {
        // The opening strings are empty, so each call inserts only its second string at offset and
        // returns the offset just past it, which chains the three parts in order.
        offset = insertTagPair(0, offset, "", "[img]", imageAttributes);
        // The URL is inserted with plain attributes. insertTagPair bypasses the restyling
        // insertString, so the tag colours stay as given.
        offset = insertTagPair(0, offset, "", imageURL, plainAttributes);
        offset = insertTagPair(0, offset, "", "[/img]", imageAttributes);
    }

    /**
     * Insert a template table with a header row and one data row.
     */
    public void insertTable(int offset)
    {
        // This uses the same chaining as insertImage. For example, at offset 10 the first call
        // inserts 9 characters and returns 19.
        offset = insertTagPair(0, offset, "", "\n[table]\n", tableAttributes);
        offset = insertTagPair(0, offset, "", "   [tr]", tableRowAttributes);
        offset = insertTagPair(0, offset, "", "[th][/th][th][/th]", tableCellAttributes);
        offset = insertTagPair(0, offset, "", "[/tr]\n", tableRowAttributes);
        offset = insertTagPair(0, offset, "", "   [tr]", tableRowAttributes);
        offset = insertTagPair(0, offset, "", "[td][/td][td][/td]", tableCellAttributes);
        offset = insertTagPair(0, offset, "", "[/tr]\n", tableRowAttributes);
        offset = insertTagPair(0, offset, "", "[/table]\n", tableAttributes);
    }

    /**
     * Insert an Unordered List with two items.
     */
    public void insertListUnordered(int offset)
    {
        offset = insertTagPair(0, offset, "", "\n[ul]\n", unorderedListAttributes);
        offset = insertTagPair(0, offset, "", "   [li][/li]\n", listItemAttributes);
        offset = insertTagPair(0, offset, "", "   [li][/li]\n", listItemAttributes);
        offset = insertTagPair(0, offset, "", "[/ul]\n", unorderedListAttributes);
    }

    /**
     * Insert an Ordered List with two items.
     */
    public void insertListOrdered(int offset)
    {
        offset = insertTagPair(0, offset, "", "\n[ol]\n", orderedListAttributes);
        offset = insertTagPair(0, offset, "", "   [li][/li]\n", listItemAttributes);
        offset = insertTagPair(0, offset, "", "   [li][/li]\n", listItemAttributes);
        offset = insertTagPair(0, offset, "", "[/ol]\n", orderedListAttributes);
    }

    /**
     * Insert a pair of strings into the document. The open string is inserted
     * at offset and the close string at tagLength plus the open string's
     * length. Returns tagLength plus the close string's length.
     */
    private int insertTagPair(int offset, int tagLength, String openString, String closeString,
            AttributeSet attributes)
    {
        // The tagLength parameter is used as an absolute offset, not a length. Example: bold on
        // the selection 4..9 inserts "[b]" at 4, the selection shifts to 7..12, and "[/b]" goes at
        // 9 + 3 = 12.
        try
        {
            // Note: with this sequence of steps, the style will be used
            // for both insertions
            super.insertString(offset, openString, attributes);
            if (closeString.length() > 0)
            {
                // super.insertString is the DefaultStyledDocument method and skips this class's
                // override, so the given attributes stay in place and no rescan runs.
                super.insertString(tagLength + openString.length(), closeString, attributes);
            }
        }
        catch (BadLocationException e)
        {
            // Ignored, shouldn't happen
        }
        // This is the end of the inserted close string only when openString is empty. A failed
        // insertion is ignored and still advances the result.
        return tagLength + closeString.length();
    }
}
