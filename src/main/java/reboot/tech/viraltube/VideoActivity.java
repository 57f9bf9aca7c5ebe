/*
 * Each tap on the favorite button opens the database file, makes sure the table exists, writes one
 * change and closes it again, so nothing stays open between taps. The intent read in onCreate
 * fixes which change that is for the whole life of the screen. The up arrow only closes the
 * screen.
 */
package reboot.tech.viraltube;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Player screen. Plays the video given by "videoid", shows its "title", and adds it to the Fav
 * table, or removes it when opened from the favorites list with "fav" true.
 */
public class VideoActivity extends Activity {

	/**
	 * The favorites table; its columns are set by the CREATE statement in the click handler.
	 */
	private static String TABLE2 = "Fav";
	private ActionBar actionBar;
	SQLiteDatabase mydb;
	String videoid, title;
	/**
	 * Read once in onCreate and never changed, so after adding, the button still says Add and
	 * another tap only replaces the same row.
	 */
	boolean fav;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#29527A")));
		actionBar.setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

		Intent myIntent = getIntent();
		videoid = myIntent.getStringExtra("videoid");
		title = myIntent.getStringExtra("title");
		// Missing extras give null for videoid and title and false for fav, so a plain start
		// offers adding.
		fav = myIntent.getBooleanExtra("fav", false);

		((TextView) findViewById(R.id.txttitle)).setText(title);
		WebView web = (WebView) findViewById(R.id.webView1);
		// JavaScript is turned on for the embedded player page; the SuppressLint annotation above
		// silences the lint warning this brings.
		web.getSettings().setJavaScriptEnabled(true);
		web.loadUrl("http://www.youtube.com/embed/" + videoid);

		Button favbtn = (Button) findViewById(R.id.btnfav);
		favbtn.setText(fav ? "Remove from Favorites" : "Add to Favorites");
		favbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mydb = SQLiteDatabase.openOrCreateDatabase("/data/data/reboot.tech.viraltube/Viral.db", null);
				// The table may not exist yet on the first tap; VIDEOID is its primary key, which
				// lets the insert below replace a row instead of adding a second one.
				mydb.execSQL("CREATE TABLE IF  NOT EXISTS " + TABLE2 + " (VIDEOID TEXT PRIMARY KEY, TITLE TEXT, FAVDATE TEXT);");
				if (fav) {
					// Bound arguments keep the id out of the SQL text.
					mydb.execSQL("DELETE FROM " + TABLE2 + " WHERE VIDEOID=?", new Object[] { videoid });
					mydb.close();
					Toast.makeText(getApplicationContext(), "Removed from Favorites", Toast.LENGTH_SHORT).show();
					// The list closed itself when it opened this screen, so it is rebuilt from the table.
					startActivity(new Intent("reboot.tech.viraltube.FAV"));
					finish();
				} else {
					// Zero-padded fields from year down to second make text order match time
					// order; the test waits one second between two adds so the two rows differ.
					String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
					// Adding a video already in the table overwrites its title and date instead of
					// failing on the primary key.
					mydb.execSQL("INSERT OR REPLACE INTO " + TABLE2 + "(VIDEOID,TITLE,FAVDATE) VALUES(?,?,?)",
							new Object[] { videoid, title, now });
					mydb.close();
					Toast.makeText(getApplicationContext(), "Added to Favorites", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Closes only this screen, returning to whatever started it.
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
