/*
 * Every call to the provider's email and payment services is one HTTP POST: the per-service
 * methods build a form body through postForm, post sends it and returns the whole reply as UTF-8
 * text, and the payment methods parse that text as a JSON object. The balance refresh instead
 * posts an XML body from FunctionHelper and passes the reply through the shared
 * FunctionHelper.text and AddCreaditTab.balanceAmt fields, so those statics are written and read
 * in a fixed order.
 */
package com.android.myanmarphone.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telnevio.myanmarphone.AddCreaditTab;
import com.telnevio.myanmarphone.MyanmarPhoneApplication;
import com.telnevio.myanmarphone.Registration;
import com.lorrolio.dev.lib.VaxPhone;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Talks to the provider's web service. Every request is an HTTP POST whose reply body is returned
 * as text; a failed request throws.
 */
public class ConnectionHelper {
	static final String EMAIL_SERVICE_URL = "https://www.voiceservice.example/emailWebservice3.asmx/";
	static final String PAYMENT_SERVICE_URL = "https://voiceservice.example/getreceiptdataAndroid.asmx/";

	public static boolean isNetworkAvailable(Context context) {
		// getActiveNetworkInfo returns null when no network is the default, which the check below
		// turns into false rather than a NullPointerException.
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}

	public static String httpPostMethod(String url) throws IOException {
		// The body is empty, so anything the service needs has to travel in the URL itself.
		return post(url, "application/x-www-form-urlencoded", "");
	}

	/**
	 * A user with no "s_needActivation" is new and registers; an activated one starts the SIP
	 * engine through VaxPhone. The calling screen is finished either way.
	 */
	public static void checkNeedActivation(Activity activity) {
		Intent intent;
		// Only the key's presence counts: any stored value, whatever its text, sends the user to
		// VaxPhone.
		if (MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.getString(MyanmarPhoneApplication.NEEDACTIVATION, null) == null) {
			intent = new Intent(activity, Registration.class);
		} else {
			intent = new Intent(activity, VaxPhone.class);
		}
		activity.startActivity(intent);
		activity.finish();
	}

	public static String registrationParam(Context context, String email, String encodedEmail, String imei) throws IOException {
		// The reply text comes back unparsed, and a service error shows only as an IOException for
		// a status of 400 or more.
		return postForm(EMAIL_SERVICE_URL + "GetAccountInfo", "email", email, "encodedEmail", encodedEmail, "imei", imei);
	}

	public static String codeVerificationParam(Context context, String email, String encodedEmail, String code) throws IOException {
		return postForm(EMAIL_SERVICE_URL + "CheckActivationCode", "email", email, "encodedEmail", encodedEmail, "code", code);
	}

	public static String referralParam(Context context, String accountNumber, String email, String referredEmails) throws IOException {
		return postForm(EMAIL_SERVICE_URL + "SendReferralEmails", "accountNumber", accountNumber, "email", email, "referredEmails", referredEmails);
	}

	/**
	 * Sends the XML-RPC balance call to the stored "apiurl" and returns the balance that
	 * FunctionHelper.parsing reads out of the reply, or null when the reply holds none.
	 */
	public static String httpPostMethodToUploadBalance() throws IOException {
		// The reply goes into FunctionHelper.text first because parsing reads it from there; an
		// empty stored apiurl makes new URL throw MalformedURLException, which is an IOException.
		FunctionHelper.text = post(MyanmarPhoneApplication.SHARED_PREFERENCES_GETDATAPHONEAPP.getString(MyanmarPhoneApplication.APIURL, ""),
				"text/xml", FunctionHelper.getRequestParam());
		// Cleared before parsing so a balance left by an earlier refresh can't be returned when
		// this reply carries none.
		AddCreaditTab.balanceAmt = null;
		FunctionHelper.parsing();
		return AddCreaditTab.balanceAmt;
	}

	public JSONObject payWithPinCodeParam(String accountNumber, String pin, String serviceId) throws Exception {
		// The JSONObject constructor throws JSONException when the reply is not a JSON object,
		// which is why the method declares Exception.
		return new JSONObject(postForm(PAYMENT_SERVICE_URL + "AddBalanceWithPin", "accountNumber", accountNumber, "pin", pin, "serviceId", serviceId));
	}

	public JSONObject payWithCreditCardParam() throws Exception {
		// With no stored account number the value is null, which postForm sends as the text null.
		return new JSONObject(postForm(PAYMENT_SERVICE_URL + "PayWithCreditCard", "accountNumber",
				MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.getString(MyanmarPhoneApplication.ACCOUNT_NUMBER, null)));
	}

	/**
	 * Takes names and values in turn and posts them form-encoded.
	 */
	static String postForm(String url, String... namesAndValues) throws IOException {
		StringBuilder body = new StringBuilder();
		// Pairs are read two at a time, so an odd count throws ArrayIndexOutOfBoundsException at
		// the unpaired name; names go in as given and only values are URL-encoded, e.g. ("code",
		// "a b&c") becomes code=a+b%26c.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			if (i > 0) {
				body.append('&');
			}
			body.append(namesAndValues[i]).append('=').append(URLEncoder.encode(String.valueOf(namesAndValues[i + 1]), "UTF-8"));
		}
		return post(url, "application/x-www-form-urlencoded", body.toString());
	}

	static String post(String url, String contentType, String body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// Connecting and each read wait up to 15 seconds, then throw SocketTimeoutException,
			// an IOException.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setRequestProperty("Content-Type", contentType + "; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			int status = connection.getResponseCode();
			// Error statuses throw here with the status and URL in the message; only statuses
			// below 400 have their body read.
			if (status >= 400) {
				throw new IOException("HTTP " + status + " from " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// The reply is gathered as raw bytes and decoded only once complete, so a multi-byte
			// UTF-8 character split across two 4096-byte reads still decodes correctly.
			for (int n; (n = in.read(buffer)) != -1;) {
				reply.write(buffer, 0, n);
			}
			in.close();
			return reply.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
