/*
 * Shows the videos of one category, passed in the launch intent, as a list of thumbnails read
 * newest first from the local vTube table. onCreate runs the query once to build thumbnail URLs
 * for LazyAdapter, then closes the cursor and database. The click listener runs the same query
 * again and walks the cursor to the tapped position to get the video id and title it sends to the
 * video screen. The category also chooses the action bar title, and the options menu opens other
 * screens by intent action.
 */
package reboot.tech.viraltube;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

public class MainActivity extends Activity{

	private ActionBar actionBar;
	LazyAdapter adapter;
	ListView list;
	/**
	 * This screen's category, kept per instance, so a second list screen can't change it; the
	 * click listener reads it at tap time.
	 */
	String cat;
	SQLiteDatabase mydb;
	private static String DBNAME = "ViralDB.db";	
	private static String TABLE = "vTube";
	Cursor allrows;
	/**
	 * cindex and cindex1 hold the column positions of VIDEOID and TITLE; tit is the action bar
	 * title chosen from the category.
	 */
	Integer cindex,cindex1;String tit;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#29527A")));
		actionBar.setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent))); 

		Intent myIntent = getIntent(); 
		// Without a "category" extra no list is built and no title is chosen.
		if(myIntent.hasExtra("category")){
			cat = myIntent.getStringExtra("category");

			mydb = SQLiteDatabase.openOrCreateDatabase("/data/data/reboot.tech.viraltube/Viral.db", null);
			// "all", in any letter case, lists every row; any other value is bound as a query
			// parameter, so it is compared literally with CATEGORY.
			if(!cat.equalsIgnoreCase("all")){
				allrows = mydb.rawQuery("SELECT * FROM " + TABLE + " WHERE CATEGORY=? ORDER BY DATE DESC", new String[]{cat});	
			}
			else
				allrows = mydb.rawQuery("SELECT * FROM " + TABLE + " ORDER BY DATE DESC", null);
			// Sized from the row count, so each row gets exactly one slot; an empty result gives
			// an empty list.
			String[] imageUrls = new String[allrows.getCount()];
			int i = 0;
			cindex = allrows.getColumnIndex("VIDEOID");
			if(allrows.moveToFirst()){
				do{
					// URLs follow the query order, so adapter index i matches cursor row i; the
					// click listener relies on this.
					imageUrls[i] = "http://img.youtube.com/vi/"+allrows.getString(cindex)+"/mqdefault.jpg";
					i++;
				}while(allrows.moveToNext());
			}
			// Closed here; the click listener reopens the database instead of holding a cursor for
			// the life of the screen.
			allrows.close();
			mydb.close();
			list = (ListView)findViewById(R.id.listView1);
			adapter = new LazyAdapter(this,imageUrls,cat);
			list.setAdapter(adapter);


			list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// These defaults are sent when the query returns no rows.
					String vid = "ec2xn5KvPGI";String title = "-";
					mydb = SQLiteDatabase.openOrCreateDatabase("/data/data/reboot.tech.viraltube/Viral.db", null);
					// This must be the same query and order as in onCreate, or a tapped position
					// would map to a different row.
					if(!cat.equalsIgnoreCase("all")){
						allrows = mydb.rawQuery("SELECT * FROM " + TABLE + " WHERE CATEGORY=? ORDER BY DATE DESC", new String[]{cat});	
					}
					else
						allrows = mydb.rawQuery("SELECT * FROM " + TABLE + " ORDER BY DATE DESC", null);


					cindex = allrows.getColumnIndex("VIDEOID");cindex1 = allrows.getColumnIndex("TITLE");
					if (allrows.moveToFirst()) {
						// Reads position + 1 rows and keeps the last; for example, position 2
						// reads rows 0, 1 and 2 and sends row 2's id and title.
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
					overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
				}
			});

			// Case-insensitive mapping from category to display title; a category not listed here
			// leaves tit unchanged.
			if(cat.equalsIgnoreCase("music")){tit="Music";}if(cat.equalsIgnoreCase("news")){tit="Live";}if(cat.equalsIgnoreCase("all")){tit="All";}	
			if(cat.equalsIgnoreCase("popular")){tit="Popular";}if(cat.equalsIgnoreCase("comedy")){tit="Comedy";}if(cat.equalsIgnoreCase("trailer")){tit="Trailer";}
			if(cat.equalsIgnoreCase("talk")){tit="Talks";}
		}
		actionBar.setTitle(Html.fromHtml("<font color='#FFFFFFF'>"+tit+"</font>")); 
	}


	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuinflater = getMenuInflater();
		menuinflater.inflate(R.menu.mymenu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		// Each item opens a screen through an implicit intent action; home finishes this screen
		// and returns to the one that started it.
		switch(item.getItemId()){
		case android.R.id.home:
			finish();
			return true;
		case R.id.form1:
			Intent open = new Intent("reboot.tech.viraltube.FAV");
			startActivity(open);
			return true;
		case R.id.form2:
			Intent openLogin = new Intent("reboot.tech.viraltube.TIME");
			startActivity(openLogin);
			return true;
		case R.id.form3:
			Intent o = new Intent("reboot.tech.viraltube.YOUTUBE");
			startActivity(o);
			return true;
		case R.id.api14_refresh_view:
			Intent setting = new Intent("reboot.tech.viraltube.SETTING");
			startActivity(setting);
			return true;
		case R.id.form4:
			Intent n = new Intent("reboot.tech.viraltube.CATEGORY");
			startActivity(n);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Detaching the adapter before destruction drops the list's reference to it.
	 */
	public void onDestroy(){
		if(list != null)
			list.setAdapter(null);
		super.onDestroy();
	}

}
