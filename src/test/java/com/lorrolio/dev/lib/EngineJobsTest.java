/*
 * Drives the SIP engine end to end through real screens under Robolectric. Each test starts from
 * an activated account and builds Phone through EngineHost. It then taps views, feeds engine
 * events through VaxThread and polls with Host.waitUntil until the agent or the screens show the
 * expected state. The engine objects are static and shared across screens, so the tests read them
 * back through EngineHost.agent and VaxPhone.m_objVaxVoIP rather than through any one activity.
 */
package com.lorrolio.dev.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.myanmarphone.helper.RecentCallDatabaseHandler;
import com.telnevio.myanmarphone.CallingScreenActivity;
import com.telnevio.myanmarphone.FakeContactsProvider;
import com.telnevio.myanmarphone.Host;
import com.telnevio.myanmarphone.Logout;
import com.telnevio.myanmarphone.MyanmarPhoneApplication;
import com.telnevio.myanmarphone.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import voiceservice.VoiceServiceStub;

/**
 * The SIP engine's jobs, through VaxPhone, Sip_Account_Settings, Phone and DialPad as the app
 * opens them; the stand-in engine answers, and the tests play the network through VaxThread.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineJobsTest {

	/**
	 * Runs before each test so every engine start finds credentials, a 5.00 balance and playable
	 * sounds.
	 */
	@Before
	public void activatedUser() {
		EngineHost.activatedAccount("123456789", "5.00");
		EngineHost.registerSounds();
	}

	/**
	 * Polls until the agent reports the given state for that line index.
	 */
	static void waitForLine(int line, int state) {
		Host.waitUntil(() -> EngineHost.agent().m_nLineState[line] == state, 100);
	}

	/**
	 * Takes the dialled number from the agent's call id, between the first '-' and the first '@',
	 * e.g. x-011959123@host gives 011959123.
	 */
	static String dialled(int line) {
		String callId = EngineHost.agent().m_sLineCallId[line];
		return callId.substring(callId.indexOf('-') + 1, callId.indexOf('@'));
	}

	/**
	 * Types the number on the line's dial pad and presses dial, returning the pad so the caller
	 * can follow what it starts.
	 */
	static DialPad dialOn(Phone phone, int line, String number) {
		DialPad pad = EngineHost.dialPad(phone, line);
		pad.m_objEditDialscreen.setText(number);
		pad.findViewById(R.id.dial_btn).performClick();
		return pad;
	}

	@Test
	public void vaxPhoneCreatesTheOneEngineAndOpensTheAccountScreen() {
		Intent next = EngineHost.startEngine();
		assertEquals(Sip_Account_Settings.class.getName(), next.getComponent().getClassName());
		VaxVoIP engine = VaxPhone.m_objVaxVoIP;
		assertNotNull(engine);

		// A second VaxPhone finds the engine already set, keeps the same instance and finishes
		// itself.
		VaxPhone again = Robolectric.buildActivity(VaxPhone.class).setup().get();
		Host.nextStarted(again);
		assertSame(engine, VaxPhone.m_objVaxVoIP);
		assertTrue(again.isFinishing());
		// CryptCOMM returns true, and its flag reaches the agent.
		assertTrue(engine.CryptCOMM(true, "127.0.0.1", 5070));
		assertTrue(EngineHost.agent().m_bCryptComm);
	}

	@Test
	public void accountScreenRegistersTheStoredAccountOpensPhoneAndKeepsTypedFields() {
		Sip_Account_Settings screen = Host.launch(EngineHost.startEngine());
		assertEquals(Phone.class.getName(), Host.nextStarted(screen).getComponent().getClassName());
		Host.waitUntil(() -> "Account Registered".equals(screen.m_objTextStatus.getText().toString()));
		VaxSIPUserAgent agent = EngineHost.agent();
		assertEquals("123456789", agent.m_sUserName);
		assertEquals("127.0.0.1", agent.m_sDomain);

		// A typed user name must outlive destroying the screen and show again in a fresh one.
		screen.username.setText("alice");
		Host.controller(screen).pause().stop().destroy();
		Sip_Account_Settings again = Host.launch(new Intent(screen, Sip_Account_Settings.class));
		assertEquals("alice", again.username.getText().toString());
		assertEquals(Phone.class.getName(), Host.nextStarted(again).getComponent().getClassName());

		// Menu item 3 opens Settings; item 4 sends an EXIT intent with CLEAR_TOP and takes the
		// engine offline.
		shadowOf(again).clickMenuItem(3);
		assertEquals(Settings.class.getName(), Host.nextStarted(again).getComponent().getClassName());
		shadowOf(again).clickMenuItem(4);
		Intent exit = Host.nextStarted(again);
		assertTrue(exit.getBooleanExtra("EXIT", false));
		assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertFalse(VaxPhone.m_objVaxVoIP.VaxIsOnline());

		// With the engine gone, a fresh account screen builds and registers a new one and still
		// moves on to Phone.
		VaxPhone.m_objVaxVoIP = null;
		Sip_Account_Settings restored = Host.launch(new Intent(screen, Sip_Account_Settings.class));
		assertEquals(Phone.class.getName(), Host.nextStarted(restored).getComponent().getClassName());
		assertTrue(VaxPhone.m_objVaxVoIP.VaxIsOnline());
	}

	@Test
	public void phoneListsTheLinesSendsItsBoxesToTheEngineAndOpensTheTappedLine() {
		Phone phone = EngineHost.phone();
		assertEquals("Account Registered", phone.m_objPhoneAccountStatus.getText().toString());
		// There are five lines, shown one-based: index 2 is titled Line | 3.
		assertEquals(5, phone.Lines.getAdapter().getCount());
		Map<?, ?> third = (Map<?, ?>) phone.Lines.getAdapter().getItem(2);
		assertEquals("Line | 3", third.get("title"));
		assertEquals("Ready To Use!", third.get("status"));
		// Phone's first started screen is Logout.
		assertEquals(Logout.class.getName(), Host.nextStarted(phone).getComponent().getClassName());

		// Each box click reaches the agent, and speakerphone also turns on the system speaker; the
		// agent's speaker flag is checked only after Phone pauses and stops.
		phone.m_objcheckMuteMIC.performClick();
		phone.m_objcheckMuteSPK.performClick();
		phone.m_objcheckDontDisturb.performClick();
		phone.m_objcheckSpkPhone.performClick();
		VaxSIPUserAgent agent = EngineHost.agent();
		assertTrue(agent.m_bMuteMic && agent.m_bMuteSpk && agent.m_bDonotDisturb);
		assertTrue(((AudioManager) phone.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
		Host.controller(phone).pause().stop();
		assertTrue(agent.m_bSpeakerOn);

		Host.controller(phone).restart().resume();
		DialPad pad = EngineHost.dialPad(phone, 2);
		// The tapped row's index is both the LineNo extra and DialPad's static m_nLineNo.
		assertEquals(2, pad.getIntent().getIntExtra("LineNo", -1));
		assertEquals(2, DialPad.m_nLineNo);
	}

	@Test
	public void resumedPhoneSendsANewUserToRegistration() {
		Phone phone = EngineHost.phone();
		// Skips the Logout start so the next start read is the one that resume triggers.
		Host.nextStarted(phone);
		// Removing the activation key makes Phone treat the user as new on its next resume.
		MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.edit().remove("s_needActivation").commit();
		Host.controller(phone).pause().resume();
		assertEquals("com.telnevio.myanmarphone.Registration", Host.nextStarted(phone).getComponent().getClassName());
	}

	@Test
	public void dialPadEditsRewritesDialsRecordsAndOpensTheCallingScreen() {
		DialPad pad = EngineHost.dialPad(EngineHost.phone(), 1);
		// Pressing 7 and then the reset view clears the box, so only the keys after it remain.
		pad.m_objBtn7.performClick();
		pad.resetTextDImg.performClick();
		for (Button key : new Button[] { pad.m_objBtn0, pad.m_objBtn9, pad.m_objBtn1, pad.m_objBtn2, pad.m_objBtn3,
				pad.m_objBtn_star, pad.m_objBtn_hash }) {
			key.performClick();
		}
		assertEquals("09123*#", pad.m_objEditDialscreen.getText().toString());
		// Two backspaces drop # and *, leaving 09123.
		pad.m_objBtnbackspace.performClick();
		pad.m_objBtnbackspace.performClick();

		pad.findViewById(R.id.dial_btn).performClick();
		// The engine gets the rewritten 011959123, while the recent-call record and the calling
		// screen keep the typed 09123.
		assertEquals("011959123", dialled(1));
		assertEquals(VaxSIPUserAgent.LINE_RINGING_OUT, EngineHost.agent().m_nLineState[1]);
		assertEquals("09123", new RecentCallDatabaseHandler(pad).getAllContacts().get(0).getPhoneNumber());
		Intent call = Host.nextStarted(pad, CallingScreenActivity.class);
		assertEquals(1, call.getIntExtra("linenumber", -1));
		assertEquals("09123", call.getStringExtra("phoneNumber"));
	}

	@Test
	public void numbersAreRewrittenIntoDialForm() {
		DialPad pad = EngineHost.dialPad(EngineHost.phone(), 0);
		// Each row pairs typed text with the dial form the engine must get: 9012345 and 0119512
		// pass unchanged, a leading 00 becomes 011, each + becomes 011, and 09123 loses its 0 to
		// 01195.
		String[][] cases = { { "9012345", "9012345" }, { "0119512", "0119512" }, { "00195", "01195" },
				{ "+95+1", "011950111" }, { "09123", "011959123" }, { "123", "011959123" } };
		for (String[] rewrite : cases) {
			pad.m_objEditDialscreen.setText(rewrite[0]);
			pad.ProcessCall();
			assertEquals(rewrite[0], rewrite[1], dialled(0));
			pad.ProcessCall();
			assertFalse(VaxPhone.m_objVaxVoIP.IsLineBusy(0));
		}
	}

	@Test
	public void balanceGateRefusesNoneOrZeroAndWarnsBelowOne() {
		DialPad pad = EngineHost.dialPad(EngineHost.phone(), 0);
		pad.m_objEditDialscreen.setText("09123");
		for (String balance : new String[] { null, "0" }) {
			// putString with null removes the key, so the first pass dials with no stored balance
			// at all.
			MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.edit().putString("balance", balance).commit();
			pad.findViewById(R.id.dial_btn).performClick();
			assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("You account balance is low"));
			assertFalse(VaxPhone.m_objVaxVoIP.IsLineBusy(0));
		}
		// A balance of 0.5 gives a warning instead, and the call starts only once its neutral
		// button is pressed.
		MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.edit().putString("balance", "0.5").commit();
		pad.findViewById(R.id.dial_btn).performClick();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(warning).getMessage().toString().startsWith("Warning"));
		assertFalse(VaxPhone.m_objVaxVoIP.IsLineBusy(0));
		warning.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Host.waitUntil(() -> VaxPhone.m_objVaxVoIP.IsLineBusy(0));
	}

	@Test
	public void holdTogglesAndBlindTransferHandsTheCallOn() {
		DialPad pad = dialOn(EngineHost.phone(), 0, "09123");
		waitForLine(0, VaxSIPUserAgent.LINE_CONNECTED);
		// Hold and transfer must sit fully inside the window width and keep their labels on one
		// line while a call is up.
		int windowWidth = pad.getWindow().getDecorView().getWidth();
		for (Button button : new Button[] { pad.m_objBtnhold, pad.m_objBtntransfer }) {
			int[] at = new int[2];
			button.getLocationInWindow(at);
			assertTrue(button.getWidth() > 0 && at[0] + button.getWidth() <= windowWidth);
			assertEquals(1, button.getLayout().getLineCount());
		}
		pad.m_objBtnhold.performClick();
		assertEquals("UnHold", pad.m_objBtnhold.getText().toString());
		assertTrue(VaxPhone.m_objVaxVoIP.IsLineHold(0));
		pad.m_objBtnhold.performClick();
		assertEquals("Hold", pad.m_objBtnhold.getText().toString());

		pad.m_objBtntransfer.performClick();
		Dialog transfer = ShadowDialog.getLatestDialog();
		// The transfer dialog lists the lines one-based, as Phone does.
		assertEquals("Line | 2", ((TextView) transfer.findViewById(R.id.line2)).getText().toString());
		((EditText) transfer.findViewById(R.id.BlindTransferEditText)).setText("200");
		transfer.findViewById(R.id.BlindTransferBtn).performClick();
		assertFalse(VaxPhone.m_objVaxVoIP.IsLineBusy(0));
		Host.waitUntil(() -> "Ready To Use!".equals(VaxStatus.m_objVaxStatus.GetLineStatus(0)));
	}

	@Test
	public void callingScreenHangsUpItsOwnLineAndTogglesSpeakerAndMute() {
		Phone phone = EngineHost.phone();
		Host.nextStarted(dialOn(phone, 0, "09111"), CallingScreenActivity.class);
		waitForLine(0, VaxSIPUserAgent.LINE_CONNECTED);
		DialPad pad = dialOn(phone, 3, "09333");
		Intent intent = Host.nextStarted(pad, CallingScreenActivity.class);
		assertEquals(3, intent.getIntExtra("linenumber", -1));
		CallingScreenActivity screen = Host.launch(intent);
		assertTrue(((TextView) screen.findViewById(R.id.showCallingNumber)).getText().toString().startsWith("Calling"));
		assertTrue(DialPad.dialog.isShowing());
		waitForLine(3, VaxSIPUserAgent.LINE_CONNECTED);
		Host.waitUntil(() -> !DialPad.dialog.isShowing());

		// Speaker and mute swap their icons to speakeron and muteon and switch the system speaker
		// and the engine's mic mute; a second mute click unmutes.
		screen.findViewById(R.id.speaker).performClick();
		assertEquals(R.drawable.speakeron, shadowOf(((android.widget.ImageView) screen.findViewById(R.id.speaker)).getDrawable()).getCreatedFromResId());
		assertTrue(((AudioManager) screen.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
		screen.findViewById(R.id.mute).performClick();
		assertTrue(VaxPhone.m_objVaxVoIP.IsMuteMic());
		assertEquals(R.drawable.muteon, shadowOf(((android.widget.ImageView) screen.findViewById(R.id.mute)).getDrawable()).getCreatedFromResId());
		screen.findViewById(R.id.mute).performClick();
		assertFalse(VaxPhone.m_objVaxVoIP.IsMuteMic());

		screen.findViewById(R.id.hangup).performClick();
		assertFalse(VaxPhone.m_objVaxVoIP.IsLineBusy(3));
		assertTrue(VaxPhone.m_objVaxVoIP.IsLineBusy(0));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void incomingCallRingsShowsTheSliderAndIsAcceptedOrRejected() {
		DialPad phone = dialOn(EngineHost.phone(), 0, "09111");
		Host.nextStarted(phone, CallingScreenActivity.class);
		VaxThread network = EngineHost.network();
		network.OnIncomingCall("call-7", "Alice", "alice", "sip:alice@127.0.0.1", "sip:123456789@127.0.0.1");
		network.OnIncomingCallRingingStart("call-7");
		Host.waitUntil(() -> phone.findViewById(R.id.callslidingDrawer) != null);
		assertEquals("Alice", ((TextView) phone.findViewById(R.id.displayName)).getText().toString());
		// The ring player is playing while the slider shows.
		assertTrue(IncommingCallRing.m_objIncommingCallRing.r.isPlaying());

		phone.findViewById(R.id.AcptCallButton).performClick();
		Intent call = Host.nextStarted(phone, CallingScreenActivity.class);
		assertEquals(1, call.getIntExtra("linenumber", -1));
		assertFalse(call.getBooleanExtra("fromIncomming", true));
		assertEquals("call-7", EngineHost.agent().m_sLineCallId[1]);
		assertNull(phone.findViewById(R.id.callslidingDrawer));
		Host.waitUntil(() -> !IncommingCallRing.m_objIncommingCallRing.r.isPlaying());

		network.OnIncomingCall("call-8", "Bob", "bob", "sip:bob@127.0.0.1", "sip:123456789@127.0.0.1");
		network.OnIncomingCallRingingStart("call-8");
		Host.waitUntil(() -> phone.findViewById(R.id.callslidingDrawer) != null);
		phone.findViewById(R.id.RejectCallButton).performClick();
		assertNull(phone.findViewById(R.id.callslidingDrawer));
		Host.waitUntil(() -> !IncommingCallRing.m_objIncommingCallRing.r.isPlaying());
		assertFalse(VaxPhone.m_objVaxVoIP.IsLineBusy(2));
	}

	@Test
	public void progressTonesFollowTheCallsResponses() {
		EngineHost.phone();
		VaxThread network = EngineHost.network();
		DialCallTone tones = DialCallTone.m_objDialCallTone;
		// A 180 starts a looping dial tone; each further 180 swaps in a new player and ends the
		// old one.
		network.OnProvisionalResponse(0, 180, "Ringing");
		Host.waitUntil(() -> state(tones.DialTone) == ShadowMediaPlayer.State.STARTED);
		assertTrue(tones.DialTone.isLooping());
		MediaPlayer first = tones.DialTone;
		network.OnProvisionalResponse(0, 180, "Ringing");
		Host.waitUntil(() -> tones.DialTone != first && state(tones.DialTone) == ShadowMediaPlayer.State.STARTED);
		assertEquals(ShadowMediaPlayer.State.END, state(first));
		// A 183, a connect or a failure each end the dial tone; a 486 also starts a looping busy
		// tone, which OnEndCall ends.
		network.OnProvisionalResponse(0, 183, "Session Progress");
		Host.waitUntil(() -> state(tones.DialTone) == ShadowMediaPlayer.State.END);

		network.OnProvisionalResponse(0, 180, "Ringing");
		network.OnConnected(0, "127.0.0.1", 7000, "call-1");
		Host.waitUntil(() -> state(tones.DialTone) == ShadowMediaPlayer.State.END);

		network.OnProvisionalResponse(0, 180, "Ringing");
		network.OnFailureResponse(0, 486, "Busy Here");
		Host.waitUntil(() -> state(tones.BusyTone) == ShadowMediaPlayer.State.STARTED);
		assertTrue(tones.BusyTone.isLooping());
		assertEquals(ShadowMediaPlayer.State.END, state(tones.DialTone));
		network.OnEndCall(0);
		Host.waitUntil(() -> state(tones.BusyTone) == ShadowMediaPlayer.State.END);
	}

	/**
	 * Robolectric's recorded player state, e.g. STARTED while playing or END once released.
	 */
	static ShadowMediaPlayer.State state(MediaPlayer player) {
		return shadowOf(player).getState();
	}

	@Test
	public void engineSettingsReachTheEngineOnOpenStopAndBack() {
		Phone phone = EngineHost.phone();
		shadowOf(phone).clickMenuItem(3);
		Settings settings = Host.launch(Host.nextStarted(phone, Settings.class));
		VaxSIPUserAgent agent = EngineHost.agent();
		// By default the first three codecs are on and echo cancellation is on.
		assertArrayEquals(new boolean[] { true, true, true, false, false }, agent.m_bCodec);
		assertTrue(agent.m_bEchoCancellation);

		settings.m_objCheckGSM.setChecked(false);
		settings.m_objOpus.setChecked(true);
		settings.m_objCheckEchoCancel.setChecked(false);
		settings.m_objEditLocalPortSIP.setText("5070");
		settings.m_objEditLocalPortRTP.setText("8000");
		// Edits reach the agent when Settings stops: unchecking GSM clears index 2 and checking
		// opus sets index 4.
		Host.controller(settings).pause().stop();
		assertArrayEquals(new boolean[] { true, true, false, false, true }, agent.m_bCodec);
		assertFalse(agent.m_bEchoCancellation);
		assertEquals(5070, agent.m_nPortSIP);
		assertEquals(8000, agent.m_nPortRTP);

		Host.controller(settings).restart().resume();
		// Back applies the ports too, and an empty SIP port keeps the 5070 already set.
		settings.m_objEditLocalPortSIP.setText("");
		settings.m_objEditLocalPortRTP.setText("9000");
		settings.onBackPressed();
		assertEquals(9000, agent.m_nPortRTP);
		settings.m_objEditLocalPortRTP.setText("9100");
		settings.m_objCheckGSM.setChecked(true);
		// A later stop after back still applies the newer RTP port and the GSM check.
		Host.controller(settings).pause().stop();
		assertEquals(9100, agent.m_nPortRTP);
		assertEquals(5070, agent.m_nPortSIP);
		assertTrue(agent.m_bCodec[2]);
	}

	@Test
	public void pickedContactNumberOpensDialPadOnAFreeLine() {
		FakeContactsProvider contacts = FakeContactsProvider.install();
		long contact = contacts.addContact("Alice");
		long number = contacts.addRow(contact, "phones", "09 777 888");
		Phone phone = EngineHost.phone();
		dialOn(phone, 0, "09111");

		shadowOf(phone).clickMenuItem(2);
		Intent pick;
		// Phone may start other screens first, so starts are read until the contact pick appears.
		do {
			pick = Host.nextStarted(phone);
		} while (!Intent.ACTION_GET_CONTENT.equals(pick.getAction()));
		shadowOf(phone).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, String.valueOf(number))));
		Intent dial = Host.nextStarted(phone, DialPad.class);
		assertEquals(1, dial.getIntExtra("LineNo", -1));
		// The number is handed on as stored, spaces included.
		assertEquals("09 777 888", dial.getStringExtra("PhoneNo"));
	}

	@Test
	public void keypadTabOpensDialPadAndRefreshesTheBalance() throws Exception {
		// The local service holds 7.25 for the account while the app stores 1.00, so the wait
		// below ends only once a refresh has read the service.
		VoiceServiceStub stub = VoiceServiceStub.start();
		String account = Host.createAccount(stub, "keypad@example.com");
		stub.accounts.get(account).balance = 7.25;
		EngineHost.activatedAccount(account, "1.00");
		// apiurl points the balance refresh at the local service.
		MyanmarPhoneApplication.SHARED_PREFERENCES_GETDATAPHONEAPP.edit().putString("apiurl", stub.settings.get("apiurl")).commit();
		Phone phone = EngineHost.phone();
		DialPad pad = EngineHost.dialPad(phone, 0);

		pad.findViewById(R.id.keypad).performClick();
		Intent dial = Host.nextStarted(phone, DialPad.class);
		assertEquals(0, dial.getIntExtra("LineNo", -1));
		Host.waitUntil(() -> "7.25".equals(MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION.getString("balance", null)));
	}
}
