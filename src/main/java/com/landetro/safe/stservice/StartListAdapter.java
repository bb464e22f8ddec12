/*
 * Supplies a three-row list, one row per title, each with a title text and a start/stop icon.
 * getView marks the icon as on when the feature already runs, judged by GuardService.isStarted,
 * RealTimeManager.isStarted or the sim_guard_started preference. It also attaches a
 * RowClickListener that reads and writes this adapter's flags, prefs and player fields directly,
 * which is why they are package-private.
 */
package com.landetro.safe.stservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landetro.safe.R;
import com.landetro.safe.alert.PlayAlertMusic;
import com.landetro.safe.alert.PlayNotifyMusic;
import com.landetro.safe.mgr.RealTimeManager;
import com.landetro.safe.service.GuardService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StartListAdapter extends BaseAdapter 
{	
	Context context;
	SharedPreferences prefs;
	/**
	 * Filled from titles in the constructor, so getCount returns 3.
	 */
	List items;
	
	/**
	 * Running state per row; getView only ever sets these to true, and only RowClickListener sets
	 * them back to false.
	 */
	boolean guardStarted = false;
	boolean realTimeStarted=false;
	boolean simGuardStarted=false;
	
	PlayAlertMusic alertMusic=null;
	PlayNotifyMusic notifyMusic=null;
		
	/**
	 * The order of the titles fixes the positions 0, 1 and 2 that the switches in getView and
	 * RowClickListener rely on.
	 */
	String[] titles = new String[] { "\u542f\u52a8\u62a5\u8b66\u76d1\u542c\u670d\u52a1",
			"\u542f\u52a8\u65f6\u95f4\u8868\u65f6\u6bb5\u76d1\u63a7\u670d\u52a1",
			"\u542f\u52a8sim\u5361\u53d8\u66f4\u62a5\u8b66\u670d\u52a1" };
	HashMap cache = new HashMap();
	
	public StartListAdapter(Context context)
	{
		this.context=context;
		
		// The same preferences are read for sim_guard_started and passed to SimGuardManager by the
		// listener.
		prefs = context.getSharedPreferences("com.landetro.safe_preferences", Context.MODE_PRIVATE);
		items = new ArrayList();
		for(String t:titles)
		{
			items.add(t);
		}
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int index) {
		return items.get(index);
	}

	/**
	 * The id is simply the position.
	 */
	public long getItemId(int index) {
		return index;
	}

	public View getView(int index, View inView, ViewGroup parent) 
	{
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; inView is not reused.
        View rowView = inflater.inflate(R.layout.start_row, null); 
        
        TextView txtTitle = (TextView) rowView.findViewById(R.id.row_title);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.row_stop_start);
        
        txtTitle.setText((CharSequence)items.get(index));
        // Only the running case sets the icon; otherwise it keeps the background that start_row
        // gives it.
        switch(index)
        {
        case 0:
        	if(GuardService.isStarted)
        	{
        		guardStarted=true;
        		setStartDrawableTop(imageView);
            }
        	break;
        case 1:
	    	if(RealTimeManager.isStarted)
	    	{
	    		realTimeStarted=true;
	    		setStartDrawableTop(imageView);
	    	}
	    	break;
        case 2:
        	if(prefs.getBoolean("sim_guard_started", false) )
        	{
        		simGuardStarted=true;
        		setStartDrawableTop(imageView);
        	}
        	break;
        }
        
        // Each row gets its own listener carrying its index, so a tap knows which feature to
        // toggle.
        RowClickListener clickListener=new RowClickListener(this,index);
        imageView.setOnClickListener(clickListener);
        
        return rowView;
	}

	public void setStartDrawableTop(ImageView imageView)
	{
		imageView.setBackgroundResource(R.drawable.on);
	}
	
	public void setStoptDrawableTop(ImageView imageView)
	{
		imageView.setBackgroundResource(R.drawable.off);
	}
}
