/*
 * Tabbed screen with Today, Yesterday and Week tabs, each tied to its own fragment through a
 * TabListener. An int "tab" extra in the launch intent chooses the tab selected at start. The
 * options menu opens other screens by intent action, and up finishes the screen.
 */
package reboot.tech.viraltube;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

@SuppressLint("NewApi")
public class TimeActivity extends Activity{
	TextView detail;
    /**
     * Static fields, so they hold the action bar and tabs of the most recently created instance;
     * each new TimeActivity replaces them.
     */
    static ActionBar actionBar;
    static ActionBar.Tab Tab1, Tab2, Tab3;
    /**
     * One fragment per tab, created with the activity and handed to that tab's listener, so each
     * tab reuses the same fragment.
     */
    Fragment fragmentTab1 = new TodayFragment();
    Fragment fragmentTab2 = new YesterdayFragment();
    Fragment fragmentTab3 = new WeekFragment();
 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
 
        setContentView(R.layout.activity_time);
        actionBar = getActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#29527A")));
        getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent))); 
        // Tabs navigation must be set before tabs are added.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setDisplayShowHomeEnabled(true);
        Tab1 = actionBar.newTab().setText("Today");
        actionBar.setDisplayHomeAsUpEnabled(true);
        Tab2 = actionBar.newTab().setText("Yesterday");
        Tab3 = actionBar.newTab().setText("Week"); 
 
        // Each listener receives its own tab's fragment.
        Tab1.setTabListener(new TabListener(fragmentTab1));
        Tab2.setTabListener(new TabListener(fragmentTab2));
        Tab3.setTabListener(new TabListener(fragmentTab3));
 
        // Tabs are added in this order, so they get indices 0, 1 and 2, the values the "tab" extra
        // selects.
        actionBar.addTab(Tab1);
        actionBar.addTab(Tab2);
        actionBar.addTab(Tab3);
        
        Intent myIntent = getIntent(); 
	    if(myIntent.hasExtra("tab")){
	    	// For example, an extra of 1 selects Yesterday; the default 0 is used only if the
	    	// extra holds no int.
	    	int i = myIntent.getIntExtra("tab", 0);
	    	actionBar.setSelectedNavigationItem(i);
	    }
    }
	
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuinflater = getMenuInflater();
		menuinflater.inflate(R.menu.mytime, menu);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		// form2 has no case here, so it falls through to the default and is handled by super.
		switch(item.getItemId()){
		case android.R.id.home:
			finish();
			return true;
		case R.id.form1:
			startActivity(new Intent("reboot.tech.viraltube.FAV"));
			return true;
		case R.id.form3:
			Intent openLogin = new Intent("reboot.tech.viraltube.YOUTUBE");
			startActivity(openLogin);
			return true;
		case R.id.api14_refresh_view:
			Intent setting = new Intent("reboot.tech.viraltube.SETTING");
			startActivity(setting);
			return true;
		case R.id.form4:
			startActivity(new Intent("reboot.tech.viraltube.CATEGORY"));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
}
   
}
