/*
 * Reads the device contacts data table on a background thread and merges each contact's rows into
 * one Contact keyed by contact id. It keeps only contacts with a name and a number or e-mail, and
 * hands them to the list adapter on the main thread. doInBackground fills allContacts and then
 * tempContactHolder, and onPostExecute passes the holder to the adapter and hides the progress
 * text. onProgressUpdate flushes the holder in batches of 100 or more and shows a loaded/total
 * count.
 */
package com.telverio.sportelos.gameon.sms;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ContactsLoader extends AsyncTask<String, Void, Void> {

    Context context;
    ContactsListAdapter contactsListAdapter;
    int totalContactsCount, loadedContactsCount;
    /**
     * Maps each CONTACT_ID string to a single Contact that gathers the name, number and e-mail
     * spread over that contact's rows.
     */
    private HashMap<String, Contact> allContacts;
    private ArrayList<Contact> tempContactHolder;
    TextView txtProgress;

    ContactsLoader(Context context, ContactsListAdapter contactsListAdapter) {
        this.context = context;
        this.contactsListAdapter = contactsListAdapter;
        tempContactHolder = new ArrayList<>();
        allContacts = new HashMap<>();
        loadedContactsCount = 0;
        totalContactsCount = 0;
        txtProgress = null;
    }

    public Uri getContactPhotoUri(long contactId) {
        return Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId), "photo");
    }

    @Override
    protected Void doInBackground(String... search) {
        // execute must be given at least one string, otherwise this index throws.
        String txt = search[0];
        // Each Data row carries one piece of a contact (a name, a phone or an e-mail), so one
        // contact spans several rows; the rows come back sorted by display name.
        Cursor phones = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{Data.CONTACT_ID, Data.MIMETYPE, Phone.NUMBER,
                Data.DISPLAY_NAME, Email.DATA}, null, null, Data.DISPLAY_NAME);
        if (phones != null && phones.getCount() > 0) {
            while (phones.moveToNext()) {
                Contact c;
                String id = phones.getString(phones.getColumnIndex(Data.CONTACT_ID));
                String mimeType = phones.getString(phones.getColumnIndex(Data.MIMETYPE));
                // Second and later rows of the same id reuse the Contact created for its first
                // row.
                if (allContacts.containsKey(id)) {
                    c = allContacts.get(id);
                } else {
                    c = new Contact();
                    allContacts.put(id, c);
                    c.setId(id);
                    // Contact ids are numeric, which parseLong relies on to build the photo URI.
                    c.setContactPhotoUri(getContactPhotoUri(Long.parseLong(id)));
                }
                if (mimeType.equals(StructuredName.CONTENT_ITEM_TYPE)) {
                    String name = phones.getString(phones.getColumnIndex(Data.DISPLAY_NAME));
                    c.setContactName(name);
                }
                // Phone and e-mail values both come from the generic data column, so only the
                // MIMETYPE check tells whether the row holds a number or an address.
                if (mimeType.equals(Phone.CONTENT_ITEM_TYPE)) {
                    String phone = phones.getString(phones.getColumnIndex(Phone.NUMBER));
                    c.setContactNumber(phone);
                }
                if (mimeType.equals(Email.CONTENT_ITEM_TYPE)) {
                    String email = phones.getString(phones.getColumnIndex(Email.DATA));
                    c.setContactEmail(email);
                }
            }
        }
        phones.close();
        tempContactHolder.clear();
        // HashMap values come out in no particular order, so the display-name sort from the query
        // is not kept in the list.
        tempContactHolder.addAll(allContacts.values());

        // Keep only contacts with a name and at least a number or an e-mail
        Iterator it = tempContactHolder.iterator();
        while (it.hasNext()) {
            final Contact c = (Contact) it.next();
            // && binds tighter than ||, so a contact is dropped when it has no name, or when it
            // has neither a number nor an e-mail; a named contact with only an e-mail is kept.
            if (c.getContactName() == null || c.getContactNumber() == null && c.getContactEmail() == null) {
                it.remove();
            }
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        // Contacts are handed over only once at least 100 are waiting; smaller remainders wait for
        // onPostExecute.
        if (tempContactHolder.size() >= 100) {
            contactsListAdapter.addContacts(tempContactHolder);
            tempContactHolder.clear();
            if (txtProgress != null) {
                txtProgress.setVisibility(View.VISIBLE);
                String text = "Loading...(" + loadedContactsCount + "/" + totalContactsCount + ")";
                txtProgress.setText(text);
            }
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Runs on the main thread after doInBackground returns, passing every contact that passed
        // the filter in a single call.
        contactsListAdapter.addContacts(tempContactHolder);
        tempContactHolder.clear();

        // txtProgress is null unless code in this package sets it after construction, so every use
        // of it is guarded.
        if (txtProgress != null) {
            txtProgress.setText("");
            txtProgress.setVisibility(View.GONE);
        }
    }
}
