/*
 * Pages through Subject objects in a ViewPager, one page per subject. Each page shows an image,
 * title, lesson step, membership state, day and unit counters, and a progress bar read from app
 * preferences. A page is half the pager wide, or a quarter on large screens, so two or four pages
 * show at once. Taps on a page's image, title or lesson view return to this adapter's onClick,
 * which reads the page position from a view tag and opens UiSubject. Because getItemPosition
 * always answers POSITION_NONE, any data change rebuilds every page.
 */
package com.qualalio.gongyiguo.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.AppPrefs;
import com.qualalio.gongyiguo.model.Customer;
import com.qualalio.gongyiguo.model.Subject;
import com.qualalio.gongyiguo.ui.UiSubject;
import com.qualalio.gongyiguo.net.TimeUtils;

import java.util.ArrayList;

public final class SubjectPagerAdapter extends PagerAdapter implements View.OnClickListener {

	private Context context;
	private ArrayList subjects;
	
	public SubjectPagerAdapter(Context context, ArrayList subjects) {
		this.subjects = subjects;
		this.context = context;
	}
		
	// number of pages
	@Override
	public final int getCount() {
		return subjects.size();
	}
	
	// creates the page at the given position and adds it to the pager
	@Override
	public final Object instantiateItem(View container, int position) {
		Subject subject;
		
		View layoutView;
		
		LayoutInflater inflater = LayoutInflater.from(context);
		// A position equal to the list size gets the subject_next_adapter layout, with no data
		// bound to it.
		if (position == subjects.size()) {
			layoutView = inflater.inflate(R.layout.subject_next_adapter, null);
			((ViewPager) container).addView(layoutView,0);
		} else {
			layoutView = inflater.inflate(R.layout.subject_adapter, null);
			
			 ImageView imageView = (ImageView)layoutView.findViewById(R.id.subject_image);
			 TextView titleView = (TextView)layoutView.findViewById(R.id.subject_title);
			 TextView lessonView = (TextView)layoutView.findViewById(R.id.subject_lesson);
			 TextView stateView = (TextView)layoutView.findViewById(R.id.subject_state);
			 TextView dayView = (TextView)layoutView.findViewById(R.id.subject_day);
			 TextView unitView = (TextView)layoutView.findViewById(R.id.subject_unit);
			 ProgressBar progressBar = (ProgressBar)layoutView.findViewById(R.id.subject_progress);
			 

			((RelativeLayout) imageView.getParent()).setTag(position); 
			// Image and lesson taps find their position on the image's RelativeLayout parent,
			// tagged above; the title carries its own position tag.
			imageView.setOnClickListener(this);
			titleView.setOnClickListener(this);
			titleView.setTag(position); 
			lessonView.setOnClickListener(this);

			subject = (Subject) subjects.get(position);

			// For example, if daysSince returns 5 and the step is 3, the counters show "D5" and
			// "U3".
			dayView.setText("D" + TimeUtils.daysSince(subject.getBeginTime()));
			unitView.setText("U" + subject.getStep());
			
			titleView.setText(subject.getTitle());
			lessonView.setText("" + subject.getStep());
			
			// getMember must parse as an integer. A value of 100 shows "已完成", any other positive
			// value shows "会员", and 0 or below blanks and hides the state.
			int member = Integer.valueOf(subject.getMember());
			if (member > 0) {
				if (member == 100) {
					stateView.setText("已完成");
					stateView.setVisibility(View.VISIBLE);
				} else {
					stateView.setText("会员");
					stateView.setVisibility(View.VISIBLE);
				}
			} else {
				stateView.setText("");
				stateView.setVisibility(View.INVISIBLE);				
			}

			// Progress uses a 0 to 100 scale; the value stored for this subject id is shown
			// against that maximum.
			progressBar.setMax(100);
			progressBar.setProgress(AppPrefs.getSubjectProgress(context, subject.getId()));
			
			String image = subject.getImage();
			// A null image, or one of 8 characters or fewer, is not loaded, so the image view
			// stays as it was inflated.
			if (image != null && image.length() > 8) {
				Glide.with(context).load(image).into(imageView);
			}
			
			((ViewPager) container).addView(layoutView, 0);			
		}
		
		
		return layoutView;
		
	}
	
	// removes a page from the pager
	@Override
	public final void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View)object);
	}
	
	@Override
	public final boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so an identity comparison matches the page
		// to its key.
		return (view == object);
	}
	
	// page width: a quarter on large screens, half otherwise
	@Override
	public final float getPageWidth(int position) {
		// Masking screenLayout keeps only the size bits. LARGE and XLARGE both pass the >= test,
		// so a screen reporting XLARGE also gets 0.25.
		final int screenSize = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		
		if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
			return 0.25f;
		}
		
		return 0.5f;
	}
	
	@Override
	public final int getItemPosition(Object object) {
		// POSITION_NONE tells the pager that no page keeps its place, so notifyDataSetChanged
		// destroys and re-creates every page with current data.
		return POSITION_NONE;
	}
	
	@Override
	public final void onClick(View v) {
		Subject subject;
		Intent intent;
		Bundle bundle;	

		switch (v.getId()) {
			case R.id.subject_image:
			case R.id.subject_lesson:
				// Image and lesson taps read the position from the tag on the clicked view's
				// parent.
				int position  = (Integer)((RelativeLayout) v.getParent()).getTag();

				// The check drops taps whose tagged position is no longer inside the list, e.g.
				// after the list has shrunk.
				if (position < subjects.size()) {
					subject = (Subject) subjects.get(position);
					
					bundle = new Bundle();
					bundle.putString("subject", subject.getId());
					bundle.putString("level", subject.getLevel());
					bundle.putString("customerId", Customer.getInstance().getId());
					
					// UiSubject receives the subject id, its level and the Customer singleton's id
					// as string extras.
					intent = new Intent(context, UiSubject.class);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
				
				break;
			case R.id.subject_title:
				// Title taps read the position stored directly on the title view.
				int pos  = (Integer)(v.getTag());

				if (pos < subjects.size()) {
					subject = (Subject) subjects.get(pos);
					
					bundle = new Bundle();
					bundle.putString("subject", subject.getId());
					bundle.putString("level", subject.getLevel());
					bundle.putString("customerId", Customer.getInstance().getId());
					
					intent = new Intent(context, UiSubject.class);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
				
				break;
			default:
				break;
				
		
		}
		
	}

}
