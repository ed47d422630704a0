/*
 * Robolectric tests that drive the contact list and the add and edit contact screens, then check
 * their views, toasts, dialogs and the stored contacts. Before each test the phone is set up:
 * background tasks run on the calling thread, PhoneProvider answers contacts and media queries
 * with a 40-pixel photo, and the home screen is launched. Contacts are seeded with
 * Phone.storeContact and read back through stored(), both of which parse the EVVEVO preference
 * JSON. Screens are reached either by tapping through from home (openContacts) or by building
 * AddNewContactScreen with its extras (contactScreen).
 */
package com.evvevo.controllers;

import static com.evvevo.controllers.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.alvano.common.Common;
import com.alvano.data.MyContacts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactsTest {

	@Before
	public void phone() throws Exception {
		// Each AsyncTask body runs inline when it is executed, so its work is done by the time the
		// click or setup that started it returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		PhoneProvider.register();
		// The picked contact's photo is a 40 by 40 bitmap, so addsContactPickedFromThePhone
		// expects width 40 both on screen and after the stored bytes are decoded again.
		PhoneProvider.photo = Common.BytesFromBitMap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
		// The first-launch defaults must be stored before storeContact and stored() parse the
		// EVVEVO JSON.
		home();
	}

	/**
	 * Taps the contacts button on a fresh home screen; open also asserts that the tap targets
	 * ContactScreenNew.
	 */
	private ContactScreenNew openContacts() {
		ContactScreenNew list = open(home(), R.id.contacts_alerts, ContactScreenNew.class);
		// Runs whatever the screen posted to the main looper, so the list is filled before the
		// caller reads it.
		idle();
		return list;
	}

	/**
	 * With isUpdate null the key is left out of the extras, which the tests use for adding a
	 * contact; "true" opens the same screen for editing.
	 */
	private static AddNewContactScreen contactScreen(MyContacts contact, String isUpdate) {
		Bundle extras = new Bundle();
		extras.putSerializable("contactObj", contact);
		if (isUpdate != null) extras.putString("isUpdate", isUpdate);
		Intent intent = new Intent(app(), AddNewContactScreen.class).putExtras(extras);
		return Robolectric.buildActivity(AddNewContactScreen.class, intent).setup().get();
	}

	/**
	 * setText fires the field's text watchers at once, so the list filter has run by the time the
	 * next assertion reads it.
	 */
	private static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	private static List<MyContacts> stored() {
		return storedApp().getContacts().getAllContacts();
	}

	/**
	 * Assumes the photo view holds a BitmapDrawable; the tests compare the width of its bitmap.
	 */
	private static Bitmap photo(Activity screen) {
		return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.photo_img)).getDrawable()).getBitmap();
	}

	private static int background(View row, int icon) {
		// The shadow records which drawable resource the icon's background came from, so it can be
		// compared with R.drawable ids.
		return shadowOf(row.findViewById(icon).getBackground()).getCreatedFromResId();
	}

	@Test
	public void listShowsStoredContactsByNameAndFilters() {
		// Stored as zoe, Adam, mike; the list is expected to sort them ignoring case, so Adam is
		// row 0 and zoe row 2.
		storeContact("1", "zoe", "5550001111", true, false);
		storeContact("2", "Adam", "5550002222", false, true);
		storeContact("3", "mike", "5550003333", true, true);
		ContactScreenNew list = openContacts();
		ListView rows = list.findViewById(R.id.lv_addcontact);
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("Adam", ((MyContacts) rows.getAdapter().getItem(0)).getUserName());
		assertEquals("zoe", ((MyContacts) rows.getAdapter().getItem(2)).getUserName());

		View adam = rows.getAdapter().getView(0, null, rows);
		assertEquals("Adam", text(adam, R.id.txtView_addcontact_contactname));
		assertNotNull(((ImageView) adam.findViewById(R.id.imgView_addcontact)).getDrawable());
		// Adam has only the SMS alert, and storeContact never sets the email alert, so only the
		// SMS icon is expected to be enabled.
		assertEquals(R.drawable.disabled_call_alert, background(adam, R.id.call_icon));
		assertEquals(R.drawable.enabled_sms_alert, background(adam, R.id.sms_icon));
		assertEquals(R.drawable.disabled_email_alert, background(adam, R.id.email_icon));
		// A new layout hands the row back for the same position.
		assertEquals("Adam", text(rows.getAdapter().getView(0, adam, rows), R.id.txtView_addcontact_contactname));

		// The filter ignores case: "ZO" leaves only zoe, "xyz" leaves nothing and swaps the list
		// for the no-contact view, and an empty filter brings all three back.
		type(list, R.id.select_name, "ZO");
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("zoe", ((MyContacts) rows.getAdapter().getItem(0)).getUserName());
		type(list, R.id.select_name, "xyz");
		assertEquals(View.GONE, rows.getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.no_contact_found).getVisibility());
		type(list, R.id.select_name, "");
		assertEquals(View.VISIBLE, rows.getVisibility());
		assertEquals(3, rows.getAdapter().getCount());
	}

	@Test
	public void noContactViewWhenNoneStored() {
		// With nothing stored, the no-contact view shows and the search bar is gone.
		ContactScreenNew list = openContacts();
		assertEquals(View.VISIBLE, list.findViewById(R.id.no_contact_found).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.search_div).getVisibility());
	}

	@Test
	public void addsContactPickedFromThePhone() {
		ContactScreenNew list = openContacts();
		list.findViewById(R.id.btnNewContact).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The result URI ends in /contacts/7, which PhoneProvider answers with its one contact, so
		// the next screen is filled with that contact's name, number, email and photo.
		shadowOf(list).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, PhoneProvider.ID)));

		Intent next = shadowOf(list).getNextStartedActivity();
		AddNewContactScreen add = Robolectric.buildActivity(AddNewContactScreen.class, next).setup().get();
		assertEquals("ADD NEW CONTACT", text(add, R.id.heading_contact));
		assertEquals(PhoneProvider.NAME, text(add, R.id.select_name));
		assertEquals(PhoneProvider.NUMBER, text(add, R.id.select_number));
		assertEquals(PhoneProvider.EMAIL, text(add, R.id.select_email));
		assertEquals(40, photo(add).getWidth());

		add.findViewById(R.id.btnNewContact).performClick();
		assertTrue(add.isFinishing());
		MyContacts saved = stored().get(0);
		assertEquals(PhoneProvider.ID, saved.getUserID());
		assertEquals(PhoneProvider.NUMBER, saved.getUserNumber());
		assertEquals(PhoneProvider.EMAIL, saved.getEmail());
		// A contact picked from the phone is saved with all three alerts on.
		assertTrue(saved.isCallAlert() && saved.isSmsAlert() && saved.isEmailAlert());
		assertEquals(40, Common.ShowPhoto(saved.getDisplayPhoto()).getWidth());
	}

	@Test
	public void addRefusesIncompleteOrDuplicateContacts() {
		storeContact("1", "Ann Lee", "5550001111", true, true);
		// Each row holds a name, a number, an email and the message expected; the name clash is
		// found ignoring case ("ann lee" against "Ann Lee").
		String[][] cases = {
				{"", "5559999999", "", "Enter name"},
				{"Bob", "", "", "Enter number"},
				{"Bob", "5559999999", "bob@", "Enter valid Email"},
				{"ann lee", "5559999999", "", "User Name already exist, Please update existing user."},
				{"Bob", "5550001111", "", "User Number already exist, Please update existing user."}};
		// Each case gets a fresh screen with a picked contact, so no earlier input carries over.
		for (String[] c : cases) {
			MyContacts picked = new MyContacts();
			picked.setUserID("9");
			AddNewContactScreen add = contactScreen(picked, null);
			type(add, R.id.select_name, c[0]);
			type(add, R.id.select_number, c[1]);
			type(add, R.id.select_email, c[2]);
			add.findViewById(R.id.btnNewContact).performClick();
			// Messages starting with "Enter" come as a toast; the clash messages come in a
			// dialog's detail text.
			String shown = c[3].startsWith("Enter") ? ShadowToast.getTextOfLatestToast() : text(latestDialog(), R.id.detail);
			assertEquals(c[3], shown);
			assertFalse(add.isFinishing());
		}
		// No refused case stores anything, so only the seeded contact remains.
		assertEquals(1, stored().size());
	}

	@Test
	public void deletingACharacterKeepsAlertsWhileTextRemains() {
		AddNewContactScreen add = contactScreen(new MyContacts(), null);
		type(add, R.id.select_name, "Bob");
		type(add, R.id.select_number, "5559999999");
		type(add, R.id.select_email, "bob@example.comm");
		EditText number = add.findViewById(R.id.select_number);
		number.getText().delete(9, 10);
		EditText email = add.findViewById(R.id.select_email);
		email.getText().delete(15, 16);
		for (int toggle : new int[] {R.id.call_flash_alert, R.id.sms_flash_alert, R.id.email_flash_alert})
			assertTrue(add.findViewById(toggle).isEnabled() && ((ToggleButton) add.findViewById(toggle)).isChecked());

		// Emptying the number disables the call alert toggle.
		number.getText().clear();
		assertFalse(add.findViewById(R.id.call_flash_alert).isEnabled());
	}

	@Test
	public void tappingRowEditsContactAndRefusesClash() {
		storeContact("1", "Adam", "5550002222", false, true);
		MyContacts bob = storeContact("2", "Bob", "5550003333", true, true);
		ContactScreenNew list = openContacts();
		ListView rows = list.findViewById(R.id.lv_addcontact);
		// Row 0 is Adam after sorting; tapping the row starts the edit screen.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.repeator_div).performClick();

		AddNewContactScreen edit = Robolectric.buildActivity(AddNewContactScreen.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("EDIT CONTACT", text(edit, R.id.heading_contact));
		assertEquals(View.VISIBLE, edit.findViewById(R.id.remove_contact).getVisibility());
		// The toggles mirror Adam's stored alerts: call off, SMS on.
		assertFalse(((ToggleButton) edit.findViewById(R.id.call_flash_alert)).isChecked());
		assertTrue(((ToggleButton) edit.findViewById(R.id.sms_flash_alert)).isChecked());
		type(edit, R.id.select_name, "Adam Smith");
		edit.findViewById(R.id.btnNewContact).performClick();
		assertTrue(edit.isFinishing());
		assertEquals(2, stored().size());
		// After the edit, the renamed entry is expected at index 1 and keeps id "1", with Bob now
		// at index 0.
		assertEquals("Adam Smith", stored().get(1).getUserName());
		assertEquals("1", stored().get(1).getUserID());

		AddNewContactScreen clash = contactScreen(bob, "true");
		// Bob is given Adam Smith's name in other case and Adam's number, so both clash and the
		// combined message is expected, leaving Bob unchanged.
		type(clash, R.id.select_name, "ADAM SMITH");
		type(clash, R.id.select_number, "5550002222");
		clash.findViewById(R.id.btnNewContact).performClick();
		assertEquals("User already exist, Please use different name and number.", text(latestDialog(), R.id.detail));
		assertEquals("Bob", stored().get(0).getUserName());
	}

	@Test
	public void removeAsksThenDeletesContact() {
		MyContacts adam = storeContact("1", "Adam", "5550002222", true, true);
		storeContact("2", "Bob", "5550003333", true, true);
		AddNewContactScreen edit = contactScreen(adam, "true");
		// Removing asks first; only the Yes button deletes the contact and closes the screen.
		edit.findViewById(R.id.remove_contact).performClick();
		assertEquals("Are you sure want to delete contact?", text(latestDialog(), R.id.detail));
		latestDialog().findViewById(R.id.btnYes).performClick();
		assertTrue(edit.isFinishing());
		assertEquals(1, stored().size());
		assertEquals("Bob", stored().get(0).getUserName());
	}

	@Test
	public void photoComesFromCameraOrGallery() throws Exception {
		MyContacts adam = storeContact("1", "Adam", "5550002222", true, true);
		AddNewContactScreen edit = contactScreen(adam, "true");

		// The photo tap offers a camera item and a gallery item in that order.
		edit.findViewById(R.id.photo_img).performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Take from camera", chooser.getListView().getAdapter().getItem(0));
		assertEquals("Select from gallery", chooser.getListView().getAdapter().getItem(1));
		shadowOf(chooser).clickOnItem(0);
		ShadowActivity.IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The screen asked the camera to write to EXTRA_OUTPUT, so the test writes a 400-pixel
		// picture there before returning RESULT_OK with no data; the photo shown is expected to be
		// 100 wide.
		writePicture(output.getPath(), 400);
		shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(100, photo(edit).getWidth());

		edit.findViewById(R.id.photo_img).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
		// Set before the gallery result, since PhoneProvider answers the media URI below with this
		// path.
		PhoneProvider.pictureFile = edit.getCacheDir() + "/picked.png";
		writePicture(PhoneProvider.pictureFile, 300);
		shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/internal/images/media/5")));
		// The 300-pixel gallery picture is expected to be shown 150 wide, and saving keeps that
		// size.
		assertEquals(150, photo(edit).getWidth());

		edit.findViewById(R.id.btnNewContact).performClick();
		assertEquals(150, Common.ShowPhoto(stored().get(0).getDisplayPhoto()).getWidth());
	}

	private static void writePicture(String path, int size) throws Exception {
		// Creates the parent folders first, since the camera output path may point into a folder
		// that does not exist yet.
		new File(path).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(path)) {
			Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}
}
