/*
 * Parses a WBXML push body in one pass inside the constructor. The header sets the document type,
 * charset and string table, then parseElement walks the root element recursively, with
 * parseAttributes collecting the href and parseContent the indication text. Every read goes
 * through peek, next, readInt and slice, which advance one shared position and throw when they run
 * past the end. So a bad body fails in the constructor, and a built object only answers getText
 * and getUrl.
 */
package com.jallaren.antivirus.antiharass.message;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The body of a WAP push: a Service Indication (SI) or Service Loading (SL) document in WBXML
 * (WAP-167, WAP-168, WAP-192). getText is the SI indication's text ("" for an SL), getUrl the
 * href ("" when there is none). A body that ends early or is no WBXML throws
 * IllegalArgumentException.
 */
public class WapPushMessage {

    /**
     * The public identifier value that marks an SL document; any other value is parsed as SI.
     */
    private static final int PUBLIC_ID_SL = 0x06;

    private static final int SWITCH_PAGE = 0x00;
    private static final int END = 0x01;
    private static final int ENTITY = 0x02;
    private static final int STR_I = 0x03;
    private static final int LITERAL = 0x04;
    private static final int STR_T = 0x83;
    private static final int OPAQUE = 0xC3;

    /** The SI tag whose text is the message. */
    private static final int TAG_INDICATION = 0x06;

    private static final String[] SI_HREF_PREFIXES = {"", "http://", "http://www.", "https://",
            "https://www."};
    private static final int SI_HREF_FIRST = 0x0B;
    private static final int SL_HREF_FIRST = 0x08;
    /**
     * Attribute value tokens from 0x85 on: 0x85 adds .com/, through 0x88, which adds .org/.
     */
    private static final String[] VALUE_TOKENS = {".com/", ".edu/", ".net/", ".org/"};
    private static final int VALUE_TOKEN_FIRST = 0x85;

    private final byte[] data;
    private int pos;
    private boolean serviceLoading;
    private Charset charset;
    private byte[] stringTable;
    private final StringBuilder text = new StringBuilder();
    private String url = "";

    public WapPushMessage(byte[] pdu) {
        if (pdu == null) {
            throw new IllegalArgumentException("no push body");
        }
        data = pdu;
        // The header order is fixed: version byte, public id, charset, string table length, then
        // the table bytes; each read moves pos on.
        next(); // WBXML version
        int publicId = readInt();
        if (publicId == 0) {
            readInt(); // the public id is a string-table entry
        }
        serviceLoading = publicId == PUBLIC_ID_SL;
        int mib = readInt();
        // Charset numbers 4 and 3 select ISO-8859-1 and US-ASCII; any other number falls back to
        // UTF-8.
        charset = mib == 4 ? StandardCharsets.ISO_8859_1
                : mib == 3 ? StandardCharsets.US_ASCII : StandardCharsets.UTF_8;
        int tableLength = readInt();
        stringTable = slice(tableLength);
        // Each SWITCH_PAGE is two bytes, the token and the page number, skipped before the root
        // tag.
        while (peek() == SWITCH_PAGE) {
            pos += 2;
        }
        parseElement(next());
    }

    public String getText() {
        return text.toString();
    }

    public String getUrl() {
        return url;
    }

    private void parseElement(int token) {
        // The low six bits are the tag; bit 0x80 says attributes follow, 0x40 says content
        // follows. For example 0xC6 is tag 6 with both, and 0x06 is an empty tag that reads
        // nothing more.
        int tag = token & 0x3F;
        if ((token & 0x80) != 0) {
            parseAttributes();
        }
        if ((token & 0x40) != 0) {
            parseContent(tag);
        }
    }

    private void parseContent(int tag) {
        // Text counts only directly inside the indication tag of an SI. A nested element is parsed
        // with its own tag, so its text is dropped unless it is another indication.
        boolean keepText = !serviceLoading && tag == TAG_INDICATION;
        while (true) {
            int token = next();
            if (token == END) {
                return;
            } else if (token == SWITCH_PAGE) {
                next();
            } else if (token == STR_I) {
                String s = readInlineString();
                if (keepText) {
                    text.append(s);
                }
            } else if (token == STR_T) {
                String s = tableString(readInt());
                if (keepText) {
                    text.append(s);
                }
            } else if (token == ENTITY) {
                int codePoint = readInt();
                if (keepText) {
                    text.appendCodePoint(codePoint);
                }
            } else if (token == OPAQUE) {
                // Opaque data is read past and ignored.
                slice(readInt());
            } else {
                parseElement(token);
            }
        }
    }

    private void parseAttributes() {
        boolean href = false;
        StringBuilder value = new StringBuilder();
        while (true) {
            int token = next();
            if (token == END) {
                if (href) {
                    // url is set when an attribute ends, at END or at the next attribute start, so
                    // the last href in the list wins.
                    url = value.toString();
                }
                return;
            } else if (token == SWITCH_PAGE) {
                next();
            } else if (token == STR_I) {
                value.append(readInlineString());
            } else if (token == STR_T) {
                value.append(tableString(readInt()));
            } else if (token == ENTITY) {
                value.appendCodePoint(readInt());
            } else if (token == OPAQUE) {
                slice(readInt());
            } else if (token == LITERAL || token < 0x80) {
                // A new attribute starts: the one before is complete.
                if (href) {
                    url = value.toString();
                }
                value.setLength(0);
                if (token == LITERAL) {
                    href = "href".equals(tableString(readInt()));
                } else {
                    int index = token - (serviceLoading ? SL_HREF_FIRST : SI_HREF_FIRST);
                    href = index >= 0 && index < SI_HREF_PREFIXES.length;
                    if (href) {
                        value.append(SI_HREF_PREFIXES[index]);
                    }
                }
            } else {
                // Of the tokens from 0x80 up, only STR_T and OPAQUE are handled above; the rest
                // are value tokens, and one outside 0x85..0x88 adds nothing.
                int index = token - VALUE_TOKEN_FIRST;
                if (index >= 0 && index < VALUE_TOKENS.length) {
                    value.append(VALUE_TOKENS[index]);
                }
            }
        }
    }

    private int peek() {
        if (pos >= data.length) {
            throw new IllegalArgumentException("push body ends early");
        }
        // Masking gives 0..255, so comparisons with 0x83 and 0xC3 match the unsigned byte.
        return data[pos] & 0xFF;
    }

    private int next() {
        int b = peek();
        pos++;
        return b;
    }

    /** A WBXML mb_u_int32: 7 bits a byte, high bit set on all but the last. */
    private int readInt() {
        int result = 0;
        int b;
        int count = 0;
        do {
            // At most five bytes are read before giving up. Example: 0x81 0x20 gives (1 << 7) |
            // 0x20 = 160.
            if (++count > 5) {
                throw new IllegalArgumentException("bad number in push body");
            }
            b = next();
            result = (result << 7) | (b & 0x7F);
        } while ((b & 0x80) != 0);
        return result;
    }

    private byte[] slice(int length) {
        // The check is written as a difference so that a huge length can't overflow pos + length;
        // a negative length is refused as well.
        if (length < 0 || length > data.length - pos) {
            throw new IllegalArgumentException("push body ends early");
        }
        byte[] result = new byte[length];
        System.arraycopy(data, pos, result, 0, length);
        pos += length;
        return result;
    }

    private String readInlineString() {
        int start = pos;
        while (next() != 0) {
            // up to the terminating zero byte
        }
        // The string ends before the zero byte, and pos is left just past it; with no zero byte,
        // peek throws. Each of the three charsets chosen in the constructor ends strings with one
        // zero byte.
        return new String(data, start, pos - 1 - start, charset);
    }

    private String tableString(int offset) {
        // The offset must fall inside the table; the string runs to the next zero byte or to the
        // table's end.
        if (offset < 0 || offset >= stringTable.length) {
            throw new IllegalArgumentException("bad string reference in push body");
        }
        int end = offset;
        while (end < stringTable.length && stringTable[end] != 0) {
            end++;
        }
        return new String(stringTable, offset, end - offset, charset);
    }
}
