package net.melroto.rock.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * TimeUtil is a set of date-related operations.
 *
 */
public class TimeUtil {

  /**
   * Date format - yyyy-MM-dd
   */
  public static final String FORMAT_YEAR_DASH_MONTH_DASH_DAY = "yyyy-MM-dd";

  /**
   * Date format - MM/dd/yyyy
   */
  public static final String FORMAT_MONTH_SLASH_DAY_SLASH_YEAR = "MM/dd/yyyy";
  
  /**
   * Date format - MMMM dd, yyyy
   */
  public static final String FORMAT_MONTH_SPACE_DAY_COMMA_YEAR = "MMMM dd, yyyy";
  
  /**
   * Time format - hh:mm a
   */
  public static final String FORMAT_HOUR_COLON_MIN_AMPM = "hh:mm a";
  
  /**
   * Time format - hh:mm a, z
   */
  public static final String FORMAT_HOUR_COLON_MIN_AMPM_ZONE = "hh:mm a, z";

  /**
   * Constructor
   */
  public TimeUtil() {}

  /**
   * Format date and time to the string with standard format.
   * @param date Date to be formatted.
   * @return The string of date and time with standard format.
   */
  public static String formatDateAndTime(Date date) {
    
    // Gives the yyyy-MM-dd date, a space, then the time as hh:mm a, z. Each part is formatted
    // separately from the same Date.
    StringBuffer sb = new StringBuffer();
    sb.append(formatDate(date));
    sb.append(" ");
    sb.append(formatTime(date));

    return sb.toString();
  }
  
  /**
   * Format date to the string with standard format.
   * @param date Date to be formatted.
   * @return String of Date with standard format.
   */
  public static String formatDate(Date date) {
    
    return formatDate(date, FORMAT_YEAR_DASH_MONTH_DASH_DAY);
  }
  
  /**
   * Format time to the string with standard format.
   * @param date Date to be formatted.
   * @return String of Time with standard format.
   */
  public static String formatTime(Date date) {

    // hh is the 12-hour clock from 01 to 12, so the a marker is what tells morning from afternoon.
    return formatDate(date, FORMAT_HOUR_COLON_MIN_AMPM_ZONE);
  }
  
  /**
   * Format date and time to the text with standard format.
   * @param timeInMillis Time in milliseconds.
   * @return String of Date and Time with standard format.
   */
  public static String formatDateAndTime(long timeInMillis) {
    
    StringBuffer sb = new StringBuffer();
    sb.append(formatDate(timeInMillis));
    sb.append(" ");
    sb.append(formatTime(timeInMillis));

    return sb.toString();
  }

  /**
   * Format date to the text with standard format.
   * @param timeInMillis Time in milliseconds.
   * @return String of Date with standard format.
   */
  public static String formatDate(long timeInMillis) {
    
    return formatDate(timeInMillis, FORMAT_YEAR_DASH_MONTH_DASH_DAY);
  }
  
  /**
   * Format time to the text with standard format.
   * @param timeInMillis Time in milliseconds.
   * @return String of Time with standard format.
   */
  public static String formatTime(long timeInMillis) {
    
    return formatDate(timeInMillis, FORMAT_HOUR_COLON_MIN_AMPM_ZONE);
  }
  
  /**
   * Format date to the text with arbitral format.
   * @param timeInMillis Time in milliseconds.
   * @param format Date format for text output.
   * @return String of date with specified format.
   */
  public static String formatDate(long timeInMillis, String format) {

    // timeInMillis is read as milliseconds since the epoch, which is what Date(long) expects.
    Date d = new Date(timeInMillis);
    return formatDate(d, format);
    
  }
  
  /**
   * Format date and time to the text with arbitral format.
   * @param date 
   * @param format Date format for text output.
   * @return String of date with specified format.
   */
  public static String formatDate(Date date, String format) {
    
    // SimpleDateFormat instances are not thread-safe, and building one per call means none is
    // shared between threads. It uses the default locale and time zone, so month names, the AM/PM
    // marker and z follow the JVM settings.
    SimpleDateFormat sdf = new SimpleDateFormat(format);
    return sdf.format(date);
  }
}
