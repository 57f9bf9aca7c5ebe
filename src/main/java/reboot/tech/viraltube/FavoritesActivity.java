/*
 * Lists the titles in the Fav table of Viral.db, newest FAVDATE first. Tapping a row runs the same
 * query again, steps to that row to read its VIDEOID and TITLE, closes this screen and starts the
 * "reboot.tech.viraltube.VID" action with videoid, title and fav=true. Each callback opens the
 * database and closes it before returning, so no cursor is held between calls. The up arrow
 * finishes the screen, and the other menu items start screens by action string.
 */
package reboot.tech.viraltube;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

@SuppressLint("NewApi")
public class FavoritesActivity extends ListActivity {

	/**
	 * Table of saved favorites; GCMIntentService deletes rows from the same table when a video is
	 * removed.
	 */
	private static String TABLE = "Fav";
	private ActionBar actionBar;
	SQLiteDatabase mydb;
	Cursor allrows;
	Integer cindex;
	Integer cindex1;

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Sent as they are if the query returns no rows.
		String videoid = "ec2xn5KvPGI";
		String title = "-";
		mydb = SQLiteDatabase.openOrCreateDatabase(
				"/data/data/reboot.tech.viraltube/Viral.db", null);
		allrows = mydb.rawQuery("SELECT * FROM " + TABLE + " ORDER BY FAVDATE DESC",
				null);

		cindex = allrows.getColumnIndex("VIDEOID");
		cindex1 = allrows.getColumnIndex("TITLE");
		if (allrows.moveToFirst()) {

			// Reads position+1 rows, so the values kept belong to the tapped row; for position 2
			// it reads rows 0, 1 and 2 and keeps row 2. This relies on the query ordering rows the
			// same way it did when the list was built.
			for (int i = 0; i <= position; i++) {
				videoid = allrows.getString(cindex);
				title = allrows.getString(cindex1);

				allrows.moveToNext();
			}
		}
		allrows.close();
		mydb.close();
		Intent openLogin = new Intent("reboot.tech.viraltube.VID");
		openLogin.putExtra("videoid", videoid);
		openLogin.putExtra("title", title);
		openLogin.putExtra("fav", true);
		// Finishing first takes this list off the back stack, so going back from the video skips
		// it.
		finish();
		startActivity(openLogin);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getListView().setBackgroundResource(R.drawable.bg);
		actionBar = getActionBar();

		actionBar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#29527A")));
		// Shows the up arrow, which arrives as android.R.id.home in onOptionsItemSelected.
		actionBar.setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));

		mydb = SQLiteDatabase.openOrCreateDatabase(
				"/data/data/reboot.tech.viraltube/Viral.db", null);
		allrows = mydb.rawQuery("SELECT * FROM " + TABLE + " ORDER BY FAVDATE DESC",
				null);

		// Sized by the row count, so the do-while fills each slot once; an empty table gives a
		// zero-length array and an empty list.
		String[] values = new String[allrows.getCount()];
		cindex = allrows.getColumnIndex("TITLE");
		int i = 0;

		if (allrows.moveToFirst()) {
			do {
				values[i] = allrows.getString(cindex);
				i++;
			} while (allrows.moveToNext());
		}
		allrows.close();
		mydb.close();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, values);
		setListAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.myfav, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.form2:
			Intent openLogin = new Intent("reboot.tech.viraltube.TIME");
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
		case R.id.form4:
			openLogin = new Intent("reboot.tech.viraltube.CATEGORY");
			startActivity(openLogin);
			break;

		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

}
