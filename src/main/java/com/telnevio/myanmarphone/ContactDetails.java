/*
 * Shows one device contact chosen by the contactID extra: its name, photo, phone numbers, email
 * and address, loaded through ContactFunctions against a content URI built from that ID. The edit
 * icon hands the same URI to the system contact editor, and when it returns getAccountDetail runs
 * again to refresh the screen. onStart registers this screen with the incoming-call slider, ring
 * and dial-tone objects.
 */
package com.telnevio.myanmarphone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.myanmarphone.helper.FunctionHelper;
import com.lorrolio.dev.lib.DialCallTone;
import com.lorrolio.dev.lib.IncommingCallRing;
import com.lorrolio.dev.lib.IncommingCallSlider;

import java.util.ArrayList;

public class ContactDetails extends Activity implements View.OnClickListener{

	Bitmap bitmap;
	ImageView userIcon,editContact;
	TextView userName;

	ProgressDialog pDialog;

	Uri uri;
	public static String userNameStr, contactID;
	ListView  contactDetailListView;
	/**
	 * Public static, so code outside this activity can reach the detail container; every
	 * getAccountDetail call empties it before the retrieve calls.
	 */
	public static LinearLayout parentView ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_detail);
		
		FunctionHelper.loadBottom(this);

		contactID = getIntent().getStringExtra("contactID");
		userIcon = (ImageView) findViewById(R.id.userIcon);
		userName = (TextView) findViewById(R.id.userName);
		parentView = (LinearLayout)findViewById(R.id.parentview);
		editContact = (ImageView) findViewById(R.id.editContact);
		
		editContact.setOnClickListener(this);
		// Appends the ID as a path segment; for example, ID 42 gives the Contacts CONTENT_URI
		// followed by /42. A missing extra becomes the text null.
		uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI,String.valueOf(contactID));
		getAccountDetail();
	}
	
	@Override
	protected void onStart() {
		// Registration runs on every start, before super.onStart, so returning from the contact
		// editor points these objects at this activity again.
		IncommingCallSlider.m_objCallSlider.SetActiveActivity(ContactDetails.this, R.id.contactDetailParent);
		IncommingCallRing.m_objIncommingCallRing.SetActiveActivity(ContactDetails.this);
		DialCallTone.m_objDialCallTone.SetActiveActivity(ContactDetails.this);

		super.onStart();
		
	}

	public void getAccountDetail() {

		userNameStr = ContactFunctions.retrieveContactName(this, uri);
		if (userNameStr != null) {
			userName.setText(userNameStr);
		}
		
		ContactFunctions contactFunctionObject = new ContactFunctions();
		
		parentView.removeAllViews();
		
		
		getNumbers(contactFunctionObject);

		bitmap = ContactFunctions.retrieveContactPhoto(this, contactID);
		if (bitmap != null) { 
			userIcon.setImageBitmap(bitmap);
		} else {
			// With no photo, the launcher icon is shown instead.
			userIcon.setImageResource(R.drawable.ic_launcher);
		}

		contactFunctionObject.retrieveEmail(this, uri, contactID);
		contactFunctionObject.retrieveAddress(this, uri, contactID);
	}

	public ArrayList getNumbers(ContactFunctions contactFunctionObject) {
		return contactFunctionObject.retrieveContactNumber(this, uri, contactID);

	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(Intent.ACTION_EDIT, uri);
		// Asks the contact editor to close itself once the contact is saved.
		i.putExtra("finishActivityOnSaveCompleted", true);
		startActivityForResult(i, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The reload ignores resultCode, so it also happens when editing is cancelled.
		if (requestCode == 1)
		{
			getAccountDetail();
		}
	}
}
