/*
 * Registration screen: it checks the typed email, stores it, turns notifications on and starts GCM
 * registration, then polls the public static flag open on a repeating timer. Once open is true,
 * the timer task posts to a server, writes the returned videos into the local vTube table, makes
 * sure the Fav table exists, and opens the category screen. A stored "complete" flag sends the
 * user straight to the category screen. The default preferences kept in getuser are returned to
 * callers through user_id.
 */
package reboot.tech.viraltube;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity{
	private ActionBar actionBar; 
	EditText userid;
	/**
	 * Static so user_id can hand the default preferences to callers with no instance; getuser
	 * stays null until onCreate has run once.
	 */
	public static SharedPreferences reg_status,getuser;  
	Button regbtn;  
	/**
	 * Read by the timer task on the timer's thread; the download pass starts only after this
	 * becomes true.
	 */
	public static boolean open = false;
	boolean completed;

	private static String TABLE = "vTube";
	SQLiteDatabase mydb;
	private static String TABLE2 = "Fav";
	String response=null;
	ProgressDialog pd;
	TextView tvalid;
	SharedPreferences notification;
	private Spinner spinner1;
	Timer timer;
	TimerTask myTimerTask;

	/**
	 * Returns whatever getuser was last set to, which is null before any RegisterActivity has been
	 * created.
	 */
	public static SharedPreferences user_id(){
		return getuser;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		actionBar = getActionBar();
		tvalid = (TextView)findViewById(R.id.txtvalid);
		getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent))); 
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#29527A")));

		reg_status = getSharedPreferences("myreg_status",MODE_PRIVATE);
		// Defaults to false, so the form is shown when the flag has never been written.
		completed = reg_status.getBoolean("complete", false);

		// finish does not end onCreate, so the views and the click listener are still set up for
		// this instance.
		if(completed == true){
			Intent openLogin = new Intent("reboot.tech.viraltube.CATEGORY");
			startActivity(openLogin);
			finish();
		}

		userid = (EditText)findViewById(R.id.editmail);	
		regbtn = (Button) findViewById(R.id.btnregister);
		getuser = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// The GCM library checks the device and the manifest before any registration is tried.
		GCMRegistrar.checkDevice(RegisterActivity.this);
		GCMRegistrar.checkManifest(RegisterActivity.this);

		regbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String email = userid.getText().toString();
				// The whole string must match the pattern in isValidEmail; a failure only marks
				// the field and starts nothing.
				if(!isValidEmail(email))
					userid.setError("Invalid Email ID");
				else{
					pd = new ProgressDialog(RegisterActivity.this);
					pd.setMessage("Please wait..");
					// The user can dismiss the dialog, but that does not stop the timer.
					pd.setCancelable(true);
					pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					pd.show();

					// Stores the email under "user" and resets "age" to false in the default
					// preferences.
					SharedPreferences.Editor editor = getuser.edit();
					editor.putString("user", userid.getText().toString());
					editor.putBoolean("age",false);
					editor.commit();

					notification = getSharedPreferences("noti",MODE_PRIVATE);
					SharedPreferences.Editor noti = notification.edit();
					// A new registration turns notifications on; NotificationActivity's checkbox
					// shows this value.
					noti.putBoolean("noti", true);
					noti.commit();

					// GCM registration runs asynchronously; this screen moves on only through the
					// timer started next.
					GCMRegistrar.register(RegisterActivity.this, "YOUR_GCM_SENDER_ID");
					starttimer();}
			}
		});
	}

	/**
	 * Fires at once, then every 4000 ms, on the Timer's background thread. Each run does nothing
	 * until open is true. Then it makes one download pass and cancels the task. A timer left from
	 * an earlier tap is cancelled first, so only one pass opens the next screen.
	 */
	public void starttimer(){
		stoptimer();
		timer = new Timer();
		myTimerTask = new TimerTask() {
			@Override
			public void run() {
				if(open == true){
					try {	
						ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
						postParameters.add(new BasicNameValuePair("initial","video"));
						// Posts the single form field initial=video and keeps the body as the JSON
						// response.
						response = SimpleHttpClient.executeHttpPost("http://videos.example/getvideo.php", postParameters);
						System.out.println("response: "+response);

						mydb = SQLiteDatabase.openOrCreateDatabase("/data/data/reboot.tech.viraltube/Viral.db", null);
						mydb.execSQL("CREATE TABLE IF  NOT EXISTS " + TABLE2 + " (VIDEOID TEXT PRIMARY KEY, TITLE TEXT, FAVDATE TEXT);");
						// IF NOT EXISTS lets every pass run these statements without error when
						// the tables already exist.
						mydb.execSQL("CREATE TABLE IF  NOT EXISTS " + TABLE + " (VIDEOID TEXT PRIMARY KEY, TITLE TEXT, CATEGORY TEXT, DATE TEXT);");

						// Expects an object with a "viralvid" array; if it is absent, optJSONArray
						// gives null, length() throws, and the general catch sends control on to
						// open the next screen.
						JSONArray jsonMainNode = new JSONObject(response).optJSONArray("viralvid");
						int lengthJsonArr = jsonMainNode.length(); 

						System.out.println("lenght"+lengthJsonArr);
						for(int i=0; i < lengthJsonArr; i++) {  
							JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
							System.out.println("i="+i);		
							// optString gives an empty string for a missing key instead of
							// throwing.
							String video_id= jsonChildNode.optString("v_id");        			   
							String video_name = jsonChildNode.optString("v_name");
							System.out.println("v: "+video_name);
							String video_category = jsonChildNode.optString("v_category");
							String video_date = jsonChildNode.optString("v_date");

							// VIDEOID is the primary key, so a video already stored has its title,
							// category and date overwritten instead of being added twice.
							mydb.execSQL("INSERT OR REPLACE INTO " + TABLE + "(VIDEOID,TITLE,CATEGORY,DATE) VALUES(?,?,?,?)",
									new Object[]{video_id, video_name, video_category, video_date});

						}mydb.execSQL("CREATE TABLE IF  NOT EXISTS " + TABLE2 + " (VIDEOID TEXT PRIMARY KEY, TITLE TEXT, FAVDATE TEXT);");
					}

					catch (JSONException e) {e.printStackTrace();
					}catch (Exception e) {e.printStackTrace();}		
					// Reached after any caught exception too, so the user always leaves this
					// screen once open is true. A failed download leaves no database to close.
					if(mydb != null)
						mydb.close();
					pd.dismiss();
					Intent openLogin = new Intent("reboot.tech.viraltube.CATEGORY");
					startActivity(openLogin);
					finish();
					// Cancels the task and its timer thread, so no second download pass runs.
					stoptimer();
				}
			}
		};
		timer.scheduleAtFixedRate(myTimerTask, 0, 4000);
	}

	/**
	 * Skips fields that are still null, so starttimer can call this before any timer exists.
	 */
	public void stoptimer(){
		if(myTimerTask!=null)
			myTimerTask.cancel();
		if(timer!=null)
			timer.cancel();
	}

	private boolean isValidEmail(String email) {
		// Accepts a local part of letters, digits, _, - and + with optional dot-separated
		// segments, then @, host labels, and a final label of at least two letters; a domain that
		// ends in a one-letter label fails.
		String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
				+ "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		Pattern pattern = Pattern.compile(EMAIL_PATTERN);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}
}
