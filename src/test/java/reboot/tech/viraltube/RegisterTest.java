/*
 * Checks the first-run flow: splash to register screen, registration through the service the
 * Register tap starts, then the video download and the move to the category screen. register()
 * plays both the user's and the platform's part: it types the email, taps Register, runs any
 * started service and drains the main looper. RegisterActivity's static open flag and its timer
 * outlive one screen, so setUp clears the flag and tearDown stops the timer before the server goes
 * down.
 */
package reboot.tech.viraltube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;

import backend.BackendServer;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** JOBS.md 1 and 2: the splash, then registration through the GCM and backend stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	Context app = RuntimeEnvironment.getApplication();
	BackendServer backend;
	RegisterActivity screen;

	@Before
	public void setUp() throws Exception {
		backend = AppHost.install();
		RegisterActivity.open = false;
	}

	@After
	public void tearDown() {
		if (screen != null)
			screen.stoptimer();
		backend.stop();
	}

	/** Types the email and taps Register; GCM's part, running the started service, is the host's. */
	boolean register(String email) throws Exception {
		screen = (RegisterActivity) AppHost.open(new Intent("reboot.tech.viraltube.REGISTER"));
		((EditText) screen.findViewById(R.id.editmail)).setText(email);
		screen.findViewById(R.id.btnregister).performClick();
		// Null when the tap started no service, as when the email fails its check; the return
		// value tells the caller which happened.
		Intent gcm = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (gcm != null)
			Robolectric.buildIntentService(GCMIntentService.class, gcm).create().handleIntent();
		// Runs whatever the service and the screen posted to the main thread, such as toasts and
		// screen changes.
		shadowOf(Looper.getMainLooper()).idle();
		return gcm != null;
	}

	@Test
	public void launchShowsSplashThenOpensRegister() throws Exception {
		Activity splash = AppHost.open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName()));
		assertTrue(splash instanceof SplashActivity);
		// Nothing has started right after launch; the register intent comes only once the splash's
		// delay passes, which AppHost.next waits for.
		assertNull(shadowOf(splash).peekNextStartedActivity());
		assertEquals("reboot.tech.viraltube.REGISTER", AppHost.next(splash).getAction());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void registrationDownloadsVideosAndOpensCategories() throws Exception {
		assertTrue(register("ann@mail.example"));
		screen.findViewById(R.id.btnregister).performClick();
		assertEquals("reboot.tech.viraltube.CATEGORY", AppHost.next(screen).getAction());
		// Still no further start 4.5 seconds on, so the category screen was started only once.
		Thread.sleep(4500);
		assertNull(shadowOf(screen).peekNextStartedActivity());
		// Registration turned the notification preference on.
		assertTrue(app.getSharedPreferences("noti", 0).getBoolean("noti", false));
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase("/data/data/reboot.tech.viraltube/Viral.db", null);
		assertEquals("popular", DatabaseUtils.stringForQuery(db, "SELECT CATEGORY FROM vTube WHERE VIDEOID=?",
				new String[] { "kZ3p7yQw1aA" }));
		// Every video the server lists is stored, six rows, and Fav exists but is empty.
		assertEquals(6, DatabaseUtils.queryNumEntries(db, "vTube"));
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "Fav"));
		db.close();

		screen = (RegisterActivity) AppHost.open(new Intent("reboot.tech.viraltube.REGISTER"));
		// Opened again once registered, the screen forwards straight to the category screen.
		assertEquals("reboot.tech.viraltube.CATEGORY", shadowOf(screen).getNextStartedActivity().getAction());
	}

	@Test
	public void badEmailKnownEmailAndNoServerStayOnRegisterAndALostListMovesOn() throws Exception {
		// An address without a dotted domain fails the check: no service starts and the field
		// shows the error.
		assertFalse(register("ann@mail"));
		assertEquals("Invalid Email ID", ((EditText) screen.findViewById(R.id.editmail)).getError().toString());

		ArrayList<NameValuePair> other = new ArrayList<NameValuePair>();
		other.add(new BasicNameValuePair("username", "bob@mail.example"));
		other.add(new BasicNameValuePair("deviceid", "other-install"));
		// Registers this address from another device first, so the app's own attempt gets the
		// server's "A" reply.
		assertEquals("Y", SimpleHttpClient.executeHttpPost("http://server.example/viraltube/register.php", other));
		// Stopping the previous screen's timer keeps it from acting during the next attempt.
		screen.stoptimer();
		assertTrue(register("bob@mail.example"));
		assertEquals("Email ID already registered", ShadowToast.getTextOfLatestToast());

		// With the server gone the post fails: the failure toast shows, and neither the open flag
		// nor the "complete" preference is set.
		backend.stop();
		screen.stoptimer();
		assertTrue(register("carl@mail.example"));
		assertEquals("Registration Failed. Retry again", ShadowToast.getTextOfLatestToast());
		assertFalse(RegisterActivity.open);
		assertFalse(app.getSharedPreferences("myreg_status", 0).getBoolean("complete", false));

		screen.stoptimer();
		backend = AppHost.install();
		// The server stops right after registering, yet the category screen still follows, so a
		// failed video download does not keep the user on this screen.
		assertTrue(register("dan@mail.example"));
		backend.stop();
		assertEquals("reboot.tech.viraltube.CATEGORY", AppHost.next(screen).getAction());
	}
}
