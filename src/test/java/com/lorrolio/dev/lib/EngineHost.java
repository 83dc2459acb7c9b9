/*
 * Test helpers that bring the app to a registered Phone screen in the order the app uses: clear
 * the static engine, launch VaxPhone, follow on to Sip_Account_Settings and then Phone, and wait
 * for registration. activatedAccount must run before startEngine so the screens find stored
 * credentials, and agent and network reach into the engine created there.
 */
package com.lorrolio.dev.lib;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.telnevio.myanmarphone.Host;
import com.telnevio.myanmarphone.MyanmarPhoneApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the SIP engine as the app does (VaxPhone) and gives the tests the engine's two other
 * sides: the stand-in agent's state and the network, which raises events through VaxThread.
 */
public class EngineHost {
	/** Launches VaxPhone, lets its delayed start create the engine, and returns the screen it opens. */
	public static Intent startEngine() {
		// Both statics survive between tests, and VaxPhone reuses an existing engine, so they are
		// cleared to make each test build its own.
		VaxPhone.m_objVaxVoIP = null;
		Phone.m_objDialPad = null;
		VaxPhone vaxPhone = Robolectric.buildActivity(VaxPhone.class).setup().get();
		return Host.nextStarted(vaxPhone);
	}

	/** An activated account's preferences, as CodeVerification and Splash leave them. */
	public static void activatedAccount(String accountNumber, String balance) {
		// Keys are written as literal strings matching the app's preference names;
		// s_needActivation being present is what makes checkNeedActivation choose VaxPhone.
		MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.edit().putString("AccountNumber", accountNumber)
				.putString("password", "secret").putString("s_needActivation", "YES")
				.putString("s_emailAddress", "user@example.com").putString("balance", balance).commit();
		MyanmarPhoneApplication.SHARED_PREFERENCES_GETDATAPHONEAPP.edit().putString("sipurl", "127.0.0.1")
				.putString("sipurlProxy", "127.0.0.1").putString("app_stop", "run").commit();
	}

	/** VaxPhone, then Sip_Account_Settings, then Phone, as the app opens them. */
	public static Phone phone() {
		Sip_Account_Settings settings = Host.launch(startEngine());
		Phone phone = Host.follow(settings);
		// Phone is returned only once the engine reports the account registered, so callers start
		// from a registered account.
		Host.waitUntil(() -> "Account Registered".equals(VaxStatus.m_objVaxStatus.GetPhoneAccountStatus()));
		return phone;
	}

	public static VaxSIPUserAgent agent() {
		return VaxPhone.m_objVaxVoIP.m_objVaxThread.m_objVaxSIPUserAgent;
	}

	public static VaxThread network() {
		return VaxPhone.m_objVaxVoIP.m_objVaxThread;
	}

	/**
	 * Lets Robolectric's media player play every sound, as a device with the app's sounds and a
	 * ringtone would, and turns the ringer up.
	 */
	public static void registerSounds() {
		// Every source reports a 60000 ms duration and no preparation delay, so players prepare
		// and start at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
				.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
	}

	/** Opens DialPad from Phone on the given line, as tapping that line's row does. */
	public static DialPad dialPad(Phone phone, int line) {
		shadowOf(phone.Lines).performItemClick(line);
		return Host.launch(Host.nextStarted(phone, DialPad.class));
	}

}
