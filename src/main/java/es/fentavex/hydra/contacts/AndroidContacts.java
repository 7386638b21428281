/*
 * Reads the device contacts through the Android contacts provider and hands them to native code as
 * flat arrays of name and value strings. The singleton must get a Context through init() before
 * either get method runs. Each get method scans all contacts and runs one extra query per contact
 * for its phone numbers or email addresses. It keeps the first row of that query, then calls its
 * native send method with the collected array and the caller's userData unchanged.
 */
package es.fentavex.hydra.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

public enum AndroidContacts {
    instance;

    public void init(Context context) {
        mContext = context;
    }

    /**
     * Only contacts flagged with a phone number are queried, and the phone query sorts
     * super-primary rows first, so the default number wins when one is set. Example: two contacts
     * with numbers give [nameA, numberA, nameB, numberB]. With no contacts, or a null cursor, an
     * empty array is still sent.
     */
    public void getSMSContactList(final long userData) {
        List<String> bothList = new ArrayList<>();

        ContentResolver cr = mContext.getContentResolver();
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        String id, name, smsNumber;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                if (cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)).equals("1")) {

                    Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY + " DESC");
                    if (pCur != null) {
                        if (pCur.moveToFirst()) {
                            smsNumber = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            bothList.add(name);
                            bothList.add(smsNumber);
                        }
                        pCur.close();
                    }
                }
            }
            cursor.close();
        }
        String[] both = bothList.toArray(new String[bothList.size()]);
        sendSMSContactList(both, userData);
    }

    /**
     * Unlike the SMS list, there is no has-number pre-check: every contact gets an email query,
     * and contacts whose query returns no rows are left out of the pairs.
     */
    public void getMailContactList(final long userData) {
        List<String> bothList = new ArrayList<>();

        ContentResolver cr = mContext.getContentResolver();
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        String id, name, email;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                Cursor emails = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + id, null, ContactsContract.CommonDataKinds.Email.IS_SUPER_PRIMARY + " DESC");
                if (emails != null) {
                    if (emails.moveToFirst()) {
                        email = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                        bothList.add(name);
                        bothList.add(email);
                    }
                    emails.close();
                }
            }
            cursor.close();
        }
        String[] both = bothList.toArray(new String[bothList.size()]);
        sendMailContactList(both, userData);
    }

    private native void sendSMSContactList(String[] bothArray, long userData);

    private native void sendMailContactList(String[] bothArray, long userData);

    /**
     * Set by init(); both get methods dereference it, so calling them before init() throws
     * NullPointerException.
     */
    Context mContext;
}
