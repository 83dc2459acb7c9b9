/*
 * Opens the app's two private preference files when the process starts. It exposes them, and the
 * key names used with them, as static fields that other classes read directly.
 */
package com.telnevio.myanmarphone;

import android.app.Application;
import android.content.SharedPreferences;

public class MyanmarPhoneApplication extends Application{
	
		/**
		 * Both handles stay null until onCreate runs; Android creates the Application before any
		 * activity or receiver, so those can read them directly.
		 */
		public static SharedPreferences SHARED_PREFERENCES_REGISTRATION;
		public static SharedPreferences SHARED_PREFERENCES_GETDATAPHONEAPP;
		
		
		/**
		 * Keys in the registration file, such as the account number and email shown on the logout
		 * screen.
		 */
		public static final String ACCOUNT_NUMBER = "AccountNumber";
		public static final String ENCODED_EMAIL_ADDRESS = "encodedemailAddress";
		public static final String EMAIL_ADDRESS = "s_emailAddress";
		public static final String PASSWORD = "password";
		public static final String ISGETDATACALLED = "isGetDataCalled";
		public static final String VAXPHONE = "vax_phone_int";
		public static final String NEEDACTIVATION = "s_needActivation";
		public static final String ISACTIVATIONCODE = "s_activationcode";
		public static final String SIPPORT = "sipport";
		public static final String SIPURL = "sipurl";
		public static final String SIPURLPROXY = "sipurlProxy";
		public static final String APIURL = "apiurl";
		
		/**
		 * APP_STOP and APP_VERSION are read from the getDataPhoneApp file, while BALANCE is read
		 * from the registration file when a phone row is clicked.
		 */
		public static final String APP_STOP="app_stop";
		public static final String APP_URL="app_url";
		public static final String APP_MESSAGE="app_message";
		public static final String APP_VERSION="app_version";
		public static final String BALANCE="balance";
		public static final String APP_CUSTOMMESSAGE="app_custommessage";
		public static final String VERSION_MESSAGE="version_message";
		public static final String APP_BOTTOM_TEXT="app_bottom_text";
		public static final String APP_BUTTOM_LINK="app_bottom_link";
		
		/**
		 * File names passed to getSharedPreferences; data already saved is found only under these
		 * exact names.
		 */
		public static final String PREFS_NAME_REGISTRATION = "registration";
		public static final String PREFS_NAME_GETDATAPHONEAPP = "getDataPhoneApp";
		
		@Override
		public void onCreate() {
			super.onCreate();
			// The registration file is cleared on logout, while getDataPhoneApp is kept.
			SHARED_PREFERENCES_GETDATAPHONEAPP = getSharedPreferences(PREFS_NAME_GETDATAPHONEAPP, MODE_PRIVATE);
			SHARED_PREFERENCES_REGISTRATION = getSharedPreferences(PREFS_NAME_REGISTRATION, MODE_PRIVATE);
		}
}
