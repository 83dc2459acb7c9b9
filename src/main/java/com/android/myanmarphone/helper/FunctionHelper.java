/*
 * Static helpers shared by the app's screens: alerts, toasts, email checks, the bottom tab bar,
 * and background loading of the balance and the contact list. loadBottom marks the current
 * screen's tab and attaches one click listener to every tab. Most tabs only work once an
 * "AccountNumber" preference is stored. The keypad tab calls refreshBalance, which starts
 * HostedSwitchAsync; that task fills the static text field and copies it into
 * AddCreaditTab.balanceAmt and the "balance" preference. parsing reads the same static text as
 * XML-RPC, so text must be filled before it runs. The contacts tab loads contactList once through
 * AllContactAsync and reuses it after that.
 */
package com.android.myanmarphone.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.telnevio.myanmarphone.AddCreaditTab;
import com.telnevio.myanmarphone.CodeVerification;
import com.telnevio.myanmarphone.ContactDetails;
import com.telnevio.myanmarphone.ContactFunctions;
import com.telnevio.myanmarphone.Logout;
import com.telnevio.myanmarphone.MyanmarPhoneApplication;
import com.telnevio.myanmarphone.R;
import com.telnevio.myanmarphone.RecentCallListTab;
import com.telnevio.myanmarphone.Registration;
import com.beldara.view.ContactListActivity;
import com.lorrolio.dev.lib.DialPad;
import com.lorrolio.dev.lib.Phone;
import com.lorrolio.dev.lib.VaxPhone;

import java.io.StringReader;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class FunctionHelper {
	/**
	 * Set by the HostedSwitchAsync constructor and read in that task's callbacks, so a task
	 * started later replaces the context that an earlier one still uses.
	 */
	public static Context context;
	/**
	 * text holds the last balance response; tagName, tagValue1 and tagValue2 carry parse state
	 * from one event to the next inside parsing.
	 */
	public static String text, tagName, tagValue1, tagValue2;
	/**
	 * Stays null until AllContactAsync fills it; loadBottom checks for null to decide between
	 * loading the list and opening it directly.
	 */
	public static List contactList;
	
	public static void showAlert(Context con, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(con);
		builder.setMessage(message);
		// The OK listener does nothing, because an AlertDialog closes itself when one of its
		// buttons is pressed.
		builder.setNeutralButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	public static boolean emailValidation(String email) {
		String emailRegex = ".+@.+\\.[a-z]+";
		Pattern pattern = Pattern.compile(emailRegex);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}
	
	static public void showToast(Context con, String message) {
		Toast toast = Toast.makeText(con, message, Toast.LENGTH_LONG);
		toast.show();
	}
	
	public static void loadBottom(Activity activity)
	{
		// The activity's layout must contain all ten ids, or the calls below fail on a null view.
		LinearLayout contacts = (LinearLayout) activity.findViewById(R.id.contacts);
		LinearLayout addCredit = (LinearLayout) activity.findViewById(R.id.addCredit);
		LinearLayout recentCall = (LinearLayout) activity.findViewById(R.id.recentCalls);
		LinearLayout keyPad = (LinearLayout) activity.findViewById(R.id.keypad);
		LinearLayout setting = (LinearLayout) activity.findViewById(R.id.setting);
		
		ImageView addCreditButton = (ImageView) activity.findViewById(R.id.addCreditButton);
		ImageView contactsButton = (ImageView) activity.findViewById(R.id.contactsButton);
		ImageView recentCallButton = (ImageView) activity.findViewById(R.id.recentCallsButton);
		ImageView keyPadButton = (ImageView) activity.findViewById(R.id.keypadButton);
		ImageView settingButton = (ImageView) activity.findViewById(R.id.settingButton);
		// Each branch makes one icon active and the other four passive. A screen not listed here
		// keeps whatever icons its layout declares.
		if(activity instanceof AddCreaditTab){
			addCreditButton.setImageResource(R.drawable.plusactive);
			contactsButton.setImageResource(R.drawable.contactspassive);
			recentCallButton.setImageResource(R.drawable.recentpassive);
			keyPadButton.setImageResource(R.drawable.phonepassive);
			settingButton.setImageResource(R.drawable.settingpassive);
		}
		else if(activity instanceof ContactListActivity || activity instanceof ContactDetails){
			addCreditButton.setImageResource(R.drawable.pluspassive);
			contactsButton.setImageResource(R.drawable.contactsactive);
			recentCallButton.setImageResource(R.drawable.recentpassive);
			keyPadButton.setImageResource(R.drawable.phonepassive);
			settingButton.setImageResource(R.drawable.settingpassive);
		}
		else if(activity instanceof RecentCallListTab){
			addCreditButton.setImageResource(R.drawable.pluspassive);
			contactsButton.setImageResource(R.drawable.contactspassive);
			recentCallButton.setImageResource(R.drawable.recentactive);
			keyPadButton.setImageResource(R.drawable.phonepassive);
			settingButton.setImageResource(R.drawable.settingpassive);
		}
		else if(activity instanceof DialPad){
			addCreditButton.setImageResource(R.drawable.pluspassive);
			contactsButton.setImageResource(R.drawable.contactspassive);
			recentCallButton.setImageResource(R.drawable.recentpassive);
			keyPadButton.setImageResource(R.drawable.phoneactive);
			settingButton.setImageResource(R.drawable.settingpassive);
		}
		else if(activity instanceof Registration || activity instanceof CodeVerification
				|| activity instanceof Logout){
			addCreditButton.setImageResource(R.drawable.pluspassive);
			contactsButton.setImageResource(R.drawable.contactspassive);
			recentCallButton.setImageResource(R.drawable.recentpassive);
			keyPadButton.setImageResource(R.drawable.phonepassive);
			settingButton.setImageResource(R.drawable.settingactive);
		}
		
		// One listener serves both the container and the icon of each tab. It tells them apart by
		// comparing view references with the locals captured above.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View vv) {
				if(vv == addCredit || vv == addCreditButton){
					// A stored account number is treated as an activated account. Without one, the
					// tab only shows a toast.
					if(MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.getString("AccountNumber", null) != null){
						Intent i = new Intent(activity, AddCreaditTab.class);
						// REORDER_TO_FRONT brings an existing instance of the screen forward
						// instead of stacking a new copy.
						i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						activity.startActivity(i);
					}
					else
						Toast.makeText(activity, "Please Activate your account first!", Toast.LENGTH_SHORT).show();
				}
				else if(vv == setting || vv == settingButton){
					String activation = MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION
							.getString("s_needActivation", null);
					// s_needActivation set opens Logout. When it is unset, s_activationcode true
					// opens CodeVerification and false opens Registration.
					if(activation == null){
						boolean registrationMode = MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION
			    				.getBoolean("s_activationcode", false);
			    		if(registrationMode){
			    			Intent i = new Intent(activity, CodeVerification.class);
			    			i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							activity.startActivity(i);
			    		}
			    		else
			    		{
			    			Intent i = new Intent(activity, Registration.class);
							i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							activity.startActivity(i);
			    		}
					}
					else
					{
						Intent i = new Intent(activity, Logout.class);
						i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						activity.startActivity(i);
					}
				}
				else if(vv == keyPad || vv == keyPadButton){
					if(MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.getString("AccountNumber", null) != null){
						// The keypad tab starts no activity here. It passes an empty number to
						// Phone.OnContactPhoneNo and then refreshes the balance.
						Phone.OnContactPhoneNo("");
						refreshBalance(activity);}
					else
						Toast.makeText(activity, "Please Activate your account first!", Toast.LENGTH_SHORT).show();
				}
				else if(vv == contacts || vv == contactsButton){
					if(MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION
				    		.getString("AccountNumber", null) != null){
						// On the first tap AllContactAsync loads the list and then opens
						// ContactListActivity itself. Later taps reuse the cached static list.
						if(contactList == null){
							new AllContactAsync(activity).execute();
						}
						else{
							Intent i = new Intent(activity, ContactListActivity.class);
							i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							activity.startActivity(i);
						}
					}
					else{
						Toast.makeText(activity, "Please Activate your account first!", Toast.LENGTH_SHORT).show();
					}
				}
				else if(vv == recentCall || vv == recentCallButton){
					if(MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION
							.getString("AccountNumber", null) != null){
						Intent i = new Intent(activity, RecentCallListTab.class);
						i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						activity.startActivity(i);
					}
					else
					{
						Toast.makeText(activity, "Please Activate your account first!", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		// Both the container and the icon get the listener, so a tap on either one works.
		addCredit.setOnClickListener(listener);
		contacts.setOnClickListener(listener);
		recentCall.setOnClickListener(listener);
		keyPad.setOnClickListener(listener);
		setting.setOnClickListener(listener);
		addCreditButton.setOnClickListener(listener);
		contactsButton.setOnClickListener(listener);
		recentCallButton.setOnClickListener(listener);
		keyPadButton.setOnClickListener(listener);
		settingButton.setOnClickListener(listener);
	}
	
	public static void refreshBalance(Context con) {
		// The network check comes before the account check, so without a connection the user sees
		// the internet error even if no account is stored.
		if (ConnectionHelper.isNetworkAvailable(con)) {
			if (MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION
				    		.getString("AccountNumber", null) != null) {
				// From Honeycomb on, execute() runs tasks one at a time on a shared thread. The
				// thread pool lets this fetch run alongside other AsyncTasks.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new HostedSwitchAsync(con).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); 
				}
				else	    			
				{
					new HostedSwitchAsync(con).execute();
				}
			}
			else
				Toast.makeText(con.getApplicationContext(),
						con.getResources().getString(R.string.go_to_setting_tab), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(con.getApplicationContext(),
					con.getResources().getString(R.string.internet_error_message), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Fetches the balance into the static text field. On a non-null result it stores the value in
	 * AddCreaditTab.balanceAmt and the "balance" preference. The constructor replaces the shared
	 * static context with the application context, so no screen is held by it.
	 */
	public static class HostedSwitchAsync extends AsyncTask<Void, Void, Void> {
		ProgressDialog dialog;

		public HostedSwitchAsync(Context ctx) {
			context = ctx.getApplicationContext();
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// If this throws, text keeps the value from the previous run. onPostExecute then
				// saves that old value, and the error message appears only when text is still
				// null.
				text = ConnectionHelper.httpPostMethodToUploadBalance();
			} catch (final Exception ex) {
				ex.printStackTrace();
				// Toasts must be shown on the UI thread
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// The toast shows the exception's class name and message.
						Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
					}
				});
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The whole response string is stored as the balance; parsing is not called here.
			if (text != null) {
				AddCreaditTab.balanceAmt = text;
				MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION
			    .edit().putString("balance", AddCreaditTab.balanceAmt).commit();
			}
			else
				Toast.makeText(context.getApplicationContext(),
						context.getResources().getString(R.string.error_message), Toast.LENGTH_LONG).show();
		}
	}
	

	// Reads the XML-RPC response in text and stores the "balance" member value.
	public static void parsing() {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			// A null text makes the StringReader constructor throw. The catch below only prints
			// that exception.
			xpp.setInput(new StringReader(text));
			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				if (eventType == XmlPullParser.START_DOCUMENT) {

				} else if (eventType == XmlPullParser.START_TAG) {

					// End tags do not reset tagName, so each text event is attributed to the most
					// recent start tag, whitespace between elements included.
					tagName = xpp.getName();

				}

				else if (eventType == XmlPullParser.END_TAG) {

				} else if (eventType == XmlPullParser.TEXT) {

					if (tagName.equalsIgnoreCase("name")) {
						tagValue1 = xpp.getText();
					} else if (tagName.equalsIgnoreCase("value")||tagName.equalsIgnoreCase("array") || tagName.equalsIgnoreCase("double")
							||tagName.equalsIgnoreCase("int")){
						tagValue2 = xpp.getText();
						// A value is saved only when the preceding name element read "balance" in
						// any case. Before any name element, tagValue1 may still be null.
						if("balance".equalsIgnoreCase(tagValue1)){
			    			AddCreaditTab.balanceAmt = tagValue2;
				    		MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION
				    		.edit().putString("balance", AddCreaditTab.balanceAmt).commit();
			    		}
					}
				}

				// next() returns END_DOCUMENT after the last event, which ends the loop.
				eventType = xpp.next();
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	
	public static String getRequestParam(){
		// The account number is concatenated as-is, so a missing preference becomes the literal
		// text "null" inside the string element.
		String member = "<member><name>name</name><value><string>"
				+ MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.getString("AccountNumber",null)
				+ "</string></value></member>";
		// The result is an XML-RPC methodCall to customers.listCustomers. Its single struct
		// parameter holds the three auth members followed by the name member built above.
		String xmlContentTosend = 
				"<?xml version=\"1.0\" encoding=\"iso-8859-1\"?>"
						+ "<methodCall><methodName>customers.listCustomers</methodName><params><param><value>"
						+ "<struct>"
						+ "<member><name>.authMethod</name><value><int>1</int></value></member>"
						+ "<member><name>.login</name><value><string>YOUR_LOGIN</string></value></member> "
						+ "<member><name>.password</name><value><string>YOUR_PASSWORD</string></value></member>"
						+
						member
						+ "</struct></value></param></params></methodCall>";
		return xmlContentTosend;
	}
	
	/**
	 * This is an instance method, unlike the rest, so callers need a FunctionHelper object. Using
	 * the decor view's token closes the keyboard whatever view has focus.
	 */
	public void hideSoftKeyboard(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}
	
	public static class AllContactAsync extends AsyncTask<Void, Void, Void>{
		ProgressDialog pDialog;
		Activity context;
		public AllContactAsync(Activity con){
			context = con;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			Intent i = new Intent(context, ContactListActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			context.startActivity(i);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is indeterminate and cancelable. Dismissing it does not stop the task, so
			// onPostExecute still opens the list.
			pDialog = ProgressDialog.show(context, "Please wait", "Loading...", true, true);
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			
			// Runs off the UI thread and writes the static list that loadBottom checks.
			contactList = ContactFunctions.getAllContactList(context);
			
			return null;
		}
	}
	
	/**
	 * Disconnects only when IsLineBusy reports true for the calling screen's own line. With no
	 * active call nothing happens.
	 */
	public static void endCall(int lineNumber){
		if (VaxPhone.m_objVaxVoIP.IsLineBusy(lineNumber)) {
			VaxPhone.m_objVaxVoIP.Disconnect(lineNumber);
		}
	}
}
