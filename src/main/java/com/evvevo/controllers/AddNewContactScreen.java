/*
 * Lets the user enter or edit one contact's name, number, email, photo and three alert toggles,
 * then merges that contact into the contact list stored as JSON in preferences. onCreate binds the
 * views through setViewHolder and fills them from a contact passed in the intent extras. When the
 * "isUpdate" extra is present it switches to edit mode. Text watchers keep each toggle enabled
 * only while its field holds usable input. onClick validates the fields, copies them into the
 * shared NewContact object, checks the stored list for duplicates and rewrites the whole JSON only
 * when none is found; the photo arrives from the camera or gallery through onActivityResult.
 */
package com.evvevo.controllers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.alvano.common.AlertWindow;
import com.alvano.common.Common;
import com.alvano.common.DeleteAlertWindow;
import com.alvano.common.InfoWindow;
import com.alvano.data.MyContacts;
import com.alvano.data.EvveVoDAO;

import java.io.File;
import java.util.Iterator;

/**
 * Screen for adding or editing one flash-alert contact. All contacts live in one JSON string under
 * "EVVEVO" in the "APPLICATION" preferences, and saving rewrites that whole string.
 */
public class AddNewContactScreen extends Activity implements View.OnClickListener {
	/**
	 * Whatever BitmapDrawable this view shows when saving is encoded to bytes and stored as the
	 * contact's photo.
	 */
	RoundedImageView photo;
	EditText name,number,email;
	private ImageButton btnNewContact;
	/**
	 * Assigned only from the "contactObj" extra; onClick writes the form into this same object and
	 * puts it into the stored list.
	 */
	MyContacts NewContact = null;
	ToggleButton call_alert,sms_alert,email_alert;
	private Handler handler;
    private AlertDialog dialog;
    /**
     * True only when the "isUpdate" extra parses as true (Boolean.parseBoolean ignores case). It
     * makes saving replace the entry with the same ID instead of adding a new one.
     */
    private boolean isUpdate = false;
    TextView heading_contact;
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    public static final int CAPTURE_IMAGE = 100;
    /**
     * Set when an image source is chosen; onActivityResult rebuilds the capture path from it, so
     * it must keep its value until the camera returns.
     */
    String photofileName;
    private Uri mImageCaptureUri;
    private ProgressDialog pd;
    InfoWindow help;
    ImageButton btnBack,remove_contact;
    String selectedImagePath;
    public static final int SELECT_PICTURE = 101;
    /**
     * Root of external storage plus a slash, computed once when the class loads; captured photos
     * are written directly under it.
     */
    public static final String FOLDER_PATH = Environment.getExternalStorageDirectory().getPath() + "/";
    private String TAG = "ContactScreenNew";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.add_new_contact_screen);
    	setViewHolder();
    	heading_contact.setText("ADD NEW CONTACT");
    	
    	 //Information Dialogs
        String heading="Contact Alert";
        String detail = "-Customized flashlight/LED light alert solution; select your important number for flashlight alert for incoming call and save your battery more than 50%. Instead of on all incoming calls. You can select a few numbers of your choice or all, it gives you liberty to use this service.\n";
        detail = detail + "-Through customization now the usage is in your hand.";
        detail = detail + "-Save your energy and battery power upto 50%.\n";
        detail = detail + "-Simple to manage and Editable.\n";
        help = new InfoWindow(AddNewContactScreen.this, heading, detail,"3");
        // The help dialog opens only when the "info3" preference in "Info" reads exactly "true".
        if (Common.ReadPref("info3", "Info", AddNewContactScreen.this).equals("true"))
        {
        	help.show();
        }
    	
    	// The email toggle is checked only when the stored email passes validation; a missing or
    	// invalid email leaves it off.
    	Bundle bnd=getIntent().getExtras();
    	if(bnd!=null)
    	{
    		NewContact = (MyContacts) bnd.getSerializable("contactObj");
    		if(NewContact.getDisplayPhoto()!=null){
    			photo.setImageBitmap(Common.ShowPhoto(NewContact.getDisplayPhoto()));
    		}
    		name.setText(NewContact.getUserName());
    		number.setText(NewContact.getUserNumber());
    		email.setText(NewContact.getEmail());
    		if(NewContact.getEmail()==null){
    			email_alert.setChecked(false);
    		}else{
    			if(!Common.isValidEmailAddress(NewContact.getEmail())){
    				email_alert.setChecked(false);
    			}else{
    				email_alert.setChecked(true);
    				email_alert.setEnabled(true);
    			}
    		}
    	}
    	
    	if(bnd!=null && bnd.getString("isUpdate")!=null)
    	{
    		isUpdate=Boolean.parseBoolean(bnd.getString("isUpdate"));   
    		// These calls come after the setText calls above, whose watchers had already forced
    		// the toggles from the field contents, so the saved alert choices win in edit mode.
    		sms_alert.setChecked(NewContact.isSmsAlert());
    		email_alert.setChecked(NewContact.isEmailAlert());
    		call_alert.setChecked(NewContact.isCallAlert());
    		heading_contact.setText("EDIT CONTACT");
    		remove_contact.setVisibility(View.VISIBLE);
    		btnNewContact.setBackgroundDrawable(getResources().getDrawable(R.drawable.draw_contact_update_button));
    	}
    	
    	
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout. It
     * registers this activity as click listener for the photo, save, remove and back views and
     * then attaches the watchers.
     */
    private void setViewHolder() {
    	photo=(RoundedImageView)findViewById(R.id.photo_img);
		photo.setOnClickListener(this);
    	name=(EditText)findViewById(R.id.select_name);
    	number=(EditText)findViewById(R.id.select_number);
    	email=(EditText)findViewById(R.id.select_email);
    	heading_contact=(TextView)findViewById(R.id.heading_contact);
    	
    	btnNewContact=(ImageButton)findViewById(R.id.btnNewContact);
    	btnNewContact.setOnClickListener(this);
    	
    	remove_contact=(ImageButton)findViewById(R.id.remove_contact);
    	remove_contact.setOnClickListener(this);
    	
    	btnBack = (ImageButton) findViewById(R.id.btnBack);
	    btnBack.setOnClickListener(this);
	    
    	call_alert=(ToggleButton)findViewById(R.id.call_flash_alert);
    	sms_alert=(ToggleButton)findViewById(R.id.sms_flash_alert);
    	email_alert=(ToggleButton)findViewById(R.id.email_flash_alert);

    	// These defaults are set before the watchers are attached, so they trigger none of them; a
    	// blank form starts with all three toggles on.
    	call_alert.setChecked(true);
    	sms_alert.setChecked(true);
    	email_alert.setChecked(true);
    	
    	number.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The toggles follow whether any number remains, whatever this edit inserted.
				if(s!=null && s.length()>0){
					// Every edit that leaves any text re-checks both toggles, undoing any manual
					// uncheck the user made earlier.
					sms_alert.setChecked(true);
					sms_alert.setEnabled(true);
					call_alert.setChecked(true);
					call_alert.setEnabled(true);
				}else{
					sms_alert.setChecked(false);
					sms_alert.setEnabled(false);
					call_alert.setChecked(false);
					call_alert.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});
    	
    	email.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Validated on each keystroke, so the toggle stays disabled until the text passes
				// Common.isValidEmailAddress; each later edit that keeps it valid checks it again.
				if(s!=null && s.length()>0){
					if(Common.isValidEmailAddress(s.toString())){
						email_alert.setChecked(true);
						email_alert.setEnabled(true);
					}else{
						email_alert.setChecked(false);
						email_alert.setEnabled(false);
					}
					
				}else{
					email_alert.setChecked(false);
					email_alert.setEnabled(false);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});
    }

    @Override
    public void onClick(View v) {
    	if(v==btnNewContact)
    	{
    		// Checks run in order: name, then number, then email. Email is checked only when the
    		// field is not empty. An empty field clears the contact's email.
    		if(name.getText().toString().length()==0)
    		{
    			Toast.makeText(AddNewContactScreen.this, "Enter name", Toast.LENGTH_SHORT).show();
    			return;
    		}
    		else if(number.getText().toString().length()==0)
    		{
    			Toast.makeText(AddNewContactScreen.this, "Enter number", Toast.LENGTH_SHORT).show();
    			return;
    		}else if(email.length()>0){
    			if(!Common.isValidEmailAddress(email.getText().toString())){
    				Toast.makeText(AddNewContactScreen.this, "Enter valid Email", Toast.LENGTH_SHORT).show();
    				return;
    			}else{
    				NewContact.setEmail(email.getText().toString());
    			}
    		}else{
    			NewContact.setEmail(null);
    		}
    			
    				// Fields are copied only after every check above has passed. A toggle disabled
    				// by a watcher was also unchecked, so it saves as false.
    				NewContact.setUserName(name.getText().toString());
    	    		NewContact.setUserNumber(number.getText().toString());
    	    		NewContact.setCallAlert(call_alert.isChecked());
    	    		NewContact.setSmsAlert(sms_alert.isChecked());    	    
    	    		NewContact.setEmailAlert(email_alert.isChecked());
    	    		//'Save Photo
    	    		BitmapDrawable drawable = (BitmapDrawable) photo.getDrawable();
    	    		if (drawable != null)
    	    		{
    	    			Bitmap bitmap_=drawable.getBitmap();
    	    			NewContact.setDisplayPhoto(Common.BytesFromBitMap(bitmap_)); 
    	    		}

    	    		
    	    		// The whole store is read and parsed here. If the preference or its contacts
    	    		// are missing, nothing is written and the screen stays open.
    	    		if(Common.ReadPref("EVVEVO", "APPLICATION", AddNewContactScreen.this)!=null)
    	    		{
	    	    		EvveVoDAO evveVoDAO= new Gson().fromJson(Common.ReadPref("EVVEVO", "APPLICATION", AddNewContactScreen.this), EvveVoDAO.class);
	    	    		boolean isErrorAlert=false;
	    	    		String ErrorMessage = null;
	    	    		
	    	    		if(evveVoDAO!=null && evveVoDAO.getContacts()!=null){
	    	    			
	    	    				if(evveVoDAO != null && evveVoDAO.getContacts().getAllContacts()!=null)
	    	    				{
	    	    					// In edit mode a duplicate needs the same name ignoring case
	    	    					// and the same number on a different ID. Example: with
	    	    					// "Ann"/"555" stored under ID 1, editing ID 2 to "ann"/"555"
	    	    					// is an error, while re-saving ID 1 itself is not.
	    	    					if(isUpdate)
	    	    					{
	    	    						//'check contact title or number already exists
	    	    						if(evveVoDAO != null && evveVoDAO.getContacts().getAllContacts().size()>0)
	    	    						{
	    	    							Iterator<MyContacts> iterator =evveVoDAO.getContacts().getAllContacts().iterator();
											while(iterator.hasNext()){
												MyContacts myContacts=iterator.next();
												if(myContacts.getUserName().toLowerCase().equals(NewContact.getUserName().toLowerCase()) && myContacts.getUserNumber().equals(NewContact.getUserNumber())
													&& !myContacts.getUserID().equals(NewContact.getUserID()))
												{
													isErrorAlert=true;
													ErrorMessage="User already exist, Please use different name and number.";
													break;
												}
											}

	    	    							
	    	    							//update by removing existing first with same id
	    	    							if(evveVoDAO != null && evveVoDAO.getContacts().getAllContacts().size()>0)
	    	    							{
	    	    								// The first entry with the same ID is removed and
	    	    								// NewContact is appended, so an edited contact moves
	    	    								// to the end of the list. The loop breaks right
	    	    								// after remove, so the iterator is not advanced past
	    	    								// the change.
	    	    								iterator =evveVoDAO.getContacts().getAllContacts().iterator();
												while(iterator.hasNext()){
													MyContacts myContacts=iterator.next();
													if(myContacts.getUserID().equals(NewContact.getUserID()))
													{
														evveVoDAO.getContacts().getAllContacts().remove(myContacts);
														break;
													}
												}
	    	    								
	    	    								//'add object to list
	    	    								evveVoDAO.getContacts().getAllContacts().add(NewContact);
	    	    							}
	    	    						}
	    	    					}
	    	    					else
	    	    					{
	    	    						// For a new contact either match is an error, and the name
	    	    						// is compared before the number for each entry. Example:
	    	    						// with "Bob"/"123" stored, "BOB"/"999" gets the name
	    	    						// message and "Tom"/"123" gets the number message.
	    	    						if(evveVoDAO != null && evveVoDAO.getContacts().getAllContacts().size()>0)
	    	    						{
	    	    							//'check contact title or number already exists
	    	    							for (MyContacts myContacts : evveVoDAO.getContacts().getAllContacts()) 
	    	    							{
	    			    						if(myContacts.getUserName().toLowerCase().equals(NewContact.getUserName().toLowerCase()))
	    			    						{
	    			    							isErrorAlert=true;
	    			    							ErrorMessage="User Name already exist, Please update existing user.";
	    			    							break;
	    			    						}
	    			    						else if(myContacts.getUserNumber().equals(NewContact.getUserNumber()))
	    			    						{
	    			    							isErrorAlert=true;
	    			    							ErrorMessage="User Number already exist, Please update existing user.";
	    			    							break;
	    			    						}
	    			    					}

	    	    							//'add object to list
	    	    							evveVoDAO.getContacts().getAllContacts().add(NewContact);
	    	    						}
	    	    						else{
	    	    							//'add object to list
	    	    							evveVoDAO.getContacts().getAllContacts().add(NewContact);
	    	    						}
	    	    					}
	    			    			
	    			    			// On error the alert is shown and the form stays open for
	    			    			// correction; only the success path writes and closes the
	    			    			// screen.
	    			    			if(isErrorAlert)
	    			    			{
	    			    				//'Show some error
	    			    				AlertWindow alert = new AlertWindow(AddNewContactScreen.this, "Contacts", ErrorMessage);
	    			    				alert.show();
	    			    			}
	    			    			else
	    			    			{
	    			    				// The whole store is serialized and overwrites the single
	    			    				// "EVVEVO" preference, so every contact is rewritten on
	    			    				// each save.
	    			    				Gson gson = new Gson();
	    			    		        String App_Json = gson.toJson(evveVoDAO);
	    			    		        //'Save on App Preferences
	    			    		        Common.WritePref("EVVEVO", App_Json, "APPLICATION", AddNewContactScreen.this);

	    			    				finish();
	    			    				 
	    			    			}
	    			    		}
	    	    			} 
						
					} 
    		}
    	else if(v==btnBack)
    	{
    		// Nothing is written on this path, so unsaved edits are dropped.
    		if(NewContact!=null)
    		{
    			NewContact=null;
    		}
    		finish();
    	}
    	else if(v==remove_contact)
    	{
    		//'Delete Contact
    		DeleteAlertWindow del_alert=new DeleteAlertWindow(AddNewContactScreen.this, "Confirmation", "Are you sure want to delete contact?",NewContact);
        	del_alert.show();
    	}
    	else if(v==photo)
    	{
    		// The chooser is rebuilt on each tap, which stores a fresh dialog in the field before
    		// it is shown.
    		captureImageInitialization();
    		dialog.show();
    	}
    }

    /**
     * Item 0 in the list opens the camera; any other item opens the gallery picker.
     */
    private void captureImageInitialization() {
        final String[] items = new String[]{"Take from camera", "Select from gallery"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Image");
        builder.setAdapter(adapter,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) { //pick from camera
                        if (item == 0)
                        {

                            // The camera is told through EXTRA_OUTPUT to write to FOLDER_PATH plus
                            // a random name. The result intent is not read; the image is later
                            // loaded from that path.
                            photofileName  = Common.random()+".jpg";
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.TITLE, photofileName);
                            values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
                            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                            Uri imageUri = Uri.fromFile(new File(FOLDER_PATH+photofileName));
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                            startActivityForResult(intent, CAPTURE_IMAGE);

                        } else {
                        	// The fixed name is not used to load the picked image; that path comes
                        	// from the returned URI.
                        	photofileName  = "temp_"+".jpg";
                        	Intent i = new Intent( Intent.ACTION_PICK, 
                                    android.provider.MediaStore.Images.Media.INTERNAL_CONTENT_URI);
	                        startActivityForResult(Intent.createChooser(i, "Select Picture"), SELECT_PICTURE);
                        }
                    }
                });

        dialog = builder.create();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, leaving the current photo in place.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == CAPTURE_IMAGE) {
                // The captured file's path is stored under "taken" in the "ImageForCrop"
                // preferences before the image is loaded into the view.
                Common.WritePref("taken", FOLDER_PATH+photofileName, "ImageForCrop", this);
                photo.destroyDrawingCache();
                photo.setImageBitmap(Common.GetCapturedPhoto(FOLDER_PATH+photofileName, true, getApplicationContext()));
            }
            if (requestCode == SELECT_PICTURE) {
            	Uri selectedImageUri = data.getData();
                // The picked URI is turned into a file path. If no file exists there, an error
                // dialog is shown and the photo stays unchanged.
                selectedImagePath = getPath(selectedImageUri);
                File photoFile=new File(selectedImagePath);
                if(photoFile.exists()){
                	Common.WritePref("choose", selectedImagePath, "ImageForCrop", this);
                    photo.destroyDrawingCache();
                    photo.setImageBitmap(Common.getChooseImage(selectedImagePath, getApplicationContext()));
                }else{
                	Common.DoDialog("Error","Image doesn't exist.",this);
                }
            }
        }
       
    }
    
 
    /**
     * Queries the DATA column of the given media URI and returns the value in the first row.
     * managedQuery leaves the cursor to the activity to manage.
     */
    public String getPath(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

}
