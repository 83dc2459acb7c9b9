/*
 * Exercises the tab bar shared by the screens and the screens it reaches: AddCreaditTab and its
 * three payment screens, the contacts list and details backed by FakeContactsProvider, the
 * recent-call list stored through RecentCallDatabaseHandler, and a phone-state broadcast. Each
 * test starts VoiceServiceStub and the engine, and resets statics that the app keeps between
 * screens. Screens are reached by tapping a tab and launching what it starts through Host, so each
 * step checks both the intent and the screen it opens.
 */
package com.telnevio.myanmarphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.myanmarphone.bean.RecentCallBean;
import com.android.myanmarphone.helper.FunctionHelper;
import com.android.myanmarphone.helper.RecentCallDatabaseHandler;
import com.beldara.view.ContactListActivity;
import com.lorrolio.dev.lib.DialPad;
import com.lorrolio.dev.lib.EngineHost;
import com.lorrolio.dev.lib.VaxPhone;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import voiceservice.VoiceServiceStub;

/**
 * The tab bar and the screens behind it: add credit and the three payments, contacts, contact
 * details, recent calls, and the phone-state receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensJobsTest {
	VoiceServiceStub stub;
	Context app;

	@Before
	public void startServiceAndEngine() throws Exception {
		stub = VoiceServiceStub.start();
		app = RuntimeEnvironment.getApplication();
		// Both are static fields in app classes, so without this reset they keep values from
		// earlier tests.
		FunctionHelper.contactList = null;
		ContactFunctions.isDialable = false;
		EngineHost.registerSounds();
		EngineHost.startEngine();
	}

	static SharedPreferences registration() {
		return MyanmarPhoneApplication.SHARED_PREFERENCES_REGISTRATION;
	}

	static int icon(Activity screen, int id) {
		// Reads which drawable resource the icon was created from, which tells the active and
		// passive images apart.
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Taps a tab on the screen and launches the screen it opens. */
	static <T extends Activity> T tab(Activity screen, int id, Class<T> opens) {
		screen.findViewById(id).performClick();
		// The Class overload skips any other starts that the tap makes before the wanted screen.
		return Host.launch(Host.nextStarted(screen, opens));
	}

	String activatedAccount(String email) throws Exception {
		String account = Host.createAccount(stub, email);
		// The account created through the stub is handed to EngineHost.activatedAccount with 2.00.
		// apiurl is set so the tabs' balance requests go to the stub.
		EngineHost.activatedAccount(account, "2.00");
		MyanmarPhoneApplication.SHARED_PREFERENCES_GETDATAPHONEAPP.edit().putString("apiurl", stub.settings.get("apiurl")).commit();
		return account;
	}

	@Test
	public void tabBarMarksTheScreenGatesOnTheAccountAndRoutesSettingsByState() {
		Registration screen = Robolectric.buildActivity(Registration.class).setup().get();
		assertEquals(R.drawable.settingactive, icon(screen, R.id.settingButton));
		assertEquals(R.drawable.pluspassive, icon(screen, R.id.addCreditButton));
		// Before activation, every tab except settings shows the same toast. Toasts are reset so
		// each assert sees the toast from its own tab.
		for (int tab : new int[] { R.id.addCredit, R.id.contactsButton, R.id.recentCalls, R.id.keypadButton }) {
			ShadowToast.reset();
			screen.findViewById(tab).performClick();
			assertEquals("Please Activate your account first!", ShadowToast.getTextOfLatestToast());
		}
		// Settings routes by stored state: no state goes to Registration, a pending code goes to
		// CodeVerification, and an activated account goes to Logout.
		screen.findViewById(R.id.setting).performClick();
		assertEquals(Registration.class.getName(), Host.nextStarted(screen).getComponent().getClassName());
		registration().edit().putBoolean("s_activationcode", true).commit();
		screen.findViewById(R.id.settingButton).performClick();
		assertEquals(CodeVerification.class.getName(), Host.nextStarted(screen).getComponent().getClassName());

		EngineHost.activatedAccount("123456789", "2.00");
		screen.findViewById(R.id.setting).performClick();
		assertEquals(Logout.class.getName(), Host.nextStarted(screen).getComponent().getClassName());
		// On each launched screen, its own tab shows the active icon and the previous screen's tab
		// shows the passive one.
		RecentCallListTab recent = tab(screen, R.id.recentCallsButton, RecentCallListTab.class);
		assertEquals(R.drawable.recentactive, icon(recent, R.id.recentCallsButton));
		assertEquals(R.drawable.settingpassive, icon(recent, R.id.settingButton));
		AddCreaditTab credit = tab(recent, R.id.addCredit, AddCreaditTab.class);
		assertEquals(R.drawable.plusactive, icon(credit, R.id.addCreditButton));
		assertEquals(R.drawable.recentpassive, icon(credit, R.id.recentCallsButton));
	}

	@Test
	public void addCreditTabShowsAndRefreshesTheBalanceAndOpensThePayments() throws Exception {
		String account = activatedAccount("credit@example.com");
		AddCreaditTab tab = tab(Robolectric.buildActivity(Logout.class).setup().get(), R.id.addCreditButton, AddCreaditTab.class);
		assertEquals(app.getString(R.string.account_balance) + " 2.00", tab.showBalance.getText().toString());

		// After the stub's balance changes and refresh is tapped, the label updates once the reply
		// lands, with two decimals: 9.5 shows as 9.50.
		stub.accounts.get(account).balance = 9.5;
		tab.refereshBalance.performClick();
		Host.waitUntil(() -> tab.showBalance.getText().toString().endsWith(" 9.50"));
		assertEquals("9.50", AddCreaditTab.balanceAmt);

		// Spinner position 1 gives the amount 10, passed as a string extra along with the account
		// number.
		tab.creditBalanceSpinner.setSelection(1);
		tab.payWithPaypal.performClick();
		Intent paypal = Host.nextStarted(tab, PayWithPaypal.class);
		assertEquals(account, paypal.getStringExtra("accountNumber"));
		assertEquals("10", paypal.getStringExtra("amount"));
		tab.paywithPinCode.performClick();
		Host.nextStarted(tab, PayWithPinCode.class);
		tab.payWithCreditCard.performClick();
		Host.nextStarted(tab, PayWithCreditCard.class);
	}

	@Test
	public void payPalLoadsTheTopUpPageWithBothValuesEncoded() throws Exception {
		String account = activatedAccount("paypal@example.com");
		AddCreaditTab tab = Robolectric.buildActivity(AddCreaditTab.class).setup().get();
		tab.payWithPaypal.performClick();
		PayWithPaypal page = Host.launch(Host.nextStarted(tab, PayWithPaypal.class));
		// With no selection made, the page is loaded with amt=5.
		assertEquals("https://topup.example/Home/LoginAccount?account=" + account + "&amt=5",
				shadowOf((WebView) page.findViewById(R.id.payPaylWebview)).getLastLoadedUrl());

		// A space, & and = in the extras are percent-encoded: 12 3&x becomes 12%203%26x and 5=6
		// becomes 5%3D6.
		PayWithPaypal odd = Host.launch(new Intent(app, PayWithPaypal.class).putExtra("accountNumber", "12 3&x").putExtra("amount", "5=6"));
		assertEquals("https://topup.example/Home/LoginAccount?account=12%203%26x&amt=5%3D6",
				shadowOf(odd.payPaylWebview).getLastLoadedUrl());
	}

	@Test
	public void cardSubmitReachesTheServiceWhichAnswersUnpaid() throws Exception {
		String account = activatedAccount("card@example.com");
		AddCreaditTab tab = Robolectric.buildActivity(AddCreaditTab.class).setup().get();
		tab.payWithCreditCard.performClick();
		PayWithCreditCard card = Host.launch(Host.nextStarted(tab, PayWithCreditCard.class));
		assertEquals(R.drawable.pluspassive, icon(card, R.id.addCreditButton));
		card.submitBtn.performClick();
		// The stub records the account when the card request arrives. The balance staying at 2.00
		// shows that nothing was credited.
		Host.waitUntil(() -> stub.cardRequests.contains(account));
		assertEquals(2.0, stub.accounts.get(account).balance, 0.001);
	}

	@Test
	public void contactsTabListsContactsWithANumberByNameAndOpensTheTappedOne() throws Exception {
		FakeContactsProvider contacts = FakeContactsProvider.install();
		// Carol has only an email, so her has_phone_number stays 0 and the list shows two
		// contacts.
		long bob = contacts.addContact("bob", new String[] { "phones", "0911" });
		contacts.addContact("Carol", new String[] { "emails", "carol@example.com" });
		contacts.addContact("Alice", new String[] { "phones", "0922" });
		EngineHost.activatedAccount("123456789", "2.00");
		ContactListActivity list = tab(Robolectric.buildActivity(Logout.class).setup().get(), R.id.contacts, ContactListActivity.class);
		assertEquals(R.drawable.contactsactive, icon(list, R.id.contactsButton));
		ListView names = list.findViewById(R.id.allContactListView);
		assertEquals(2, names.getAdapter().getCount());
		String[] shown = new String[2];
		for (int i = 0; i < 2; i++) {
			View row = names.getAdapter().getView(i, null, names);
			shown[i] = ((TextView) row.findViewById(R.id.contactUserName)).getText().toString();
		}
		// Alice comes first even though bob was added first, so the list is ordered by name.
		assertEquals("Alice", shown[0]);
		assertEquals("bob", shown[1]);

		// Row 1 is bob, whose contact id goes to ContactDetails as a string extra.
		shadowOf(names).performItemClick(1);
		Intent details = Host.nextStarted(list, ContactDetails.class);
		assertEquals(String.valueOf(bob), details.getStringExtra("contactID"));

		// Earlier cursors are dropped so that only those opened by getAllContactList1 are checked.
		// Photo cursors are never recorded.
		contacts.cursors.clear();
		assertEquals(2, ContactFunctions.getAllContactList1(app).size());
		for (Cursor cursor : contacts.cursors) {
			assertTrue(cursor.isClosed());
		}
	}

	@Test
	public void contactDetailsShowTheContactAndATappedNumberDialsOrWarns() throws Exception {
		FakeContactsProvider contacts = FakeContactsProvider.install();
		// Two phones, an email and a postal row, which ContactDetails lists in that order under
		// Number, Email and Address.
		long dana = contacts.addContact("Dana", new String[] { "phones", "(09) 123-456", "0977 888" },
				new String[] { "emails", "dana@example.com" }, new String[] { "postals", "1 Main Street" });
		// A balance of 0 makes the first tap on a number show the low-balance alert instead of
		// dialling.
		EngineHost.activatedAccount("123456789", "0");
		EngineHost.phone();
		ContactDetails screen = Host.launch(new Intent(app, ContactDetails.class).putExtra("contactID", String.valueOf(dana)));
		assertEquals("Dana", screen.userName.getText().toString());
		assertEquals(R.drawable.ic_launcher, icon(screen, R.id.userIcon));
		LinearLayout rows = screen.findViewById(R.id.parentview);
		String[][] expected = { { "Number", "(09) 123-456" }, { "Number", "0977 888" }, { "Email", "dana@example.com" },
				{ "Address", "1 Main Street" } };
		assertEquals(expected.length, rows.getChildCount());
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i][0], ((TextView) rows.getChildAt(i).findViewById(R.id.Lable)).getText().toString());
			assertEquals(expected[i][1], ((TextView) rows.getChildAt(i).findViewById(R.id.content)).getText().toString());
		}

		rows.getChildAt(0).performClick();
		// Idling lets posted work run before the alert is read.
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("You account balance is low"));

		registration().edit().putString("balance", "5.00").commit();
		rows.getChildAt(0).performClick();
		// With 5.00 stored, the tap dials. Brackets, spaces and the dash are removed, so (09)
		// 123-456 becomes 09123456.
		assertEquals("09123456", ContactFunctions.numberToCall);
		DialPad pad = Host.launch(Host.nextStarted(screen, DialPad.class));
		assertEquals("09123456", ((TextView) pad.findViewById(R.id.dial_input_edit_text)).getText().toString());
		// Advances the looper by a second so delayed dial work can run, then waits until
		// IsLineBusy(1) holds.
		ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
		Host.waitUntil(() -> VaxPhone.m_objVaxVoIP.IsLineBusy(1));
	}

	@Test
	public void recentCallsKeepTheNewest200AndDialOrDeleteThem() {
		EngineHost.activatedAccount("123456789", "2.00");
		RecentCallDatabaseHandler db = new RecentCallDatabaseHandler(app);
		// Adds 201 calls numbered 09000 to 0900200. The store keeps 200 with the newest first, so
		// 09000 is gone and index 199 is 09001.
		for (int i = 0; i < 201; i++) {
			db.addContact(new RecentCallBean(1, "", "0900" + i, "9:5", "16-12-2026"));
		}
		RecentCallListTab recent = tab(Robolectric.buildActivity(Logout.class).setup().get(), R.id.recentCalls, RecentCallListTab.class);
		RecentCallBean newest = recent.recentCallList.get(0);
		assertEquals("0900200", newest.getPhoneNumber());
		assertEquals(200, db.getContactsCount());
		assertEquals("0900199", db.getAllContacts().get(1).getPhoneNumber());
		assertEquals("09001", db.getAllContacts().get(199).getPhoneNumber());

		// Tapping the newest entry sets the dial flag and number and starts DialPad.
		shadowOf(recent.recentCallContactListView).performItemClick(0);
		Host.nextStarted(recent, DialPad.class);
		assertTrue(ContactFunctions.isDialable);
		assertEquals("0900200", ContactFunctions.numberToCall);

		recent.deleteHistoryBtn.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the delete empties both the store and the list. A second tap with nothing
		// left only shows no_recent_contact.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.waitUntil(() -> recent.recentCallContactListView.getAdapter().getCount() == 0);
		assertEquals(0, db.getContactsCount());
		recent.deleteHistoryBtn.performClick();
		assertEquals(app.getString(R.string.no_recent_contact), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ringingPhoneStateShowsTheCallersNumber() {
		// Broadcasts a ringing state with an incoming number to the app; the toast it produces
		// ends with a colon and that number.
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "0912345678"));
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(":0912345678"));
	}
}
