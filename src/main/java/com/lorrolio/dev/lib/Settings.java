/*
 * Runs the voice settings screen and pushes its choices into the shared engine held in
 * VaxPhone.m_objVaxVoIP, so that field must be set before this screen is created. Check boxes pick
 * the voice codecs and echo cancellation, and two text fields give the local SIP and RTP ports.
 * onCreate applies the check box states once. onStop and onBackPressed both send the ports, codecs
 * and echo setting again, so edits reach the engine however the screen is left. The options menu
 * moves between screens, and a contact picked through it has its number handed to
 * Phone.OnContactPhoneNo.
 */
package com.lorrolio.dev.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.telnevio.myanmarphone.R;

/**
 * Settings class will show settings of Vax library. Class name Settings Activity
 *
 */
public class Settings extends Activity {

	/**
	 * Views are looked up once in onCreate and read again in onStop and onBackPressed, which sends
	 * their current states to the engine.
	 */
	CheckBox m_objCheckG711U, m_objCheckG711A, m_objCheckGSM, m_objCheckiLBC,
			m_objCheckEchoCancel, m_objOpus;
	EditText m_objEditLocalPortSIP, m_objEditLocalPortRTP;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.settings);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Each cast must match the view type declared in the settings layout, or a
		// ClassCastException ends onCreate.
		m_objCheckG711U = (CheckBox) findViewById(R.id.G711_ULaw_chkbox);
		m_objCheckG711A = (CheckBox) findViewById(R.id.G711_ALaw_chkbox);
		m_objCheckGSM = (CheckBox) findViewById(R.id.GSM_6_10_chkbox);
		m_objCheckiLBC = (CheckBox) findViewById(R.id.iLBC_chkbox);
		m_objCheckEchoCancel = (CheckBox) findViewById(R.id.echo_cancel_chkbox);
		m_objOpus = (CheckBox) findViewById(R.id.Opus_chkbox);
		m_objEditLocalPortRTP = (EditText) findViewById(R.id.Local_port_rtp_editText);
		m_objEditLocalPortSIP = (EditText) findViewById(R.id.local_port_sip_edit_text);

		// Apply the codec and echo cancellation states shown by the check boxes
		VaxPhone.m_objVaxVoIP.SetVoiceCodec(m_objCheckG711U.isChecked(),
				VaxVoIP.G711U_CodecNo);
		VaxPhone.m_objVaxVoIP.SetVoiceCodec(m_objCheckG711A.isChecked(),
				VaxVoIP.G711A_CodecNo);
		VaxPhone.m_objVaxVoIP.SetVoiceCodec(m_objCheckGSM.isChecked(),
				VaxVoIP.GSM_CodecNo);
		VaxPhone.m_objVaxVoIP.SetVoiceCodec(m_objCheckiLBC.isChecked(),
				VaxVoIP.iLBC_CodecNo);
		VaxPhone.m_objVaxVoIP.SetVoiceCodec(m_objOpus.isChecked(),
				VaxVoIP.Opus_CodecNo);
		
		// Nothing in this class sets the check boxes before these calls, so the states sent here
		// are whatever the layout starts them with.
		VaxPhone.m_objVaxVoIP.SetEchoCancellation(m_objCheckEchoCancel
				.isChecked());		
	}

	/**
	 * Registers this screen with the incoming call slider, ring and dial tone helpers so they work
	 * against this screen's root layout while it is visible.
	 */
	protected void onStart() {
		IncommingCallSlider.m_objCallSlider.SetActiveActivity(this,R.id.SettingsRelativeLayout);
		IncommingCallRing.m_objIncommingCallRing.SetActiveActivity(this);
		DialCallTone.m_objDialCallTone.SetActiveActivity(this);
		super.onStart();
	}
	
	protected void onStop() {

		int nPortSIP;
		// Both port fields must hold a decimal int. A port field with empty or non-numeric text
		// is not sent, and the engine keeps its port; the later steps still run.
		try {
			// For example, "5060" is sent as 5060. Text such as "70000" or "-1" also parses and is
			// sent unchanged, because no port range check is made here.
			nPortSIP = Integer.parseInt(m_objEditLocalPortSIP.getText().toString());
			VaxPhone.m_objVaxVoIP.SetLocalPortSIP(nPortSIP);
		} catch (NumberFormatException e) {
		}
		int nPortRTP;
		try {
			nPortRTP = Integer.parseInt(m_objEditLocalPortRTP.getText().toString());
			VaxPhone.m_objVaxVoIP.SetLocalPortRTP(nPortRTP);
		} catch (NumberFormatException e) {
		}

		// Codecs are sent one call at a time, each with its own check box state, so an unchecked
		// box is sent as false for its codec.
		VaxPhone.m_objVaxVoIP.SetVoiceCodec(m_objCheckG711U.isChecked(),
				VaxVoIP.G711U_CodecNo);
		VaxPhone.m_objVaxVoIP.SetVoiceCodec(m_objCheckG711A.isChecked(),
				VaxVoIP.G711A_CodecNo);
		VaxPhone.m_objVaxVoIP.SetVoiceCodec(m_objCheckGSM.isChecked(),
				VaxVoIP.GSM_CodecNo);
		VaxPhone.m_objVaxVoIP.SetVoiceCodec(m_objCheckiLBC.isChecked(),
				VaxVoIP.iLBC_CodecNo);
		VaxPhone.m_objVaxVoIP.SetVoiceCodec(m_objOpus.isChecked(),
				VaxVoIP.Opus_CodecNo);
		
		VaxPhone.m_objVaxVoIP.SetEchoCancellation(m_objCheckEchoCancel
				.isChecked());

		// super.onStop runs only after every value has been sent to the engine.
		super.onStop();

	}

	/**
	 * Sends the same values as onStop before leaving. Finishing the screen then leads to onStop,
	 * so the values are sent a second time.
	 */
	public void onBackPressed() 
	{							
		int nPortSIP;
		try {
			nPortSIP = Integer.parseInt(m_objEditLocalPortSIP.getText().toString());
			VaxPhone.m_objVaxVoIP.SetLocalPortSIP(nPortSIP);
		} catch (NumberFormatException e) {
		}
		int nPortRTP;
		try {
			nPortRTP = Integer.parseInt(m_objEditLocalPortRTP.getText().toString());
			VaxPhone.m_objVaxVoIP.SetLocalPortRTP(nPortRTP);
		} catch (NumberFormatException e) {
		}

		VaxPhone.m_objVaxVoIP.SetVoiceCodec(m_objCheckG711U.isChecked(),
				VaxVoIP.G711U_CodecNo);
		VaxPhone.m_objVaxVoIP.SetVoiceCodec(m_objCheckG711A.isChecked(),
				VaxVoIP.G711A_CodecNo);
		VaxPhone.m_objVaxVoIP.SetVoiceCodec(m_objCheckGSM.isChecked(),
				VaxVoIP.GSM_CodecNo);
		VaxPhone.m_objVaxVoIP.SetVoiceCodec(m_objCheckiLBC.isChecked(),
				VaxVoIP.iLBC_CodecNo);
		VaxPhone.m_objVaxVoIP.SetVoiceCodec(m_objOpus.isChecked(),
				VaxVoIP.Opus_CodecNo);

		VaxPhone.m_objVaxVoIP.SetEchoCancellation(m_objCheckEchoCancel
				.isChecked());

		// The base call finishes the screen, and it runs only after the settings above have been
		// sent.
		super.onBackPressed();
	}
	
	
	
	/**
	 * Item ids 0 to 4 here must match the cases in onOptionsItemSelected.
	 */
	@Override
 	public boolean onCreateOptionsMenu(Menu menu) {
 	// Build the options menu entries.
 		menu.add(0, 0, 0, "SIP Account ");
 		menu.add(0, 1, 1, "Phone");
 		menu.add(0, 2, 2, "Contacts");
 		menu.add(0, 3, 3, "Settings");
 		menu.add(0, 4, 4, "Exit ");

 		return super.onCreateOptionsMenu(menu);
 		}

 	@Override
 	public boolean onOptionsItemSelected(MenuItem item) {
 	    // Handle item selection
 		
 		switch (item.getItemId()) {
 			case 0:

 				Intent sipIntent = new Intent(Settings.this, Sip_Account_Settings.class);
 				// REORDER_TO_FRONT brings an existing account screen forward instead of stacking a
 				// new one.
 				sipIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
 				startActivity(sipIntent);
 				
 				return true;

 			case 1:
 				Intent phoneIntent = new Intent(Settings.this, Phone.class);
 				phoneIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
 				startActivity(phoneIntent);
 				return true;

 			case 2:
 				// Asks the system for one phone number entry. The result comes back through
 				// onActivityResult, which ignores the request code 1 and the result code.
 				Intent Contacts = new Intent(Intent.ACTION_GET_CONTENT);
 				Contacts.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
 				Contacts.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE); 
 				startActivityForResult(Contacts, 1);
 				return true;

 			case 3:
 				// Opens this same screen. With REORDER_TO_FRONT, the running instance is moved to
 				// the front.
 				Intent settingsIntent = new Intent(Settings.this, Settings.class);
 				settingsIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
 				startActivity(settingsIntent);
 				return true;

 			case 4:
 				// setFlags replaces any earlier flags with CLEAR_TOP alone. The account screen
 				// then receives EXIT and finishes itself in onCreate.
 				Intent Exit =  new Intent(Settings.this,
 				Sip_Account_Settings.class);
 				Exit.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 				Exit.putExtra("EXIT", true);
 				startActivity(Exit);
 				// falls through: exit reports the item as not handled

 			default:
 				return false;
 		}
 	}

 	//Contact add in Phone call 
 	@Override
 	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
 	        // A cancelled pick usually returns no data, so nothing happens in that case.
 	        if (data != null) {
 	            Uri uri = data.getData();

 	            if (uri != null) {
 	                Cursor c = null;
 	                try {
 	                    // The query asks for the number column only, so column 0 of the row is the
 	                    // phone number.
 	                    c = getContentResolver().query(uri, new String[]{
 	                            ContactsContract.CommonDataKinds.Phone.NUMBER,  },
 	                            null, null, null);

 	                    // Only the first row is used. An empty cursor makes moveToFirst return
 	                    // false, and no number is passed on.
 	                    if (c != null && c.moveToFirst()) {
 	                        String number = c.getString(0);
 	                        showSelectedNumber(number);
 	                    }
 	                } finally {
 	                    // The cursor is closed in finally, so a failing query or read does not
 	                    // leave it open.
 	                    if (c != null) {
 	                        c.close();
 	                    }
 	                }
 	            }
 	        }
 	    }

 	    /**
 	     * Passes the number to Phone through a static call, so no Phone screen needs to be in
 	     * front.
 	     */
 	    public void showSelectedNumber(String number) {
 	    	 	    	
 	    	Phone.OnContactPhoneNo(number);
 	     
 	    }


}
