/*
 * Shows a time of day in a spinner and converts between it and "HH:mm" text; the constructor
 * parses the default text, getStringValue formats the current value back, and setSelected switches
 * editing and background together.
 */
package unnamed;

import com.zenrano.xcommon.IConstantsStyle;

import java.awt.Dimension;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * Form field for a time of day, read and written as "HH:mm" (e.g. "08:30"). An empty or malformed value
 * starts at 00:00.
 */
public class TimeField extends AbstractValuePanel implements IConstantsStyle {
   private static final String FORMAT = "HH:mm";
   private final JSpinner spinner;

   public TimeField(String defaultValue, boolean readOnly) {
      Calendar start = Calendar.getInstance();
      // Cleared to the epoch, so a failed parse leaves the date part fixed and the time at
      // midnight.
      start.clear();
      try {
         start.setTime(new SimpleDateFormat(FORMAT).parse(defaultValue));
      } catch (ParseException e) {
         // keeps 00:00
      }
      // No lower or upper bound; the arrows step by one minute when no field of the editor is
      // picked.
      spinner = new JSpinner(new SpinnerDateModel(start.getTime(), null, null, Calendar.MINUTE));
      spinner.setEditor(new JSpinner.DateEditor(spinner, FORMAT));
      spinner.setForeground(COLOR_USER_INPUT_READWRITE_FG);
      spinner.setPreferredSize(new Dimension(70, 20));
      spinner.setFont(FONT_NORMAL_PLAIN);
      // A read-only field starts disabled with the read-only background.
      setSelected(!readOnly);
   }

   @Override
   public JComponent getComponent() {
      return spinner;
   }

   @Override
   public String getStringValue() {
      return new SimpleDateFormat(FORMAT).format((Date) spinner.getValue());
   }

   @Override
   void setSelected(boolean selected_p) {
      selected = selected_p;
      spinner.setEnabled(selected);
      spinner.setBackground(selected ? COLOR_FORM_READWRITE_BG : COLOR_FORM_READONLY_BG);
   }
}
