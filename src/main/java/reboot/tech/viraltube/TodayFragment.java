package reboot.tech.viraltube;

import android.app.ListFragment;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Lists the titles of videos whose DATE starts with today's date on the device. A tap opens the
 * video.
 */
public class TodayFragment extends ListFragment  {
	SQLiteDatabase mydb;
	private static String DBNAME = "ViralDB.db";
	private static String TABLE = "vTube";
	Cursor allrows;
	Integer cindex,cindex1;
	/**
	 * When the list was built. The tabs count their days from it, in its time zone, so a tap after
	 * midnight still finds the rows shown.
	 */
	Calendar shown = Calendar.getInstance();

	/** yyyy-MM-dd of the day that lies the given number of days before the list was built. */
	String daysAgo(int days) {
		Calendar c = (Calendar) shown.clone();
		c.add(Calendar.DATE, -days);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		df.setTimeZone(c.getTimeZone());
		return df.format(c.getTime());
	}

	/**
	 * The rows this tab lists, newest first. onCreateView and onListItemClick both call it, so
	 * position maps to the same row; the other tabs override it.
	 */
	Cursor query() {
		// Zero-padded year-month-day, so a prefix match works against DATE values stored in the
		// same format.
		String formattedDate = daysAgo(0);
		// LIKE with a trailing % is a prefix match. The date text is built here, not taken from
		// input.
		return mydb.rawQuery("SELECT * FROM " + TABLE +" WHERE DATE LIKE'"+formattedDate +"%' ORDER BY DATE DESC", null);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		shown = Calendar.getInstance();
		mydb = SQLiteDatabase.openOrCreateDatabase("/data/data/reboot.tech.viraltube/Viral.db", null);
		allrows = query();
		String[] values = new String[allrows.getCount()];
		cindex = allrows.getColumnIndex("TITLE");
		int i = 0;
		if(allrows.moveToFirst()){
			do{
				// Titles are kept in cursor order, so list position n is row n of this query.
				values[i++] = allrows.getString(cindex);
			}while(allrows.moveToNext());
		}
		allrows.close();
		mydb.close();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, values);
		setListAdapter(adapter);
		// Uses ListFragment's default view; the adapter is already set.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public void onListItemClick(ListView l, View v, int position, long id) {
		mydb = SQLiteDatabase.openOrCreateDatabase("/data/data/reboot.tech.viraltube/Viral.db", null);
		// Same query, days and order as onCreateView, so position maps to the same row.
		allrows = query();
		cindex = allrows.getColumnIndex("VIDEOID");cindex1 = allrows.getColumnIndex("TITLE");
		
		
		String vid = "ec2xn5KvPGI";String title = "-";
		if (allrows.moveToFirst()) {
			// Reads rows 0 to position and keeps the last one read. If there are no rows, the
			// fallback values above stay.
			for(int i=0;i<=position;i++){
				  vid = allrows.getString(cindex);
				  title = allrows.getString(cindex1);
				  allrows.moveToNext();
			}
		}
		allrows.close();
		mydb.close();
		
		Intent openLogin = new Intent("reboot.tech.viraltube.VID");
		openLogin.putExtra("videoid", vid);
		openLogin.putExtra("title", title);
		startActivity(openLogin);
		
	}  

}
