/*
 * Shows the SIP account screen and brings the shared engine online. Six text fields are loaded
 * from the "SIP_Account" preferences in onCreate and saved back to them in onStop. Each onStart
 * calls onOptionsItemOnlineSelected, which goes online if needed, using the account number,
 * password and SIP URLs from the application's registration and phone app preferences rather than
 * the typed fields, and then opens Phone. The screen registers with VaxStatus.m_objVaxStatus in
 * onCreate and unregisters in onDestroy. It is also the target of the Exit menu items: an EXIT
 * extra makes the new instance finish at once.
 */
package com.lorrolio.dev.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.telnevio.myanmarphone.MyanmarPhoneApplication;
import com.telnevio.myanmarphone.R;

public class Sip_Account_Settings extends Activity 
{

	EditText username;
	EditText disaplayname;
	EditText auth_login;
	EditText Auth_pwd;
	EditText enter_domain;
	EditText enter_SIP_proxy;
	
	/**
	 * Read only in VaxOnline, where an unchecked box sets the status text to "Online".
	 */
	CheckBox RegisterToSIPProxy;
	boolean bRegisterToProxy;
	
	/**
	 * Filled from the text fields each time VaxOnline runs.
	 */
	String sUserName, sDisplayName,sAuthLogin,sAuthPass,sDomian,sSIPProxy;
	    
    TextView m_objTextStatus;
    TextView emailSipSetting;
    /**
     * Delay of 2000 ms, or 2 seconds, used by delayTime before opening Phone.
     */
    private static final int PHONE_DELAY = 2000; 

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);    
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the soft keyboard hidden when the screen opens, even though the first view is a
        // text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.sipsettings);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
         //email set at textview from library
         emailSipSetting = (TextView)findViewById(R.id.emailSipSetting);
         // Shows the stored e-mail address, or empty text if the registration preferences have
         // none.
         emailSipSetting.setText(MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.getString("s_emailAddress", ""));
         
    	 username = (EditText)findViewById(R.id.username_pref);       	       
         disaplayname = (EditText)findViewById(R.id.displayname_pref);        
         auth_login = (EditText)findViewById(R.id.Authlogin_pref);        
         Auth_pwd = (EditText)findViewById(R.id.Authpwd_pref);        
         enter_domain = (EditText)findViewById(R.id.enterdomain_pref);        
         enter_SIP_proxy = (EditText)findViewById(R.id.enterSIPproxy_pref);        
         RegisterToSIPProxy = (CheckBox)findViewById(R.id.checkBox1);
                 
        m_objTextStatus = (TextView)findViewById(R.id.SipAccntStatus);
        // With no unit given, setTextSize uses scaled pixels, so this is 13 sp.
        m_objTextStatus.setTextSize(13);
        
		// These keys must match the ones written in onStop, and missing keys load as empty text.
		SharedPreferences settings = getSharedPreferences("SIP_Account", MODE_PRIVATE);
		
		String sUsername = settings.getString("user_name", "");
		String sDislaplinename =settings.getString("display_name", "");
		String sAuthLogin = settings.getString("auth_login", "");
		String sAuthPass = settings.getString("Auth_pwd", "");
		String sErnterDomain = settings.getString("enter_domain", "");
		String sEnterSIPProxy = settings.getString("enter_SIP_proxy", "");
		
		username.setText(sUsername);
		disaplayname.setText(sDislaplinename);
		auth_login.setText(sAuthLogin);
		Auth_pwd.setText(sAuthPass);
		enter_domain.setText(sErnterDomain);
		enter_SIP_proxy.setText(sEnterSIPProxy);
		
        // A screen restored without VaxPhone having run creates the engine as VaxPhone does.
        if (VaxPhone.m_objVaxVoIP == null)
        	VaxPhone.m_objVaxVoIP = new VaxVoIP();
        // Registers only when a VaxStatus instance exists. onDestroy clears the registration
        // again.
        if(VaxStatus.m_objVaxStatus!=null)
        	VaxStatus.m_objVaxStatus.SetAccountActivity(this);
        
        // finish inside onCreate makes Android skip onStart and go to onDestroy, so the exiting
        // instance never tries to go online.
        if (getIntent().getBooleanExtra("EXIT", false)) 
		 {
		      finish();
		 }
        
      }
    
    @Override
    protected void onStart() {
    	// Registers this screen with the call helpers against its root layout while it is visible.
    	IncommingCallSlider.m_objCallSlider.SetActiveActivity(this,R.id.SIPRelativeLayout);
		IncommingCallRing.m_objIncommingCallRing.SetActiveActivity(this);
		DialCallTone.m_objDialCallTone.SetActiveActivity(this);
   	 	super.onStart();   	 	
   	 	// Runs after super.onStart each time the screen becomes visible. If the engine is online,
   	 	// or comes online here, Phone is started on top of this screen.
   	 	onOptionsItemOnlineSelected(null);
    }

    @Override
    protected void onStop() {

    	// The fields are saved after the base call, and they are still readable here because the
    	// views live until onDestroy.
    	super.onStop();
    	
	    SharedPreferences settings = getSharedPreferences("SIP_Account",MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();	
	    
	    editor.putString("user_name", username.getText().toString());	
	    editor.putString("display_name", disaplayname.getText().toString());
	    editor.putString("auth_login", auth_login.getText().toString());
	    editor.putString("Auth_pwd", Auth_pwd.getText().toString());
	    editor.putString("enter_domain", enter_domain.getText().toString());
	    editor.putString("enter_SIP_proxy", enter_SIP_proxy.getText().toString());
	    // commit writes the values before onStop returns, so the next onCreate reads them.
	    editor.commit();    	    
    	    	
   	}
    
    @Override
    protected void onDestroy() 
    {
        // Clears the registration so the status object no longer holds this destroyed screen.
        if(VaxStatus.m_objVaxStatus!=null)
        	VaxStatus.m_objVaxStatus.SetAccountActivity(null);
    	super.onDestroy();
    }

    public void OnStatusPhone(int nLineNo, String sStatusMsg) 
    {
    }

    /**
     * Writes to a view, so Android requires this call on the main thread.
     */
    public void OnStatusAccount(String sStatusMsg) 
    {
        m_objTextStatus.setText(sStatusMsg);
    }

    /**
     * Item 0 here is "Online" rather than the account screen, and it routes to
     * onOptionsItemOnlineSelected.
     */
    @Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{      
		// Build the options menu entries.
		menu.add(0, 0, 0, "Online ");
		menu.add(0, 1, 1, "Phone");
		menu.add(0, 2, 2, "Contacts");
		menu.add(0, 3, 3, "Settings");
		menu.add(0, 4, 4, "Exit ");

		return super.onCreateOptionsMenu(menu);
	}



 /**
  * Copies the typed fields into the instance strings, but the engine is started with values from
  * the application preferences. Missing keys become empty strings. Returns the result of VaxInit,
  * which decides whether the caller opens Phone.
  */
 private boolean VaxOnline()
 {

 	sUserName = username.getText().toString();
 	sDisplayName = disaplayname.getText().toString();
 	sAuthLogin = auth_login.getText().toString();
 	sAuthPass = Auth_pwd.getText().toString();
 	sDomian = enter_domain.getText().toString();
 	sSIPProxy = enter_SIP_proxy.getText().toString();
 	boolean bRegister = RegisterToSIPProxy.isChecked();

 	// With the box unchecked, the status shows "Online" before VaxInit runs, whatever VaxInit then
 	// returns.
 	if (bRegister == false) 
 	{
 		m_objTextStatus.setText("Online");
 	}
 	
 	String accountNumber = MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.getString("AccountNumber", "");
	String password = MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.getString("password", "");
	String sipurl = MyanmarPhoneApplication.SHARED_PREFERENCES_GETDATAPHONEAPP.getString("sipurl", "");
	String sipurlProxy = MyanmarPhoneApplication.SHARED_PREFERENCES_GETDATAPHONEAPP.getString("sipurlProxy", "");

 	// The stored account number fills the first three arguments, and the password and SIP URLs
 	// follow.
 	return VaxPhone.m_objVaxVoIP.VaxInit(accountNumber, accountNumber,
 			accountNumber, password, sipurl, sipurlProxy, true, VaxVoIP.TOTAL_LINE_COUNT);
 }

 /**
  * Shuts the engine down through VaxUnInit.
  */
 private void VaxOffline() 
 {
	VaxPhone.m_objVaxVoIP.VaxUnInit();
 }

/**
 * The item is never read, which is why onStart can pass null. If the engine is offline and VaxInit
 * returns false, no screen is opened and this one stays.
 */
@SuppressWarnings("static-access")
public void onOptionsItemOnlineSelected(MenuItem item)
{
	// Go online if needed, then open the phone screen
 	if(VaxPhone.m_objVaxVoIP.VaxIsOnline() == false)
 	{
			if(VaxOnline())
			{
				Intent intent = new Intent(this, Phone.class);
			    startActivity(intent);
			}
		
 	}
	else 
	{
		Intent intent = new Intent(this, Phone.class);
    	startActivity(intent);
	}
}

  public void delayTime()
  {
	    // new Handler binds to the calling thread's Looper, so the delayed start runs on that
	    // thread, normally the main thread.
	    Handler m_objhandler = new Handler(); 	
	 	m_objhandler.postDelayed(new Runnable() 
		{
	 		public void run() 
	 		{
		         Intent intent = new Intent(Sip_Account_Settings.this, Phone.class);
		         Sip_Account_Settings.this.startActivity(intent);
	 		 }
			}, PHONE_DELAY); // time in milliseconds
 	}			

 @Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
	    // Handle item selection
		
		switch (item.getItemId()) {
			case 0:
				onOptionsItemOnlineSelected(item);
				return true;

			// Unlike the other entries, this start carries no REORDER_TO_FRONT flag.
			case 1:
				Intent phoneIntent = new Intent(Sip_Account_Settings.this, Phone.class);
				startActivity(phoneIntent);
				return true;

			case 2:
				Intent Contacts = new Intent(Intent.ACTION_GET_CONTENT);
				Contacts.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				Contacts.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE); 
				startActivityForResult(Contacts, 1);
				return true;

			// REORDER_TO_FRONT brings an existing settings screen forward instead of creating a
			// new one.
			case 3:
				Intent settingsIntent = new Intent(Sip_Account_Settings.this, Settings.class);
				settingsIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(settingsIntent);
				return true;

			case 4:
				Intent Exit =  new Intent(Sip_Account_Settings.this,
				Sip_Account_Settings.class);
				Exit.putExtra("EXIT", true);
				// CLEAR_TOP finishes this instance and the screens above it. The engine is shut
				// down before the new instance starts; that instance sees EXIT in onCreate and
				// finishes.
				Exit.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				VaxPhone.m_objVaxVoIP.VaxUnInit();
				startActivity(Exit);
				// falls through: exit reports the item as not handled

			default:
				return false;
		}
	}

 //Contact add in Phone call 
	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
	        // A cancelled pick usually returns no data, so nothing happens then. The request and
	        // result codes are not checked.
	        if (data != null) {
	            Uri uri = data.getData();

	            if (uri != null) {
	                Cursor c = null;
	                try {
	                    c = getContentResolver().query(uri, new String[]{
	                            ContactsContract.CommonDataKinds.Phone.NUMBER,  },
	                            null, null, null);

	                    // Only the first row is read. Column 0 is the number, because it is the
	                    // only column requested.
	                    if (c != null && c.moveToFirst()) {
	                        String number = c.getString(0);
	                        showSelectedNumber(number);
	                    }
	                } finally {
	                    // The cursor is closed in finally, even if reading fails.
	                    if (c != null) {
	                        c.close();
	                    }
	                }
	            }
	        }
	    }
	 
	 /**
	  * Only the base behaviour runs here. The fields are still saved, because finishing the screen
	  * leads to onStop.
	  */
	 @Override
	  public void onBackPressed() {
		 super.onBackPressed();
	 }
	  
	    /**
	     * Hands the number to Phone through a static call.
	     */
	    public void showSelectedNumber(String number) {
	    	 	    	
	    	Phone.OnContactPhoneNo(number);
	     
	    }

}
