/*
 * Exports the phone's contacts as vCard 3.0 text. init() asks every OneEntryHandler to get ready,
 * then opens a cursor over the aggregated contacts sorted by _ID. Each createOneEntry() reads the
 * contact under that cursor, collects its name and phone rows from the Data table, builds one
 * BEGIN:VCARD to END:VCARD string and passes it to every handler. terminate() ends the handlers
 * and closes the cursor. A caller loops on createOneEntry() while isAfterLast() is false, and
 * reads getErrorReason() after any false return.
 */
package com.jallaren.antivirus.contact.vcard;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes every contact of the phone, with its name and numbers, as vCard 3.0 text: init() opens
 * the contact list, each createOneEntry() composes the next contact and hands it to the handlers,
 * terminate() closes everything.
 */
public class VCardComposer {

    /**
     * Receives each composed vCard entry.
     */
    public interface OneEntryHandler {
        /**
         * Returning false makes init() fail before the contacts are queried.
         */
        boolean onInit(Context context);

        /**
         * A false return fails createOneEntry only when the composer was built with
         * careHandlerErrors true; otherwise it is ignored.
         */
        boolean onEntryCreated(String vcard);

        void onTerminate();
    }

    /**
     * Writes the entries, UTF-8 encoded, to a stream that onTerminate closes.
     */
    public class HandlerForOutputStream implements OneEntryHandler {
        /**
         * Set to null by onTerminate, so a second onTerminate does nothing.
         */
        private OutputStream outputStream;

        public HandlerForOutputStream(OutputStream outputStream) {
            this.outputStream = outputStream;
        }

        public boolean onInit(Context context) {
            // A null stream is reported as a failed init instead of failing later on the first
            // write.
            return outputStream != null;
        }

        public boolean onEntryCreated(String vcard) {
            try {
                outputStream.write(vcard.getBytes("UTF-8"));
                return true;
            } catch (IOException e) {
                // Writes the enclosing composer's errorReason, because this is an inner class, so
                // getErrorReason() reports the write failure.
                errorReason = "Failed to write the entry: " + e.getMessage();
                return false;
            }
        }

        public void onTerminate() {
            if (outputStream != null) {
                try {
                    // Flushes before closing so buffered entries reach the stream; errors from
                    // either call are dropped because nothing is left to report them to.
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                }
                outputStream = null;
            }
        }
    }

    /**
     * Order matters: createOneEntry reads the contact id at index 0 and the display name at index
     * 1.
     */
    static final String[] CONTACTS_PROJECTION = {Contacts._ID, Contacts.DISPLAY_NAME};
    /**
     * Index 1 to 3 are DATA1 to DATA3, whose meaning depends on the row's MIME type: the display,
     * given and family name for a StructuredName row; the number, type and label for a Phone row.
     */
    static final String[] DATA_PROJECTION = {Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3};

    private static final String CRLF = "\r\n";

    /** The display name of the entry composed last, "" before the first one. */
    private static String currentDisplayName = "";

    private final ContentResolver contentResolver;
    private final Context context;
    /**
     * When false, every handler gets each entry even if an earlier handler failed to take it.
     */
    private final boolean careHandlerErrors;
    private final List<OneEntryHandler> handlers = new ArrayList<OneEntryHandler>();
    /**
     * Points at the next contact to compose; null before init() and after terminate().
     */
    private Cursor cursor;
    private String errorReason = "";
    private boolean terminated = false;

    /**
     * @param vcardType only the default type (vCard 3.0) is written
     * @param careHandlerErrors when true, an entry a handler fails to take fails createOneEntry
     */
    public VCardComposer(Context context, String vcardType, boolean careHandlerErrors) {
        this.context = context;
        // vcardType is not kept; the output is always vCard 3.0.
        this.contentResolver = context.getContentResolver();
        this.careHandlerErrors = careHandlerErrors;
    }

    public static void initCurrentDisplayName() {
        // Needed because the value is static and otherwise keeps the last name across composers
        // and runs.
        currentDisplayName = "";
    }

    public void addHandler(OneEntryHandler handler) {
        handlers.add(handler);
    }

    /**
     * Handlers are prepared before the query, so a handler that fails stops init() without opening
     * a cursor.
     */
    public boolean init() {
        for (OneEntryHandler handler : handlers) {
            if (!handler.onInit(context)) {
                errorReason = "Failed to initialize the output.";
                return false;
            }
        }
        try {
            cursor = contentResolver.query(Contacts.CONTENT_URI, CONTACTS_PROJECTION, null, null,
                    Contacts._ID);
        } catch (RuntimeException e) {
            cursor = null;
        }
        if (cursor == null) {
            errorReason = "Failed to get database information.";
            return false;
        }
        // With no contacts the cursor stays open, so terminate() is still needed after this false
        // return.
        if (!cursor.moveToFirst()) {
            errorReason = "There is no exportable contact.";
            return false;
        }
        return true;
    }

    public int getCount() {
        // The total number of contacts, not the number left to compose.
        return cursor == null ? 0 : cursor.getCount();
    }

    public boolean isAfterLast() {
        return cursor == null || cursor.isAfterLast();
    }

    public boolean createOneEntry() {
        if (cursor == null || cursor.isAfterLast()) {
            errorReason = "There is no more entry.";
            return false;
        }
        String vcard;
        try {
            // Column 0 is the id and column 1 the display name, in CONTACTS_PROJECTION order.
            ContactStruct contact = readContact(cursor.getLong(0), cursor.getString(1));
            currentDisplayName = contact.getDisplayName();
            vcard = buildVCard(contact);
        } finally {
            // In finally so the cursor advances even when reading or building throws; otherwise
            // the same failing contact would be read again on every call.
            cursor.moveToNext();
        }
        for (OneEntryHandler handler : handlers) {
            // With careHandlerErrors true, the first handler that fails stops this entry, and
            // later handlers never see it.
            if (!handler.onEntryCreated(vcard) && careHandlerErrors) {
                return false;
            }
        }
        return true;
    }

    public void terminate() {
        // Makes terminate() safe to call twice, for example once after an error and again on
        // teardown.
        if (terminated) {
            return;
        }
        terminated = true;
        for (OneEntryHandler handler : handlers) {
            handler.onTerminate();
        }
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }

    public String getErrorReason() {
        return errorReason;
    }

    /**
     * Builds the contact from the Contacts row's display name plus its Data rows. If the Data
     * query returns null, only the display name is filled.
     */
    private ContactStruct readContact(long contactId, String displayName) {
        ContactStruct contact = new ContactStruct();
        contact.setDisplayName(displayName);
        Cursor data = contentResolver.query(Data.CONTENT_URI, DATA_PROJECTION,
                Data.CONTACT_ID + "=?", new String[] {String.valueOf(contactId)}, null);
        if (data == null) {
            return contact;
        }
        try {
            while (data.moveToNext()) {
                String mimeType = data.getString(0);
                if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    // The StructuredName display name is used only when the Contacts row had none.
                    if (TextUtils.isEmpty(displayName)) {
                        contact.setDisplayName(data.getString(1));
                    }
                    contact.setName(data.getString(2), data.getString(3));
                } else if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    // A Phone row with no type is written as TYPE_OTHER, which phoneTypeName turns
                    // into VOICE.
                    int type = data.isNull(2) ? Phone.TYPE_OTHER : data.getInt(2);
                    contact.addPhone(type, data.getString(1), data.getString(3));
                }
            }
        } finally {
            data.close();
        }
        return contact;
    }

    /**
     * Composes one vCard 3.0 entry, lines ended by CRLF as RFC 2426 asks.
     */
    static String buildVCard(ContactStruct contact) {
        StringBuilder builder = new StringBuilder();
        builder.append("BEGIN:VCARD").append(CRLF);
        builder.append("VERSION:3.0").append(CRLF);
        // N has five parts (family;given;additional;prefix;suffix); only the first two are filled.
        // A contact named John Doe gives "N:Doe;John;;;".
        builder.append("N:").append(escape(contact.getFamilyName())).append(';')
                .append(escape(contact.getGivenName())).append(";;;").append(CRLF);
        builder.append("FN:").append(escape(contact.getDisplayName())).append(CRLF);
        for (ContactStruct.PhoneData phone : contact.getPhoneList()) {
            // Each number gives one line, for example a mobile 555-0100 becomes
            // "TEL;TYPE=CELL:555-0100".
            builder.append("TEL;TYPE=").append(phoneTypeName(phone.type, phone.label)).append(':')
                    .append(escape(phone.number)).append(CRLF);
        }
        builder.append("END:VCARD").append(CRLF);
        return builder.toString();
    }

    /**
     * Backslash, semicolon, comma and line breaks are escaped, so a value never splits a field.
     */
    static String escape(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            switch (ch) {
            case '\\':
                builder.append("\\\\");
                break;
            case ';':
                builder.append("\\;");
                break;
            case ',':
                builder.append("\\,");
                break;
            case '\r':
                // A CR LF pair becomes a single \n, as does a lone CR or LF, so "a\r\nb" gives
                // "a\nb" with a literal backslash-n.
                if (i + 1 < value.length() && value.charAt(i + 1) == '\n') {
                    i++;
                }
                builder.append("\\n");
                break;
            case '\n':
                builder.append("\\n");
                break;
            default:
                builder.append(ch);
            }
        }
        return builder.toString();
    }

    /**
     * Maps an Android phone type to the vCard TYPE value. Fax types carry two values, for example
     * "HOME,FAX". Types not listed here, TYPE_OTHER among them, become VOICE.
     */
    static String phoneTypeName(int type, String label) {
        switch (type) {
        case Phone.TYPE_MOBILE:
            return "CELL";
        case Phone.TYPE_HOME:
            return "HOME";
        case Phone.TYPE_WORK:
            return "WORK";
        case Phone.TYPE_FAX_HOME:
            return "HOME,FAX";
        case Phone.TYPE_FAX_WORK:
            return "WORK,FAX";
        case Phone.TYPE_PAGER:
            return "PAGER";
        case Phone.TYPE_CUSTOM:
            // The label becomes an X- type name, keeping only the characters a parameter allows.
            String name = label == null ? "" : label.replaceAll("[^A-Za-z0-9-]", "");
            // Example: the label "My Phone!" becomes "X-MyPhone"; a label with no allowed
            // characters falls back to VOICE.
            return name.length() > 0 ? "X-" + name : "VOICE";
        default:
            return "VOICE";
        }
    }
}
