/*
 * Shows the contacts kept in the app's stored JSON state as a searchable list, and lets the user
 * pick a phone contact to add. Each onResume runs LoadContactList, which fills the shared
 * myContacts field and sets the list adapter. The search box's TextWatcher filters that same
 * myContacts field on every keystroke. A pick goes through the system contact picker;
 * onActivityResult then fills NewContact from the contacts provider and hands it to
 * AddNewContactScreen as a Serializable extra. SetContactID must run before the other retrieve
 * methods, because they read the contactID it stores.
 */
package com.evvevo.controllers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.alvano.adapters.ContactNewAdapter;
import com.alvano.common.Common;
import com.alvano.common.InfoWindow;
import com.alvano.data.MyContacts;
import com.alvano.data.EvveVoDAO;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactScreenNew extends Activity implements View.OnClickListener {

    ImageButton btnBack;

    /**
     * Created anew in onActivityResult for each pick; the retrieve methods write into it, so it
     * must be non-null before they run.
     */
    MyContacts NewContact = null;
    /**
     * The sorted list from the latest LoadContactList run, which the search filter reads. It keeps
     * its old value when the preference is absent or holds no contact list, and becomes null when
     * the stored list is empty.
     */
    List<MyContacts> myContacts = null;

    private String TAG = "ContactScreenNew";
    /**
     * Matched in onActivityResult so that only results from the contact picker are handled.
     */
    private static final int REQUEST_CODE_PICK_CONTACTS = 1;
    /**
     * The picker's result URI; SetContactID and retrieveContactName both query it directly.
     */
    private Uri uriContact;
    /**
     * The _ID read from uriContact. The phone and email queries use it as their selection
     * argument, and the photo lookup parses it as a long.
     */
    private String contactID;
    private ProgressDialog pd;
    private Handler handler;

    InfoWindow help;

    String search_name_or_number = null;

    ListView lv_addcontacts;
    ContactNewAdapter adapter = null;
    private ImageButton btnNewContact;
    RelativeLayout no_contact_found;
    RelativeLayout search_div;
    EditText search_text;
    String error_heading = "Evvevo";
    String error_message = "No Contact found.";

    private StartAppAd startAppAd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.contact_screen_new);

        setViewHolder();

        String heading = "Contact Alert";
        String detail = "-Customized flashlight/LED light alert solution; select your important number for flashlight alert for incoming call and save your battery more than 50%. Instead of on all incoming calls. You can select a few numbers of your choice or all, it gives you liberty to use this service.\n";
        detail += "-Through customization now the usage is in your hand.";
        detail += "-Save your energy and battery power upto 50%.\n";
        detail += "-Simple to manage and Editable.\n";
        help = new InfoWindow(this, heading, detail, "3");

        if (Common.ReadPref("info3", "Info", this).equals("true")) {
            help.show();
        }

        // Created here so that onResume, onPause and onBackPressed can forward lifecycle calls to
        // it.
        startAppAd = new StartAppAd(this);
        StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        startAppAd.onResume();
        // Reloads on every resume, so changes to the stored preference made while this screen was
        // in the background appear when it returns.
        new LoadContactList().execute();
    }

    private void setViewHolder() {
        lv_addcontacts = (ListView) findViewById(R.id.lv_addcontact);
        btnNewContact = (ImageButton) findViewById(R.id.btnNewContact);
        btnNewContact.setOnClickListener(this);
        no_contact_found = (RelativeLayout) findViewById(R.id.no_contact_found);
        search_div = (RelativeLayout) findViewById(R.id.search_div);
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        search_text = (EditText) findViewById(R.id.select_name);
        search_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // A new list is built on each change, so filtering always starts from the full
                // myContacts and never from the previous result. For example, with Ann, Bob and
                // Joanna, typing "an" keeps Ann and Joanna, since both sides are lower-cased.
                List<MyContacts> TempmyContacts = new ArrayList<MyContacts>();

                if (s != null && s.length() > 0) {

                    String searched_text = s.toString().toLowerCase();


                    // When nothing has been loaded, non-empty text leaves the list and the empty
                    // view exactly as they were.
                    if (myContacts != null) {

                        for (MyContacts mc : myContacts) {

                            if (mc.getUserName().toLowerCase().contains(searched_text.toLowerCase())) {
                                TempmyContacts.add(mc);
                            }

                        }

                        // TempmyContacts is never null here, so only the size decides between
                        // showing matches and showing the no-contact view.
                        if (TempmyContacts != null && TempmyContacts.size() > 0) {
                            adapter = new ContactNewAdapter(ContactScreenNew.this, 1, TempmyContacts, ContactScreenNew.this);
                            lv_addcontacts.setAdapter(adapter);
                            adapter.Refresh();
                            lv_addcontacts.setVisibility(View.VISIBLE);
                            no_contact_found.setVisibility(View.GONE);
                        } else {
                            lv_addcontacts.setVisibility(View.GONE);
                            no_contact_found.setVisibility(View.VISIBLE);

                            no_contact_found.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // No Text
                    adapter = new ContactNewAdapter(ContactScreenNew.this, 1, myContacts, ContactScreenNew.this);
                    // Empty text restores the full loaded list and shows the search box again.
                    lv_addcontacts.setAdapter(adapter);
                    adapter.Refresh();
                    lv_addcontacts.setVisibility(View.VISIBLE);
                    no_contact_found.setVisibility(View.GONE);
                    search_div.setVisibility(View.VISIBLE);


                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Compares against the stored button references, so only these two views trigger an
        // action.
        if (v == btnNewContact) {
            // Opens the system contact picker; the chosen contact comes back to onActivityResult
            // under REQUEST_CODE_PICK_CONTACTS.
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI),
                    REQUEST_CODE_PICK_CONTACTS);
        } else if (v == btnBack) {

            if (NewContact != null) {
                NewContact = null;
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startAppAd.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes fall through without any effect.
        if (requestCode == REQUEST_CODE_PICK_CONTACTS && resultCode == RESULT_OK) {
            uriContact = data.getData();
            // A fresh object per pick, so fields from an earlier pick cannot carry over.
            NewContact = new MyContacts();
            // The retrieve calls are skipped when the URI yields no row. AddNewContactScreen is
            // still opened in that case, with a MyContacts that has no fields set.
            if (SetContactID()) {
                retrieveContactName();
                retrieveContactPhone();
                retrieveContactEmail();
                retrieveContactPhoto();
            }

            Bundle bnd = new Bundle();
            bnd.putSerializable("contactObj", NewContact);

            Intent att = new Intent(getApplicationContext(),
                    AddNewContactScreen.class).putExtras(bnd);
            att.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(att);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        startAppAd.onPause();
    }

    /**
     * Returns true only when the picked URI yields a row, and stores that row's _ID both in
     * contactID and on NewContact.
     */
    private boolean SetContactID() {
        boolean is_found = false;
        Cursor cursorID = getContentResolver().query(uriContact,
                new String[]{ContactsContract.Contacts._ID},
                null, null, null);

        if (cursorID.moveToFirst()) {
            contactID = cursorID.getString(cursorID.getColumnIndex(ContactsContract.Contacts._ID));
            NewContact.setUserID(contactID);
            is_found = true;
        }
        cursorID.close();

        return is_found;
    }

    /**
     * Queries the picked URI with a null projection, so every column is returned; the name is left
     * unset when DISPLAY_NAME is null.
     */
    private void retrieveContactName() {
        String contactName = null;
        Cursor cursor = getContentResolver().query(uriContact, null, null, null, null);
        if (cursor.moveToFirst()) {
            contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            if (contactName != null) {
                NewContact.setUserName(contactName);
            }
        }
        cursor.close();
        Log.e(TAG, "Contact Name: " + contactName);
    }

    private void retrieveContactPhone() {
        String contactNumber = null;
        // Only the first matching phone row is used. No sort order is given, so for a contact with
        // several numbers, whichever row the provider returns first is kept.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactID}, null);
        if (cursor.moveToFirst()) {
            contactNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            if (contactNumber != null) {
                NewContact.setUserNumber(contactNumber);
            }
        }
        cursor.close();
        Log.e(TAG, "Contact NUMBERRRRRR: " + contactNumber);
    }

    private void retrieveContactEmail() {
        String contactEmail = null;
        // As with the phone, only the first email row is read; for this data kind the DATA column
        // holds the address.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{contactID}, null);
        if (cursor.moveToFirst()) {
            contactEmail = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
            if (contactEmail != null) {
                NewContact.setEmail(contactEmail);
            }
        }
        cursor.close();
        Log.e(TAG, "Contact Email: " + contactEmail);
    }

    private void retrieveContactPhoto() {
        try {
            // The photo stream is looked up by appending the numeric contactID to the contacts
            // content URI. A null stream leaves DisplayPhoto unset.
            InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(), ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactID)));
            if (inputStream != null) {
                Bitmap photo = BitmapFactory.decodeStream(inputStream);
                if (photo != null) {
                    // The photo is stored as bytes through Common.BytesFromBitMap, and the object
                    // travels to the next screen as a Serializable extra.
                    NewContact.setDisplayPhoto(Common.BytesFromBitMap(photo));
                }
                assert inputStream != null;
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads app state saved as JSON under the "EVVEVO"/"APPLICATION" preference and publishes its
     * contacts sorted by name.
     */
    class LoadContactList extends AsyncTask<Void, Void, List<MyContacts>> {
        /**
         * Shown in onPreExecute and held here so the task can dismiss it.
         */
        ProgressDialog progressDialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // An indeterminate dialog, shown on the UI thread before loading starts.
            progressDialog = ProgressDialog.show(ContactScreenNew.this, "Please wait ...", "Loading Contacts ...", true);
        }

        @Override
        protected List<MyContacts> doInBackground(Void... params) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
                progressDialog = null;
            }

            if (Common.ReadPref("EVVEVO", "APPLICATION", ContactScreenNew.this) != null) {
                // Gson maps the stored JSON onto EvveVoDAO; the contacts come from
                // getContacts().getAllContacts().
                EvveVoDAO evveVoDAO = new Gson().fromJson(Common.ReadPref("EVVEVO", "APPLICATION", ContactScreenNew.this), EvveVoDAO.class);
                if (evveVoDAO != null && evveVoDAO.getContacts().getAllContacts() != null) {
                    if (evveVoDAO.getContacts().getAllContacts().size() > 0) {
                        myContacts = evveVoDAO.getContacts().getAllContacts();
                    } else {

                        myContacts = null;

                    }
                }
            }

            if (myContacts != null) {
                // Sorts in place and ignores case, so "bob" comes before "Carl". Because this is
                // the same list the search filter reads, filtered results keep this order.
                Collections.sort(myContacts, new Comparator<MyContacts>() {
                    @Override
                    public int compare(MyContacts myContacts, MyContacts t1) {
                        return myContacts.getUserName().compareToIgnoreCase(t1.getUserName());
                    }
                });

            }


            return myContacts;
        }

        @Override
        protected void onPostExecute(List<MyContacts> myContactses) {
            super.onPostExecute(myContactses);
            // A null or empty result hides both the list and the search box and shows the
            // no-contact view.
            if (myContactses != null && myContactses.size() > 0) {
                adapter = new ContactNewAdapter(ContactScreenNew.this, 1, myContactses, ContactScreenNew.this);
                lv_addcontacts.setAdapter(adapter);
                adapter.Refresh();
                lv_addcontacts.setVisibility(View.VISIBLE);
                no_contact_found.setVisibility(View.GONE);
                search_div.setVisibility(View.VISIBLE);
            } else {
                lv_addcontacts.setVisibility(View.GONE);
                no_contact_found.setVisibility(View.VISIBLE);
                search_div.setVisibility(View.GONE);
            }
        }
    }
}
