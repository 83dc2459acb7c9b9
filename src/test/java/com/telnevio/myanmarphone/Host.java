/*
 * Drives Robolectric's Android host for the tests. launch builds an activity from an intent and
 * remembers its controller. nextStarted and follow poll an activity for the next intent it starts,
 * and waitUntil pumps the main looper until a condition holds or ten seconds of real time pass.
 * The static controllers map is shared by all callers and only grows. createAccount runs the app's
 * own registration and code-verification calls against VoiceServiceStub and takes the account
 * number from the reply.
 */
package com.telnevio.myanmarphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.myanmarphone.helper.ConnectionHelper;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import voiceservice.VoiceServiceStub;

/**
 * The host's part in the tests: starts the activities that the app asks for and lets the main
 * looper run while the app's background work finishes.
 */
public class Host {
	/**
	 * Keyed by the activity instance, and nothing here ever removes an entry.
	 */
	static final Map<Activity, ActivityController<?>> controllers = new HashMap<Activity, ActivityController<?>>();

	/** Runs the main looper, advancing its clock by the given step, until the condition holds. */
	public static void waitUntil(BooleanSupplier condition, long stepMillis) {
		// The deadline is wall-clock time, not the looper's clock, so even a step of 0 times out
		// after ten seconds if the condition never holds.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Runs the tasks that are due on the main looper and moves its clock forward by
			// stepMillis so delayed posts can fire; with 0, only tasks already due run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
			try {
				// The real sleep gives background threads time to post their results before the
				// next check.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static void waitUntil(BooleanSupplier condition) {
		// A zero step never advances the looper clock, so this form suits waits on background
		// threads rather than on delayed messages.
		waitUntil(condition, 0);
	}

	/** Waits for the activity to start another one and returns that intent. */
	public static Intent nextStarted(Activity activity) {
		Intent[] started = new Intent[1];
		// getNextStartedActivity removes the intent from the shadow's queue, so the lambda must
		// store it in the array at the moment it sees it. The 10 ms step lets delayed starts fire.
		waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, 10);
		return started[0];
	}

	/** Creates, starts and resumes the activity that the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launch(Intent intent) {
		try {
			// Only explicit intents work: an implicit intent has a null component and fails here
			// with a NullPointerException.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(type, intent);
			// Stored under the instance before setup so that controller(activity) can find it
			// later.
			controllers.put(controller.get(), controller);
			// setup runs create, start, postCreate, resume and visible, in that order.
			return controller.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for the app to start the given screen, passing over the others it starts first. */
	public static Intent nextStarted(Activity activity, Class<?> screen) {
		Intent intent;
		do {
			intent = nextStarted(activity);
		} while (intent.getComponent() == null || !screen.getName().equals(intent.getComponent().getClassName()));
		return intent;
	}

	/** Launches what the activity starts next. */
	public static <T extends Activity> T follow(Activity activity) {
		return launch(nextStarted(activity));
	}

	/** The controller of a launched activity, to stop or destroy it as the system would. */
	public static ActivityController<?> controller(Activity activity) {
		return controllers.get(activity);
	}

	/**
	 * Registers and activates an address through the app's ConnectionHelper against the stand-in
	 * service and returns the new account number.
	 */
	public static String createAccount(VoiceServiceStub stub, String email) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Builds the same encoded value that Registration derives from the secret_key resource and
		// the address.
		String encoded = Registration.encodeToBase64(app.getString(R.string.secret_key) + email);
		ConnectionHelper.registrationParam(app, email, encoded, "imei");
		// The code mailed by the first call is read from the stub's mailbox under the address, so
		// registration must happen first.
		String reply = ConnectionHelper.codeVerificationParam(app, email, encoded, stub.mailbox.get(email));
		// Takes the first digits found inside AccountNumber tags; a reply without them fails with
		// the whole reply as the message.
		Matcher number = Pattern.compile("<AccountNumber>(\\d+)</AccountNumber>").matcher(reply);
		if (!number.find()) {
			throw new AssertionError(reply);
		}
		return number.group(1);
	}
}
