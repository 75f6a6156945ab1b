/*
 * Wraps a JDateChooser as a form value. The constructor turns the default string into a date and
 * sets the locale and editable state, and getStringValue turns the chosen date back into a string
 * with the same CCalendarUtils helpers.
 */
package unnamed;

import com.toedter.calendar.JDateChooser;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.utils.CCalendarUtils;

import java.awt.Dimension;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.JComponent;

public class DateField extends AbstractValuePanel implements IConstantsStyle {
   // Swing implementation.
   private final JDateChooser dateChooser = new JDateChooser();

   /**
    * Constructor.
    */
   public DateField(String defaultValue_p, boolean isModifiable_p) {
      super();
      // special setup
      dateChooser.setForeground(COLOR_USER_INPUT_READWRITE_FG);
      dateChooser.setPreferredSize(new Dimension(150, 20));
      dateChooser.setFont(FONT_NORMAL_PLAIN);
      // If CCalendarUtils cannot turn the default string into a calendar, the chooser stays empty
      // and getStringValue returns null until a date is picked.
      Calendar calendar = CCalendarUtils.stringToCalendar(defaultValue_p);
      if (calendar != null) {
         dateChooser.setDate(calendar.getTime());
      }

      // If the translator does not exist yet, the chooser falls back to US English.
      if(AppContext.translator != null) {
         dateChooser.setLocale(AppContext.translator.getLocale());
      } else {
         dateChooser.setLocale(new Locale("en", "US"));
      }
      setSelected(!isModifiable_p);
   }

   /**
    * Returns the Swing component.
    */
   @Override
   public JComponent getComponent() {
      return dateChooser;
   }

   /**
    * Returns the selected date as a string, or null if none.
    */
   @Override
   public String getStringValue() {
      if (dateChooser.getDate() == null) {
         return null;
      } else {
         return CCalendarUtils.dateToString(dateChooser.getDate());
      }
   }

   /**
    * Sets the component in selected status.
    */
   @Override
   void setSelected(boolean selected_p) {
      // true enables the chooser with the read-write background; false disables it with the
      // read-only background.
      selected = selected_p;
      dateChooser.setEnabled(selected);
      if (!selected) {
         dateChooser.setBackground(IConstantsStyle.COLOR_FORM_READONLY_BG);
      } else {
         dateChooser.setBackground(IConstantsStyle.COLOR_FORM_READWRITE_BG);
      }
   }
}
