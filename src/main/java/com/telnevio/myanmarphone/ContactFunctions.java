/*
 * Reads the Android contacts provider and builds the rows of a contact detail screen. Two static
 * methods list the contacts that have a phone number, sorted by upper-cased display name.
 * retrieveContactNumber, retrieveEmail and retrieveAddress first resolve a contact id from a
 * contact URI. They then query that contact's phone, email or postal rows, inflate one label/value
 * row per value and append it to ContactDetails.parentView. Clicking a phone row checks the stored
 * stop flag and balance, strips punctuation from the number, publishes it in the static
 * numberToCall and opens DialPad, with autoIncForContact and contactNumbersArray tying each row's
 * view id to its number.
 */
package com.telnevio.myanmarphone;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.myanmarphone.bean.AllContactListBean;
import com.android.myanmarphone.helper.FunctionHelper;
import com.beldara.example.models.ExampleContactItem;
import com.lorrolio.dev.lib.DialPad;

import java.io.InputStream;
import java.util.ArrayList;

public class ContactFunctions { 
	                       
	 /**
	  * Log tag for the id, number, email, address and name messages below.
	  */
	 static String TAG = "contact:  ";
	 /**
	  * Id given to the next clickable phone row; it counts up from 0 and is not reset here, so the
	  * n-th phone row built by this instance gets id n.
	  */
	 int  autoIncForContact;
	 /**
	  * Numbers in the order their rows were built, so index n holds the number of the row with id
	  * n; replaced by a new list on each retrieveContactNumber call.
	  */
	 ArrayList<String> contactNumbersArray;
	 /**
	  * Label chosen by the latest setContentType or setContentTypeForMobile call: Home, Mobile,
	  * Work or Other.
	  */
	 String contentTypeStr;
	 /**
	  * Set to true when a phone row is clicked and the dial gate passes; nothing in this class
	  * sets it back to false.
	  */
	 public static boolean isDialable;
	 /**
	  * The clicked number with dashes, brackets and spaces removed, written just before DialPad is
	  * started.
	  */
	 public static String numberToCall;
	 /**
	  * Returns an ExampleContactItem for each contact that has at least one phone row, passing the
	  * name from that first phone row as both name arguments. The provider's name order is kept,
	  * and an empty provider gives an empty list.
	  */
	 public 	static ArrayList getAllContactList1(Context cntx)
		{
			ArrayList<AllContactListBean> alContacts = new ArrayList<AllContactListBean>();
			ArrayList<ExampleContactItem> alContactsIOS = new ArrayList<ExampleContactItem>();

			ContentResolver cResolver =  cntx.getContentResolver();
			// Ordering by UPPER(display name) makes the sort case-insensitive, so "adam" comes
			// before "Bob".
			Cursor cursor = cResolver.query(ContactsContract.Contacts.CONTENT_URI,
					null, ContactsContract.Contacts.HAS_PHONE_NUMBER+" = 1",
					null, "UPPER("
							+ ContactsContract.Contacts.DISPLAY_NAME + ") ASC");
			if (cursor.moveToFirst()) {
				do {
					
					String contact_id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

					// The selection already requires HAS_PHONE_NUMBER = 1, so this test passes for
					// every row returned.
					int hasPhoneNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
					if (hasPhoneNumber > 0) {

						// the contact's name is read from its first phone row
						Cursor pCur = cResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",new String[]{contact_id}, null);
						// A contact whose phone query returns no rows is left out of the result.
						if (pCur.moveToNext()) {
							String	contactName = pCur.getString(pCur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)); 
							alContacts.add(new AllContactListBean(contact_id, contactName));
							alContactsIOS.add(new ExampleContactItem(contact_id, contactName, contactName));
						}
						// Each phone cursor is closed inside the loop, so only one is open at a
						// time.
						pCur.close();
					}
				} while (cursor.moveToNext()) ;
			} 
			cursor.close();
			
			return alContactsIOS;
		}
	 /**
	  * Same listing as getAllContactList1, but through a ContentProviderClient and with the name
	  * read straight from the contact row, with no per-contact phone query. Any exception ends the
	  * walk early and returns the items collected so far.
	  */
	 public	static ArrayList getAllContactList(Context cntx)
		{
			ArrayList<AllContactListBean> alContacts = new ArrayList<AllContactListBean>();
			ArrayList<ExampleContactItem> alContactsIOS = new ArrayList<ExampleContactItem>();
			String contactName="";
			ContentResolver cResolver = cntx.getContentResolver();
			ContentProviderClient mCProviderClient = cResolver
					.acquireContentProviderClient(ContactsContract.Contacts.CONTENT_URI);
			try 
			{
				Cursor cursor = mCProviderClient.query(ContactsContract.Contacts.CONTENT_URI,
						null, ContactsContract.Contacts.HAS_PHONE_NUMBER+" = 1",
						null, "UPPER("
								+ ContactsContract.Contacts.DISPLAY_NAME + ") ASC");

				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					// The loop adds every row but the last, and the isLast branch adds the last
					// one. With three rows the loop adds rows 0 and 1 and stops on row 2, which
					// the branch then adds; with one row the loop is skipped and only the branch
					// runs.
					while (!cursor.isLast()) {
						
						contactName = cursor.getString(cursor
								.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
						String contactId = cursor.getString(cursor
								.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
						
						alContacts.add(new AllContactListBean(contactId, contactName));
						alContactsIOS.add(new ExampleContactItem(contactId, contactName, contactName));
						cursor.moveToNext();
					}
					if (cursor.isLast()) {
						
						contactName = cursor.getString(cursor
								.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
						String contactId = cursor.getString(cursor
								.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
						
						
						alContacts.add(new AllContactListBean(contactId, contactName));
						alContactsIOS.add(new ExampleContactItem(contactId, contactName, contactName));
					}
				}

				cursor.close();
			} catch (Exception e) 
			{
			} finally {
				// Releasing in finally frees the provider client even when the query or a column
				// lookup throws.
				if (mCProviderClient != null) {
					mCProviderClient.release();
				}
			}
			return alContactsIOS;
		}

	/**
	 * Builds one clickable phone row with data1 as the value and data2 as the label and appends it
	 * to ContactDetails.parentView; the condition argument does not change what is built.
	 */
	public void initialize(final Context context, String data1 , String data2, int condition){
		LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = vi.inflate(R.layout.contact_detail_single_row_view, null);
		// the view id indexes into contactNumbersArray
		rowView.setId(autoIncForContact);

		rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

				// Dial gate: APP_STOP must be stored and differ from "stop", and BALANCE must be
				// stored and parse above zero. A balance of "0.50" passes; "0", "-1" or no stored
				// balance shows the low-balance alert instead.
				if (MyanmarPhoneApplication.SHARED_PREFERENCES_GETDATAPHONEAPP.getString(MyanmarPhoneApplication.APP_STOP,	null)!=null
						&& !MyanmarPhoneApplication.SHARED_PREFERENCES_GETDATAPHONEAPP.getString(MyanmarPhoneApplication.APP_STOP, null).equals("stop")
						&& MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.getString(MyanmarPhoneApplication.BALANCE, null)!=null
						&& !(Float.parseFloat
								(MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.getString(MyanmarPhoneApplication.BALANCE, "0")) <= 0)
						) {

				
				ContactFunctions.isDialable = true;
				// v.getId() is read at click time, so incrementing autoIncForContact after this
				// listener is attached does not change which number is used.
				ContactFunctions.numberToCall = contactNumbersArray.get(v.getId());
				 try
                 {
                       // Removes formatting one character kind at a time, so "(09) 123-456"
                       // becomes "09123456"; each contains check only skips a replaceAll that
                       // would change nothing.
                       if(ContactFunctions.numberToCall.contains("-"))
                       {
                             ContactFunctions.numberToCall =ContactFunctions.numberToCall.replaceAll("-","");
                       }
                       if(ContactFunctions.numberToCall.contains(")"))
                       {
                             // The brackets are escaped because replaceAll takes a regular
                             // expression.
                             ContactFunctions.numberToCall =ContactFunctions.numberToCall.replaceAll("\\)","");
                       }
                       if(ContactFunctions.numberToCall.contains("("))
                       {
                             ContactFunctions.numberToCall =ContactFunctions.numberToCall.replaceAll("\\(","");
                       }
                       if(ContactFunctions.numberToCall.contains(" "))
                       {
                             ContactFunctions.numberToCall=ContactFunctions.numberToCall.replaceAll(" ","");
                       }
                 }
                 catch(Exception e)
                 {
                       e.printStackTrace();
                       System.out.println(""+ e);
                 }

				Intent intent = new Intent(context, DialPad.class);

				// REORDER_TO_FRONT brings a DialPad already in the task to the front instead of
				// stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				context.startActivity(intent);
				}else {
					FunctionHelper.showAlert(context, "You account balance is low, Please go to Add Credit Tab and add money to your account");
				}
            }
		});    
		
		autoIncForContact++;

		TextView lable = (TextView) rowView.findViewById(R.id.Lable);
		lable.setText(data2);

		TextView content = (TextView) rowView.findViewById(R.id.content);
		content.setText(data1);
		ContactDetails.parentView.addView(rowView);
	}
	
	/**
	 * Builds a plain label/value row with no id or click handling; it reads no instance fields.
	 */
	public void initialize(Context context,String data1 , String data2){
		LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = vi.inflate(R.layout.contact_detail_single_row_view, null);
		TextView lable = (TextView) rowView.findViewById(R.id.Lable);
		lable.setText(data2);

		TextView content = (TextView) rowView.findViewById(R.id.content);
		content.setText(data1);
		ContactDetails.parentView.addView(rowView);
	}

	/**
	 * Adds one clickable row per phone number of the contact and returns the numbers in provider
	 * order. The contact_ID argument is used only when the data URI query returns no row;
	 * otherwise it is replaced by the _ID read from that URI.
	 */
	public ArrayList retrieveContactNumber(Context context,Uri data,String contact_ID ){
		ArrayList<String> contactList = new ArrayList<String>();
		contactNumbersArray=new ArrayList<String>();

		// getting contacts ID 
		Cursor cursorID = context.getContentResolver().query(data,                    
				new String[]{ContactsContract.Contacts._ID},                    
				null, 
				null,
				null);           


		if (cursorID.moveToFirst()) {          

			contact_ID = cursorID.getString(cursorID.getColumnIndex(ContactsContract.Contacts._ID));
		}

		cursorID.close();

		Log.d(TAG, "Contact ID: " + contact_ID);

		// Using the contact ID now we will get contact phone number 
		Cursor cursorPhone = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,                

				new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},

				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? ",                

				new String[]{contact_ID},
				null);

		if (cursorPhone.moveToFirst()) {

			// Phone.DATA and Phone.NUMBER both name the data1 column, so the projected column is
			// found.
			String contactNumber = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA));
			contactList.add(contactNumber);
			contactNumbersArray.add(contactNumber);
			// On a fresh instance this first row gets id 0 and its number index 0 of the new
			// contactNumbersArray. Each later row and number are added in step, so they share an
			// index.
			initialize(context, contactNumber, "Number",0);

			Log.d(TAG, "Contact Phone Number: " + contactNumber);
			while (cursorPhone.moveToNext()) 
			{   
				contactNumber = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA));

				initialize(context,contactNumber,"Number",1);
				contactList.add(contactNumber);
				contactNumbersArray.add(contactNumber);
				Log.d(TAG, "Contact Phone Number: " + contactNumber);
			}

		}

		cursorPhone.close();
		return contactList;
	}

	/**
	 * Resolves the contact id as retrieveContactNumber does, then adds one non-clickable Email row
	 * per address and returns the addresses in provider order.
	 */
	public ArrayList retrieveEmail(Context context,Uri data,String contact_ID ){

		ArrayList<String> emailList = new ArrayList<String>();

		// getting contacts ID 
		Cursor cursorID = context.getContentResolver().query(data,                    
				new String[]{ContactsContract.Contacts._ID},                    
				null, 
				null,
				null);           


		if (cursorID.moveToFirst()) {          

			contact_ID = cursorID.getString(cursorID.getColumnIndex(ContactsContract.Contacts._ID));
		}

		cursorID.close();

		Log.d(TAG, "Contact ID: " + contact_ID);

		// Using the contact ID now we will get contact emails 
		Cursor cursorPhone = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,                

				null,

				ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ? ",                

				new String[]{contact_ID},
				null);

		if (cursorPhone.moveToFirst()) {

			String email = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));

			initialize(context,email,"Email");
			emailList.add(email);

			Log.d(TAG, "email: " + email);
			while (cursorPhone.moveToNext()) 
			{   

				String anotherEmail = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));

				// A fresh instance gives the same result as this one, because the two-argument
				// initialize uses no instance fields and always appends to the shared
				// ContactDetails.parentView.
				new ContactFunctions().initialize(context,anotherEmail,"Email");
				emailList.add(anotherEmail);
				Log.d(TAG, "email : " + anotherEmail);
			}
		}
		cursorPhone.close();
		return emailList;
	}

	/**
	 * Like retrieveEmail but for postal addresses; the MIMETYPE condition keeps only
	 * structured-postal data rows.
	 */
	public ArrayList retrieveAddress(Context context,Uri data,String contact_ID ){

		ArrayList<String> addressList = new ArrayList<String>();

		// getting contacts ID 
		Cursor cursorID = context.getContentResolver().query(data,                    
				new String[]{ContactsContract.Contacts._ID},                    
				null, 
				null,
				null);           


		if (cursorID.moveToFirst()) {          

			contact_ID = cursorID.getString(cursorID.getColumnIndex(ContactsContract.Contacts._ID));
		}

		cursorID.close();

		Log.d(TAG, "Contact ID: " + contact_ID);

		// Using the contact ID now we will get contact postal addresses 
		Cursor cursorPhone = context.getContentResolver().query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,                

				null,

				ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",

				new String[]{contact_ID, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE},
				null);

		if (cursorPhone.moveToFirst()) {

			// StructuredPostal.DATA is data1, the formatted address column.
			String address = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA));
			initialize(context,address,"Address");
			addressList.add(address);

			Log.d(TAG, "address: " + address);

			while (cursorPhone.moveToNext()) 
			{   
				String anotherAddress = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA));
				new ContactFunctions().initialize(context,anotherAddress,"Address");
				addressList.add(anotherAddress);
				Log.d(TAG, "address: " +anotherAddress);
			}
		}
		cursorPhone.close();
		return addressList;
	}

	/**
	 * Decodes the contact's photo into a Bitmap. It returns null when the contact has no photo
	 * stream or any step throws, for example when contactId is not a number.
	 */
	static Bitmap retrieveContactPhoto(Context context, String contactId) {
		Bitmap photo = null;
		try
		{
			InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(
					context.getContentResolver(),
					ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId)));

			if (inputStream != null) {
				photo = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return photo;
	}

	/**
	 * Returns DISPLAY_NAME from the first row of the given contact URI, or null when the query
	 * returns no rows.
	 */
	public static String retrieveContactName(Context context,Uri data )
	{
		String contactName = null;

		// using the content uri and from that content uri getting contact name 
		Cursor cursor = context.getContentResolver().query(data, null, null, null, null);

		if (cursor.moveToFirst()) 
		{
			contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
		}

		cursor.close();

		Log.d(TAG, "Contact Name: " + contactName);
		return contactName;
	}

	/**
	 * Any other code, including custom 0, is Other.
	 */
	public void setContentTypeForMobile(int type){

		if(type==ContactsContract.CommonDataKinds.Phone.TYPE_HOME){
			contentTypeStr="Home";
		}
		else if(type==ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE){
			contentTypeStr="Mobile";
		}
		else if(type==ContactsContract.CommonDataKinds.Phone.TYPE_WORK){
			contentTypeStr="Work";
		}else{
			contentTypeStr="Other";
		}
	}
	/**
	 * Postal types share these home and work values. Everything else is Other, including email
	 * mobile 4.
	 */
	public void setContentType(int type){

		if(type==ContactsContract.CommonDataKinds.Email.TYPE_HOME){
			contentTypeStr="Home";
		}
		else if(type==ContactsContract.CommonDataKinds.Email.TYPE_WORK){
			contentTypeStr="Work";
		}else{
			contentTypeStr="Other";
		}
	}
}
