package net.melroto.rock.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * StringUtil has several utility methods.
 */
public class StringUtil {

  /**
   * Define a doble quote literal.
   */
  public static final String QUOTE = "\"";

  /**
   * Format message patterns like {0} by arguments.
   * 
   * @param pattern Message pattern.
   * <p>e.g. You have {0} apples in this basketball.</p>
   * @param arguments Replacing arguments.
   * <p>e.g. String[] p = new String[1]; p[0] = "5 apples";</p>
   * @return Formatted message.
   */
  public static String messageFormat(String pattern, Object[] arguments) {
    // Throws IllegalArgumentException on a malformed pattern. Single quotes escape text in
    // MessageFormat, so a literal apostrophe must be doubled.
    MessageFormat mf = new MessageFormat(pattern);

    return mf.format(pattern, arguments);
  }

  /**
   * Get the index of the String from the String[].
   * If not found, return -1.
   * 
   * @param s The String to be compared.
   * @param array String array to be compared.
   * @return Index of the String in the String[].
   */
  public static int indexOf(String s, String[] array) {
    int idx = -1;
    for (int i = 0; i < array.length; i++) {
      // A null element throws NullPointerException. The first match wins, and a null s is never
      // found.
      if (array[i].equals(s)) {
        idx = i;
        break;
      }
    }
    return idx;
  }

  /**
   * List to Array of Strings.
   * 
   * @param list 
   * @return 
   */
  public static String[] list2array(List list) {
    // Throws ArrayStoreException if any element is not a String.
    String[] array = (String[]) list.toArray(new String[list.size()]);

    return array;
  }

  /**
   * Check whether the string a contains the string s.  
   * Do the exact (case sensitive) match.  
   * If so, return the corresponding index.
   * 
   * @param a String array to be searched.
   * @param s  The String to be found.
   * @return Index of the String in the String[]. - 1 means not found.
   */
  public static int arrayContains(String[] a, String s) {
    int idx = -1;
    for (int i = 0; i < a.length; i++) {
      // Same rules as indexOf, with the arguments in the other order.
      if (a[i].equals(s)) {
        idx = i;
        break;
      }
    }
    return idx;
  }

  /**
   * 指定文字列sを、区切り文字delimで分割する。
   * ただし、空文字となったトークンは無視する。
   * 区切り文字(delim)が重複している場合や
   * 区切り文字(delim)で始っている場合が考えられるので、
   * 分割したトークンがすべて空文字でなければ追加する。
   * @return 空文字を無視して分割された文字列配列
   */
  /**
   * Split the input string with the delimiter characters.
   * If the tokenized string is not blank, keep it.
   * If the input is 0-byte, return an empty array.
   * 
   * @param s Input String.
   * @param delim Delimieter.
   * @return The String array whose tokens are not blank.
   * <p>If the input is 0-byte, return an empty array.</p>
   */
  public static String[] splitIgnoreBlankToken(String s, String delim) {
    List l = new ArrayList();
    // StringTokenizer treats each character of delim as a separate delimiter and never returns
    // empty tokens, so "a,,b;" with ",;" gives [a, b]. Tokens made of spaces are kept unless a
    // space is in delim.
    StringTokenizer st = new StringTokenizer(s, delim);
    while (st.hasMoreTokens()) {
      l.add(st.nextToken(delim));
    }
    return (String[]) l.toArray(new String[l.size()]);
  }

  /**
   * Split the String using delimited string.
   * 
   * @param s The Source String to be splitted.
   * @param delim Delimiter.
   * @return String[] that is splitted.
   * 
   * @see StringUtil#split2list(String, String)
   */
  public static String[] split(String s, String delim) {
    List l = split2list(s, delim);

    return (String[]) l.toArray(new String[l.size()]);
  }

  /**
   * Split the String using delimited string.
   * Keep the quoted string.
   * 
   * @param s                   The String to be split.
   * @param delim               Delimited string.
   * @return Split String List.
   */
  public static List split2list(String s, String delim) {
    List list = new ArrayList();
    int fromIndex = 0;
    boolean fieldCompleted = true;
    StringBuffer bField = new StringBuffer();

    // Cuts s at each whole occurrence of delim. A segment holding a quote flips fieldCompleted, so
    // the segments from one quote to the next are gathered in bField with their delimiters. delim
    // must not be empty, or idx stays at fromIndex and the loop never advances.
    for (; fromIndex < s.length();) {
      int idx = s.indexOf(delim, fromIndex);
      if (idx < 0) {
        String last = s.substring(fromIndex);
        // A buffered quoted field ends before this last segment, or with it.
        if (!fieldCompleted) {
          bField.append(last);
          last = null;
        }
        if (bField.length() > 0) {
          list.add(cleanBufferedField(bField.toString(), delim));
          bField = new StringBuffer();
        }
        if (last != null) {
          list.add(last);
        }
        break;
      }

      String field = s.substring(fromIndex, idx);
      if (field.indexOf(QUOTE) >= 0) {
        // A quote that opens a field ends the quoted field buffered before it.
        if (fieldCompleted && bField.length() > 0) {
          list.add(cleanBufferedField(bField.toString(), delim));
          bField = new StringBuffer();
        }
        fieldCompleted = !fieldCompleted;
        bField.append(field);
        bField.append(delim);
        field = null;
      } else {
        if (fieldCompleted) {
          if (bField.length() > 0) {
            list.add(cleanBufferedField(bField.toString(), delim));
            bField = new StringBuffer();
          }
          if (field != null) {
            list.add(field);
          }
        } else {
          bField.append(field);
          bField.append(delim);
        }
      }

      fromIndex = idx + delim.length();
    }

    // A quoted field buffered up to a final delim.
    if (bField.length() > 0) {
      list.add(cleanBufferedField(bField.toString(), delim));
    }
    // Reached when s ends with delim or is empty, so "a,b," gives [a, b, ""] and "" gives [""].
    if (fromIndex == s.length()) {
      list.add("");
    }

    return list;
  }

  /**
   * Join array elements to a string using delimited string.
   * If the element contains the delimiter, then enclose the string with quotation.
   * 
   * @param array Input Array.
   * @param delim Delimiter string.
   */
  public static String join2(String[] array, String delim) {
    // array must have at least one element, because the first one is appended before the loop.
    StringBuffer ret = new StringBuffer(array[0].indexOf(delim) >= 0 ? QUOTE + array[0] + QUOTE : array[0]);
    for (int i = 1; i < array.length; i++) {
      ret.append(delim);
      if (array[i].indexOf(delim) >= 0) {
        ret.append(QUOTE);
        ret.append(array[i]);
        ret.append(QUOTE);
      } else {
        ret.append(array[i]);
      }
    }
    return ret.toString();
  }

  /**
   * Trims, then drops one trailing delim, one leading quote and one trailing quote, so "\"b,c\","
   * with "," becomes "b,c". The field must be at least as long as delim and the quote, or
   * substring throws.
   */
  private static String cleanBufferedField(String field, String delim) {

    field = field.trim();

    int len_quote = QUOTE.length();
    int len_delim = delim.length();

    if (field.substring(field.length() - len_delim, field.length())
        .equals(delim)) {
      field = field.substring(0, field.length() - len_delim);
    }
    if (field.substring(0, len_quote).equals(QUOTE)) {
      field = field.substring(len_quote);
    }
    if (field.substring(field.length() - len_quote, field.length()).equals(
        QUOTE)) {
      field = field.substring(0, field.length() - len_quote);
    }

    return field;
  }

  /**
   * Join array to string using delimiter string.
   * 
   * @param a                   String Array.
   * @param glue                Delimiter.
   */
  public static String join(String[] a, String glue) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < a.length; i++) {
      sb.append(a[i]);
      // No glue is added after the last element, and an empty array gives "".
      if (i < a.length - 1) {
        sb.append(glue);
      }
    }
    return sb.toString();
  }

  /**
   * 文字列sの文字列aを文字列bに置き換える。
   * @param s 文字列
   * @param a 置き換えの文字列
   * @param b 置き換え後の文字列
   * @return 置き換え後の文字列
   */
  public static String replace(String s, String a, String b) {

    StringBuffer ret = new StringBuffer();
    int len = a.length();
    int from = 0;
    int i = 0;
    // Matches left to right without overlap, so "aaa" with "aa" replaced by "b" gives "ba". a must
    // not be empty, or indexOf keeps returning from and the loop never ends.
    while ((i = s.indexOf(a, from)) >= 0) {
      ret.append(s.substring(from, i));
      ret.append(b);
      from = i + len;
    }
    ret.append(s.substring(from));
    // The whole result is trimmed, including whitespace that came from s itself.
    return ret.toString().trim();
  }

  /**
   * 指定された文字列のワードの先頭アルファベットのみを大文字に変換する
   * @param s 文字列
   * @return 変換後の文字列
   */
  public static String toTitleCase(String s) {

    StringBuffer ret = new StringBuffer();
    // The whole string is lower-cased first, so "hELLO wORLD" gives "Hello World " with a trailing
    // space. Runs of whitespace collapse to one space.
    String buf1 = s.toLowerCase();
    StringTokenizer st = new StringTokenizer(buf1);
    while (st.hasMoreTokens()) {
      String word = st.nextToken();
      ret.append(word.substring(0, 1).toUpperCase());
      ret.append(word.substring(1));
      ret.append(" ");
    }
    return ret.toString();
  }

  /**
   * 文字列text内からキーワードkeywordsを検索する.
   * isANDがtrueならキーワードをAND条件で検索する.
   * 
   * @param text 検索対象のテキスト
   * @param keywords キーワード
   * @param caseSensitive true 大文字/小文字を区別
   * @param isAND  true AND検索 / false OR検索
   * 
   * @return isANDがtrueの場合全てのkeywordsがtextに含まれている場合trueを返す.
   * falseの場合keywordsの何れかがtextに含まれている場合trueを返す.
   */
  public static boolean matchKeywords(String text, String[] keywords,
      boolean caseSensitive, boolean isAND) {

    for (int i = 0; i < keywords.length; i++) {
      if (caseSensitive) {
        if (text.indexOf(keywords[i]) >= 0) {
          if (isAND) {
          } else {
            return true;
          }
        } else {
          if (isAND) {
            return false;
          } else {
          }
        }
      } else {
        // Both sides are upper-cased in the default locale, once for every keyword.
        if (text.toUpperCase().indexOf(keywords[i].toUpperCase()) >= 0) {
          if (isAND) {
          } else {
            return true;
          }
        } else {
          if (isAND) {
            return false;
          } else {
          }
        }
      }
    }
    // With no keywords, AND mode returns true and OR mode returns false. An empty keyword always
    // matches, since indexOf("") is 0.
    if (isAND) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * 修飾されたクラス名からクラス名のみを抽出して返す.
   * 例) net.melroto.rock.util.StringUtil ->
   * StringUtil
   *
   * @param qualifiedClassName 修飾されたクラス名
   * @return クラス名
   */
  public static String getJustClassName(String qualifiedClassName) {
    String className = null;
    int idx = qualifiedClassName.lastIndexOf(".");
    // Returns null when there is no dot or the only dot is at index 0. "a.b.C" gives "C".
    if (idx > 0) {
      className = qualifiedClassName.substring(idx + 1);
    }
    return className;
  }

  /**
   * 指定された文字列から空白文字を削除して返す.
   * @param s 空白文字を含む文字列
   * @return 空白文字がない文字列
   */
  public static String removeSpaces(String s) {

    StringBuffer ret = new StringBuffer();
    // The default delimiters are space, tab, newline, carriage return and form feed. Other
    // whitespace characters stay in the result.
    StringTokenizer st = new StringTokenizer(s);
    while (st.hasMoreTokens()) {
      String t = st.nextToken();
      ret.append(t);
    }
    return ret.toString();
  }

  /**
   * Convert an Exception to a String.
   */
  public static String exception2string(Throwable t) {

    StringWriter sw = new StringWriter();
    // printStackTrace also writes the cause chain.
    t.printStackTrace(new PrintWriter(sw));
    sw.flush();
    return sw.toString();
  }

  /**
   * Convert String to int.
   */
  public static int string2int(String s) throws Exception {

    // Throws NumberFormatException for null, surrounding spaces or values outside the int range.
    return (new Integer(s)).intValue();
  }

  /**
   * Convert array to Array List.
   */
  public static List array2list(String[] a) {

    List l = new ArrayList();
    for (int i = 0; i < a.length; i++) {
      l.add(a[i]);
    }
    return l;
  }

  /**
   * Check whether the array contains the string s1, ignoring case.
   * 
   * @param a1 String array to be searched.
   * @param s1 String to be found in a1.
   * @return Index of array which contains s1. -1 means not found.
   */
  public static int arrayContainsIgnoreCase(String[] a1, String s1) {

    int idx = -1;
    for (int i = 0; i < a1.length; i++) {
      if (a1[i].equalsIgnoreCase(s1)) {
        idx = i;
        break;
      }
    }
    return idx;
  }

  /**
   * Shift array elements by 1.
   *
   * @param array
   * @return 1つずらされたStringの配列
   */
  public static String[] arrayShift(String[] array) {

    String[] shiftedArray = null;
    // null or empty input gives null rather than an empty array. A one-element array gives an
    // empty array.
    if (array == null || array.length == 0) {
      shiftedArray = null;
    } else {
      shiftedArray = new String[array.length - 1];
      for (int i = 0; i < shiftedArray.length; i++) {
        shiftedArray[i] = array[i + 1];
      }
    }
    return shiftedArray;
  }

  /**
   * integerの文字列かどうか判断する.
   * 
   * @param s チェックする文字列
   * @return s が integer の文字列ならtrue、それ以外ならfalse
   */
  public static boolean isInteger(String s) {

    boolean isInteger = false;
    if (s != null && !s.trim().equals("")) {
      try {
        // s is trimmed here, so " 42 " is accepted even though string2int rejects it. Values
        // outside the int range give false.
        new Integer(s.trim());
        isInteger = true;
      } catch (Exception e) {
        isInteger = false;
      }
      return isInteger;
    } else {
      return false;
    }
  }

  /**
   * 指定した文字列の長さに合わせる.
   * inputStringがlengthの長さより小さい場合、空白が挿入される。
   * inputStringがlengthの長さより大きい場合、切り捨てられる。.
   * 
   * @param inputString 指定の文字列
   * @param length 指定の長さ
   * @return 変換された文字列.
   */
  public static String fixSize(String inputString, int length,
      String displayMore, String padding) {

    String result = null;
    int origLength = inputString.length();
    // A string already of the requested length is returned unchanged, even when displayMore or
    // padding would not fit.
    if (origLength == length) {
      result = inputString;
    } else if (origLength > length) {
      result = truncate(inputString, length, displayMore);
    } else {
      result = pad(inputString, length, padding);
    }

    return result;
  }

  /**
   * 指定した文字列の長さに合わせる.
   * inputStringがlengthの長さより小さい場合、空白が挿入される。
   * inputStringがlengthの長さより大きい場合、切り捨てられる。.
   * 
   * @param inputString 指定の文字列
   * @param length 指定の長さ
   * @return 変換された文字列.
   */
  public static String fixSize(String inputString, int length,
      String displayMore) {

    return fixSize(inputString, length, displayMore, " ");
  }

  /**
   * 指定した文字列の長さに合わせる.
   * inputStringがlengthの長さより小さい場合、空白が挿入される。
   * inputStringがlengthの長さより大きい場合、切り捨てられる。.
   * 
   * @param inputString 指定の文字列
   * @param length 指定の長さ
   * @return 変換された文字列.
   */
  public static String fixSize(String inputString, int length) {

    return fixSize(inputString, length, "...", " ");
  }

  /**
   * stringArrayの各文字列データをlengthArrayの文字列長で加工して連結する。
   * 
   * @param stringArray 加工前のデータ群
   * @param lengthArray stringArrayの各データに対応する文字列長
   * 
   * @return 加工後のデータ
   */
  public static String fixSize(String[] stringArray, int[] lengthArray) {

    return fixSize(stringArray, lengthArray, "...", " ");
  }

  /**
   * stringArrayの各文字列データをlengthArrayの文字列長で加工して連結する。
   * 
   * @param stringArray 加工前のデータ群
   * @param lengthArray stringArrayの各データに対応する文字列長
   * 
   * @return 加工後のデータ
   */
  public static String fixSize(String[] stringArray, int[] lengthArray,
      String displayMore) {

    return fixSize(stringArray, lengthArray, displayMore, " ");
  }

  /**
   * stringArrayの各文字列データをlengthArrayの文字列長で加工して連結する。
   * 
   * @param stringArray 加工前のデータ群
   * @param lengthArray stringArrayの各データに対応する文字列長
   * 
   * @return 加工後のデータ
   */
  public static String fixSize(String[] stringArray, int[] lengthArray,
      String displayMore, String padding) {

    StringBuffer sb = new StringBuffer();
    // lengthArray needs at least as many entries as stringArray. The fields are joined with no
    // separator, giving one fixed-width line.
    for (int i = 0; i < stringArray.length; i++) {
      sb.append(fixSize(stringArray[i], lengthArray[i], displayMore, padding));
    }
    return sb.toString();
  }

  /**
   * inputstringをlengthの長さで切り落とす.
   * @param inputString 加工前の文字列
   * @param length lengthで指定された文字列の長さで切り落とす
   * @return 加工後の文字列
   */
  private static String truncate(String inputString, int length,
      String displayMore) {

    // length must be at least displayMore.length(), or the substring end is negative and throws.
    // For example, "abcdefgh" to length 5 with "..." gives "ab...".
    String result = inputString.substring(0, length - displayMore.length())
        + displayMore;
    return result;
  }

  /**
   * paddingをインプットstringに付け足す。
   * @param inputString 加工前の文字列
   * @return 加工された文字列
   */
  private static String pad(String inputString, int length, String padding) {

    StringBuffer pad = new StringBuffer(padding);
    // After the first copy this adds (need / padding.length()) more, so the buffer is always at
    // least as long as needed. For example, "ab" to length 7 with "xy" builds "xyxyxy" and keeps
    // "xyxyx". padding must not be empty, or the division throws ArithmeticException.
    for (int i = 0; i < (length - inputString.length()) / padding.length(); i++) {
      pad.append(padding);
    }
    return inputString
        + pad.toString().substring(0, length - inputString.length());
  }
}
