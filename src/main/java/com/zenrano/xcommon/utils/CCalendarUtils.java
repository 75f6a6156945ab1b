/*
 * Static helpers that format Calendar and Date values as text, parse date-time text back into
 * Calendars, find the next allowed weekday and time slot, count working days in a range, and
 * convert millisecond or second durations to and from text such as "1d 2h 3m 4s 5ms". The Calendar
 * formatters return the empty string for a null Calendar, while the Date formatters use the
 * current time for a null Date. The duration parsers look for the unit markers the formatters
 * write, each followed by a space except "ms".
 */
package com.zenrano.xcommon.utils;

import com.zenrano.xcommon.IConstantsResults;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class CCalendarUtils implements IConstantsResults {

    public static long getCurrentTimeMillis() {
        return Calendar.getInstance().getTimeInMillis();
    }

    public static String getCurrentTime() {
        return calendarToString(Calendar.getInstance());
    }

    /**
     * Gives the time of day only, with the millisecond field, using the default time zone.
     */
    public static String getCurrentLogTime() {
        return calendarToPreciseTimeOfTheDay(Calendar.getInstance());
    }

    public static String calendarToVerySimpleString(Calendar calendar) {
        if (calendar == null) {
            return "";
        } else {
            // Day and month only, two digits each; the year is dropped.
            Format formatter = new SimpleDateFormat("dd/MM");
            return formatter.format(calendar.getTime());
        }
    }

    public static String calendarToExtremelySimpleString(Calendar calendar) {
        if (calendar == null) {
            return "";
        } else {
            Format formatter = new SimpleDateFormat("dd");
            return formatter.format(calendar.getTime());
        }
    }

    public static String calendarToPreciseTimeOfTheDay(Calendar calendar) {
        if (calendar == null) {
            return "";
        } else {
            // A single S prints milliseconds unpadded, so 5 ms shows as .5 and 370 ms as .370; the
            // digits after the dot are a count, not a decimal fraction.
            Format formatter = new SimpleDateFormat("HH:mm:ss.S");
            return formatter.format(calendar.getTime());
        }
    }

    public static String calendarToStringForFileName(Calendar calendar) {
        if (calendar == null) {
            return "";
        } else {
            // Same fields as calendarToString but all joined by hyphens, giving
            // yyyy-MM-dd-HH-mm-ss with no spaces or colons; the year is appended unpadded.
            NumberFormat twoDigit = new DecimalFormat("00");
            StringBuffer sb = new StringBuffer();
            sb.append(calendar.get(Calendar.YEAR));
            sb.append("-");
            // Calendar.MONTH is zero-based, so 1 is added: January, stored as 0, prints as 01.
            sb.append(twoDigit.format(calendar.get(Calendar.MONTH) + 1));
            sb.append("-");
            sb.append(twoDigit.format(calendar.get(Calendar.DAY_OF_MONTH)));
            sb.append("-");
            sb.append(twoDigit.format(calendar.get(Calendar.HOUR_OF_DAY)));
            sb.append("-");
            sb.append(twoDigit.format(calendar.get(Calendar.MINUTE)));
            sb.append("-");
            sb.append(twoDigit.format(calendar.get(Calendar.SECOND)));
            return sb.toString();
        }
    }

    public static String calendarToString(Calendar calendar) {
        if (calendar == null) {
            return "";
        } else {
            // Produces yyyy-MM-dd HH:mm:ss, padding every field but the year to two digits with
            // the DecimalFormat "00".
            NumberFormat twoDigit = new DecimalFormat("00");
            StringBuffer sb = new StringBuffer();
            sb.append(calendar.get(Calendar.YEAR));
            sb.append("-");
            sb.append(twoDigit.format(calendar.get(Calendar.MONTH) + 1));
            sb.append("-");
            sb.append(twoDigit.format(calendar.get(Calendar.DAY_OF_MONTH)));
            sb.append(" ");
            sb.append(twoDigit.format(calendar.get(Calendar.HOUR_OF_DAY)));
            sb.append(":");
            sb.append(twoDigit.format(calendar.get(Calendar.MINUTE)));
            sb.append(":");
            sb.append(twoDigit.format(calendar.get(Calendar.SECOND)));
            return sb.toString();
        }
    }

    public static String calendarToSimpleString(Calendar calendar) {
        if (calendar == null) {
            return "";
        } else {
            // Date part only, yyyy-MM-dd, built the same way as calendarToString.
            NumberFormat twoDigit = new DecimalFormat("00");
            StringBuffer sb = new StringBuffer();
            sb.append(calendar.get(Calendar.YEAR));
            sb.append("-");
            sb.append(twoDigit.format(calendar.get(Calendar.MONTH) + 1));
            sb.append("-");
            sb.append(twoDigit.format(calendar.get(Calendar.DAY_OF_MONTH)));
            return sb.toString();
        }
    }

    /**
     * A null Date falls back to the current time instead of the empty string that calendarToString
     * gives for a null Calendar.
     */
    public static String dateToString(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        return calendarToString(calendar);
    }

    /**
     * As dateToString, a null Date yields today's date rather than an empty string.
     */
    public static String dateToSimpleString(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        return calendarToSimpleString(calendar);
    }

    /**
     * Tries three patterns in turn (date and time to the second, then with milliseconds, then
     * hour:minute alone) and returns null if none parse; a null string also ends as null because
     * the parse exception is caught.
     */
    public static Calendar stringToCalendar(String s) {
        Date date = null;
        try {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // DateFormat.parse reads from the start and may leave trailing text unread, so extra
            // characters after the seconds do not make this pattern fail.
            date = df.parse(s);
        } catch (Exception e) {
            // trying another pattern
        }
        if (date == null) {
            try {
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
                date = df.parse(s);
            } catch (Exception e) {
                // trying another pattern
            }
        }
        if (date == null) {
            try {
                // With only hour and minute given, the other fields take SimpleDateFormat
                // defaults, so the result lies on the epoch day in the default time zone, not on
                // today.
                DateFormat df = new SimpleDateFormat("HH:mm");
                date = df.parse(s);
            } catch (Exception e) {
                // no pattern matched
            }
        }
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } else {
            return null;
        }
    }

    /**
     * Null or unparseable text yields the empty string, since stringToCalendar returns null and
     * calendarToString maps null to "".
     */
    public static String databaseTimeStringToString(String s) {
        return calendarToString(stringToCalendar(s));
    }

    /**
     * Returns the text before the first space, such as the date part of "yyyy-MM-dd HH:mm:ss";
     * text with no space comes back whole.
     */
    public static String dateTimetoDate(String s) {
        if (s == null) {
            return "";
        }
        return s.split(" ")[0];
    }

    /**
     * The day list is converted by CConversionUtils, and time is split on ':' with its first two
     * parts parsed as hour and minute; Integer.parseInt throws on non-numeric parts.
     */
    public static Calendar computeNextOccurence(String daysOfWeek, String time) {
        Vector daysOfWeekAsInt = CConversionUtils.delimitedStringToIntegerVector(daysOfWeek);
        Vector timeAsVector = CConversionUtils.delimitedStringToStringVector(time, ":");
        return computeNextOccurence(daysOfWeekAsInt, Integer.parseInt((String) timeAsVector.get(0)), Integer.parseInt((String) timeAsVector.get(1)));
    }

    /**
     * Searches weekdays as Calendar DAY_OF_WEEK numbers (1 = Sunday to 7 = Saturday) from today
     * over two weeks, testing i - 7 as well so the list can match days in the next week; returns
     * null when no listed value falls in 1 to 7.
     */
    public static Calendar computeNextOccurence(Vector daysOfWeek, int hour, int minute) {
        Calendar today = Calendar.getInstance();
        int currentDOW = today.get(Calendar.DAY_OF_WEEK); // from 1 to 7
        int currentHour = today.get(Calendar.HOUR_OF_DAY); // from 0 to 23
        // Adding 1 makes today count only if the target is at least a minute ahead; a value of 60
        // is accepted by the lenient Calendar and rolls into the next hour.
        int currentMinute = today.get(Calendar.MINUTE) + 1; // from 1 to 60

        Calendar nextOccurence = Calendar.getInstance();
        // Only hour and minute are replaced, so the result keeps the current seconds and
        // milliseconds.
        nextOccurence.set(Calendar.HOUR_OF_DAY, hour);
        nextOccurence.set(Calendar.MINUTE, minute);

        boolean found = false;
        for (int i = 1; i <= 14; i++) {
            if (i >= currentDOW) {
                // contains uses equals, so the Vector must hold Integer objects for a match.
                if (daysOfWeek.contains(new Integer(i)) || daysOfWeek.contains(new Integer(i - 7))) {
                    if (i == currentDOW) {
                       // Example: at 10:30 a target of 10:45 is found today, while 10:15 is
                       // skipped and the search moves to later days, reaching the same weekday a
                       // week on through i - 7 if nothing else matches.
                       if (compareHours(currentHour, currentMinute, hour, minute) <= 0) {
                           // time has not passed for today and day is permitted
                           found = true;
                           break;
                       }
                    } else if (i > currentDOW) {
                        // Example: on Friday (6) with only Monday (2) listed, i = 9 matches as 9 -
                        // 7 = 2, and 9 - 6 = 3 days are added.
                        nextOccurence.add(Calendar.DAY_OF_WEEK, i - currentDOW);
                        found = true;
                        break;
                    }
                }
            }
        }
        if (found) {
            return nextOccurence;
        } else {
            return null;
        }
    }

    /**
     * Compares only the hour and minute, skipping dates
     *
     * @param hour1
     * @param minute1
     * @param hour2
     * @param minute2
     * @return : negative value if hour1:minute1 comes before hour2:minute2
     * : 0 if both are equal
     * : positive value if hour1:minute1 comes after hour2:minute2
     */
    public static int compareHours(int hour1, int minute1, int hour2, int minute2) {
        // Both calendars start from the current moment and only hour and minute are replaced, so
        // the date part is today for both.
        Calendar time1 = Calendar.getInstance();
        time1.set(Calendar.HOUR_OF_DAY, hour1);
        time1.set(Calendar.MINUTE, minute1);

        Calendar time2 = Calendar.getInstance();
        time2.set(Calendar.HOUR_OF_DAY, hour2);
        time2.set(Calendar.MINUTE, minute2);

        return time1.compareTo(time2);
    }

    /**
     * Counts days from from to to inclusive, skipping any whose DAY_OF_WEEK is listed; Monday to
     * the next Monday with 1 and 7 excluded counts 8 days minus 2, giving 6. Null bounds or from
     * after to give 0.
     */
    public static int computeWorkingDaysDuration(Vector nonWorkingDaysOfWeek, Calendar from, Calendar to) {
        if (from == null || to == null) {
            return 0;
        }
        Calendar tempCal = Calendar.getInstance();
        tempCal.setTime(from.getTime());
        tempCal.set(Calendar.HOUR_OF_DAY, 0);
        tempCal.set(Calendar.MINUTE, 0);
        tempCal.set(Calendar.SECOND, 0);
        tempCal.set(Calendar.MILLISECOND, 0);
        // to is truncated in place, so the caller's Calendar loses its time of day, while from is
        // copied into tempCal first and left as it was.
        to.set(Calendar.HOUR_OF_DAY, 0);
        to.set(Calendar.MINUTE, 0);
        to.set(Calendar.SECOND, 0);
        to.set(Calendar.MILLISECOND, 0);

        if (tempCal.compareTo(to) > 0) {
            return 0;
        } else {
            int numberOfWorkingDays = 0;
            while (tempCal.compareTo(to) <= 0) {
                // days of week listed in the vector are not counted
                if (nonWorkingDaysOfWeek.indexOf(tempCal.get(Calendar.DAY_OF_WEEK)) < 0) {
                    numberOfWorkingDays++;
                }
                tempCal.add(Calendar.DATE, 1);
            }
            return numberOfWorkingDays;
        }
    }

    /**
     * Multiplies the units left by the time per unit, using long division first: 5000 ms over 3 of
     * 10 units gives 5000 / 3 = 1666 per unit and 7 * 1666 = 11662; if localCurrent is below
     * totalCurrent the per-unit value truncates to 0.
     */
    public static long calculateExtimatedTimeLeft(long totalCurrent, long totalTarget, long localCurrent) {
        if (totalCurrent>0) {
            return (totalTarget-totalCurrent) * (localCurrent/totalCurrent);
        } else {
            return 0L;
        }
    }

    public static String millisTimeToDurationString(long timeMillis) {
        return millisTimeToDurationString(timeMillis, false, true);
    }

    /**
     * Splits the value into days, hours, minutes, seconds and milliseconds, leaving out zero
     * units, so 90061001 gives "1d 1h 1m 1s 1ms". With smart only the day part is returned, which
     * is empty under a day; with ms false the millisecond remainder is dropped.
     */
    public static String millisTimeToDurationString(long timeMillis, boolean smart, boolean ms) {
        if (timeMillis == 0) {
            return "0ms";
        } else {
            StringBuffer sb = new StringBuffer();

            if (timeMillis /(60*60*24*1000) > 0) {
                sb.append(timeMillis /(60*60*24*1000) + "d ");
                timeMillis %= (60*60*24*1000);
            }

            if (smart) {
                return sb.toString();
            }

            if (timeMillis /(60*60*1000) > 0) {
                sb.append(timeMillis /(60*60*1000) + "h ");
                timeMillis %= (60*60*1000);
            }

            if (timeMillis /(60*1000) > 0) {
                sb.append(timeMillis /(60*1000) + "m ");
                timeMillis %= (60*1000);
            }

            if (timeMillis /(1000) > 0) {
                sb.append(timeMillis /(1000) + "s ");
                timeMillis %= (1000);
            }

            if (ms && timeMillis > 0) {
                sb.append(timeMillis + "ms");
            }

            return sb.toString();
        }
    }

    /**
     * Seconds are always written, even when zero, so 3600 gives "1h 0s "; smart keeps only the day
     * part as in the millisecond version.
     */
    public static String secondTimeToDurationString(long timeSeconds, boolean smart) {
        if (timeSeconds == 0) {
            return "0s";
        } else {
            StringBuffer sb = new StringBuffer();

            if (timeSeconds /(60*60*24) > 0) {
                sb.append(timeSeconds /(60*60*24) + "d ");
                timeSeconds %= (60*60*24);
            }

            if (smart) {
                return sb.toString();
            }

            if (timeSeconds /(60*60) > 0) {
                sb.append(timeSeconds /(60*60) + "h ");
                timeSeconds %= (60*60);
            }

            if (timeSeconds /(60) > 0) {
                sb.append(timeSeconds /(60) + "m ");
                timeSeconds %= (60);
            }

            sb.append(timeSeconds + "s ");
            return sb.toString();
        }
    }

    /**
     * Days are folded into hours and milliseconds are dropped, and seconds appear only when no
     * hour part was written, so 3725000 gives "1h 2m " and 500 gives the empty string.
     */
    public static String millisTimeToEstimatedDurationString(long timeMillis) {
        if (timeMillis == 0) {
            return "0ms";
        } else {
            StringBuffer sb = new StringBuffer();

            if (timeMillis /(60*60*1000) > 0) {
                sb.append(timeMillis /(60*60*1000) + "h ");
                timeMillis %= (60*60*1000);
            }

            if (timeMillis /(60*1000) > 0) {
                sb.append(timeMillis /(60*1000) + "m ");
                timeMillis %= (60*1000);
            }

            if (sb.toString().indexOf("h") < 0 && timeMillis /(1000) > 0) {
                sb.append(timeMillis /(1000) + "s ");
                timeMillis %= (1000);
            }

            return sb.toString();
        }
    }

    /**
     * Whole days only, truncated, so 172799999 gives 1; values under a day, and negative ones,
     * give 0.
     */
    public static int millisTimeToDurationDays(long timeMillis) {
        if (timeMillis == 0) {
            return 0;
        } else {
            int nbDays = 0;
            if (timeMillis /(60*60*24*1000) > 0) {
                nbDays = (int) (timeMillis /(60*60*24*1000));
            }
            return nbDays;
        }
    }

    /**
     * Reads each unit from just after the previous marker's letter up to its own marker and trims
     * the space; "1h 30m " gives 1 hour plus " 30" minutes, 5400000. A marker must follow at least
     * one character, and every marker but "ms" needs a trailing space, so a final "30m" without
     * one is ignored.
     */
    public static long durationStringToMillisTime(String duration) {
        long result = 0;
        int indexDays = duration.indexOf("d ");
        int indexHours = duration.indexOf("h ");
        int indexMinutes = duration.indexOf("m ");
        int indexSeconds = duration.indexOf("s ");
        int indexMillis = duration.indexOf("ms");

        int index = 0;

        if (indexDays > 0) {
            result += Integer.parseInt(duration.substring(index, indexDays).trim()) * 24L*60*60*1000;
            index = indexDays + 1;
        }

        if (indexHours > 0) {
            result += Integer.parseInt(duration.substring(index, indexHours).trim()) * 60*60*1000;
            index = indexHours + 1;
        }

        if (indexMinutes > 0) {
            result += Integer.parseInt(duration.substring(index, indexMinutes).trim()) * 60*1000;
            index = indexMinutes + 1;
        }

        if (indexSeconds > 0) {
            result += Integer.parseInt(duration.substring(index, indexSeconds).trim()) * 1000;
            index = indexSeconds + 1;
        }

        if (indexMillis > 0) {
            result += Integer.parseInt(duration.substring(index, indexMillis).trim());
        }

        return result;
    }

    /**
     * Same scan as durationStringToMillisTime without the millisecond step; markers missing from
     * the text add nothing, and Integer.parseInt throws on non-numeric text between markers.
     */
    public static long durationStringToSecondTime(String duration) {
        long result = 0;
        int indexDays = duration.indexOf("d ");
        int indexHours = duration.indexOf("h ");
        int indexMinutes = duration.indexOf("m ");
        int indexSeconds = duration.indexOf("s ");

        int index = 0;

        if (indexDays > 0) {
            result += Integer.parseInt(duration.substring(index, indexDays).trim()) * 24*60*60;
            index = indexDays + 1;
        }

        if (indexHours > 0) {
            result += Integer.parseInt(duration.substring(index, indexHours).trim()) * 60*60;
            index = indexHours + 1;
        }

        if (indexMinutes > 0) {
            result += Integer.parseInt(duration.substring(index, indexMinutes).trim()) * 60;
            index = indexMinutes + 1;
        }

        if (indexSeconds > 0) {
            result += Integer.parseInt(duration.substring(index, indexSeconds).trim());
            index = indexSeconds + 1;
        }

        return result;
    }

    /**
     * Treats time as milliseconds since the epoch and places it in the default time zone.
     */
    public static Calendar millisTimeToCalendar(long time) {
        Date date = new Date(time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public static String millisTimeToDateString(long time) {
        return calendarToString(millisTimeToCalendar(time));
    }
}
