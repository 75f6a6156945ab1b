/*
 * Wraps a JDateChooser as a selectable form field. The constructor parses the initial text into a
 * date, sets style and locale, and applies the read-only flag through setSelected. getStringValue
 * turns the chosen date back into text through CCalendarUtils.
 */
package unnamed;

import com.toedter.calendar.JDateChooser;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CCalendarUtils;

import java.awt.Dimension;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.JComponent;

public class DateInputField extends AbstractSelectablePanel implements IConstantsStyle {
  private final JDateChooser dateChooser = new JDateChooser();

  public DateInputField(String content, boolean readOnly) {
    dateChooser.setForeground(COLOR_USER_INPUT_READWRITE_FG);
    dateChooser.setPreferredSize(new Dimension(150, 20));
    dateChooser.setFont(FONT_NORMAL_PLAIN);
    Calendar value = CCalendarUtils.stringToCalendar(content);
    // When stringToCalendar returns null the chooser stays empty, and getStringValue then returns
    // null.
    if (value != null) dateChooser.setDate(value.getTime());
    // Falls back to US English when no localization is loaded.
    if (AppContext.localization != null) dateChooser.setLocale(AppContext.localization.getLocale());
    else dateChooser.setLocale(new Locale("en", "US"));
    setSelected(!readOnly);
  }

  @Override
  public JComponent createComponent() {
    return (dateChooser);
  }

  @Override
  public String getStringValue() {
    return (dateChooser.getDate() == null ? null : CCalendarUtils.dateToString(dateChooser.getDate()));
  }

  @Override
  void setSelected(boolean value) {
    selected = value;
    dateChooser.setEnabled(value);
    if (!value)
      dateChooser.setBackground(IConstantsStyle.COLOR_FORM_READONLY_BG);
    else
      dateChooser.setBackground(IConstantsStyle.COLOR_FORM_READWRITE_BG);
  }
}
