/*
 * Drives the screens that call the web service (Splash, Registration, CodeVerification, Logout and
 * PayWithPinCode), plus FunctionHelper's balance and validation code. Each test runs against the
 * VoiceServiceStub started before it and reads or changes that stub's settings, mailbox and
 * accounts. Results arrive from background work, so the helpers wait on the main looper for an
 * alert or toast instead of reading it at once. Several tests break the network partway through,
 * either by pointing requests at a closed port or by clearing the active network, and then check
 * the error path.
 */
package com.telnevio.myanmarphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.android.myanmarphone.helper.FunctionHelper;
import com.lorrolio.dev.lib.EngineHost;
import com.lorrolio.dev.lib.VaxPhone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import voiceservice.VoiceServiceStub;

/**
 * The jobs that talk to the provider's web service, from the screens that start them, against
 * the stand-in service.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderJobsTest {
	VoiceServiceStub stub;
	Context app;

	@Before
	public void startService() throws Exception {
		stub = VoiceServiceStub.start();
		app = RuntimeEnvironment.getApplication();
	}

	static SharedPreferences registration() {
		// A static on MyanmarPhoneApplication, so writes here go to the same preferences the
		// screens read.
		return MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION;
	}

	/** The message of the alert on screen, once the progress dialogs have gone. */
	static String latestAlert() {
		// ProgressDialog extends AlertDialog, so the second check skips a progress dialog still
		// shown while a request runs. The alert must also be showing, not just created.
		Host.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static String latestToast() {
		// Any toast satisfies this wait, including one from earlier in the same test. Tests that
		// need a later toast reset ShadowToast first or use latestToastAfter.
		Host.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Sends the app's requests to the service's host to a closed port, as a network failure would. */
	static void networkFails() {
		// A JVM-wide system property that this class never clears.
		System.setProperty("voiceservice.stub.port", "1");
	}

	static void errorToastShows() {
		// Matches the error_message text itself, so an earlier toast with other text does not end
		// the wait.
		Host.waitUntil(() -> ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.error_message)));
	}

	static Splash splash() {
		// Clearing old alerts first keeps latestAlert from returning a dialog left over from a
		// previous splash.
		ShadowAlertDialog.reset();
		return Robolectric.buildActivity(Splash.class).setup().get();
	}

	@Test
	public void splashStoresTheConfigAndSendsANewUserToRegistration() {
		// With no registration state stored, a new user is sent to Registration. The config is
		// checked only after that start.
		Intent next = Host.nextStarted(splash());
		assertEquals(Registration.class.getName(), next.getComponent().getClassName());
		SharedPreferences config = MyanmarPhoneApplication.SHARED_PREFERENCES_GETDATAPHONEAPP;
		assertEquals(stub.settings.get("apiurl"), config.getString("apiurl", null));
		// sipurl and app_version are compared with fixed values, not with stub.settings, so they
		// depend on the stub's defaults.
		assertEquals("127.0.0.1", config.getString("sipurl", null));
		assertEquals("1.0", config.getString("app_version", null));
		assertTrue(config.getBoolean("isGetDataCalled", false));
	}

	@Test
	public void splashStopsOrAsksForAnUpdateOrGoesOnByState() {
		stub.settings.put("app_stop", "stop");
		Splash stopped = splash();
		// With app_stop set to stop, the splash shows app_message. That it starts nothing is
		// checked later, after the next splash has run.
		assertEquals(stub.settings.get("app_message"), latestAlert());

		stub.settings.put("app_stop", "run");
		// A service version above the stored 1.0 brings up the update prompt. Its neutral button
		// opens app_url with ACTION_VIEW and finishes the splash.
		stub.settings.put("app_version", "1.1");
		Splash old = splash();
		assertEquals(stub.settings.get("version_message"), latestAlert());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Intent update = Host.nextStarted(old);
		assertEquals(Intent.ACTION_VIEW, update.getAction());
		assertEquals(stub.settings.get("app_url"), update.getDataString());
		assertTrue(old.isFinishing());
		assertNull(shadowOf(stopped).getNextStartedActivity());

		stub.settings.put("app_version", "1.0");
		// With the versions equal, stored state decides: a pending activation code leads to
		// CodeVerification, and a cleared code with s_needActivation set to YES leads to VaxPhone.
		registration().edit().putBoolean("s_activationcode", true).commit();
		assertEquals(CodeVerification.class.getName(), Host.nextStarted(splash()).getComponent().getClassName());
		registration().edit().putBoolean("s_activationcode", false).putString("s_needActivation", "YES").commit();
		assertEquals(VaxPhone.class.getName(), Host.nextStarted(splash()).getComponent().getClassName());

		// With the service unreachable but a network present, the splash still goes on to VaxPhone
		// from the stored state. Only when there is no active network does it stop at the internet
		// error toast.
		networkFails();
		assertEquals(VaxPhone.class.getName(), Host.nextStarted(splash()).getComponent().getClassName());
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		splash();
		assertEquals(app.getString(R.string.internet_error_message), latestToast());
	}

	@Test
	public void registrationChecksTheAddressAndHasTheCodeMailed() {
		Registration screen = Robolectric.buildActivity(Registration.class).setup().get();
		EditText email = screen.findViewById(R.id.username);
		// Whitespace alone counts as empty and gives enter_credential, not enter_valid_email.
		email.setText("  ");
		screen.loginButton.performClick();
		assertEquals(app.getString(R.string.enter_credential), ShadowToast.getTextOfLatestToast());
		email.setText("not-an-address");
		screen.loginButton.performClick();
		assertEquals(app.getString(R.string.enter_valid_email), ShadowToast.getTextOfLatestToast());

		// A valid address puts a code in the stub's mailbox and stores the address, its encoded
		// form and the pending-code flag. After that, the neutral button moves on to
		// CodeVerification.
		email.setText("new.user@example.com");
		screen.loginButton.performClick();
		assertEquals("Please check your email at new.user@example.com to get your activation code.", latestAlert());
		assertTrue(stub.mailbox.containsKey("new.user@example.com"));
		assertEquals("new.user@example.com", registration().getString("s_emailAddress", null));
		assertEquals(Registration.encodeToBase64(app.getString(R.string.secret_key) + "new.user@example.com"),
				registration().getString("encodedemailAddress", null));
		assertTrue(registration().getBoolean("s_activationcode", false));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		assertEquals(CodeVerification.class.getName(), Host.nextStarted(screen).getComponent().getClassName());

		ShadowAlertDialog.reset();
		// With a different secret_key on the stub, the request is refused: the app shows
		// connectivity_problem and no code is mailed.
		stub.settings.put("secret_key", "another secret");
		email.setText("second@example.com");
		screen.loginButton.performClick();
		assertEquals(app.getString(R.string.connectivity_problem), latestAlert());
		assertFalse(stub.mailbox.containsKey("second@example.com"));

		// An unreachable service ends in the generic error toast rather than an alert.
		networkFails();
		email.setText("third@example.com");
		screen.loginButton.performClick();
		errorToastShows();
	}

	@Test
	public void codeVerificationStoresTheAccountOnlyForTheRightCode() throws Exception {
		String email = "verify@example.com";
		String encoded = Registration.encodeToBase64(app.getString(R.string.secret_key) + email);
		registration().edit().putString("s_emailAddress", email).putString("encodedemailAddress", encoded)
				.putBoolean("s_activationcode", true).commit();
		// Registering directly through ConnectionHelper puts a real code in the stub's mailbox
		// without going through the Registration screen.
		com.android.myanmarphone.helper.ConnectionHelper.registrationParam(app, email, encoded, null);
		CodeVerification screen = Robolectric.buildActivity(CodeVerification.class).setup().get();
		assertTrue(screen.checkEmailMessageTV.getText().toString().contains(email));

		screen.continueBtn.performClick();
		// The empty-field message is a literal string, not a resource.
		assertEquals("Can't empty", ShadowToast.getTextOfLatestToast());

		screen.codeActivationET.setText("0");
		screen.continueBtn.performClick();
		// A wrong code shows invalid_activation_code and stores neither the account number nor the
		// activation flag.
		assertEquals(app.getString(R.string.invalid_activation_code), latestAlert());
		assertNull(registration().getString("AccountNumber", null));
		assertNull(registration().getString("s_needActivation", null));

		screen.codeActivationET.setText(stub.mailbox.get(email));
		screen.continueBtn.performClick();
		assertEquals(VaxPhone.class.getName(), Host.nextStarted(screen).getComponent().getClassName());
		String account = registration().getString("AccountNumber", null);
		// Nine digits, the format that Logout later shows in groups of three.
		assertTrue(account.matches("\\d{9}"));
		// The stored password must equal the one the stub keeps for that account.
		assertEquals(stub.accounts.get(account).password, registration().getString("password", null));
		assertEquals("YES", registration().getString("s_needActivation", null));

		screen.registrationForNewCode.performClick();
		assertEquals(Registration.class.getName(), Host.nextStarted(screen).getComponent().getClassName());

		networkFails();
		screen.codeActivationET.setText("123456");
		screen.continueBtn.performClick();
		errorToastShows();
	}

	@Test
	public void accountScreenShowsTheAccountSendsReferralsAndLogsOut() throws Exception {
		String account = Host.createAccount(stub, "owner@example.com");
		EngineHost.startEngine();
		registration().edit().putString("AccountNumber", account).putString("s_emailAddress", "owner@example.com")
				.putString("s_needActivation", "YES").commit();
		MyanmarPhoneApplication.SHARED_PREFERENCES_GETDATAPHONEAPP.edit().putString("app_version", "1.0").commit();
		Logout screen = Robolectric.buildActivity(Logout.class).setup().get();
		// For an account such as 123456789, the screen shows MP Number : 123 456 789.
		assertEquals("MP Number : " + account.substring(0, 3) + " " + account.substring(3, 6) + " " + account.substring(6),
				screen.mpnumber.getText().toString());
		assertEquals("Email : owner@example.com", screen.logoutEmail.getText().toString());
		assertEquals(app.getString(R.string.app_version) + " 1.0", screen.appVersionLTV.getText().toString());

		screen.sendRefferal.performClick();
		// An empty field is refused with an alert. Then a single bad entry in the comma-separated
		// list rejects the whole send.
		assertEquals(app.getString(R.string.please_enter_at_least_one_email), latestAlert());
		screen.refferalEmailET.setText("friend@example.com, nobody");
		screen.sendRefferal.performClick();
		assertEquals("Please enter valid email.", latestAlert());
		// Reset so latestAlert waits for the reply instead of returning the validation alert
		// again.
		ShadowAlertDialog.reset();
		screen.refferalEmailET.setText("friend@example.com, pal@example.org");
		screen.sendRefferal.performClick();
		assertTrue(latestAlert().startsWith("thank you for referring"));
		// Both addresses reach the stub as separate referrals on the account.
		assertEquals(2, stub.accounts.get(account).referrals.size());

		screen.logout.performClick();
		assertNull(registration().getString("AccountNumber", null));
		// Logout may start other screens first; the Class overload skips them until Registration
		// appears.
		assertEquals(Registration.class.getName(), Host.nextStarted(screen, Registration.class).getComponent().getClassName());
	}

	@Test
	public void pinTopUpRaisesTheBalanceOnceAndRefusesTheSpentPin() throws Exception {
		String account = Host.createAccount(stub, "pin@example.com");
		registration().edit().putString("AccountNumber", account).commit();
		PayWithPinCode screen = Robolectric.buildActivity(PayWithPinCode.class).setup().get();
		screen.submitBtn.performClick();
		// An empty pin is refused with a toast.
		assertEquals(app.getString(R.string.pincode_empty), ShadowToast.getTextOfLatestToast());

		screen.pinCodeET.setText("111122223333");
		screen.submitBtn.performClick();
		// The pin adds 5.00 and the new balance is 7.00, so the account created here starts at
		// 2.00.
		assertEquals("Your account has been credited with 5.00. New balance: 7.00", latestAlert());
		assertEquals(7.0, stub.accounts.get(account).balance, 0.001);

		// Reset so the reply to the second submit is awaited instead of re-reading the first
		// alert.
		ShadowAlertDialog.reset();
		screen.submitBtn.performClick();
		assertEquals("This pin code has already been used", latestAlert());
		assertEquals(7.0, stub.accounts.get(account).balance, 0.001);
	}

	@Test
	public void balanceRefreshNeedsAnAccountAndANetworkAndKeepsTheBalanceOnAFault() throws Exception {
		Activity screen = Robolectric.buildActivity(Registration.class).setup().get();
		FunctionHelper.refreshBalance(screen);
		// With no account stored, the refresh stops at the go_to_setting_tab toast.
		assertEquals(app.getString(R.string.go_to_setting_tab), ShadowToast.getTextOfLatestToast());

		MyanmarPhoneApplication.SHARED_PREFERENCES_GETDATAPHONEAPP.edit().putString("apiurl", stub.settings.get("apiurl")).commit();
		// The stub does not know this account, so its reply is a fault: the error toast shows and
		// the stored 3.00 is kept.
		registration().edit().putString("AccountNumber", "999999999").putString("balance", "3.00").commit();
		FunctionHelper.refreshBalance(screen);
		// go_to_setting_tab is still the latest toast, so the wait is for a different text rather
		// than for any toast.
		assertEquals(app.getString(R.string.error_message), latestToastAfter(app.getString(R.string.go_to_setting_tab)));
		assertEquals("3.00", registration().getString("balance", null));
		// Reset because error_message was already shown, and errorToastShows looks for that text.
		ShadowToast.reset();
		// A wrong path on the service's host makes the request itself fail.
		MyanmarPhoneApplication.SHARED_PREFERENCES_GETDATAPHONEAPP.edit().putString("apiurl", stub.settings.get("apiurl") + "-gone").commit();
		FunctionHelper.refreshBalance(screen);
		errorToastShows();

		// With no active network, the refresh shows internet_error_message without waiting.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		FunctionHelper.refreshBalance(screen);
		assertEquals(app.getString(R.string.internet_error_message), ShadowToast.getTextOfLatestToast());
	}

	static String latestToastAfter(String previous) {
		// A null text also counts as different from previous.
		Host.waitUntil(() -> !previous.equals(ShadowToast.getTextOfLatestToast()));
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void balanceParsingReadsOnlyTheBalanceMember() {
		registration().edit().putString("balance", "1.00").commit();
		// parsing reads the static text field. Here a credit member comes before balance, and only
		// balance's 12.50 is stored, as the text of its double.
		FunctionHelper.text = "<methodResponse><params><param><value><struct><member><name>credit</name><value><double>9.99</double></value></member>"
				+ "<member><name>balance</name><value><double>12.50</double></value></member></struct></value></param></params></methodResponse>";
		FunctionHelper.parsing();
		assertEquals("12.50", registration().getString("balance", null));

		FunctionHelper.text = "<methodResponse><fault><value><struct><member><name>faultCode</name><value><int>3</int></value></member>"
				+ "<member><name>faultString</name><value><string>Unknown account</string></value></member></struct></value></fault></methodResponse>";
		// A fault response leaves the stored balance as it was.
		FunctionHelper.parsing();
		assertEquals("12.50", registration().getString("balance", null));

		// tagValue1 is cleared and whitespace is added after the value tag; the balance is still
		// read as 8.00.
		FunctionHelper.tagValue1 = null;
		FunctionHelper.text = "<methodResponse><params><param><value> <struct><member><name>balance</name><value><double>8.00</double></value></member></struct></value></param></params></methodResponse>";
		FunctionHelper.parsing();
		assertEquals("8.00", registration().getString("balance", null));
	}

	@Test
	public void emailValidationWantsAUserADomainAndALowerCaseEnding() {
		// Accepts a user, an @ and a dotted domain ending in lower-case letters. Rejects a missing
		// dot, a missing user, an upper-case ending and a digit in the ending.
		assertTrue(FunctionHelper.emailValidation("user@example.com"));
		assertTrue(FunctionHelper.emailValidation("first.last@mail.example.org"));
		assertFalse(FunctionHelper.emailValidation("user@example"));
		assertFalse(FunctionHelper.emailValidation("@example.com"));
		assertFalse(FunctionHelper.emailValidation("user@example.COM"));
		assertFalse(FunctionHelper.emailValidation("user@example.c0m"));
	}
}
