/*
 * Holds one contact read from a vCard entry, with its name parts and phone numbers, and inserts it
 * into the phone's contacts provider. Setters fill it, and getDisplayName settles the shown name
 * that both isIgnorable and pushIntoContentResolver use. RestoreTask calls pushIntoContentResolver
 * once per parsed entry.
 */
package com.jallaren.antivirus.contact.vcard;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One contact as a vCard entry holds it: the name and the phone numbers.
 */
public class ContactStruct {

    /**
     * Set once in the constructor; its values go unchanged into one Phone data row.
     */
    public static class PhoneData {
        /** A ContactsContract Phone.TYPE_* value. */
        public final int type;
        public final String number;
        /** The custom label, used with Phone.TYPE_CUSTOM only. */
        public final String label;

        public PhoneData(int type, String number, String label) {
            this.type = type;
            this.number = number;
            this.label = label;
        }
    }

    private String displayName;
    private String givenName;
    private String familyName;
    /**
     * addPhone adds only non-empty numbers; getPhoneList returns this list itself, not a copy.
     */
    private final List<PhoneData> phoneList = new ArrayList<PhoneData>();

    public String getDisplayName() {
        if (!TextUtils.isEmpty(displayName)) {
            return displayName;
        }
        // A vCard without FN still names the contact through N: "given family".
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(givenName)) {
            builder.append(givenName);
        }
        if (!TextUtils.isEmpty(familyName)) {
            // A space goes only between two parts: given "Ann" and family "Lee" give "Ann Lee";
            // family alone gives "Lee".
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(familyName);
        }
        // With neither part set, the result is the empty string, never null.
        return builder.toString();
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setName(String givenName, String familyName) {
        this.givenName = givenName;
        this.familyName = familyName;
    }

    public List<PhoneData> getPhoneList() {
        return phoneList;
    }

    public void addPhone(int type, String number, String label) {
        // An empty or null number is dropped; type and label go unchecked.
        if (!TextUtils.isEmpty(number)) {
            phoneList.add(new PhoneData(type, number, label));
        }
    }

    /**
     * An entry with neither a name nor a number carries nothing to restore.
     */
    public boolean isIgnorable() {
        return TextUtils.isEmpty(getDisplayName()) && phoneList.isEmpty();
    }

    /**
     * Inserts the contact as a new raw contact with its name row and one row per number, in one
     * batch, so a failure leaves no half-written contact.
     */
    public void pushIntoContentResolver(ContentResolver resolver) throws Exception {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // Operation 0 makes the raw contact with null account type and name; every data row refers
        // back to its result by index 0, so it must stay first.
        operations.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, null)
                .withValue(RawContacts.ACCOUNT_NAME, null)
                .build());

        String name = getDisplayName();
        // An empty name adds no name row, so a contact with only numbers has none.
        if (!TextUtils.isEmpty(name)) {
            operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(StructuredName.DISPLAY_NAME, name)
                    .withValue(StructuredName.GIVEN_NAME, givenName)
                    .withValue(StructuredName.FAMILY_NAME, familyName)
                    .build());
        }
        // One row per number, in list order: a name and two numbers make four operations.
        for (PhoneData phone : phoneList) {
            operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                    .withValue(Phone.NUMBER, phone.number)
                    .withValue(Phone.TYPE, phone.type)
                    .withValue(Phone.LABEL, phone.label)
                    .build());
        }
        // On a throw, RestoreTask records the message and stops the parse without counting this
        // contact.
        resolver.applyBatch(ContactsContract.AUTHORITY, operations);
    }
}
