package unnamed;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * This listener automatically suggests and auto-completes
 * the text typed by the user.
 *
 */
public class SearchSuggestionListener implements AppConstants, ActionListener,
        ChangeListener, DocumentListener
{
  /**
   * match type
   */
  private final short matchType;

  /**
   * top level vector containing all objects that could be used
   * for the text
   */
  private final Vector choices;

  /**
   * text area used to type text
   */
  private final JTextArea textArea;

  /**
   * popup menu used to display matching text
   */
  protected JPopupMenu popup;

  /**
   * selected item
   */
  private NamedMenuItem selectedItem;

  /**
   * flag indicating whether the popup menu has just closed
   */
  private boolean closed = false;

  /**
   * constructor
   *
   * @param p_matchType
   *            match type
   * @param p_choices top level choices
   * @param p_textArea text area used to input the text
   */
  public SearchSuggestionListener(final short p_matchType,
      final Vector p_choices, final JTextArea p_textArea)
  {
    this.matchType = p_matchType;
    this.choices = p_choices;
    this.textArea = p_textArea;
  }

  /**
   * All three document events lead here, and the popup is rebuilt from scratch on every edit.
   */
  public void changedUpdate(final DocumentEvent e)
  {
    CTraceUtils.trace((short) 4, true, "[srch sent list]  ", "changedUpdate");
    this.updateSuggestions(e);
  }

  public void insertUpdate(final DocumentEvent e)
  {
    CTraceUtils.trace((short) 4, true, "[srch sent list]  ", "insertUpdate");
    this.updateSuggestions(e);
  }

  public void removeUpdate(final DocumentEvent e)
  {
    CTraceUtils.trace((short) 4, true, "[srch sent list]  ", "removeUpdate");
    this.updateSuggestions(e);
  }

  public void actionPerformed(final ActionEvent e)
  {
    // Item sources must be NamedMenuItems; a click or Enter commits the entry at once.
    final NamedMenuItem item = (NamedMenuItem) e.getSource();
    CTraceUtils.trace((short) 3, true, "[srch sent list]  ", ">>> item validated " + item.getItemName());
    this.selectedItem = item;
    // we directly validate entry selection on action
    validateSelection();
  }

  public void stateChanged(final ChangeEvent e)
  {
    final NamedMenuItem item = (NamedMenuItem) e.getSource();
    CTraceUtils.trace((short) 4, true, "[srch sent list]  ", ">>> last item selected " + item.getItemName());
    // Only records the item under the cursor; nothing is committed until actionPerformed.
    this.selectedItem = item;
  }

  private void updateSuggestions(final DocumentEvent e)
  {
    final Document doc = e.getDocument();

    try
    {
      // The whole document text is the filter, not just the last word typed.
      final String filter = doc.getText(0, doc.getLength());
      int count = 0;
      Vector choicesList = null;
      int suggestion_number = 0;

      // we instantiate the suggestion popup menu
      this.popup = new JPopupMenu();

      // we add the exact match as the first choice
      if (this.choices.contains(filter))
      {
        CTraceUtils.trace((short) 4, true, "[srch sent list]  ", "> exact choice: " + filter);

        // The exact match uses the fixed icon type 16 and the true flag instead of this listener's
        // match type.
        final NamedMenuItem exactMatchChoice = new NamedMenuItem(filter);
        IconLoader.setSearchItemIcon((short)16, exactMatchChoice, true);

        exactMatchChoice.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        exactMatchChoice.setMinimumSize(this.textArea.getSize());
        exactMatchChoice.addActionListener(this);
        exactMatchChoice.addChangeListener(this);
        this.popup.add(exactMatchChoice);

        count++;
      }
      // check for similar output
      choicesList = filterStartingWith(this.choices, filter);
      // The prefix list excludes the exact match, so it never appears twice.
      suggestion_number = choicesList.size();

      if (suggestion_number > 0)
      {
        for (int i=0; i< suggestion_number; i++)
        {
          // The cap of 15 counts the exact match too: with an exact match, 14 prefix entries fit,
          // and "..." is added only when at least one more remains.
          CTraceUtils.trace((short) 4, true, "[srch sent list]  ", "> similar choice: " + choicesList.elementAt(i));

          // check if max suggestion number will be reached
          if (count >= 15)
          {
            // add a J Label with ... to indicate there are more results than the max displayed 
            final JLabel choice_ellipsis = new JLabel("...");
            this.popup.add(choice_ellipsis);
            break;
          }
          else
          {
            // display this choice
            final String key = (String) choicesList.elementAt(i);
            final NamedMenuItem item = new NamedMenuItem(key);
            IconLoader.setSearchItemIcon(this.matchType, item, false);

            item.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            item.setMinimumSize(this.textArea.getSize());
            item.addActionListener(this);
            item.addChangeListener(this);
            this.popup.add(item);
            count++;
          }
        }
      }

      if (this.popup != null)
      {
        if (count > 0)
          this.showPopup();
        else
        {
          // With no matches, this pair leaves the popup empty and hidden, the selection cleared
          // and closed set.
          this.showPopup();
          this.hidePopup();
        }
      }
    }
    catch (final BadLocationException ex)
    {
      CTraceUtils.trace((short) 1, true, "[srch sent list]  ", "Bad Location Exception !");
      ex.printStackTrace();
    }
  }

  /**
   * Filter an array and return only the elements starting with a given string.
   *
   * @param array
   *            the set of strings to be filtered.
   * @param toBeFiltered
   *            String the searched string of character
   * @return a <code>Vector</code> with the strings that start with
   *         <code>toBeFiltered</code>
   */
  private Vector filterStartingWith(final Vector array, final String toBeFiltered)
  {
    final Vector filteredArray = new Vector();
    final Enumeration choices_enum = array.elements();
    String curr_choice;

    while (choices_enum.hasMoreElements() == true)
    {
      curr_choice = (String) choices_enum.nextElement();
      // Case-sensitive prefix test: filter "ab" keeps "abc" and drops "ab" and "xab".
      if (curr_choice.startsWith(toBeFiltered) && (!curr_choice.equals(toBeFiltered)))
      {
        filteredArray.add(curr_choice);
      }
    }

    return filteredArray;
  }

  /**
   * Show the pop up menu.
   */
  public void showPopup()
  {
    // Opens just below the text area, then gives focus back so typing continues.
    this.popup.show(this.textArea, 0, this.textArea.getHeight());
    this.textArea.requestFocus();
    this.closed = false;
  }

  /**
   * Close and clear the pop up menu
   */
  public void hidePopup()
  {
    this.popup.removeAll();
    this.popup.setVisible(false);
    this.selectedItem = null;
    this.closed = true;
  }

  /**
   * validate the actual selection and hide the pop up menu after
   * replacing the typed string with the selected entry
   */
  public void validateSelection()
  {
    if (this.selectedItem != null)
    {
      // Validation needs the popup to still hold items; after hidePopup nothing can be validated
      // until the next edit rebuilds it.
      if (this.popup.getSubElements().length > 0)
      {
        CTraceUtils.trace((short) 3, true, "[srch sent list]  ", "Validating the entry " + this.selectedItem.getItemName());
        // setText fires document events that build and show a fresh popup; hidePopup must come
        // after it to close that new popup.
        this.textArea.setText(this.selectedItem.getItemName());
        hidePopup();
      }
      else
      {
        CTraceUtils.trace((short) 3, true, "[srch tree list]  ", "No item matches");
      }
    }
    else
    {
      CTraceUtils.trace((short) 3, true, "[srch tree list]  ", "Nothing selected !!!");
    }
  }
}
