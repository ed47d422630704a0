/*
 * Gathers static helpers for the dialogs and screens: string values in private SharedPreferences
 * files chosen by a root name, HH:mm:ss time parsing, a one-button alert, number and name cleanup,
 * PNG and file-based bitmap handling, email checking and UUID creation. GetContactByNumber ties
 * several of these together: it reads the whole application state as JSON from preferences, turns
 * it into objects with Gson and scans its contact list.
 */
package com.alvano.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.Patterns;

import com.google.gson.Gson;
import com.alvano.data.MyContacts;
import com.alvano.data.EvveVoDAO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class Common {
	
	AlertDialog alertDialogConfirm = null;
	
	/*
	 * -----------Use this method for read from prefernces------------
	 */
	
	public static String ReadPref(String pref_name, String pref_root_name,	Context act)
	{
		// Each root name is a separate preferences file.
		SharedPreferences settings = act.getSharedPreferences(pref_root_name, Context.MODE_PRIVATE);
		// Returns null when the key is absent, and callers test for that null to learn whether a
		// value was ever stored.
		String value = settings.getString(pref_name, null);
		return value;
	}
	
	/*
	 * ----------Use this method for write to prefernces-------------
	 */
	
	public static void WritePref(String pref_name, String pref_value, String pref_root_name, Context act)
	{
		SharedPreferences settings = act.getSharedPreferences(pref_root_name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(pref_name, pref_value);
		// commit saves before returning and updates the in-memory copy, so a ReadPref that follows
		// sees the new value.
		editor.commit();
	}
	
	/*
	 * ----------Use this method for delete from prefernces-------------
	 */
	
	
	public static void DeletePref(String pref_name,String pref_root_name, Context act)
	{
		SharedPreferences settings = act
				.getSharedPreferences(pref_root_name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(pref_name);
		editor.commit();
	}
	
	
	
	/*
	 * ----------Use this method for GetAll keys from prefernces-------------
	 */
	
	public static List<String> GetAllPref(String pref_root_name,Context act)
	{
		List<String> getAllNumber=new ArrayList<String>();
		SharedPreferences settings = act
				.getSharedPreferences(pref_root_name, Context.MODE_PRIVATE);
		Map<String,?> keys = settings.getAll();
		
		for(Map.Entry<String,?> entry : keys.entrySet()) {
		    getAllNumber.add(entry.getKey());
		}
		
		// A file with no keys yields null rather than an empty list, so callers must check for
		// null before iterating.
		if (getAllNumber.size() <=0){
			
			getAllNumber=null;
			
		}
		
		return getAllNumber;
		
		
	} 
	
	
	/*
	 * ----------Use this method for Clear data from prefernces-------------
	 */
	 
	public static void ClearPref(String pref_root_name,Context act )
	{
		SharedPreferences settings = act.getSharedPreferences(pref_root_name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.clear();
		editor.commit();
	} 
	
	
	/*
	 * ----------This method will add a leading zero if the value is less than 10-------------
	 */
	public static String pad(int c) {
		// For example, 7 becomes "07" while 12 stays "12".
		if (c >= 10)
		   return String.valueOf(c);
		else
		   return "0" + String.valueOf(c);
	}
	
	
	/*
	 * ----------This method coverte string time to time span-------------
	 */
	public static long StringToTimeSpan(String StringTime)
	{
		// A parsed time falls on the epoch day in the default time zone, so in UTC the result is
		// the time of day in milliseconds, for example "01:30:00" gives 5400000; a parse failure
		// returns zero.
		long return_value=0;
		try {
			 Calendar d1 = Calendar.getInstance();
			 SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
			 d1.setTime(format.parse(StringTime));
			 return_value= d1.getTimeInMillis();
			} catch (ParseException e) {
				Log.e("StringToTimeSpan", e.getMessage().toString());
			}
		
		return return_value;
	}
	
	
	
	/*
	 * ----------This method coverte string time to Calendar-------------
	 */
	public static Calendar StringToCalendar(String StringTime)
	{
		// Returns null when the text does not parse; otherwise the Calendar holds the parsed time
		// of day on the epoch day.
		Calendar return_value=null;
		try {
			 Calendar d1 = Calendar.getInstance();
			 SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
			 d1.setTime(format.parse(StringTime));
			 return_value=d1;
			} catch (ParseException e) {
				Log.e("StringToTimeSpan", e.getMessage().toString());
			}
		
		return return_value;
	}
	
	
	
	/*
	 * ----------This method subract two times-------------
	 */

	public static long SubtractionTime(String from,String to)
	{
		long diff=0;
		try {
			 DateFormat df = new SimpleDateFormat("HH:mm:ss");
			 Date date1 = df.parse(to);
			 Date date2 = df.parse(from);
			 // The result is from minus to, in milliseconds: from "10:00:00" and to "09:30:00"
			 // give 1800000, swapping them gives a negative value, and a parse failure leaves
			 // zero.
			 diff = date2.getTime() - date1.getTime();
			} catch (ParseException e) {
				Log.e("StringToTimeSpan", e.getMessage().toString());
			}
		
		return diff;
	}



	/**
	 * Builds and shows an alert with one Close button whose listener does nothing, so pressing it
	 * only dismisses the alert.
	 */
	public static void DoDialog(String error_header,String error,Context context){
		
			new AlertDialog.Builder(context)
		    .setTitle(error_header)
		    .setMessage(error)
		    .setNeutralButton("Close", new DialogInterface.OnClickListener() {
		
		        public void onClick(DialogInterface dlg, int sumthin) {
		        	
		        	
		        }
		    })
		    .show();
		
	}

	
	public static String ReplaceWith(String number){

		// Strips every space and dash, so "555 12-34" becomes "5551234"; an empty string gives
		// null, and a null argument throws at length().
		if (number.length() >0){
			
			
			
			number=number.replace(" ", "");
			
			number=number.replace("-", "");
			
			
			
			return number;
		}
		
		return null;
		
		
	}







	
	
	public static byte[] BytesFromBitMap(Bitmap bitmap){
		
		
		ByteArrayOutputStream blob = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect and ShowPhoto can decode these
		// bytes back to the same pixels.
		bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, blob);
		byte[] bitmapdata = blob.toByteArray();
		return bitmapdata;
		
	}
	
	
	public static Bitmap ShowPhoto(byte[] data){
		
		
		// decodeByteArray returns null when the bytes are not an image.
		Bitmap bMap = BitmapFactory.decodeByteArray(data, 0, data.length);
	
		  return bMap;
		
	}
	
	
	public static boolean  isValidEmailAddress(String emailAddress) {
	    Pattern pattern = Patterns.EMAIL_ADDRESS;
	    return pattern.matcher(emailAddress).matches();
	}
	
	
	
	
	public static String SubStr(String name){
		
		// A name longer than 20 characters is cut to its first 20 and gets "..." appended, 23
		// characters in all; shorter names come back unchanged.
		if (name.length() > 20){
			
			name=name.substring(0, 20);
			name=name+"...";
			
			
		}
		
		return name;
		
	}
	
	
public static String random() {
		
		String MY_UUID= UUID.randomUUID().toString();
	    
		return MY_UUID;
	
	}

/**
 * When isCaptured is true, the decoded image is scaled to a quarter of each side, so 4000x3000
 * becomes 1000x750; when it is false nothing is decoded and null is returned. Any exception is
 * logged and also gives null.
 */
public static Bitmap GetCapturedPhoto(String fileName,Boolean isCaptured,Context context) {
	
	Bitmap bitmap = null;
	Bitmap userImage = null;
	File photoFile = new File(fileName);
	   
	try {
		
		FileInputStream in =new FileInputStream(photoFile);
		
		if (isCaptured){
		
		BitmapFactory.Options options=new BitmapFactory.Options();
		
		userImage=BitmapFactory.decodeStream(in, null, options);
		in.close();
		

   	userImage=Bitmap.createScaledBitmap(userImage, userImage.getWidth()/4,userImage.getHeight()/4, true);
		
		}
		
		in.close();
		bitmap = userImage;
		
	} catch (Exception e) {
	
		Log.e("Excepeeeeeeeeee", e.getMessage().toString());
		
	}
	
	
	

	  return bitmap;

}
	
	
	/**
	 * Decodes the file at full size; a missing file, an unreadable file or a failed decode gives
	 * null, because exceptions are swallowed.
	 */
	public static Bitmap getChooseImageFull(String selectedImagePath,Context context) {
		Bitmap bitmap = null;
		Bitmap userImage = null;
		File photoFile = new File(selectedImagePath);
		
		
		
		if  (photoFile.exists()){
			  
		   
		try {
            
			FileInputStream in =new FileInputStream(photoFile);
			
			BitmapFactory.Options options=new BitmapFactory.Options();
			
			userImage=BitmapFactory.decodeStream(in, null, options);
			in.close();

        } catch (Exception e) {
           
        }
		bitmap = userImage;
		
		
		  }
		  return bitmap;

	}

	
	/**
	 * Works like getChooseImageFull but scales to 150x150 without keeping the aspect ratio; a null
	 * decode makes the scaling throw, and the empty catch turns that into a null result.
	 */
	public static Bitmap getChooseImage(String selectedImagePath,Context context) {
		Bitmap bitmap = null;
		Bitmap userImage = null;
		  File photoFile = new File(selectedImagePath);
		
		
		
		if  (photoFile.exists()){
			  
		   
		try {
            
			FileInputStream in =new FileInputStream(photoFile);
			
			BitmapFactory.Options options=new BitmapFactory.Options();
			
			userImage=BitmapFactory.decodeStream(in, null, options);
			in.close();
			
			userImage=Bitmap.createScaledBitmap(userImage, 150,150, true);

        } catch (Exception e) {
           
        }
		bitmap = userImage;
		
		
		  }
		  return bitmap;

	}

	/*
	 * Finds the stored contact whose number, without dashes, spaces and its
	 * first four characters, ends with the given number treated the same way.
	 */
	 
	public static MyContacts GetContactByNumber(String number,Context context){
		MyContacts mc=null;
		
		// The whole application state is one JSON string under EVVEVO in the APPLICATION file.
		if (Common.ReadPref("EVVEVO", "APPLICATION",context )!=null){
			
			 Gson gson = new Gson();
	   		  String App_Json = "";
	   		     
	   		  App_Json = Common.ReadPref("EVVEVO","APPLICATION", context);
	   		  EvveVoDAO evveVo = gson.fromJson(App_Json, EvveVoDAO.class);	
	   		  
	   		  if (evveVo!=null){
	   	   		

	   			if (evveVo.getContacts().getAllContacts()!=null && evveVo.getContacts().getAllContacts().size()>0){
	   	   			  	
	   	   				for ( MyContacts myc:evveVo.getContacts().getAllContacts()) {
	   	   			
	   	   					
	   	   					
	   	   					String ObjectNumber=myc.getUserNumber();

	   	   					ObjectNumber=ObjectNumber.replace("-", "");
	   	   					
	   	   					ObjectNumber=ObjectNumber.replace(" ", "");
	   	   					
	   	   					
	   	   					String IcomingNumber=number;
	   	   					
	   	   					IcomingNumber=IcomingNumber.replace("-", "");
	   	   					
	   	   					IcomingNumber=IcomingNumber.replace(" ", "");
	   	   					
	   	   					
	   	   			  // The first four characters go when more remain; "+1 555-1234" becomes
	   	   			  // "51234", and a shorter number is kept whole.
	   	   			  if (ObjectNumber.length() > 4) ObjectNumber=ObjectNumber.substring(4, ObjectNumber.length());
	   	   			  
	   	   				if (IcomingNumber.length() > 4) IcomingNumber=IcomingNumber.substring(4, IcomingNumber.length());
	   	   			  		
		   	   			  	// The first match in list order wins. Because endsWith is used, a
		   	   			  	// short incoming number such as "1234" matches a stored "+1 555-1234",
		   	   			  	// and an empty incoming number matches the first contact.
		   	   			  	if (ObjectNumber.endsWith(IcomingNumber)){
		   	   			  		
		   	   			  		
		   	   			  		mc=myc;
		   	   			  		
		   	   			  		
		   	   			  		break;
		   	   			  	
		   	   			  	}
		   	   			  	
		   	   				
	   	   			  	
	   	   				}
	   	   				
	   	   			}
	   	   		
	   	  		  		
	   	   		}
			
		}	
		
		// Null when no state is stored, the contact list is empty or no number matches.
		return mc;
		
	}
	
}
