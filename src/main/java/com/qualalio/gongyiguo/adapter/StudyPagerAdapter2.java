/*
 * Drives a ViewPager in which page 0 is a course header and pages 1 to n each show one Study, so
 * page p shows studies index p-1. The header controls and each page's start button all route to
 * onClick. onClick either opens another screen or sends a request through a TaskRunner, whose
 * results arrive in onData. onData updates the shared Subject and the Customer singleton, then
 * rebinds the header. After a successful join it also calls notifyDataSetChanged, and because
 * getItemPosition returns POSITION_NONE, every page is rebuilt.
 */
package com.qualalio.gongyiguo.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.ActionResponse;
import com.qualalio.gongyiguo.base.AppPrefs;
import com.qualalio.gongyiguo.base.BaseApp;
import com.qualalio.gongyiguo.base.TaskListener;
import com.qualalio.gongyiguo.base.TaskRunner;
import com.qualalio.gongyiguo.db.CustomerDao;
import com.qualalio.gongyiguo.db.SubjectDao;
import com.qualalio.gongyiguo.model.Customer;
import com.qualalio.gongyiguo.model.Study;
import com.qualalio.gongyiguo.model.Subject;
import com.qualalio.gongyiguo.net.TimeUtils;
import com.qualalio.gongyiguo.ui.UiMembers;
import com.qualalio.gongyiguo.ui.UiReader;
import com.qualalio.gongyiguo.ui.UiSetSubject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 课程分页适配器
 * 
 * 第一页显示课程(Subject)信息，其余各页对应一节课(Study)
 */
public final class StudyPagerAdapter2 extends PagerAdapter implements
		View.OnClickListener, TaskListener {

    private Subject subject;
    private ArrayList studies;

    /**
     * These header views are assigned only when page 0 is instantiated, and bindSubject
     * dereferences them, so bindSubject must not run before the header page exists.
     */
    private TextView levelView;
    private TextView descView;
    private Button memberButton;
    private ImageView imageView;
    private TextView button;
    private TextView titleView;
    private Context context;
    /**
     * Created in the constructor with this adapter as the listener, so each response comes back to
     * onData with the request code it was sent with.
     */
    private TaskRunner taskRunner;

    private SubjectDao subjectDao;

    /**
     * Set through setCustomerId and passed to the reader screen; it stays null until that method
     * is called.
     */
    private String customerId;
    
	/**
	 * Shared singleton; a successful join changes its coin value in place and then saves it.
	 */
	private Customer customer = Customer.getInstance();


    public StudyPagerAdapter2(final Context context, final Subject subject,
    		final ArrayList studies) {
		super();
		// Both objects are held by reference; studies must not be null, because getCount reads its
		// size.
		this.subject = subject;
		this.studies = studies;
		this.context = context;

		taskRunner = new TaskRunner();
		taskRunner.setListener(this);
	}

	/**
	 * what selects the branch in onData: 1181 for joining, 1185 for review.
	 */
	private void sendRequest(final int what, final String url,
            final HashMap params) {
		taskRunner.executeRequest(this.context, what, url, params);
    }

    /**
     * Fills the header page, and does nothing when subject is null. The author gets the settings
     * button tagged "2". Otherwise a member value of "0" shows the join button tagged "1", which
     * onClick turns into a join request, and any other value disables the button.
     */
    private void bindSubject(final Subject subject) {
        if (subject != null) {
            /* 加载课程图片 */
            final String imageUrl = subject.getMainImage();

            // A null URL leaves whatever image the view already has.
            if (imageUrl != null) {
            	Glide.with(context).load(imageUrl).into(imageView);
            }

        	titleView.setText(subject.getTitle());
        	// An icon glyph from a string resource, then the member count; the icon typeface set
        	// on the next line is what renders the glyph.
        	memberButton.setText(context.getString(R.string.fa_user) + " " + subject.getMemberCount());
        	memberButton.setTypeface(((BaseApp) context.getApplicationContext()).getIconTypeface());
        	descView.setText(subject.getDesc());
        	descView.setVisibility(View.VISIBLE);
        	
        	levelView.setText(subject.getLevelName(context));
        	levelView.setVisibility(View.VISIBLE);
        	// The same listener serves every mode; onClick tells the modes apart by the button's
        	// tag.
        	button.setOnClickListener(this);
        	if (subject.getAuthor().equals(customer.getId())){
        			button.setText("设置");
        			button.setTag("2");
        			button.setEnabled(true);
        	} else if (subject.getMember().equals("0")){
        			button.setVisibility(View.VISIBLE);
        			button.setText("成为会员");
        			button.setTag("1");
        			button.setEnabled(true);
        	} else {
        		// The tag is left unchanged here; the button is disabled, so it fires no clicks.
        		button.setText("已是会员");
        		button.setEnabled(false);
        	}
        }
    }
    
    private void showToast(final String content) {
		Toast.makeText(this.context, content, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean isViewFromObject(final View view, final Object object) {
		// Each page object is its inflated view, because instantiateItem returns the view itself.
		return view == object;
	}

	@Override
	public int getCount() {
		// One header page plus one page per study, so 3 studies give 4 pages.
		return this.studies.size() + 1;
	}
	
	@Override
	public void onComplete(final int what) {
	}

	@Override
	public final void onError2(final int what) {
	}

	@Override
	public final void onData(final int what, final ActionResponse response) {
		switch (what) {
		case 1181:
			// Response codes are compared as strings; 10000 is the success branch, 10001 and 10002
			// each get their own message, and any other code falls through to the generic message.
			if (response.getCode().equals("10000")) {
				showToast("正式成为会员");
				// The Subject is updated before bindSubject and before it is saved, so both the
				// header and the stored copy reflect the join.
				this.subject.incMember();
				this.subject.setBeginTime(TimeUtils.now());
				bindSubject(this.subject);
				// 扣除加入课程所需的言值
				customer.setCoin(String.valueOf(Integer.valueOf(customer.getCoin()).intValue()
						- Integer.valueOf(this.subject.getLevel()).intValue()));
				// Saves the coin value just computed; for example, a coin of "50" and a level of
				// "20" give "30". Both strings must parse as integers, or Integer.valueOf throws
				// NumberFormatException.
				new CustomerDao(this.context).save(customer);
				subjectDao = new SubjectDao(this.context);
				subjectDao.save(this.subject);
				// 刷新所有页面
				notifyDataSetChanged();
				break;
			}
			if (response.getCode().equals("10001")) {
				showToast("你已经是会员了");
				break;
			}
			if (response.getCode().equals("10002")) {
				showToast("你的言值不足");
				break;
			}
			showToast("未知错误");
			break;
		case 1185:
			if (response.getCode().equals("10000")) {
				// The same request toggles the state: a checked value of 0 becomes checked, and
				// any other value becomes unchecked.
				if (Integer.valueOf(this.subject.getChecked()).intValue() == 0) {
					showToast("完成审核");
					this.subject.check();
				} else {
					showToast("取消审核");
					this.subject.uncheck();
				}
				bindSubject(this.subject);
				break;
			}
			showToast("无法审核");
			break;
		default:
			break;
		}
	}

	@Override
	public float getPageWidth(final int position) {
		// Each page fills the whole width of the pager.
		return 1;
	}
	
	@Override
	public final Object instantiateItem(final View container, final int position) {
		final LayoutInflater inflater = LayoutInflater.from(this.context);
		View view = null;
		
		 if (position == 0) { 

		    // Each time the header page is instantiated, the header fields are reassigned, so
		    // later bindSubject calls update the newest header.
		    view = inflater.inflate(R.layout.study_header_adapter, null);
		    imageView = (ImageView)view.findViewById(R.id.header_image);
		    titleView = (TextView)view.findViewById(R.id.header_title);
		    descView = (TextView)view.findViewById(R.id.header_text);
		    
		    button = (TextView)view.findViewById(R.id.header_button);
		    levelView = (TextView)view.findViewById(R.id.header_yanzhi);
		    descView.setVisibility(View.GONE);
		    memberButton = (Button)view.findViewById(R.id.header_member);
		    memberButton.setVisibility(View.VISIBLE);
		    memberButton.setOnClickListener(this);
		    // The check control shares onClick, where its id selects the review request.
		    view.findViewById(R.id.header_check).setOnClickListener(this);
		    bindSubject(this.subject);
			((ViewPager) container).addView(view, 0);
		}
		else {			
			// Page 1 shows studies index 0, page 2 shows index 1, and so on.
			final int lesson = position - 1;
			final Study study = (Study) this.studies
					.get(lesson);
			// A direction of "0" uses study_adapter; any other value uses study_vertical_adapter.
			if (study.getDirect().equals("0")){
			     view = inflater.inflate(R.layout.study_adapter, null);
			}else {
			     view = inflater.inflate(R.layout.study_vertical_adapter, null);
			}

			final ImageView studyImage = (ImageView) view
					.findViewById(R.id.study_image);
			final TextView title = (TextView) view
					.findViewById(R.id.study_title);
			
			final ProgressBar readProgress = (ProgressBar) view
					.findViewById(R.id.read_progress);
			final ProgressBar recordProgress = (ProgressBar) view
					.findViewById(R.id.record_progress);
			final Button start = (Button) view.findViewById(R.id.study_start);
			
			studyImage.setEnabled(false);
			// Only the title is null-checked; the image, the progress bars and the start button
			// must exist in both layouts.
			if (title != null) {
				title.setEnabled(false);
				title.setText(study.getTitle());
			}

			// The tag stores the zero-based studies index, not the page position; onClick reads it
			// back as an Integer.
			start.setTag(lesson);
			start.setOnClickListener(this);
			
			// Both bars use a 0 to 100 scale for the percentages that AppPrefs stores for each
			// study id.
			readProgress.setMax(100);
			readProgress.setProgress(AppPrefs.getReadProgress(this.context,
					study.getId()));
			
			recordProgress.setMax(100);
			recordProgress.setProgress(AppPrefs.getRecordProgress(this.context,
					study.getId()));

			// Both values must be integer strings; member comes from the Subject, so it is the
			// same for every page.
			final int member = Integer.valueOf(this.subject.getMember())
					.intValue();
			final int lessonNumber = Integer.valueOf(study.getLesson())
					.intValue();
			
			start.setText("第" + study.getLesson() + "课");

			// Any member value above 0 enables the start button; the author check below can still
			// enable a button disabled here.
			if (member > 0) {
				start.setEnabled(true);
				}else {
					start.setEnabled(false);
				}
				// 课程作者本人总能进入
				if (study.getAuthor().equals(customer.getId())){
					start.setEnabled(true);
				}

			String imageUrl = study.getMainImage();

				// A study with a missing image URL, or one of 8 characters or fewer, shows the
				// subject's main image instead.
				if (imageUrl != null
						&& imageUrl.length() > 8) {
					Glide.with(context).load(imageUrl).into(studyImage);
				} else {
					imageUrl = this.subject.getMainImage();
					Glide.with(context).load(imageUrl).into(studyImage);
				}

			((ViewPager) container).addView(view, 0);
		}
		return view;

	}

	@Override
	public final void destroyItem(final View container, final int position, final Object object) {
		((ViewPager) container).removeView((View) object);
	}
	
	@Override
	public final int getItemPosition(final Object object) {
		// With POSITION_NONE, notifyDataSetChanged destroys and re-creates every page, the header
		// included, so they all pick up the updated Subject.
		return POSITION_NONE;
	}
	
	public final void setCustomerId(final String customerId) {
		this.customerId = customerId;
	}
	
	/**
	 * 点击处理
	 */
	@Override
	public final void onClick(final View view) {
		// Every request carries the subject's language; each case adds its own parameters.
		final HashMap params = new HashMap();
		final Bundle bundle = new Bundle();
		
		params.put("lang", this.subject.getLang());
		
		switch (view.getId()) {
		case R.id.header_member:
			{
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				bundle.putString("subject", this.subject.getId());
				intent.setClass(this.context, UiMembers.class);
				intent.putExtras(bundle);
				this.context.startActivity(intent);
				
			}
			break;
			// Sends request 1185; the local checked state flips only in onData after a success.
			case R.id.header_check:
			{
				params.put("subjectId", this.subject.getId());
				this.sendRequest(1185, "/subject/check", params);
			}
			break;
			case R.id.header_button:
				{
					// Tag "1" is set by bindSubject for non-members; the level sent here is the
					// amount onData deducts from the coins on success.
					if (view.getTag().equals("1")){
						params.put("level", this.subject.getLevel());
						params.put("subjectId", this.subject.getId());
						this.sendRequest(1181, "/subject/addMember2", params);
					} 
					// Tag "2" marks the author; bindSubject sets only one tag at a time, so at
					// most one of these branches runs.
					if (view.getTag().equals("2")){
                        // 进入编辑界面
                    	final Bundle editBundle = new Bundle();
        				final Intent intent = new Intent(Intent.ACTION_VIEW);
        				editBundle.putString("subjectId", this.subject.getId());
        				// Both the lesson value and the comment value must be integer strings, or
        				// Integer.valueOf throws.
        				editBundle.putInt("lesson", Integer.valueOf(this.subject.getLesson()));
        				editBundle.putInt("lessonCount", Integer.valueOf(this.subject.getComment()));
        				editBundle.putString("subjectTitle", this.subject.getTitle());
        				intent.setClass(this.context,
        						UiSetSubject.class);
        				intent.putExtras(editBundle);
        				this.context.startActivity(intent);
                    	
                    }
				}
				break;
            case R.id.study_start:
                {

    				// The studies index that instantiateItem stored on the button.
    				final int item = (Integer) view.getTag();
    				final Study study = (Study) this.studies
    						.get(item);

    				bundle.putString("studyId",
    						((Study) this.studies.get(item))
    								.getId());
    				bundle.putString("level", ((Study) this.studies.get(item))
                            .getLevel());

    					// A study whose subjectId is "0" opens for anyone, and any other study
    					// needs a member value above 0. The break leaves the switch before the
    					// page is saved or the reader starts.
    					if (!study.getSubjectId().equals("0")
    							&& Integer.valueOf(this.subject.getMember()).intValue() <= 0) {
    						showToast("非此课程正式会员\n");
    						break;
    					}

    				// 记录当前学习到的页
        			final SharedPreferences subjectPreferences = this.context
        					.getSharedPreferences("SUBJECTCURRENTITEM",
        							Context.MODE_PRIVATE);
        			// Stores the pager page, which is the index plus 1. For example, index 0 of
        			// subject "7" stores 1 under "item7", the page that shows that study.
        			final String currentKey = String.format("item%s",
        					this.subject.getId());
        			// commit writes synchronously, so the value is saved before the reader screen
        			// starts.
        			subjectPreferences.edit().putInt(currentKey, item + 1)
        					.commit();
    				
    				bundle.putString("customerId",
    						this.customerId);
    				bundle.putString("subjectTitle",
    						this.subject.getTitle());
                    
                    final Intent intent = new Intent(
        					this.context, UiReader.class);
        			intent.putExtras(bundle);
        			this.context.startActivity(intent);
    			}
                
                break;
            default:
                break;
		}
	}
}
