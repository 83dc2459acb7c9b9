/*
 * Runs the splash screen at start-up: it shows a layout, and shortly after it finishes itself.
 * Unless back was pressed first, it then creates the shared engine if there is none and opens the
 * SIP account screen. Other screens read the engine through the static m_objVaxVoIP.
 */
package com.lorrolio.dev.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.telnevio.myanmarphone.R;

public class VaxPhone extends Activity {
	/**
	 * A delay of 1 ms, so the runnable runs on the main looper almost as soon as onCreate returns.
	 */
	private static final int SPLASH_DURATION = 1;

	/**
	 * Shared by every screen. It stays null until the splash runnable or
	 * Sip_Account_Settings.onCreate creates it.
	 */
	public static VaxVoIP m_objVaxVoIP = null;

	/**
	 * Set by onBackPressed and read by the delayed runnable, which then skips the engine and the
	 * account screen.
	 */
	private boolean mIsBackButtonPressed;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.test);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Handler m_objhandler = new Handler();
		m_objhandler.postDelayed(new Runnable() {
			public void run() {
				// finish runs first so the splash leaves the back stack. startActivity still works
				// after finish.
				finish();

				if (!mIsBackButtonPressed) {

					if (m_objVaxVoIP == null) 
					{
						m_objVaxVoIP = new VaxVoIP();
					}

					Intent intent = new Intent(VaxPhone.this,
                            Sip_Account_Settings.class);
					VaxPhone.this.startActivity(intent);

				}
			}
		}, SPLASH_DURATION); // time in milliseconds
	}

	@Override
	public void onBackPressed() {
		mIsBackButtonPressed = true;
		super.onBackPressed();
	}
}
