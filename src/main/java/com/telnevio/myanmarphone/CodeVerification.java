/*
 * Lets a user enter the activation code emailed after registration and checks it with the server.
 * Continue validates and clears the field, resets the s_activationcode preference, and starts
 * CodeVerificationAsync. That task sends the stored email, encoded email and code in the
 * background. On the UI thread it then walks the XML reply and saves AccountNumber, password and a
 * needs-activation marker into the registration preferences as each element's text is seen. A
 * matching Successful_Message text opens VaxPhone; anything else shows an invalid-code alert.
 * RegistrationAsync follows the same show-progress, fetch, parse pattern to request a new code by
 * email.
 */
package com.telnevio.myanmarphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.lorrolio.dev.lib.VaxPhone;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class CodeVerification extends Activity {

	EditText codeActivationET;
	ImageView continueBtn;
	TextView registrationForNewCode,checkEmailMessageTV;
	/**
	 * Both tasks share this field: each onPreExecute stores its progress dialog here, and the
	 * matching onPostExecute dismisses whatever the field holds at that moment.
	 */
	private ProgressDialog dialog;
	String activationCodeStr;

	/**
	 * The verification parser sets tagName and tagValue just before it calls saveAccountNumber,
	 * which reads them instead of taking parameters.
	 */
	String tagName = "";
	String tagValue = "";
	String successMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.code_verification);

		FunctionHelper.loadBottom(this);
		findID();

	}

	public void findID() {

		codeActivationET = (EditText) findViewById(R.id.codeActivationET);
		continueBtn = (ImageView) findViewById(R.id.continueBtn);
		registrationForNewCode = (TextView) findViewById(R.id.registrationForNewCode);
		checkEmailMessageTV = (TextView) findViewById(R.id.checkEmailMessageTV);
		
		// Falls back to the placeholder address when registration stored no email.
		checkEmailMessageTV.setText("Please check your email at "+ MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.getString("s_emailAddress", "example@gmail.com") +" to get your activation code.");

		registrationForNewCode.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(CodeVerification.this, Registration.class);
				// CLEAR_TOP returns to an existing Registration in the back stack and finishes the
				// activities above it, rather than stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		
		continueBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activationCodeStr = codeActivationET.getText().toString().trim();
				// Length is checked after trim, so input made only of spaces counts as empty.
				if (activationCodeStr.length() == 0) {
					Toast.makeText(getApplicationContext(), "Can't empty", Toast.LENGTH_LONG).show();
				}else {
					codeActivationET.setText("");	
					// The flag is cleared before the network check, so it ends up false even when
					// no request is sent because the network is down.
					MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.edit().putBoolean("s_activationcode", false).commit();
					startVerificationProcess();
				}
			}
		});

	}

	public void startRegistrationProcess() {
		if (ConnectionHelper.isNetworkAvailable(CodeVerification.this)) {
			new RegistrationAsync().execute();
		} else {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_error_message), Toast.LENGTH_LONG).show();
		}
	}

	public void startVerificationProcess() {
		if (ConnectionHelper.isNetworkAvailable(CodeVerification.this)) {
			new CodeVerificationAsync().execute();
		} else {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_error_message), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Maps the current tag to a preference. AccountNumber and password store the text,
	 * Successful_Message only stores YES in s_needActivation, and any other tag is ignored. commit
	 * writes synchronously on the calling thread.
	 */
	public void saveAccountNumber(){
		if (tagName.equalsIgnoreCase("AccountNumber")) {
			MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.edit().putString("AccountNumber", tagValue).commit();								
		} else if(tagName.equalsIgnoreCase("password")){
			MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.edit().putString("password", tagValue).commit();						
		} else if(tagName.equalsIgnoreCase("Successful_Message")){
			MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.edit().putString("s_needActivation", "YES").commit();						
		}
	}

	/**
	 * OK builds its intent with the context passed in and starts Logout from this activity.
	 */
	public void showAlert(final Context context, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg);
		builder.setNeutralButton("OK",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Intent intent = new Intent(context, Logout.class);
				startActivity(intent);

			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	class RegistrationAsync extends AsyncTask<Void, Void, Void> {

		String tagText = "";
		String text = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog = ProgressDialog.show(CodeVerification.this,getResources().getString(R.string.please_wait), getResources().getString(R.string.registration_in_process), true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Email, encoded email and IMEI come from Registration's static fields, so those
				// must be set before this task runs.
				text = ConnectionHelper.registrationParam(CodeVerification.this, Registration.email,Registration.encodedEmail, Registration.IMEI_Number);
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
			int eventType;
			// text stays null when the request throws, so a failed call shows both the exception
			// toast and error_message.
			if (text != null) {
				try {
					XmlPullParserFactory factory = XmlPullParserFactory
							.newInstance();
					factory.setNamespaceAware(true);
					XmlPullParser xpp = factory.newPullParser();

					xpp.setInput(new StringReader(text));
					eventType = xpp.getEventType();

					boolean startFlag = false;

					// Only text that directly follows a start tag is kept. Each such node
					// overwrites tagText, so the last element's text decides the outcome.
					while (eventType != XmlPullParser.END_DOCUMENT) {
						if (eventType == XmlPullParser.START_DOCUMENT) {

						} else if (eventType == XmlPullParser.START_TAG) {
							startFlag = true;
						} else if (eventType == XmlPullParser.END_TAG) {
							startFlag = false;
						} else if (eventType == XmlPullParser.TEXT) {
							if (startFlag) {
								tagText = xpp.getText();
							}
						}

						eventType = xpp.next();
					}
					// Success needs a case-insensitive match of the last captured text. The alert
					// shows Registration.email rather than the stored preference.
					if (tagText.equalsIgnoreCase("Activation code has been emailed to you")) {
						FunctionHelper.showAlert(CodeVerification.this, "Please check your email at "+ Registration.email +" to get your activation code.");
					} else {
						FunctionHelper.showAlert(CodeVerification.this, getResources().getString(R.string.connectivity_problem));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_message), Toast.LENGTH_LONG).show();
			}
		}
	}

	class CodeVerificationAsync extends AsyncTask<Void, Void, Void> {

		String text = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog = ProgressDialog.show(CodeVerification.this,getResources().getString(R.string.please_wait), getResources().getString(R.string.activation_code_verifying), true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				text = ConnectionHelper.codeVerificationParam(CodeVerification.this, MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.getString("s_emailAddress", ""),MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.getString("encodedemailAddress", ""), activationCodeStr);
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
			int eventType;
			if (text != null) {
				try {
					XmlPullParserFactory factory = XmlPullParserFactory
							.newInstance();
					factory.setNamespaceAware(true);
					XmlPullParser xpp = factory.newPullParser();

					xpp.setInput(new StringReader(text));
					eventType = xpp.getEventType();

					boolean startFlag = false;

					while (eventType != XmlPullParser.END_DOCUMENT) {
						if (eventType == XmlPullParser.START_DOCUMENT) {

						} else if (eventType == XmlPullParser.START_TAG) {
							startFlag = true;
							// tagName always holds the most recently opened element. For
							// <Reply><AccountNumber>42</AccountNumber></Reply>, it becomes Reply,
							// then AccountNumber, so 42 is saved under AccountNumber.
							tagName = xpp.getName();
						} else if (eventType == XmlPullParser.END_TAG) {
							startFlag = false;
						} else if (eventType == XmlPullParser.TEXT) {
							if (startFlag) {
								// successMessage is a field and is not reset between attempts. If
								// a reply has no Successful_Message element, the value from an
								// earlier attempt, or null on the first, is what gets compared
								// below; null counts as an invalid code.
								if (tagName.equalsIgnoreCase("Successful_Message")) {
									successMessage = xpp.getText();
								}
							}
							// Runs for every text node that directly follows a start tag. A
							// Successful_Message element therefore both sets successMessage above
							// and, through saveAccountNumber, marks s_needActivation as YES.
							if (startFlag) {
								tagValue = xpp.getText();
								saveAccountNumber();
							}
						}
						eventType = xpp.next();
					}
					// On success VaxPhone is started, and this activity stays in the back stack
					// because finish is not called.
					if ("your data has been successfully find out".equalsIgnoreCase(successMessage)) {
						Intent intent = new Intent(CodeVerification.this, VaxPhone.class);
						startActivity(intent);
					} else {
						FunctionHelper.showAlert(CodeVerification.this, getResources().getString(R.string.invalid_activation_code));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_message), Toast.LENGTH_LONG).show();
			}
		}
	}
}
