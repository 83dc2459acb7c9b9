/*
 * Collects and validates an email address. On a background task it then hands the address, the
 * device IMEI and a Base64 encoding of a secret key followed by the email to
 * ConnectionHelper.registrationParam. The text of the XML reply is compared with an expected
 * message. On a match, the email, its encoding and an activation flag are saved and an alert leads
 * to CodeVerification; otherwise an error alert or toast is shown. Values pass between the click
 * handler, the task and the save step through static fields, and a preference flag stays true from
 * onCreate until onDestroy.
 */
package com.telnevio.myanmarphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.myanmarphone.helper.ConnectionHelper;
import com.android.myanmarphone.helper.FunctionHelper;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Registration extends Activity implements View.OnClickListener {
	/**
	 * Static so the task and the save step can read them. email is set on each valid login click,
	 * IMEI_Number on create, and encodedEmail inside the task.
	 */
	public static String email, encodedEmail, IMEI_Number;
	String url = "https://www.voiceservice.example/emailWebservice3.asmx/GetAccountInfo";
	EditText userNameET;
	TextView appVersionRTV;
	ImageView loginButton;
	private ProgressDialog dialog;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.registration);
	    FunctionHelper.loadBottom(this);
	    
	    // True while this screen exists; onDestroy sets it back to false.
	    MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.edit().putBoolean("vax_phone_int", true).commit();
	    IMEI_Number = getIMEI_NUMBER();
	    
	    loginButton = (ImageView) findViewById(R.id.loginButton);
	    loginButton.setOnClickListener(this);
	        
	    userNameET = (EditText)findViewById(R.id.username);
	    
	    appVersionRTV = (TextView)findViewById(R.id.appVersionRTV);
	    // app_version is the value Splash stores from its server reply, so the label ends in an
	    // empty string if none was saved.
	    appVersionRTV.setText(getResources().getString(R.string.app_version) + " " + MyanmarPhoneApplication.SHARED_PREFERENCES_GETDATAPHONEAPP.getString("app_version", ""));
	   
	    // Finishes at once when started with EXIT true, after the setup above, including the
	    // preference flag, has already run.
	    if(getIntent().getBooleanExtra("EXIT", false)) {
	    	finish();
	    }
	}

	@Override
	public void onClick(View v) {
	
		if(v == loginButton) {
			
			// Trimmed first, so input of only spaces counts as empty and gets the enter_credential
			// toast.
			email = userNameET.getText().toString().trim();
			
			if (email.length() > 0) {
				
				boolean isValidEmail = FunctionHelper.emailValidation(email);

				if (isValidEmail) {
					// The field is cleared before the request; the address lives on in the static
					// email.
					userNameET.setText("");
					startRegistrationProcess();
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.enter_valid_email), Toast.LENGTH_LONG).show();
				}
			
			} else {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.enter_credential), Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * It check is there has data connection and call registration parameter method.
	 */
	public void startRegistrationProcess() {
		// Without a connection, only a toast is shown and no task starts.
		if (ConnectionHelper.isNetworkAvailable(this)) {
			new RegistrationAsync().execute();
		} else {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_error_message), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * It save information including email address, boolean value, and encoded email address to preference. 
	 */
	public void saveEmailAddressInfo(){
		// Three separate commits. s_activationcode set to true is what Splash checks to send the
		// user straight to CodeVerification.
		MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.edit().putString("s_emailAddress", email).commit();
		MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.edit().putString("encodedemailAddress", encodedEmail).commit();
		MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.edit().putBoolean("s_activationcode", true).commit();
	}
	
	public String getIMEI_NUMBER(){
		TelephonyManager telephonyManager = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE));
		return telephonyManager.getDeviceId();
	}

	/**
	 * It encode secret key and email. 
	 */
	public static String encodeToBase64(String string) {
		// Any exception during encoding makes the method return this empty string.
		String encodedString = "";
		try {
		byte[] byteData;
			// check value of build version
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				// Base64.DEFAULT wraps long output and ends it with a newline. getBytes uses the
				// platform default charset.
				byteData = Base64.encode(string.getBytes(), Base64.DEFAULT);
			} else {
				// Older platforms use Base64Utility with flags 0.
				byteData = Base64Utility.encode(string.getBytes(), 0);
			}
			encodedString = new String(byteData);
		} catch (Exception e) {
		}
		return encodedString;
	}
	/**
	 * It shows alert for redirecting to CodeVerification Activity. 
	 */
	public void showAlert(final Context context, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg);
		builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// This screen is not finished, so it stays on the back stack under
				// CodeVerification.
				Intent intent = new Intent(context, CodeVerification.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				context.startActivity(intent);
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	class RegistrationAsync extends AsyncTask<Void, Void, Void> {
		/**
		 * Stays null when the request throws; onPostExecute turns that into the error toast.
		 */
		String text = null;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();						
			// This four-argument form is not cancelable, so the user waits for the request to end.
			dialog = ProgressDialog.show(Registration.this, getResources().getString(R.string.please_wait), getResources().getString(R.string.registration_in_process), true);
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The secret key string is placed before the email, and the whole string is
				// encoded.
				encodedEmail = encodeToBase64(getResources().getString(R.string.secret_key) + email);
				text = ConnectionHelper.registrationParam(Registration.this, email, encodedEmail, IMEI_Number);
			} catch (final Exception e) {
				e.printStackTrace();
				// Toasts must be shown on the UI thread
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
					}
				});
			}
			return null;
		}	
		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
			dialog.dismiss();
			if(text!=null) {
				
				String tagValue = "";
				
				try {
					
					// startFlag is true after any start tag and false after any end tag, so
					// tagValue ends as the last text that follows a start tag. For
					// <a>\n<b>ok</b></a> it first holds the newline, then ok.
					boolean startFlag=false;
					XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
					factory.setNamespaceAware(true);
					XmlPullParser xpp = factory.newPullParser();
					xpp.setInput(new StringReader(text));
					int eventType = xpp.getEventType();
									
					while( eventType != XmlPullParser.END_DOCUMENT ) {
						
						if (eventType == XmlPullParser.START_DOCUMENT) {
							
						} else if (eventType == XmlPullParser.START_TAG) {
							startFlag=true;
						}else if (eventType == XmlPullParser.END_TAG) {
							startFlag=false;
						}else if (eventType == XmlPullParser.TEXT) {
							if(startFlag) {
								tagValue = xpp.getText();
							}
						}
						eventType = xpp.next();
					}
					
					// Compared case-insensitively with the expected reply string; any other text
					// is treated as a connectivity problem.
					if (tagValue.equalsIgnoreCase(getResources().getString(R.string.activation_code_emailed_you))) {
						saveEmailAddressInfo();
						showAlert(Registration.this, "Please check your email at " + email + " to get your activation code.");
					} else {
						FunctionHelper.showAlert(Registration.this, getResources().getString(R.string.connectivity_problem));
					}

				} catch (Exception e) {
					e.printStackTrace();
					// A parse failure shows the generic error toast without saving anything.
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_message), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_message), Toast.LENGTH_LONG).show();
			}
		}
	}
	@Override
	protected void onDestroy() {
	    // Clears the flag set in onCreate.
	    MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.edit().putBoolean("vax_phone_int", false).commit();
		super.onDestroy();
	}
	@Override
	  public void onBackPressed() {
	  	finish();
	  }
}
