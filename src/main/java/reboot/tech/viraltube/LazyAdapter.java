/*
 * Adapts a list whose row count is the length of data: each row shows a title read from the vTube
 * table and an image that ImageLoader loads from data[position]. For every row view it opens
 * Viral.db, queries vTube newest DATE first (filtered by cat unless it is "all"), steps to that
 * row for the title and closes the cursor and database.
 */
package reboot.tech.viraltube;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class LazyAdapter extends BaseAdapter {
	private static String DBNAME = "ViralDB.db";
	private static String TABLE = "vTube";
	SQLiteDatabase mydb;
	Cursor allrows;
	Integer cindex;
	Integer cindex1;
	private Activity activity;
	private String[] data;
	/** The category of the list, as MainActivity hands it in; "all" means no filter. */
	private String cat;
    private LayoutInflater inflater=null;
    public ImageLoader imageLoader; 
    
    public LazyAdapter(Activity a, String[] d,String category) {
        activity = a;
        data=d;
        cat=category;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Built with the application context, not the activity.
        imageLoader=new ImageLoader(activity.getApplicationContext());
    }

    /**
     * The count comes from data, not from the number of rows in the table.
     */
    public int getCount() {
        return data.length;
    }

    /**
     * Returns the position itself, not a row object.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        // A recycled row view is reused; only a new one is inflated.
        if(convertView==null)
            vi = inflater.inflate(R.layout.row_listview_item, null);
        
        TextView text=(TextView)vi.findViewById(R.id.text);
        ImageView image=(ImageView)vi.findViewById(R.id.image);

        mydb = SQLiteDatabase.openOrCreateDatabase(
    				"/data/data/reboot.tech.viraltube/Viral.db", null);
        // Titles are taken from vTube filtered by cat ("all" means no filter), newest
        // DATE first. data must be in the same order, or titles and images will not match.
        if(cat.equalsIgnoreCase("all"))
        	allrows = mydb.rawQuery("SELECT * FROM " + TABLE + " ORDER BY DATE DESC",
        			null);
    	else
    		allrows = mydb.rawQuery("SELECT * FROM " + TABLE + " WHERE CATEGORY=? ORDER BY DATE DESC",
        			new String[] { cat });
    	cindex = allrows.getColumnIndex("TITLE");
        
    	String title="";
    	if (allrows.moveToFirst()) {

			// Stops on the row at position, so position 0 reads the first row; an empty result
			// leaves the title "".
			for(int i=0;i<=position;i++) {
				title=allrows.getString(cindex);
				
				allrows.moveToNext();
			}
    }
    	allrows.close();
    	mydb.close();
    	
        text.setText(title);
        // data[position] is handed to ImageLoader as the image source for this row.
        imageLoader.DisplayImage(data[position], image);
        return vi;
    }
}
