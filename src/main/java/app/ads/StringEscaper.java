package app.ads;

import ads_mobile_sdk.ByteSequence;

import java.nio.charset.StandardCharsets;

/** Escapes strings and bytes in the style of C string literals. */
public abstract class StringEscaper {
  /**
   * Escapes the bytes of the given {@link ByteSequence}.
   */
  public static String escapeByteSequence(ByteSequence string) {
    return escapeBytes(string.toByteArray());
  }


  /**
   * Escapes a String. Strings made only of printable ASCII characters get their backslashes and
   * quotes escaped; any other string is escaped byte by byte from its UTF-8 form.
   */
  public static String escapeString(String input) {
    // A null input throws NullPointerException at length(). An empty string comes back unchanged.
    boolean escapeBackslash = false;
    boolean escapeSingleQuote = false;
    boolean escapeDoubleQuote = false;
    // Any char outside printable ASCII switches the whole string to byte escaping of its UTF-8
    // form. For example, é becomes \303\251.
    for (int i = 0; i < input.length(); i++) {
      char c = input.charAt(i);
      if (c < 0x20 || c > 0x7e) {
        byte[] utf8 = input.getBytes(StandardCharsets.UTF_8);
        return escapeBytes(utf8);
      }
      if (c == '"') {
        escapeDoubleQuote = true;
      } else if (c == '\'') {
        escapeSingleQuote = true;
      } else if (c == '\\') {
        escapeBackslash = true;
      }
    }
    // Backslashes are doubled first, so the backslashes added before quotes below are not doubled
    // again. For example, a\'b becomes a\\\'b.
    if (escapeBackslash) {
      input = input.replace("\\", "\\\\");
    }
    if (escapeSingleQuote) {
      input = input.replace("'", "\\'");
    }
    if (escapeDoubleQuote) {
      input = input.replace("\"", "\\\"");
    }
    return input;
  }

  /**
   * Escapes bytes in the format used in protocol buffer text format,
   * which is the same as the format used for C string literals.  All bytes
   * that are not printable 7-bit ASCII characters are escaped, as well as
   * backslash, single-quote, and double-quote characters.  Characters for
   * which no defined short-hand escape sequence is defined will be escaped
   * using 3-digit octal sequences.
   */
    public static String escapeBytes(final byte[] input) {
    // The capacity is the input length, because escapes only make the output longer.
    final StringBuilder builder = new StringBuilder(input.length);
    for (int i = 0; i < input.length; i++) {
      final byte cur = input[i];
      // Bytes are signed, so 0x80 to 0xFF are negative, fall under cur < 0x20 below and get octal
      // escapes.
      switch (cur) {
        case '\\':
          builder.append("\\\\");
          break;
        case '\"':
          builder.append("\\\"");
          break;
        case '\'':
          builder.append("\\'");
          break;
        case '\n':
          builder.append("\\n");
          break;
        case '\r':
          builder.append("\\r");
          break;
        case '\t':
          builder.append("\\t");
          break;
        case 0x07:
          builder.append("\\a");
          break;
        case '\b':
          builder.append("\\b");
          break;
        case '\f':
          builder.append("\\f");
          break;
        case 0x0b:
          builder.append("\\v");
          break;
        default:
          // Only bytes between 0x20 (space) and 0x7e (tilde) are written as they are
          if (cur < 0x20 || cur > 0x7e) {
            builder.append('\\');
            // The masks drop the sign extension left by the shift. For example, 0xE9 (233 = 3*64 +
            // 5*8 + 1) prints as \351.
            builder.append((char) ('0' + ((cur >>> 6) & 0x3)));
            builder.append((char) ('0' + ((cur >>> 3) & 0x7)));
            builder.append((char) ('0' + (cur & 0x7)));
          } else {
            builder.append((char) cur);
          }
      }
    }
    return builder.toString();
  }
}
