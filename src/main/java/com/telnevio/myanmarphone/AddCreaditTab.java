/*
 * Shows the balance stored under BALANCE in the registration preferences and keeps it current
 * through a preference listener registered in onCreate and removed in onDestroy. The refresh
 * button hands off to FunctionHelper.refreshBalance; the payment buttons open their own screens,
 * with PayPal getting the account number and the amount chosen in the spinner.
 */
package com.telnevio.myanmarphone;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.myanmarphone.helper.FunctionHelper;
import com.lorrolio.dev.lib.DialCallTone;
import com.lorrolio.dev.lib.IncommingCallRing;
import com.lorrolio.dev.lib.IncommingCallSlider;

/**
 * The add-credit tab: shows the stored balance, refreshes it, and opens the three ways to pay.
 */
public class AddCreaditTab extends Activity implements View.OnClickListener {
	/**
	 * The balance that the last refresh read, written by FunctionHelper.
	 */
	public static String balanceAmt;

	TextView showBalance;
	Button refereshBalance, payWithPaypal, paywithPinCode, payWithCreditCard;
	/**
	 * Its selected item is the amount passed to PayPal; the spinner must have a selection, or
	 * toString throws NullPointerException.
	 */
	Spinner creditBalanceSpinner;

	/**
	 * Held in a field because the preferences keep their listeners only weakly.
	 */
	SharedPreferences.OnSharedPreferenceChangeListener balanceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
			// The constant comes first, so a null key is just a mismatch; changes to any other key
			// leave the text alone.
			if (MyanmarPhoneApplication.BALANCE.equals(key)) {
				showBalance();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addcreadit_tab);
		FunctionHelper.loadBottom(this);

		showBalance = (TextView) findViewById(R.id.showBalance);
		creditBalanceSpinner = (Spinner) findViewById(R.id.credit_balance_spinner);
		refereshBalance = (Button) findViewById(R.id.refereshBalance);
		payWithPaypal = (Button) findViewById(R.id.payWithPaypal);
		paywithPinCode = (Button) findViewById(R.id.paywithPinCode);
		payWithCreditCard = (Button) findViewById(R.id.payWithCreditCard);
		refereshBalance.setOnClickListener(this);
		payWithPaypal.setOnClickListener(this);
		paywithPinCode.setOnClickListener(this);
		payWithCreditCard.setOnClickListener(this);

		// The listener fires only on later changes, so the current value is shown once here.
		showBalance();
		MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.registerOnSharedPreferenceChangeListener(balanceListener);
	}

	void showBalance() {
		// Shows 0 when no balance has been stored yet.
		showBalance.setText(getResources().getString(R.string.account_balance) + " "
				+ MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.getString(MyanmarPhoneApplication.BALANCE, "0"));
	}

	@Override
	public void onClick(View v) {
		if (v == refereshBalance) {
			FunctionHelper.refreshBalance(this);
		} else if (v == payWithPaypal) {
			Intent intent = new Intent(this, PayWithPaypal.class);
			// An empty string is sent when no account number is stored.
			intent.putExtra("accountNumber", MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.getString(MyanmarPhoneApplication.ACCOUNT_NUMBER, ""));
			intent.putExtra("amount", creditBalanceSpinner.getSelectedItem().toString());
			startActivity(intent);
		} else if (v == paywithPinCode) {
			startActivity(new Intent(this, PayWithPinCode.class));
		} else if (v == payWithCreditCard) {
			startActivity(new Intent(this, PayWithCreditCard.class));
		}
	}

	@Override
	protected void onStart() {
		// Re-pointed on every start so incoming calls and tones reach this tab while it is in
		// front.
		IncommingCallSlider.m_objCallSlider.SetActiveActivity(this, R.id.addcreditParent);
		IncommingCallRing.m_objIncommingCallRing.SetActiveActivity(this);
		DialCallTone.m_objDialCallTone.SetActiveActivity(this);
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate so the preferences stop calling showBalance on a
		// destroyed screen.
		MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.unregisterOnSharedPreferenceChangeListener(balanceListener);
		super.onDestroy();
	}
}
