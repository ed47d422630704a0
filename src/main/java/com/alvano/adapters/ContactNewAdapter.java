/*
 * Shows a list of MyContacts as rows: a bold, shortened name, the contact's photo or a default
 * picture, alternating row colours, and on or off icons for call, SMS and email alerts. The
 * adapter reads the list it was given directly, so changes to that list show after Refresh calls
 * notifyDataSetChanged. Each position has its own view type, so a row view is reused only for the
 * same position. Tapping a row opens AddNewContactScreen with the contact under "contactObj" and
 * "isUpdate" set to "true".
 */
package com.alvano.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvevo.controllers.AddNewContactScreen;
import com.evvevo.controllers.ContactScreenNew;
import com.evvevo.controllers.R;
import com.evvevo.controllers.RoundedImageView;
import com.alvano.common.Common;
import com.alvano.data.MyContacts;

import java.util.List;

public class ContactNewAdapter extends ArrayAdapter<MyContacts> {
	private final LayoutInflater inflator;
	/**
	 * Holds the child views found once when a row is inflated; it is kept as the row's tag so that
	 * a reused row can skip findViewById.
	 */
	private static class ViewHolder {
		public TextView nameTextView;
		public TextView EmailTextView;
		public RoundedImageView iconView;
		public ImageView call_icon;
		public ImageView sms_icon;
		public ImageView email_icon;
		RelativeLayout row_repeater;
	}

	/**
	 * This is the same list handed to super, and getCount and getItem read it directly.
	 */
	private List<MyContacts> contacts;
	List<String> get_all_number=null;
	private Context my_context;
	private  ContactScreenNew ACTIVITY;

	/**
	 * textViewResourceId only goes to super; getView always inflates contact_screen_new_repeater.
	 */
	public ContactNewAdapter(Context context, int textViewResourceId,List<MyContacts> contacts,ContactScreenNew MYACTIVITY) {
		super(context, textViewResourceId, contacts);
		this.contacts = contacts;
		this.my_context = context;
		this.ACTIVITY = MYACTIVITY;

		this.inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public MyContacts getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;

	}

	/**
	 * Each position is its own view type, so a recycled row only comes back for the same position.
	 * getItemViewType must stay below this count, which holds because position is always less than
	 * size; an empty list still counts one type, as a list view needs at least one.
	 */
	@Override
	public int getViewTypeCount() {
		return Math.max(1, contacts.size());
	}

	@Override
	public int getItemViewType(int position) {

		// With 5 contacts, getViewTypeCount returns 5 and the types run from 0 to 4, so a row view
		// never moves to a different position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Passing parent with false takes layout params from the list without attaching the
			// row; the list view attaches it.
			convertView = inflator.inflate(R.layout.contact_screen_new_repeater, parent,false);
			holder = new ViewHolder();
			RoundedImageView iconView = (RoundedImageView) convertView.findViewById(R.id.imgView_addcontact);
			TextView nameTextView = (TextView) convertView.findViewById(R.id.txtView_addcontact_contactname);
			RelativeLayout row_repeater = (RelativeLayout) convertView
					.findViewById(R.id.repeator_div);

			holder.nameTextView = nameTextView;
			holder.iconView = iconView;
			holder.row_repeater=row_repeater;
			holder.call_icon=(ImageView)convertView.findViewById(R.id.call_icon);
			holder.sms_icon=(ImageView)convertView.findViewById(R.id.sms_icon);
			holder.email_icon=(ImageView)convertView.findViewById(R.id.email_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyContacts contact = contacts.get(position);
		holder.iconView.setTag(contact.getUserID());
		holder.nameTextView.setText(Html.fromHtml("<b>"
				+ Common.SubStr(contact.getUserName()) + "</b>"));
		// A contact with no photo gets the bundled no_profile image, which is decoded again on
		// every call.
		Bitmap display_photo=null;
		if(contact.getDisplayPhoto() != null){
			display_photo = Common.ShowPhoto(contact.getDisplayPhoto());
		}else{
			display_photo = BitmapFactory.decodeResource(my_context.getResources(),R.drawable.no_profile);
		}

		holder.iconView.setImageBitmap(display_photo);
		// Position 0 is black, 1 is very dark grey, 2 is black again, and so on.
		if(position % 2 == 0){
			holder.row_repeater.setBackgroundColor(my_context.getResources().getColor(R.color.black));
		}else{
			holder.row_repeater.setBackgroundColor(my_context.getResources().getColor(R.color.very_dark_grey));
		}

		// Both branches set a background, so a reused row never keeps the old state of an icon.
		if(contact.isCallAlert()){
			holder.call_icon.setBackgroundDrawable(this.my_context.getResources().getDrawable(R.drawable.enabled_call_alert));
		}else{
			holder.call_icon.setBackgroundDrawable(this.my_context.getResources().getDrawable(R.drawable.disabled_call_alert));
		}
		if(contact.isSmsAlert()){
			holder.sms_icon.setBackgroundDrawable(this.my_context.getResources().getDrawable(R.drawable.enabled_sms_alert));
		}else{
			holder.sms_icon.setBackgroundDrawable(this.my_context.getResources().getDrawable(R.drawable.disabled_sms_alert));
		}
		if(contact.isEmailAlert()){
			holder.email_icon.setBackgroundDrawable(this.my_context.getResources().getDrawable(R.drawable.enabled_email_alert));
		}else{
			holder.email_icon.setBackgroundDrawable(this.my_context.getResources().getDrawable(R.drawable.disabled_email_alert));
		}

		this.get_all_number=Common.GetAllPref("Numbers",this.my_context);
		if(this.get_all_number !=null){

		}
		// The click listener reads the contact back from the clicked view's tag, so a tap opens
		// the contact that was last bound to that row.
		holder.row_repeater.setTag(contact);
		holder.row_repeater.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 MyContacts  myCon = (MyContacts) v.getTag();
				if(myCon != null){
					Bundle bnd = new Bundle();
					bnd.putSerializable("contactObj", myCon);
					bnd.putString("isUpdate", "true");
					Intent att=new	Intent(my_context,AddNewContactScreen.class).putExtras(bnd);
					// FLAG_ACTIVITY_NEW_TASK lets startActivity work when my_context is not an
					// Activity.
					att.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					my_context.startActivity(att);
				}
			}
		});

		return convertView;
	}

	/**
	 * Returns the adapter's own list instance; after changing it, call Refresh so the rows update.
	 */
	public List<MyContacts> getAdaptersList() {
		return this.contacts;
	}

	public void Refresh() {
		this.notifyDataSetChanged();
	}
}
