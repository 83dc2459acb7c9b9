/*
 * Lets the user pay with a PIN code: a submit click hides the keyboard, rejects an empty PIN,
 * checks the network and then starts a background task. The task sends the stored account number,
 * the PIN and a fixed "5" argument. It keeps the reply in the shared json field, which
 * onPostExecute reads to show the result in an alert or an error toast. init must run before any
 * click, since it wires the views and creates both helpers.
 */
package com.telnevio.myanmarphone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.myanmarphone.helper.ConnectionHelper;
import com.android.myanmarphone.helper.FunctionHelper;

import org.json.JSONObject;

public class PayWithPinCode extends Activity implements View.OnClickListener {

	FunctionHelper functionHelper;
	ConnectionHelper connection;
	/* Components */
	EditText pinCodeET;
	ImageView submitBtn;
	/**
	 * Written by doInBackground and read by onPostExecute after it, so the UI thread only sees it
	 * once the call has finished.
	 */
	JSONObject json;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_with_pincode);
		init();
	}

	/* Init */
	public void init() {

		
		pinCodeET = (EditText) findViewById(R.id.pinCode);
		submitBtn = (ImageView) findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);
		functionHelper = new FunctionHelper();
		functionHelper.loadBottom(this);
		connection = new ConnectionHelper();
		
	}

	@Override
	public void onClick(View v) {
		functionHelper.hideSoftKeyboard(this);
		// Only the length is checked, so a PIN of spaces still goes to the service.
		if (pinCodeET.getText().toString().length() > 0) {
			callService();
		} else {
			Toast.makeText(getApplicationContext(),
					this.getResources().getString(R.string.pincode_empty), Toast.LENGTH_LONG).show();
		}
	}
/* Async Task */
class PayWithPincodeAsync extends AsyncTask<Void, Void, Void> {
	ProgressDialog dialog;
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = ProgressDialog.show(PayWithPinCode.this, PayWithPinCode.this.getResources().getString(R.string.please_wait), PayWithPinCode.this.getResources().getString(R.string.loading), true, true);
	}
	@Override
	protected Void doInBackground(Void... params) {
		try{
			
			// The account number comes from the registration preferences and is null if nothing
			// was stored there.
			json=connection.payWithPinCodeParam(MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.getString("AccountNumber", null), pinCodeET.getText().toString(),"5");
		}catch(final Exception e){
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
		try {
			
					// If the call threw, json is still null, so the user sees the exception toast
					// first and then the generic error toast.
					if(json != null) {
						// A missing key throws a JSONException, and the catch below shows the
						// error toast.
						String responseStr = json.getString("AddBalanceWithPinResult");
						functionHelper.showAlert(PayWithPinCode.this, responseStr);
					}else{
						Toast.makeText(getApplicationContext(),
						PayWithPinCode.this.getResources().getString(R.string.error_message), Toast.LENGTH_LONG).show();
						}
										
					}catch(Exception e){
						Toast.makeText(getApplicationContext(),
						PayWithPinCode.this.getResources().getString(R.string.error_message), Toast.LENGTH_LONG).show();
					}
	}

}
	/* Call Webservice Method */
	public void callService() {

		// With no network the task never starts, and the user sees only the internet error toast.
		if (ConnectionHelper.isNetworkAvailable(this)) {
			new PayWithPincodeAsync().execute();
		} else {
			Toast.makeText(getApplicationContext(),
					this.getResources().getString(R.string.internet_error_message), Toast.LENGTH_LONG).show();
		}
	}
}
