/*
 * Parses vCard text into ContactStruct objects for a list of EntryHandlers. parse() calls
 * onParsingStart on each handler, then reads logical lines, which nextLogicalLine builds by
 * joining folded and quoted-printable continuation lines. It splits each line at its first
 * unquoted colon into name, parameters and value, and decodes quoted-printable values. BEGIN:VCARD
 * starts a contact, the lines after it fill it through handleProperty, and END:VCARD hands it to
 * every handler unless isIgnorable() is true. onParsingEnd runs in a finally block, so handlers
 * see it after a cancel or an I/O error as well.
 */
package com.jallaren.antivirus.contact.vcard;

import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads vCard 2.1 and 3.0 text (as {@link VCardComposer} and other address books write it) and
 * hands each entry with a name or a number to the handlers as a {@link ContactStruct}.
 */
public class VCardParser {

    private final List<EntryHandler> handlers = new ArrayList<EntryHandler>();
    /**
     * Volatile because cancel() is called from another thread than the one running parse(); the
     * flag is never cleared.
     */
    private volatile boolean canceled = false;

    public void addHandler(EntryHandler handler) {
        handlers.add(handler);
    }

    /**
     * Stops the parse before the next entry is handed on.
     */
    public void cancel() {
        canceled = true;
    }

    /**
     * @return false when cancelled before the end of the text
     */
    public boolean parse(InputStream in) throws IOException {
        // The input is always read as UTF-8. A CHARSET parameter applies only to quoted-printable
        // values, through decode.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        for (EntryHandler handler : handlers) {
            handler.onParsingStart();
        }
        ContactStruct contact = null;
        String line;
        // Cleared so a line read ahead in an earlier parse does not leak into this one.
        lookAhead = null;
        try {
            while ((line = nextLogicalLine(reader)) != null) {
                // Checked before each logical line, so a cancel stops the parse mid-entry, and the
                // unfinished contact is never handed on.
                if (canceled) {
                    return false;
                }
                int colon = findValueStart(line);
                // A line without an unquoted colon carries no property and is skipped.
                if (colon < 0) {
                    continue;
                }
                // Parameters are split at every semicolon, including one inside a quoted parameter
                // value.
                String[] nameAndParams = line.substring(0, colon).split(";");
                String name = nameAndParams[0];
                int dot = name.lastIndexOf('.');
                if (dot >= 0) {
                    // "item1.TEL" names a grouped property.
                    name = name.substring(dot + 1);
                }
                name = name.trim().toUpperCase(Locale.US);
                String value = decode(line.substring(colon + 1), nameAndParams);

                // A second BEGIN before END replaces the unfinished contact, dropping what was
                // read for it.
                if (name.equals("BEGIN") && value.trim().equalsIgnoreCase("VCARD")) {
                    contact = new ContactStruct();
                } else if (name.equals("END") && value.trim().equalsIgnoreCase("VCARD")) {
                    if (contact != null && !contact.isIgnorable()) {
                        for (EntryHandler handler : handlers) {
                            handler.onEntryCreated(contact);
                        }
                    }
                    contact = null;
                } else if (contact != null) {
                    // Properties that come before any BEGIN:VCARD, or after END, are dropped
                    // because contact is null then.
                    handleProperty(contact, name, nameAndParams, value);
                }
            }
        } finally {
            for (EntryHandler handler : handlers) {
                handler.onParsingEnd();
            }
        }
        // Also false when cancel() was called after the last line was read.
        return !canceled;
    }

    /**
     * Counts the entries of a vCard text, for a progress bar sized before the parse.
     */
    public static int countEntries(InputStream in) throws IOException {
        // Counts physical lines that are exactly BEGIN:VCARD, ignoring case and surrounding
        // spaces, so entries later dropped as ignorable are still counted.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        int count = 0;
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.trim().equalsIgnoreCase("BEGIN:VCARD")) {
                count++;
            }
        }
        return count;
    }

    /** The physical line read past the end of the last logical line. */
    private String lookAhead;

    /**
     * Joins folded lines: a physical line that starts with a space or tab continues the one
     * before, and a quoted-printable line ending in "=" continues on the next.
     */
    private String nextLogicalLine(BufferedReader reader) throws IOException {
        // A line read by the previous call to see whether folding continued is used before reading
        // a new one.
        String line = lookAhead != null ? lookAhead : reader.readLine();
        lookAhead = null;
        // Blank lines between properties are skipped.
        while (line != null && line.length() == 0) {
            line = reader.readLine();
        }
        if (line == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(line);
        // The test runs on the whole first line, value included, so any line containing that word
        // is treated as quoted-printable.
        boolean quotedPrintable = line.toUpperCase(Locale.US).contains("QUOTED-PRINTABLE");
        while (true) {
            if (quotedPrintable && builder.length() > 0
                    && builder.charAt(builder.length() - 1) == '=') {
                String next = reader.readLine();
                if (next == null) {
                    break;
                }
                // Drops the soft line break "=" before joining:
                // "NOTE;ENCODING=QUOTED-PRINTABLE:ab=" followed by "cd" gives the value "abcd".
                builder.setLength(builder.length() - 1);
                builder.append(next);
                continue;
            }
            String next = reader.readLine();
            if (next != null && next.length() > 0
                    && (next.charAt(0) == ' ' || next.charAt(0) == '\t')) {
                // Only the first space or tab is removed: "FN:Jo" followed by " hn" gives
                // "FN:John".
                builder.append(next.substring(1));
                continue;
            }
            // The line that did not continue is kept for the next call.
            lookAhead = next;
            break;
        }
        return builder.toString();
    }

    /**
     * The first colon outside a quoted parameter value ends the name and parameters.
     */
    private static int findValueStart(String line) {
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char ch = line.charAt(i);
            if (ch == '"') {
                quoted = !quoted;
            } else if (ch == ':' && !quoted) {
                return i;
            }
        }
        return -1;
    }

    private static String paramValue(String[] nameAndParams, String key) {
        for (int i = 1; i < nameAndParams.length; i++) {
            String param = nameAndParams[i];
            int eq = param.indexOf('=');
            // The key is matched ignoring case and surrounding spaces; the first match wins, and a
            // parameter without "=" never matches.
            if (eq > 0 && param.substring(0, eq).trim().equalsIgnoreCase(key)) {
                return param.substring(eq + 1).trim();
            }
        }
        return null;
    }

    private static String decode(String value, String[] nameAndParams) {
        String encoding = paramValue(nameAndParams, "ENCODING");
        boolean qp = "QUOTED-PRINTABLE".equalsIgnoreCase(encoding);
        // vCard 2.1 may give the encoding as a bare parameter, as in "TEL;QUOTED-PRINTABLE:", so
        // both forms are accepted.
        for (int i = 1; i < nameAndParams.length && !qp; i++) {
            qp = nameAndParams[i].trim().equalsIgnoreCase("QUOTED-PRINTABLE");
        }
        if (!qp) {
            return value;
        }
        String charset = paramValue(nameAndParams, "CHARSET");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if (ch == '=' && i + 2 < value.length()) {
                try {
                    // "=20" becomes the byte 0x20, a space. When the two characters after "=" are
                    // not hex, the "=" is kept as a plain character.
                    bytes.write(Integer.parseInt(value.substring(i + 1, i + 3), 16));
                    i += 2;
                    continue;
                } catch (NumberFormatException e) {
                    // not an escape: keep the character
                }
            }
            // Writes only the low eight bits of the character.
            bytes.write(ch);
        }
        Charset cs;
        try {
            cs = Charset.forName(charset == null ? "UTF-8" : charset);
        } catch (RuntimeException e) {
            // An unknown or malformed charset name falls back to UTF-8.
            cs = Charset.forName("UTF-8");
        }
        return new String(bytes.toByteArray(), cs);
    }

    private static void handleProperty(ContactStruct contact, String name, String[] nameAndParams,
            String value) {
        if (name.equals("FN")) {
            contact.setDisplayName(unescape(value));
        } else if (name.equals("N")) {
            // N is family;given;...; an empty part becomes null. For example "Doe;John;;;" sets
            // given John and family Doe.
            List<String> parts = splitUnescaped(value);
            String family = parts.size() > 0 ? parts.get(0) : "";
            String given = parts.size() > 1 ? parts.get(1) : "";
            contact.setName(given.length() > 0 ? given : null, family.length() > 0 ? family : null);
        } else if (name.equals("TEL")) {
            String number = unescape(value).trim();
            List<String> types = new ArrayList<String>();
            for (int i = 1; i < nameAndParams.length; i++) {
                String param = nameAndParams[i].trim();
                int eq = param.indexOf('=');
                // A parameter such as ENCODING=... has an "=" and a key other than TYPE, so it is
                // not taken as a type.
                if (eq < 0) {
                    // vCard 2.1 writes bare types: "TEL;CELL:".
                    types.add(param);
                } else if (param.substring(0, eq).trim().equalsIgnoreCase("TYPE")) {
                    for (String type : param.substring(eq + 1).split(",")) {
                        types.add(type.replace("\"", "").trim());
                    }
                }
            }
            String label = null;
            for (String t : types) {
                // An X- type names a custom label, kept as written.
                if (t.length() > 2 && t.substring(0, 2).equalsIgnoreCase("X-")) {
                    // If several X- types are present, the last one wins. Its case is kept because
                    // the label is read before types are upper-cased.
                    label = t.substring(2);
                }
            }
            for (int i = 0; i < types.size(); i++) {
                types.set(i, types.get(i).toUpperCase(Locale.US));
            }
            int type = Phone.TYPE_OTHER;
            // FAX comes before the other types, so "TYPE=HOME,FAX" gives TYPE_FAX_HOME, and FAX
            // alone or with WORK gives TYPE_FAX_WORK. A custom label is used only when no standard
            // type matched.
            if (types.contains("FAX")) {
                type = types.contains("HOME") ? Phone.TYPE_FAX_HOME : Phone.TYPE_FAX_WORK;
            } else if (types.contains("CELL")) {
                type = Phone.TYPE_MOBILE;
            } else if (types.contains("PAGER")) {
                type = Phone.TYPE_PAGER;
            } else if (types.contains("HOME")) {
                type = Phone.TYPE_HOME;
            } else if (types.contains("WORK")) {
                type = Phone.TYPE_WORK;
            } else if (label != null) {
                type = Phone.TYPE_CUSTOM;
            }
            // The label is passed only for TYPE_CUSTOM, so an "X-" type next to CELL is dropped.
            contact.addPhone(type, number, type == Phone.TYPE_CUSTOM ? label : null);
        }
    }

    /**
     * Splits a structured value at the semicolons that are not escaped, unescaping each part.
     */
    static List<String> splitUnescaped(String value) {
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            // An escaped character, such as "\;", is kept with its backslash so it does not split.
            // For example "Doe\;Jr;John" gives "Doe;Jr" and "John".
            if (ch == '\\' && i + 1 < value.length()) {
                current.append(ch).append(value.charAt(i + 1));
                i++;
            } else if (ch == ';') {
                parts.add(unescape(current.toString()));
                current.setLength(0);
            } else {
                current.append(ch);
            }
        }
        // The last part is always added, so an empty value gives one empty part.
        parts.add(unescape(current.toString()));
        return parts;
    }

    static String unescape(String value) {
        StringBuilder builder = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if (ch == '\\' && i + 1 < value.length()) {
                char next = value.charAt(++i);
                // "\n" and "\N" become a line break; any other escaped character stands for
                // itself, and a trailing lone backslash is kept.
                if (next == 'n' || next == 'N') {
                    builder.append('\n');
                } else {
                    builder.append(next);
                }
            } else {
                builder.append(ch);
            }
        }
        return builder.toString();
    }
}
