/*
 * Shows the signed-in account's number, email and app version, and offers two actions. Sending
 * referrals validates a comma-separated list of emails, then ReferralEmailsAsync posts it in the
 * background and reads an XML reply to choose the alert. Logging out clears the registration
 * preferences and relaunches into Registration as a fresh task. Each time the screen starts, it
 * registers itself with the incoming-call slider, ring and dial-tone singletons.
 */
package com.telnevio.myanmarphone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.myanmarphone.helper.ConnectionHelper;
import com.android.myanmarphone.helper.FunctionHelper;
import com.lorrolio.dev.lib.DialCallTone;
import com.lorrolio.dev.lib.IncommingCallRing;
import com.lorrolio.dev.lib.IncommingCallSlider;
import com.lorrolio.dev.lib.Sip_Account_Settings;

import java.io.StringReader;
import java.util.StringTokenizer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Logout extends Activity {

	TextView mpnumber, logoutEmail, appVersionLTV;
	ImageView logout;
	ImageView sendRefferal;
	EditText refferalEmailET;
	/**
	 * Created in ReferralEmailsAsync.onPreExecute and dismissed in its onPostExecute.
	 */
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logout);

		FunctionHelper.loadBottom(this);
		mpnumber = (TextView) findViewById(R.id.mp_number);
		// Groups the first nine characters of the stored account number in threes, so "123456789"
		// shows as "MP Number : 123 456 789"; the stored value needs at least nine characters.
		mpnumber.setText("MP Number : "
				+ ("" + MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.getString("AccountNumber", null)).substring(0, 3)
				+ " "
				+ ("" + MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.getString("AccountNumber", null)).substring(3, 6)
				+ " "
				+ ("" + MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.getString("AccountNumber", null)).substring(6, 9));
		logoutEmail = (TextView) findViewById(R.id.logoutEmail);
		logoutEmail.setText("Email : "+ MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.getString("s_emailAddress", null));
		appVersionLTV = (TextView) findViewById(R.id.appVersionLTV);
		appVersionLTV.setText(getResources().getString(R.string.app_version)+" "+
		MyanmarPhoneApplication.SHARED_PREFERENCES_GETDATAPHONEAPP.getString(MyanmarPhoneApplication.APP_VERSION, ""));
		logout = (ImageView) findViewById(R.id.logout);
		sendRefferal = (ImageView) findViewById(R.id.sendRefferal);
		refferalEmailET = (EditText) findViewById(R.id.refferalEmailET);

		sendRefferal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String refferalEmails = refferalEmailET.getText().toString();
				if(refferalEmails.trim().length()!=0){
					// 1 when every comma separated address is valid, otherwise 0
					int caseNo = 0;
					System.out.println("---- Split by comma ',' ------");
					StringTokenizer tokenizer = new StringTokenizer(refferalEmails, ",");
					while (tokenizer.hasMoreElements()) {
						String separedEmail = tokenizer.nextToken();
						boolean isValidEmail = FunctionHelper.emailValidation(separedEmail.trim());
						if (!isValidEmail) {
							caseNo = 0;
							break;
						}
						caseNo = 1;
					}
					switch (caseNo) {
					case 1:
						if(ConnectionHelper.isNetworkAvailable(Logout.this)) {
							// The whole untrimmed input is sent, not the separated addresses.
							new ReferralEmailsAsync(refferalEmails).execute();
						}
						else{
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_error_message), Toast.LENGTH_LONG).show();
						}
						break;
					default:
						FunctionHelper.showAlert(Logout.this, "Please enter valid email.");
						break;
					}
				}
				else{
					FunctionHelper.showAlert(Logout.this, getResources().getString(R.string.please_enter_at_least_one_email));
				}
			}
		});
		logout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
                // clearing the stored registration data
                 MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.edit().clear()
                .commit();
				// Sip_Account_Settings is started with EXIT=true. Registration then starts with
				// NEW_TASK plus CLEAR_TASK, which empties the task first, so Registration becomes
				// its root.
				finish();
				Intent intent = new Intent(Logout.this, Sip_Account_Settings.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("EXIT", true);
				startActivity(intent);
				
				
				intent = new Intent(Logout.this, Registration.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		});
	}

	

	@Override
	public void onBackPressed() {
			// Back does not call super, so this screen is not finished by it. It starts
			// Sip_Account_Settings with EXIT=true when the VAXPHONE flag is false or absent, and
			// Registration otherwise.
			if(!MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.getBoolean(MyanmarPhoneApplication.VAXPHONE, false)){
			Intent intent = new Intent(this,Sip_Account_Settings.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("EXIT", true);
			startActivity(intent);
			}
			else{
				Intent intent = new Intent(this,Registration.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("EXIT", true);
				startActivity(intent);
			}
	}
	@Override
	protected void onStart() {
		// Re-registers this activity with the three call singletons each time it starts, passing
		// the logoutParent view id to the slider.
		IncommingCallSlider.m_objCallSlider.SetActiveActivity(this, R.id.logoutParent );
		IncommingCallRing.m_objIncommingCallRing.SetActiveActivity(this);
		DialCallTone.m_objDialCallTone.SetActiveActivity(this);
		super.onStart(); 
	}
	/**
	 * Posts the referral addresses off the UI thread and shows the outcome; text stays null if the
	 * request throws, which leads to the error toast.
	 */
	class ReferralEmailsAsync extends AsyncTask<Void, Void, Void> {
		String referredEmails=null, text=null;
		public ReferralEmailsAsync(String referredEmail) {
			this.referredEmails=referredEmail;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(Logout.this, "Please Wait", "Referring to Friends", true);
		}
		@Override
		protected Void doInBackground(Void... params) {
			 try{
				// The input field is cleared through runOnUiThread because views may only be
				// changed on the UI thread.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						refferalEmailET.setText("");
					}
				});
					text =ConnectionHelper.referralParam(Logout.this, 
												MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.getString(MyanmarPhoneApplication.ACCOUNT_NUMBER, ""),
												MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.getString(MyanmarPhoneApplication.EMAIL_ADDRESS, ""),
												referredEmails);				
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The dialog is dismissed before parsing, so it closes whether the reply is accepted,
			// rejected or unparseable.
			dialog.dismiss();
			if(text != null){
				String tagValue = "";
				try {
						XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				        factory.setNamespaceAware(true);
				        XmlPullParser xpp = factory.newPullParser();
				        
				        xpp.setInput( new StringReader (text)); // set input
				        int eventType = xpp.getEventType();
				        boolean startFlag=false;
				        // keeps the last text found inside an element
				        while (eventType != XmlPullParser.END_DOCUMENT) {
				            if(eventType == XmlPullParser.START_DOCUMENT) {
				            } else if(eventType == XmlPullParser.START_TAG) {
				                // Text after an end tag is ignored until the next start tag, so in
				                // "<r><s>Successful</s>\n</r>" the trailing newline does not
				                // replace "Successful".
				                startFlag=true;
				            } else if(eventType == XmlPullParser.END_TAG) {
				                startFlag=false;
				            } else if(eventType == XmlPullParser.TEXT) {
				                if(startFlag){
				                	tagValue = xpp.getText();
				                }
				            }
				            eventType = xpp.next();
				        }
				        
				        // Success needs the final element text to equal "Successful" in any case,
				        // as in "<r><s>Successful</s></r>". A parse error shows the error toast.
				        if(tagValue.equalsIgnoreCase("Successful")){
				        	FunctionHelper.showAlert(Logout.this, "thank you for referring MyanmarPhone to your friends.");
				        }
				        else{
				        	FunctionHelper.showAlert(Logout.this, "We are having technical difficulties. pls try again");
				        }
				}catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_message), Toast.LENGTH_LONG).show();
				}
         	}
			else{
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_message), Toast.LENGTH_LONG).show();
			}
		}
	}
}
