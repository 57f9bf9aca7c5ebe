/*
 * Feeds GCMIntentService's handler intents directly and checks what each one stored, deleted,
 * posted or logged. setUp deletes the database, runs the register screen and builds one service
 * instance; deliver then calls its onHandleIntent by reflection on the test thread, so every
 * effect is done when it returns. Checks read the vTube and Fav tables straight from the app's
 * SQLite file and the posted notification through the notification manager's Robolectric shadow.
 */
package reboot.tech.viraltube;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import backend.BackendServer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** JOBS.md 10 to 12: GCM pushes and unregistration, through the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	Context app = RuntimeEnvironment.getApplication();
	/**
	 * Read through its shadow to see the notifications the service posts.
	 */
	NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	BackendServer backend;
	GCMIntentService service;

	@Before
	public void setUp() throws Exception {
		// install removes the database file, so each test's row counts start from what its own
		// pushes store.
		backend = AppHost.install();
		// A registered user's app: the register screen has run, as at every launch.
		AppHost.open(new Intent("reboot.tech.viraltube.REGISTER"));
		// Only create() runs here; the service's onCreate happens once, and deliver then hands it
		// intents one at a time.
		service = Robolectric.buildIntentService(GCMIntentService.class).create().get();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/** Hands one service instance a GCM intent, as IntentServiceController.handleIntent does. */
	void deliver(Intent intent) {
		// onHandleIntent is protected, hence the reflective call.
		ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ClassParameter.from(Intent.class, intent));
	}

	void push(String message) {
		// A RECEIVE intent carries its payload as a JSON string in the "message" extra.
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message));
	}

	/**
	 * Builds one video object in the shape the service parses; video("p1", "popular") gives id p1,
	 * name "Video p1", category popular and a fixed date.
	 */
	static String video(String id, String category) {
		return "{\"v_id\":\"" + id + "\",\"v_name\":\"Video " + id + "\",\"v_category\":\"" + category
				+ "\",\"v_date\":\"2026-12-01 10:00:00\"}";
	}

	static long count(String table) {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase("/data/data/reboot.tech.viraltube/Viral.db", null);
		// queryNumEntries counts every row of the table.
		long count = DatabaseUtils.queryNumEntries(db, table);
		db.close();
		return count;
	}

	String notified() {
		// Looked up by the id R.string.app_name; after the second push this returns the new text,
		// so each push replaces the notification under that id.
		Notification shown = shadowOf(notifications).getNotification(R.string.app_name);
		return shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void newVideosAreStoredAndNotifiedWhileNotiIsOn() {
		// Two videos in one push store two rows and name both categories in one notification text.
		push("{\"viralvidnoti\":[" + video("p1", "popular") + "," + video("m1", "music") + "]}");
		assertEquals(2, count("vTube"));
		assertEquals("New videos added in Popular Music. Tap to view", notified());
		Notification shown = shadowOf(notifications).getNotification(R.string.app_name);
		// The notification's PendingIntent must open CategoryActivity; its saved intent is read
		// through the shadow.
		assertEquals(CategoryActivity.class.getName(),
				shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

		push("{\"viralvidnoti\":[" + video("n1", "news") + "]}");
		assertEquals("New videos added in  News. Tap to view", notified());

		// Clearing first makes the zero count below show that nothing was posted while the setting
		// was off.
		notifications.cancelAll();
		// With the "noti" preference false the video is still stored, making four rows, but
		// nothing is posted.
		app.getSharedPreferences("noti", 0).edit().putBoolean("noti", false).commit();
		push("{\"viralvidnoti\":[" + video("c1", "comedy") + "]}");
		assertEquals(4, count("vTube"));
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void withdrawnVideosLeaveVTubeAndFavAndBadMessagesStoreNothing() {
		push("{\"viralvidnoti\":[" + video("x1", "talk") + "," + video("x2", "talk") + "]}");
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase("/data/data/reboot.tech.viraltube/Viral.db", null);
		// The test makes the Fav table itself, with the columns the player uses, and marks x1 as a
		// favorite.
		db.execSQL("CREATE TABLE Fav (VIDEOID TEXT PRIMARY KEY, TITLE TEXT, FAVDATE TEXT)");
		db.execSQL("INSERT INTO Fav VALUES('x1','Video x1','2026-12-02 10:00:00')");
		db.close();

		// A "viralvidnotidel" push lists ids to withdraw: x1 leaves vTube, two rows down to one,
		// and its Fav row goes too.
		push("{\"viralvidnotidel\":[{\"v_id\":\"x1\"}]}");
		assertEquals(1, count("vTube"));
		assertEquals(0, count("Fav"));

		// The JSON breaks off mid-object; the count shows nothing from this message is stored, not
		// even the complete x3 object before the break.
		push("{\"viralvidnoti\":[" + video("x3", "talk") + ",{\"v_id\":");
		assertEquals(1, count("vTube"));
	}

	@Test
	public void unregisteredDropsTheDeviceAndErrorsAreLogged() throws Exception {
		// Registers a device on the server directly, so the unregister step has a device id to
		// drop.
		ArrayList<NameValuePair> device = new ArrayList<NameValuePair>();
		device.add(new BasicNameValuePair("username", "ann@mail.example"));
		device.add(new BasicNameValuePair("deviceid", "device-1"));
		assertEquals("Y", SimpleHttpClient.executeHttpPost("http://server.example/viraltube/register.php", device));

		// On an "unregistered" extra the service reports the device to the server; the direct call
		// after it answers "N", showing the device is already gone.
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", "device-1"));
		// Dropping the username leaves only deviceid, the one field unregister.php reads.
		device.remove(0);
		assertEquals("N", SimpleHttpClient.executeHttpPost("http://server.example/unregister.php", device));

		// An "error" extra is only logged; the last entry under that tag carries the error id.
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GCMBaseIntentService");
		assertEquals("onError: errorId=SERVICE_NOT_AVAILABLE", logs.get(logs.size() - 1).msg);
	}
}
