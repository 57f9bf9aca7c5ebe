/*
 * Shows a table of video categories, and tapping a row starts the activity registered for the
 * action "reboot.tech.viraltube.MY" with a "category" extra naming that row's category. The seven
 * rows differ only in that string: "all", "popular", "music", "comedy", "news", "trailer" or
 * "talk". The options menu opens other screens by action string: favorites, time, the YouTube
 * screen and settings. Leaving takes two back presses: the first shows a toast and bumps a
 * counter, the second leaves the app.
 */
package reboot.tech.viraltube;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableRow;
import android.widget.Toast;

public class CategoryActivity extends Activity {

	/**
	 * Counts back presses for this instance; nothing in this class sets it back to zero.
	 */
	int backButtonCount = 0;

	ActionBar actionBar;

	TableRow tb1;
	TableRow tb2;
	TableRow tb3;
	TableRow tb4;
	TableRow tb5;
	TableRow tb6;
	TableRow tb7;

	@Override
	public void onBackPressed() {
		// On the second press, finishes this screen, brings the home screen forward and then ends
		// the whole process with System.exit.
		if (backButtonCount >= 1) {
			finish();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			System.exit(0);
		}

		else {
			// On the first press, only warns and counts, so the user stays on this screen.
			Toast.makeText(this, "Press again to Exit.", Toast.LENGTH_SHORT)
					.show();
			backButtonCount++;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);

		actionBar = getActionBar();

		// Paints the action bar a fixed blue, and the transparent icon below hides the app icon in
		// the bar.
		actionBar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#29527A")));

		getActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));

		// Each row id is bound to one category string by the listener set on it below.
		tb1 = (TableRow) findViewById(R.id.tball);
		tb2 = (TableRow) findViewById(R.id.tbpop);
		tb3 = (TableRow) findViewById(R.id.tbmus);
		tb4 = (TableRow) findViewById(R.id.tbcom);
		tb5 = (TableRow) findViewById(R.id.tbnew);
		tb6 = (TableRow) findViewById(R.id.tbtra);
		tb7 = (TableRow) findViewById(R.id.tbtalks);

		// The extra values match the lowercase category names GCMIntentService compares against
		// (note "talk", not "talks"), and "all" matches LazyAdapter's no-filter case.
		tb1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent openLogin = new Intent(
						"reboot.tech.viraltube.MY");
				openLogin.putExtra("category", "all");
				startActivity(openLogin);
				// Must follow startActivity directly so the slide animation applies to this
				// transition.
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			}

		});

		tb2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent openLogin = new Intent(
						"reboot.tech.viraltube.MY");
				openLogin.putExtra("category", "popular");
				startActivity(openLogin);
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			}

		});

		tb3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent openLogin = new Intent(
						"reboot.tech.viraltube.MY");
				openLogin.putExtra("category", "music");
				startActivity(openLogin);
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			}

		});

		tb4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent openLogin = new Intent(
						"reboot.tech.viraltube.MY");
				openLogin.putExtra("category", "comedy");
				startActivity(openLogin);
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			}

		});

		tb5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent openLogin = new Intent(
						"reboot.tech.viraltube.MY");
				openLogin.putExtra("category", "news");
				startActivity(openLogin);
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			}

		});

		tb6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent openLogin = new Intent(
						"reboot.tech.viraltube.MY");
				openLogin.putExtra("category", "trailer");
				startActivity(openLogin);
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			}

		});

		tb7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent openLogin = new Intent(
						"reboot.tech.viraltube.MY");
				openLogin.putExtra("category", "talk");
				startActivity(openLogin);
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			}

		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mycat, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each handled item starts a screen by its action string and returns true, and any other
		// item falls through to the superclass.
		switch (item.getItemId()) {
		case R.id.form1:
			Intent openLogin = new Intent("reboot.tech.viraltube.FAV");
			startActivity(openLogin);
			break;
		case R.id.form2:
			openLogin = new Intent("reboot.tech.viraltube.TIME");
			startActivity(openLogin);
			break;
		case R.id.form3:
			openLogin = new Intent("reboot.tech.viraltube.YOUTUBE");
			startActivity(openLogin);
			break;
		case R.id.api14_refresh_view:
			openLogin = new Intent("reboot.tech.viraltube.SETTING");
			startActivity(openLogin);
			break;

		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

}
