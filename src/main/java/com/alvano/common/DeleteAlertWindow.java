/*
 * Asks the user to confirm deleting one contact, and on the yes button removes it from the stored
 * application state. It reads that state as JSON from the EVVEVO key of the APPLICATION
 * preferences and turns it into objects with Gson. Then it removes the first contact with the same
 * user ID and writes the whole state back, after which the dialog dismisses and the owning
 * activity finishes. If nothing was removed, a toast is shown and only the dialog closes.
 */
package com.alvano.common;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evvevo.controllers.R;
import com.alvano.data.MyContacts;
import com.alvano.data.EvveVoDAO;

public class DeleteAlertWindow extends Dialog implements
android.view.View.OnClickListener {

	Button close;
	Button delete;
	TextView heading_text=null;
	TextView detail_text=null;
	String heading=null;
	String detail=null;
	MyContacts NewContact=null;
	/**
	 * Held as an Activity rather than a plain Context so that a successful delete can finish it.
	 */
	Activity my_context;
	 
	 
	
	public DeleteAlertWindow(Activity context,String heading,String detail,MyContacts passed_contact) {
		super(context);
		this.heading = heading;
		this.detail = detail;
		this.NewContact = passed_contact;
		this.my_context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.delete_alert_window);
		
		close = (Button) findViewById(R.id.close);
		close.setOnClickListener(this);
		
		delete = (Button) findViewById(R.id.btnYes);
		delete.setOnClickListener(this);
		
		heading_text=(TextView)findViewById(R.id.heading);
		heading_text.setText(heading);
		
		detail_text=(TextView)findViewById(R.id.detail);
		detail_text.setText(detail);
	}
	

	@Override
	public void onClick(View v) {
		if (v == close) {
			this.dismiss();
			
		}else if (v == delete){
		
			if (NewContact !=null){
				
				boolean isDeleted=false  ;
				
				Gson gson = new Gson();
		   		 String App_Json = "";
		   		 EvveVoDAO evveVo =null;
		   		
		   		 if (Common.ReadPref("EVVEVO","APPLICATION", my_context)!=null){
		   			 
		   			
		   		 
		   		   	 App_Json = Common.ReadPref("EVVEVO","APPLICATION", my_context);
		   		      evveVo = gson.fromJson(App_Json, EvveVoDAO.class);	
		   		  
		   		   
		   		  
		   		 
		   		  // getAllContacts() must not be null here, because its size is read without a
		   		  // check.
		   		  if (evveVo!=null && evveVo.getContacts() !=null && evveVo!=null
		   				  &&	evveVo.getContacts().getAllContacts().size() >0)
		   		  {
		   			 
		   			for ( MyContacts myContacts:evveVo.getContacts().getAllContacts() ){
		   				
		   				
		   				if (myContacts.getUserID().equals(
		   						NewContact.getUserID()))
		   				{
		   					// Contacts match by user ID alone, and the loop breaks right after the
		   					// removal so iteration does not continue over the changed list.
		   					evveVo.getContacts().getAllContacts().remove(myContacts);
		   					isDeleted=true;
		   					break;
		   					
		   				}
		   				
		   			}
		   			 
		   			 
		   		 } 
		   		 }
		   		 
		   		if (isDeleted){
					 
					 
					 
					// The state is written back only after a removal; when no contact matched, the
					// stored JSON stays untouched.
					String App_Json1 = gson.toJson(evveVo);
					
					Common.WritePref("EVVEVO", App_Json1, "APPLICATION",my_context);
					
					
					this.dismiss();
					my_context.finish();
				
				 }
				
				else{
					
					Toast.makeText(my_context, "Contact\",\"Conact could't deleted, please try again.", Toast.LENGTH_SHORT).show();
					
					this.dismiss();
					
				}
				
				
			}	else{
			
				Toast.makeText(my_context, "Please try again.", Toast.LENGTH_SHORT).show();
				this.dismiss();
				     	
			}
			
			
			
		}
		
		
	}
}
