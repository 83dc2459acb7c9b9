/*
 * Runs the main phone screen: a five-row list of line titles and statuses read from VaxStatus,
 * checkboxes mirroring VaxPhone.m_objVaxVoIP's mute, do-not-disturb and speaker state, and an
 * options menu to other screens. onCreate registers the activity with DialPad and VaxStatus, and
 * onDestroy unregisters it from VaxStatus. Status updates arrive through OnStatusPhone and
 * OnStatusAccount and are passed on to m_objDialPad when it is set. onStart makes this activity
 * the host for the incoming-call slider, ringtone and dial-tone objects. Tapping a row, or picking
 * a contact number, opens DialPad with a line number and an optional phone number.
 */
package com.lorrolio.dev.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.telnevio.myanmarphone.Logout;
import com.telnevio.myanmarphone.MyanmarPhoneApplication;
import com.telnevio.myanmarphone.R;
import com.telnevio.myanmarphone.Registration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// *****
// ***** Show the line status from here and also
// ***** allow users to start dial pad with or without dialing number
// *****
public class Phone extends Activity {
	/**
	 * Set in onCreate; static OnContactPhoneNo goes through it, so it needs an onCreate to have
	 * run first.
	 */
	public static Phone m_objPhone = null;
	/**
	 * Status messages are forwarded to it only while it is non-null.
	 */
	public static DialPad m_objDialPad = null;

	TextView m_objPhoneAccountStatus;
	CheckBox m_objcheckSpkPhone;
	CheckBox m_objcheckDontDisturb;
	CheckBox m_objcheckMuteMIC;
	CheckBox m_objcheckMuteSPK;

	AudioManager m_AudioManager;
	TextView emailPhone;
	Map<String, String> Line1;
	Map<String, String> Line2;
	Map<String, String> Line3;
	Map<String, String> Line4;
	Map<String, String> Line5;
	/**
	 * Rows in list order, where index equals line number 0 to 4; SetStatus replaces entries by
	 * index, so it must always hold five rows.
	 */
	List<Map<String, String>> data;
	ListView Lines = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m_objPhone = this;

		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.phone);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Both registrations let status callbacks reach this instance.
		DialPad.m_objPhone = this;
		if (VaxStatus.m_objVaxStatus != null)
			VaxStatus.m_objVaxStatus.SetPhoneActivity(this);

		// Show the registered e-mail address
		emailPhone = (TextView) findViewById(R.id.emailPhone);
		// Shows an empty string when no e-mail address has been stored.
		emailPhone
				.setText(MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.getString(
						"s_emailAddress", ""));
		Lines = (ListView) findViewById(R.id.list);
		// *****
		// ***** Set the Phone Account Status
		// *****
		m_objPhoneAccountStatus = (TextView) findViewById(R.id.PhoneAccntStatus);

		m_objcheckSpkPhone = (CheckBox) findViewById(R.id.speaker_phone_chkbox);
		m_objcheckDontDisturb = (CheckBox) findViewById(R.id.dont_disturb_chkbox);
		m_objcheckMuteSPK = (CheckBox) findViewById(R.id.mute_spk_chkbox);
		m_objcheckMuteMIC = (CheckBox) findViewById(R.id.mute_mic_chkbox);

		// Only a true state is applied to each box; a false state leaves the box as the layout
		// inflated it.
		boolean bMicState = VaxPhone.m_objVaxVoIP.IsMuteMic();
		boolean bSpkState = VaxPhone.m_objVaxVoIP.IsMuteSpk();
		boolean bDonotDisturbState = VaxPhone.m_objVaxVoIP.IsDonotDisturb();
		boolean bSpeakerState = VaxPhone.m_objVaxVoIP.IsSpeakerOn();

		if (bMicState)
			m_objcheckMuteMIC.setChecked(true);

		if (bSpkState)
			m_objcheckMuteSPK.setChecked(true);

		if (bDonotDisturbState)
			m_objcheckDontDisturb.setChecked(true);

		if (bSpeakerState)
			m_objcheckSpkPhone.setChecked(true);

		// Each click passes the box's new checked state straight to the engine.
		m_objcheckMuteMIC.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				VaxPhone.m_objVaxVoIP.MuteMic(m_objcheckMuteMIC.isChecked());
			}
		});

		m_objcheckMuteSPK.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				VaxPhone.m_objVaxVoIP.MuteSpk(m_objcheckMuteSPK.isChecked());
			}
		});

		m_objcheckDontDisturb.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				VaxPhone.m_objVaxVoIP.DonotDisturb(m_objcheckDontDisturb
						.isChecked());
			}
		});

		m_objcheckSpkPhone.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				m_AudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				// just set the Speaker mode with UI checked state
				// (VaxPhone is only told about the state in onStop())

				if (m_objcheckSpkPhone.isChecked())
					m_AudioManager.setSpeakerphoneOn(true);
				else
					m_AudioManager.setSpeakerphoneOn(false);
			}
		});

		// VaxStatus.m_objVaxStatus must be set by this point, since this call and the status loop
		// below use it without a check.
		String sPhoneAccountStatus = VaxStatus.m_objVaxStatus
				.GetPhoneAccountStatus();
		m_objPhoneAccountStatus.setText(sPhoneAccountStatus);

		// Five rows with empty status are built first so SetStatus has indices 0 to 4 to replace.
		data = new ArrayList<Map<String, String>>();

		Line1 = new HashMap<String, String>();
		Line1.put("title", "Line | 1");
		Line1.put("status", "");
		data.add(Line1);

		Line2 = new HashMap<String, String>();
		Line2.put("title", "Line | 2");
		Line2.put("status", "");
		data.add(Line2);

		Line3 = new HashMap<String, String>();
		Line3.put("title", "Line | 3");
		Line3.put("status", "");
		data.add(Line3);

		Line4 = new HashMap<String, String>();
		Line4.put("title", "Line | 4");
		Line4.put("status", "");
		data.add(Line4);

		Line5 = new HashMap<String, String>();
		Line5.put("title", "Line | 5");
		Line5.put("status", "");
		data.add(Line5);

		// Maps "title" to text1 and "status" to text2 of the platform's two-line row layout.
		SimpleAdapter adapter = new SimpleAdapter(this, data,
				android.R.layout.simple_list_item_2, new String[] { "title",
						"status" },
				new int[] { android.R.id.text1, android.R.id.text2 });
		Lines.setAdapter(adapter);

		// SetStatus acts only on numbers 0 to 4, so any other line number from this loop changes
		// nothing.
		for (int nLineNo = 0; nLineNo < VaxVoIP.TOTAL_LINE_COUNT; nLineNo++) {
			String sLineStatus = VaxStatus.m_objVaxStatus
					.GetLineStatus(nLineNo);
			SetStatus(nLineNo, sLineStatus);
		}

		Lines.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The tapped row's position is used directly as the line number, and no phone
				// number is passed, so the dial pad opens empty on that line.
				switch (arg2) {
				case 0:
					ShowDialPad(arg2, null);
					break;

				case 1:
					ShowDialPad(arg2, null);
					break;
				case 2:
					ShowDialPad(arg2, null);
					break;
				case 3:
					ShowDialPad(arg2, null);
					break;
				case 4:
					ShowDialPad(arg2, null);
					break;
				}
			}
		});
	}

	@Override
	protected void onResume() {
		// Statuses are re-read on every resume so changes made while the screen was hidden appear.
		for (int nLineNo = 0; nLineNo < VaxVoIP.TOTAL_LINE_COUNT; nLineNo++) {
			String sLineStatus = VaxStatus.m_objVaxStatus
					.GetLineStatus(nLineNo);
			SetStatus(nLineNo, sLineStatus);
		}

		super.onResume();
		// Runs on every resume, so each return to this screen starts either Registration or
		// Logout.
		checkforLogin();

	}

	public void checkforLogin() {
		// A null value means the key was never stored, which leads to Registration; any stored
		// value, even an empty one, leads to Logout.
		String checkActivation = MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.getString(
				"s_needActivation", null);
		if (checkActivation == null) {
			Intent intent = new Intent(this, Registration.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, Logout.class);
			startActivity(intent);
		}

	}

	@Override
	protected void onStart() {
		VaxPhone.m_objVaxVoIP.IsMuteMic();
		VaxPhone.m_objVaxVoIP.IsMuteSpk();

		// These objects must already exist before onStart, or these calls throw; the slider will
		// add its drawer to PhoneRelativeLayout.
		IncommingCallSlider.m_objCallSlider.SetActiveActivity(this,
				R.id.PhoneRelativeLayout);
		IncommingCallRing.m_objIncommingCallRing.SetActiveActivity(this);
		DialCallTone.m_objDialCallTone.SetActiveActivity(this);

		super.onStart();
	}

	@Override
	protected void onStop() {
		// The checkbox state at the moment the screen stops is what the engine receives.
		VaxPhone.m_objVaxVoIP.SetSpeakerState(m_objcheckSpkPhone.isChecked());

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Clearing the reference stops VaxStatus from calling into a destroyed activity.
		VaxStatus.m_objVaxStatus.SetPhoneActivity(null);

		super.onDestroy();
	}

	// *****
	// ***** Resets the line status when the call on that line ends
	// *****
	public void OnEndCall(int nLineNo) {
		SetStatus(nLineNo, "Ready To Use!");
	}

	// ----------------------------------------------------------
	// OnContactPhoneNo opens the dial pad on a free line
	// with the given phone number
	// ----------------------------------------------------------

	public static void OnContactPhoneNo(String sPhoneNo) {
		// Static, so it reaches the screen through m_objPhone; the line comes from the engine at
		// the moment of the call.
		int nFreeLineNo = VaxPhone.m_objVaxVoIP.GetFreeLine();
		m_objPhone.ShowDialPad(nFreeLineNo, sPhoneNo);
	}

	// ----------------------------------------------------------
	// ShowDialPad Call activity Dialpad
	//
	// ----------------------------------------------------------
	public void ShowDialPad(int nFreeLineNo, String sPhoneNo) {
		// *****
		// ***** Dial pad intent with line number and phone number
		// *****
		Intent intent = new Intent(this, DialPad.class);
		// An existing DialPad in the task is moved to the front instead of a new one being
		// created; PhoneNo is null when the dial pad is opened from the line list.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("LineNo", nFreeLineNo);
		intent.putExtra("PhoneNo", sPhoneNo);
		startActivity(intent);
	}

	public void OnStatusPhone(int nLineNo, String sStatusMsg) {
		// All rows are re-read from VaxStatus rather than only nLineNo, so the list always matches
		// VaxStatus.
		for (int LineNo = 0; LineNo < VaxVoIP.TOTAL_LINE_COUNT; LineNo++) {
			String sLineStatus = VaxStatus.m_objVaxStatus
					.GetLineStatus(LineNo);
			SetStatus(LineNo, sLineStatus);
		}

		if (m_objDialPad != null) {
			m_objDialPad.OnStatusPhone(sStatusMsg);
		}
	}

	public void OnStatusAccount(String sStatusMsg) {
		m_objPhoneAccountStatus.setText(sStatusMsg);

		if (m_objDialPad != null) {
			m_objDialPad.OnStatusAccount(sStatusMsg);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 0 to 4 must match the cases in onOptionsItemSelected.
		menu.add(0, 0, 0, "SIP Account ");
		menu.add(0, 1, 1, "Phone");
		menu.add(0, 2, 2, "Contacts");
		menu.add(0, 3, 3, "Settings");
		menu.add(0, 4, 4, "Exit ");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// *****
		// ***** Intent will be used for moving to the
		// ***** Contact, Phone and Exit function
		// *****
		switch (item.getItemId()) {
		case 0: {
			Intent intent = new Intent(this, Sip_Account_Settings.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			return true;
		}
		case 1: {
			Intent intent = new Intent(this, Phone.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			return true;
		}
		case 2: {

			// The picker's result returns with request code 1 to onActivityResult.
			Intent Contacts = new Intent(Intent.ACTION_GET_CONTENT);
			Contacts.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// Pick a phone number from the contacts
			Contacts.setType("vnd.android.cursor.item/phone_v2");
			startActivityForResult(Contacts, 1);
			return true;
		}
		case 3: {
			Intent intent = new Intent(this, Settings.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			return true;
		}
		case 4: {
			// All activities above Sip_Account_Settings are cleared
			// and it is asked to exit.
			Intent exit = new Intent(this, Sip_Account_Settings.class);
			exit.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			exit.putExtra("EXIT", true);
			startActivity(exit);
			return false;
		}
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode and resultCode are not checked; a result with no intent or no URI does
		// nothing.
		if (data != null) {
			Uri uri = data.getData();

			if (uri != null) {
				Cursor c = null;
				try {
					// Only the NUMBER column is requested, and the first row supplies the number.
					c = getContentResolver()
							.query(uri,
									new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
									null, null, null);

					if (c != null && c.moveToFirst()) {
						String number = c.getString(0);
						showSelectedNumber(number);
					}
				} finally {
					// The finally block closes the cursor even if reading the number throws.
					if (c != null) {
						c.close();
					}
				}
			}
		}
	}

	// *****
	// ***** @ phone No pass to ShowDialPad()
	// *****
	public void showSelectedNumber(String number) {
		OnContactPhoneNo(number);
	}

	// *****
	// ***** @ Line no and Phone No set to Phone No and Status Msg
	// *****
	void SetStatus(int nLineNo, String sStatusMsg) {
		// Example: SetStatus(2, "Ready To Use!") matches only this third branch, puts a new map
		// titled "Line | 3" at data index 2, and rebinds the list; values outside 0 to 4 match no
		// branch and change nothing.
		if (nLineNo == 0) {
			Line1 = new HashMap<String, String>();
			Line1.put("title", "Line | 1");
			Line1.put("status", sStatusMsg);
			data.set(0, Line1);
			// A fresh adapter over the same data is set each time so the list redraws with the
			// replaced row.
			SimpleAdapter adapter = new SimpleAdapter(this, data,
					android.R.layout.simple_list_item_2, new String[] {
							"title", "status" }, new int[] {
							android.R.id.text1, android.R.id.text2 });
			Lines.setAdapter(adapter);
		}

		if (nLineNo == 1) {
			Line2 = new HashMap<String, String>();
			Line2.put("title", "Line | 2");
			Line2.put("status", sStatusMsg);
			data.set(1, Line2);
			SimpleAdapter adapter = new SimpleAdapter(this, data,
					android.R.layout.simple_list_item_2, new String[] {
							"title", "status" }, new int[] {
							android.R.id.text1, android.R.id.text2 });
			Lines.setAdapter(adapter);
		}

		if (nLineNo == 2) {
			Line3 = new HashMap<String, String>();
			Line3.put("title", "Line | 3");
			Line3.put("status", sStatusMsg);
			data.set(2, Line3);
			SimpleAdapter adapter = new SimpleAdapter(this, data,
					android.R.layout.simple_list_item_2, new String[] {
							"title", "status" }, new int[] {
							android.R.id.text1, android.R.id.text2 });
			Lines.setAdapter(adapter);
		}

		if (nLineNo == 3) {
			Line4 = new HashMap<String, String>();
			Line4.put("title", "Line | 4");
			Line4.put("status", sStatusMsg);
			data.set(3, Line4);
			SimpleAdapter adapter = new SimpleAdapter(this, data,
					android.R.layout.simple_list_item_2, new String[] {
							"title", "status" }, new int[] {
							android.R.id.text1, android.R.id.text2 });
			Lines.setAdapter(adapter);
		}

		if (nLineNo == 4) {
			Line5 = new HashMap<String, String>();
			Line5.put("title", "Line | 5");
			Line5.put("status", sStatusMsg);
			data.set(4, Line5);
			SimpleAdapter adapter = new SimpleAdapter(this, data,
					android.R.layout.simple_list_item_2, new String[] {
							"title", "status" }, new int[] {
							android.R.id.text1, android.R.id.text2 });
			Lines.setAdapter(adapter);
		}

	}

}
