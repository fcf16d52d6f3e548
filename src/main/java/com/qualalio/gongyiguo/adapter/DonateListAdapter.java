/*
 * Binds Donate records to rows showing donor name, donation date, amount and message. getView
 * reuses a recycled row through its DonateViewHolder tag and then reads the Donate at that
 * position. The author name gets a new DonateClickListener carrying that donor's customer id. The
 * update time is reformatted from the "yyyy-MM-dd hh:mm:ss" pattern to month and day.
 */
package com.qualalio.gongyiguo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.BaseUi;
import com.qualalio.gongyiguo.model.Donate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 捐款名列表
 */
public final class DonateListAdapter  extends com.qualalio.gongyiguo.base.BaseListAdapter{
    /**
     * Package-visible so DonateClickListener can start the profile screen through this activity.
     */
    BaseUi activity;
	private ArrayList donates;
	private LayoutInflater inflater;
	
	/**
	 * 捐款动态列表
	 * @param activity
	 */
	public DonateListAdapter(BaseUi activity,ArrayList donates){
		this.activity=activity;
		this.inflater=LayoutInflater.from(this.activity);
		this.donates=donates;
	}
	
	
	@Override
	public final int getCount() {
		return donates.size();
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		DonateViewHolder holder;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tpl_list_donate2, null);

			holder = new DonateViewHolder(this);
			holder.authorView = (TextView) convertView.findViewById(R.id.app_donate_author);
			holder.timeView = (TextView) convertView.findViewById(R.id.app_donate_updatetime);
			holder.valueView = (TextView) convertView.findViewById(R.id.app_donate_value);
			holder.descView = (TextView) convertView.findViewById(R.id.app_donate_desc);
			
			convertView.setTag(holder);
		} else {
			holder = (DonateViewHolder) convertView.getTag();
		}

		String id = ((Donate) donates.get(position)).getCustomerId();
		// A fresh listener replaces any earlier one on a recycled row, so a tap always targets the
		// donor now shown.
		holder.authorView.setOnClickListener(new DonateClickListener(this, id));

		String date=((Donate) donates.get(position)).getUptime();  
		// Both formats are built on every call; the output keeps only month and day, e.g. month 3
		// and day 7 become "03月07日".
		SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		SimpleDateFormat outFormat = new SimpleDateFormat("MM月dd日");
		Date parsed;
		try {
			// If parsing fails, the exception is printed and the time view is left as it was.
			parsed = inFormat.parse(date);
			holder.timeView.setText(outFormat.format(parsed));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		
		
	    // Name, amount and message are read from the same list element, so every element must be a
	    // Donate.
	    holder.authorView.setText(((Donate) donates.get(position)).getLongName());
	    holder.valueView.setText(((Donate) donates.get(position)).getValue());
	    holder.descView.setText(((Donate) donates.get(position)).getDesc());
	
		return convertView;
	}
	
}
