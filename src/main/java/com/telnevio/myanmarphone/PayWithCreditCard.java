/*
 * Shows the card payment layout and, on a click of the submit image, checks the network and runs
 * the card payment call on a background task behind a progress dialog. onCreate creates the
 * connection helper that the task later reads, so it must run before any click. A static Luhn
 * check for card numbers is kept beside this flow.
 */
package com.telnevio.myanmarphone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.myanmarphone.helper.ConnectionHelper;
import com.android.myanmarphone.helper.FunctionHelper;

import org.json.JSONObject;

/**
 * Screen for credit card payment. A submit click sends the card request to the service.
 */
public class PayWithCreditCard extends Activity implements View.OnClickListener{
FunctionHelper functionHelper;
ImageView submitBtn;
ConnectionHelper connection;

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.pay_with_creditcard);
	connection = new ConnectionHelper();
	functionHelper= new FunctionHelper();
	functionHelper.loadBottom(this);
	submitBtn = (ImageView)findViewById(R.id.submitBtnCC);
	submitBtn.setOnClickListener(this);
}
// Validating Credit Card using Luhn Algorithm

public static boolean validate(String creditCard) {
	
int sum = 0;

	int length = creditCard.length();
	for (int i = 0; i < creditCard.length(); i++) {
	if (i % 2 == 0) {
	sum += (creditCard.charAt(length - i - 1) - '0');
	} else {
	sum += sumDigits(2 * (creditCard.charAt(length - i - 1) - '0'));
	}
	}
	
return sum % 10 == 0;
	}	
	
/**
 * Input is a doubled digit from 0 to 18, so adding the tens and units gives its digit sum; 14
 * gives 4 + 1 = 5.
 */
private static int sumDigits(int n) {
	return (n % 10) + (n / 10);
	}
@Override
public void onClick(View v) {
	// Only submitBtn is registered with this listener, so any click here is a submit.
	callService();
}
class PayWithCreditCardAsync extends AsyncTask<Void, Void, Void> {
	ProgressDialog dialog;
	JSONObject json = null;
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = ProgressDialog.show(PayWithCreditCard.this, PayWithCreditCard.this.getResources().getString(R.string.please_wait), PayWithCreditCard.this.getResources().getString(R.string.loading), true, true);
	}

	@Override
	protected Void doInBackground(Void... params) {
		try{
			json = connection.payWithCreditCardParam();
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
		// The dialog is dismissed whether the call succeeded or failed.
		dialog.dismiss();
	
	}

}
public void callService() {

	// With no network no task is started, and only the internet error toast appears.
	if (ConnectionHelper.isNetworkAvailable(this)) {
		new PayWithCreditCardAsync().execute();
		} else {
		Toast.makeText(getApplicationContext(),
		this.getResources().getString(R.string.internet_error_message), Toast.LENGTH_LONG).show();
		}
	}
}
