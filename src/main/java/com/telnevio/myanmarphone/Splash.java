/*
 * Fetches app configuration on launch and uses it to decide where to go next. When a network is
 * available, a background task calls ConnectionHelper.httpPostMethod with the service URL. Back on
 * the UI thread, the XML reply is walked, and each text that follows a start tag is saved to the
 * GETDATAPHONEAPP preferences when its element name is a known key. The saved values then decide
 * the next step. A stop flag shows the server message and closes. A server version equal to or
 * above the installed one shows the version message and opens app_url. Otherwise the user goes on
 * to CodeVerification or the activation check.
 */
package com.telnevio.myanmarphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.android.myanmarphone.helper.ConnectionHelper;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Splash extends Activity {
	/**
	 * Starts empty and stays empty if the request throws, and parsing still runs. It is null only
	 * when httpPostMethod returns null.
	 */
	String response = "";
	String url = "https://voiceservice.example/getreceiptdataAndroid.asmx/GetDataPhoneApp";
	
	private ProgressDialog dialog;
	/**
	 * Set by parsing and read by savePreference for the element being processed.
	 */
	String tagName,tagValue;
	
	
	/**
	 * Created in onPostExecute before parsing; savePreference relies on it being set.
	 */
	SharedPreferences.Editor edit;
	String appVersion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   requestWindowFeature(Window.FEATURE_NO_TITLE);
	   
	   setContentView(R.layout.splash);
	   
	   try{
		   PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		   // If this lookup fails, appVersion stays null and parseFloat later throws inside
		   // parsing, which ends in the error toast.
		   appVersion = pInfo.versionName;
	   }catch(Exception ex){
		   ex.printStackTrace();
	   }
	   
	   // check data connection. If there was connection it go in.
	   if (ConnectionHelper.isNetworkAvailable(this)){
		   new GetDataAsync().execute();
	   }else{
		   Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_error_message), Toast.LENGTH_LONG).show();
	   }
	}
	

	
	// Parsing analyze XML data included activation code or stop value.
	public void parsing(){
		try{
			boolean startFlag=false;
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(response));
			int eventType = xpp.getEventType();
							
			while( eventType != XmlPullParser.END_DOCUMENT ) {
				
				if (eventType == XmlPullParser.START_DOCUMENT) {
				
				} else if (eventType == XmlPullParser.START_TAG) {
					// Updated on every start tag, so nested text is saved under the innermost
					// element's name.
					tagName = xpp.getName();
					startFlag=true;
				}else if (eventType == XmlPullParser.END_TAG) {
					startFlag=false;
				}else if (eventType == XmlPullParser.TEXT) {
					if(startFlag) {
						tagValue = xpp.getText();	
						// Each value is committed as soon as it is read; element names that
						// savePreference does not know are ignored.
						savePreference();
					}
				}
				eventType = xpp.next();
			}
			
			// Read back from preferences, so a key missing from this reply keeps any value from an
			// earlier run. The default "stop no" means a missing flag does not stop the app.
			if (MyanmarPhoneApplication.SHARED_PREFERENCES_GETDATAPHONEAPP.getString("app_stop", "stop no").equals("stop")) {
				showAlert(this, MyanmarPhoneApplication.SHARED_PREFERENCES_GETDATAPHONEAPP.getString("app_message", ""), "app_message");
			}  else {
				// Continues only when the installed version is strictly greater. Installed 1.5
				// against server 1.4 continues; 1.4 against 1.4 shows the version message. An
				// empty or non-numeric value such as 1.2.3 throws and ends in the error toast.
				if (Float.parseFloat(appVersion) > Float.parseFloat(MyanmarPhoneApplication.SHARED_PREFERENCES_GETDATAPHONEAPP.getString("app_version", ""))) {
					// s_activationcode is set by Registration once the activation email was
					// reported as sent.
					if (MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.getBoolean("s_activationcode", false)){ // It checks register email address or not
						Intent intent = new Intent(Splash.this, CodeVerification.class);
						startActivity(intent);
						// Finished so that back does not return to the splash.
						finish();
					} else {
						ConnectionHelper.checkNeedActivation(Splash.this);
					}
				} else {
					showAlert(this, MyanmarPhoneApplication.SHARED_PREFERENCES_GETDATAPHONEAPP.getString("version_message", ""), "version_message");
				}
			}
		} catch (Exception ex){
			ex.printStackTrace();
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_message), Toast.LENGTH_LONG).show();
		}
		
	}
	
	public void savePreference(){
		// Element names match case-insensitively but are stored under fixed keys.
		if ( tagName.equalsIgnoreCase("app_version") ) {
			edit.putString("app_version", tagValue).commit();
		} 
		else if (tagName.equalsIgnoreCase("app_message")) {
			edit.putString("app_message", tagValue).commit();
		} 
		else if (tagName.equalsIgnoreCase("version_message")) {
			edit.putString("version_message", tagValue).commit();
		} 
		else if (tagName.equalsIgnoreCase("app_stop")) {
			edit.putString("app_stop", tagValue).commit();
		} 
		else if (tagName.equalsIgnoreCase("app_url")) {
			edit.putString("app_url", tagValue).commit();
		}
		else if (tagName.equalsIgnoreCase("app_custommessage")) {
			edit.putString("app_custommessage", tagValue).commit();
		}
		else if (tagName.equalsIgnoreCase("apiurl")) {
			edit.putString("apiurl", tagValue).commit();
		}		
		else if (tagName.equalsIgnoreCase("sipurl")) {
			edit.putString("sipurl", tagValue).commit();
		}
		else if (tagName.equalsIgnoreCase("sipurlProxy")) {
			edit.putString("sipurlProxy", tagValue).commit();
		}
		else if (tagName.equalsIgnoreCase("app_bottom_link")) {
			edit.putString("app_bottom_link", tagValue).commit();
		}
		else if (tagName.equalsIgnoreCase("app_bottom_text")) {
			edit.putString("app_bottom_text", tagValue).commit();
		}
		else if (tagName.equalsIgnoreCase("sipport")) {
			edit.putString("sipport", tagValue).commit();
			// isGetDataCalled is set only when a sipport element arrives.
			edit.putBoolean("isGetDataCalled", true).commit();
		}
	}
	
	
	public void showAlert(Context context, String msg, final String key) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg);
		builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				
				// For a version message, OK opens app_url in a viewer; for either key the splash
				// then finishes.
				if (key.equals("version_message")) {
					String url = MyanmarPhoneApplication.SHARED_PREFERENCES_GETDATAPHONEAPP.getString("app_url", "");
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
				} else if (key.equals("app_message")){
				}
				finish();
			} 
		});
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	
	class GetDataAsync extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();						
			// Cancelable: cancelling hides the dialog, but the request and the parsing still run.
			dialog = ProgressDialog.show(Splash.this, getResources().getString(R.string.please_wait),  getResources().getString(R.string.loading), true, true);
			
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				response = ConnectionHelper.httpPostMethod(url);
			} catch (final Exception ex){
				ex.printStackTrace();
				// Toasts must be shown on the UI thread
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
					}
				});
			}
			return null;
		}	
		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
			// The editor is made on the UI thread just before parsing, which writes through it.
			edit = MyanmarPhoneApplication.SHARED_PREFERENCES_GETDATAPHONEAPP.edit();
			dialog.dismiss();
			if(response!=null) {
				parsing();
			} else {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_message), Toast.LENGTH_LONG).show();
			}
		}
	}
}
