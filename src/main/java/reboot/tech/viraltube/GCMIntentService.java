/*
 * Handles Google Cloud Messaging callbacks for the app. onRegistered posts the stored username and
 * the registration id to a server and acts on the first character of the reply: "Y" marks
 * registration complete, "A" warns that the address is taken, and anything else reports a failure.
 * onUnregistered posts the id to another endpoint. onMessage parses a JSON push: a "viralvidnoti"
 * array upserts videos into vTube and, if notifications are on, posts one notice naming the
 * categories and wakes the screen; otherwise the ids in "viralvidnotidel" are deleted from vTube
 * and Fav. The response field, the database handle and the category flags are instance fields
 * shared across these calls.
 */
package reboot.tech.viraltube;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {
	SharedPreferences reg_status;
	SharedPreferences notification;
	private static String DBNAME = "ViralDB.db";
	/**
	 * Video list table, read by LazyAdapter to show titles.
	 */
	private static String TABLE = "vTube";
	/**
	 * Favorites table, read by FavoritesActivity; onMessage deletes from it here.
	 */
	private static String TABLE2 = "Fav";
	SQLiteDatabase mydb;
	/**
	 * Set to true for each category seen in a message; cleared when a new message is read.
	 */
	Boolean popular = false;
	Boolean music = false;
	Boolean talks = false;
	Boolean news = false;
	Boolean comedy = false;
	Boolean trailer = false;
	/**
	 * Passed to the base class constructor as the sender id.
	 */
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	String response = null;

	public GCMIntentService() {
		super(SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i("GCMBaseIntentService", "onRegistered: registrationId=" + registrationId);

		// "complete" in this preferences file records a finished registration.
		reg_status = getSharedPreferences("myreg_status", MODE_PRIVATE);
		SharedPreferences.Editor editor = reg_status.edit();
		// "usererror" is posted as the username when none has been stored.
		String user = RegisterActivity.user_id().getString("user",
				"usererror");
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("username", user));
		postParameters.add(new BasicNameValuePair("deviceid", registrationId));

		try {
			response = SimpleHttpClient.executeHttpPost(
					"http://server.example/viraltube/register.php", postParameters);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// A failed request leaves no response and is reported as a failed registration
		String res = response == null ? "" : response;
		// commit writes the flag synchronously before RegisterActivity.open is set.
		if (res.startsWith("Y")) {
			editor.putBoolean("complete", true);
			editor.commit();
			RegisterActivity.open = true;
		} else if (res.startsWith("A")) {
			// Callbacks run off the main thread, so the toast is posted to the main looper, since
			// a Toast must be created on a thread with a looper.
			Handler mHandler = new Handler(getMainLooper());
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							"Email ID already registered", Toast.LENGTH_SHORT)
							.show();

				}
			});

		} else {
			Handler mHandler = new Handler(getMainLooper());
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							"Registration Failed. Retry again",
							Toast.LENGTH_SHORT).show();

				}
			});
		}
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i("GCMBaseIntentService", "onUnregistered: registrationId=" + registrationId);
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("deviceid", registrationId));

		try {
			response = SimpleHttpClient.executeHttpPost(
					"http://server.example/unregister.php",
					postParameters);

			System.out.println(response);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		System.out.println("msg ");

		Notification noti;
		// The "noti" key defaults to true, so notifications stay on unless the setting has been
		// turned off.
		notification = getSharedPreferences("noti", MODE_PRIVATE);
		String notimsg = "";

		String message = intent.getStringExtra("message");

		System.out.println("in viral msg " + message);

		// Tapping the notification opens the category list.
		Intent resultIntent = new Intent(this, CategoryActivity.class);
		reg_status = getSharedPreferences("myreg_status", MODE_PRIVATE);

		System.out.println("in viralget ");
		reg_status.edit();
		System.out.println("in viralustr ");
		RegisterActivity.user_id().getBoolean("age", true);

		System.out.println("in viralage ");

		JSONObject jsonResponse;

		try {
			// A message that does not parse, or lacks the expected array, throws into the catch
			// below, which closes the database. Nothing is stored and no notification is shown.
			jsonResponse = new JSONObject(message);
			System.out.println("in viral ");
			mydb = SQLiteDatabase.openOrCreateDatabase(
					"/data/data/reboot.tech.viraltube/Viral.db", null);
			// VIDEOID is the primary key, so the INSERT OR REPLACE below updates a video that is
			// already stored and does not duplicate it.
			mydb.execSQL("CREATE TABLE IF "
					+ " NOT EXISTS "
					+ TABLE
					+ " (VIDEOID TEXT PRIMARY KEY, TITLE TEXT, CATEGORY TEXT, DATE TEXT);");

			// Chooses the branch by the raw text, so only a message beginning with exactly this
			// prefix is an add; anything else, such as one with spaces or an empty array, takes
			// the delete branch.
			if (message.startsWith("{\"viralvidnoti\":[{")) {
				JSONArray jsonMainNode = jsonResponse
						.optJSONArray("viralvidnoti");
				System.out.println("viral noti");
				// Cleared for each message so the notice names only the categories in this one.
				popular = music = talks = news = comedy = trailer = false;
				int lengthJsonArr = jsonMainNode.length();
				for (int i = 0; i < lengthJsonArr; i++) {
					System.out.println("in loop");
					JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);

					String video_id = jsonChildNode.optString("v_id");
					String video_name = jsonChildNode.optString("v_name");
					System.out.println("video" + video_id);
					String video_category = jsonChildNode.optString(
							"v_category");

					// Matching ignores case, but the category is stored exactly as received.
					if (video_category.equalsIgnoreCase("popular")) {
						popular = true;
					}

					if (video_category.equalsIgnoreCase("music")) {
						music = true;
					}

					if (video_category.equalsIgnoreCase("comedy")) {
						comedy = true;
					}

					if (video_category.equalsIgnoreCase("news")) {
						news = true;
					}

					if (video_category.equalsIgnoreCase("trailer")) {
						trailer = true;
					}

					if (video_category.equalsIgnoreCase("talk")) {
						talks = true;
					}

					String video_date = jsonChildNode.optString("v_date");
					mydb.execSQL("INSERT OR REPLACE INTO " + TABLE
							+ "(VIDEOID,TITLE,CATEGORY,DATE) VALUES(?,?,?,?)",
							new Object[] { video_id, video_name,
									video_category, video_date });
				}

				// Joined in a fixed order; music and news alone give " Music News" with a leading
				// space, while "Popular" has none, and no known category leaves the text empty.
				if (popular)
					notimsg = "Popular";
				if (music)
					notimsg = notimsg + " Music";
				if (trailer)
					notimsg = notimsg + " Trailer";
				if (news)
					notimsg = notimsg + " News";
				if (talks)
					notimsg = notimsg + " Talks";
				if (comedy)
					notimsg = notimsg + " Comedy";

				// Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent across
				// messages.
				PendingIntent pIntent = PendingIntent.getActivity(this, 0,
						resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				if (notification.getBoolean("noti", true)) {
					Uri soundUri = RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					Notification.Builder builder = new Notification.Builder(
							this)
							.setSmallIcon(R.drawable.ic_launcher)
							.setWhen(System.currentTimeMillis())
							.setContentTitle("Viral Tube")
							.setContentText(
									"New videos added in " + notimsg
											+ ". Tap to view")
							.setContentIntent(pIntent).setSound(soundUri);
					noti = builder.getNotification();
					noti.flags |= Notification.FLAG_AUTO_CANCEL;
					NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					// The id is fixed, so each new notice replaces the one before it.
					manager.notify(R.string.app_name, noti);

					PowerManager pm = (PowerManager) context
							.getSystemService(Context.POWER_SERVICE);
					// A full wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on as the
					// notice arrives.
					final PowerManager.WakeLock mWakelock = pm.newWakeLock(
							PowerManager.FULL_WAKE_LOCK
									| PowerManager.ACQUIRE_CAUSES_WAKEUP,
							"GCM_PUSH");
					mWakelock.acquire();
					// Wake the screen briefly, then release the lock
					final Timer timer = new Timer();
					final TimerTask task = new TimerTask() {
						@Override
						public void run() {
							mWakelock.release();
							timer.cancel();
						}
					};
					// After 5000 ms the task releases the lock and cancels the timer, which ends
					// its thread.
					timer.schedule(task, 5000);
				}
			}

			else {

				JSONArray jsonMainNode = jsonResponse
						.optJSONArray("viralvidnotidel");
				System.out.println("viral noti");
				int lengthJsonArr = jsonMainNode.length();
				for (int i = 0; i < lengthJsonArr; i++) {
					System.out.println("in loop");
					JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);

					String video_id = jsonChildNode.optString("v_id");
					// Deleting from both tables also removes the video from favorites.
					mydb.execSQL("DELETE FROM " + TABLE + " WHERE VIDEOID=?",
							new Object[] { video_id });
					mydb.execSQL("DELETE FROM " + TABLE2 + " WHERE VIDEOID=?",
							new Object[] { video_id });
				}

			}
			mydb.close();

		} catch (Exception e) {
			e.printStackTrace();
			if (mydb != null)
				mydb.close();
		}

	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.e("GCMBaseIntentService", "onError: errorId=" + errorId);
	}

}
