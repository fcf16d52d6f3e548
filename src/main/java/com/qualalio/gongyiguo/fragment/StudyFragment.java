/*
 * Shows a list of studies in one of four modes chosen by level ("lesson", "free", "myradio" or
 * "subject"). Above the list is a header that either rotates through server-sent shows or
 * describes one subject. onCreate reads the arguments, fills the list from the local StudyDao and
 * calls onRefresh, which posts a request whose action code selects the branch of onData that
 * handles the reply. Most reply branches save the received studies through StudyDao, read the rows
 * back from the database into studies and notify the adapter, which renders that same list object.
 * Header taps, menu items and activity results start further requests or screens. Results 3001,
 * 3005 and 3009 lead back into onRefresh.
 */
package com.qualalio.gongyiguo.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.adapter.LessonListAdapter;
import com.qualalio.gongyiguo.adapter.StudyAdapter;
import com.qualalio.gongyiguo.base.ActionResponse;
import com.qualalio.gongyiguo.base.BaseListAdapter;
import com.qualalio.gongyiguo.base.CustomerHelper;
import com.qualalio.gongyiguo.base.TaskListener;
import com.qualalio.gongyiguo.db.StudyDao;
import com.qualalio.gongyiguo.db.SubjectDao;
import com.qualalio.gongyiguo.model.Customer;
import com.qualalio.gongyiguo.model.Show;
import com.qualalio.gongyiguo.model.Study;
import com.qualalio.gongyiguo.model.Subject;
import com.qualalio.gongyiguo.ui.UiAdd;
import com.qualalio.gongyiguo.ui.UiEditShow;
import com.qualalio.gongyiguo.ui.UiEditStudy;
import com.qualalio.gongyiguo.ui.UiEditSubject;
import com.qualalio.gongyiguo.ui.UiLogin;
import com.qualalio.gongyiguo.ui.UiMembers;
import com.qualalio.gongyiguo.ui.UiReader;
import com.qualalio.gongyiguo.ui.UiSetSubject;
import com.qualalio.gongyiguo.ui.UiStudy;
import com.qualalio.gongyiguo.ui.UiSubject;
import com.qualalio.gongyiguo.ui.UiUser;

import java.util.ArrayList;
import java.util.HashMap;

public class StudyFragment extends BaseFragment implements
				SwipeRefreshLayout.OnRefreshListener,
				View.OnClickListener,
				AdapterView.OnItemClickListener,
				TaskListener {
	
	/**
	 * Being static, one cache serves every instance and the static helpers below. It loads images
	 * by URL into ImageViews, and onMenuItem also asks it for a cached file path to share.
	 */
	public static final cn.trinea.android.common.service.impl.ImageCache imageLoader = cn.trinea.android.common.util.CacheManager.getImageCache();
	
	/**
	 * LessonListAdapter at subject level, StudyAdapter otherwise. Either one is handed the studies
	 * list object itself, so reply handlers change studies in place and then call
	 * notifyDataSetChanged.
	 */
	private BaseListAdapter adapter;
	private StudyDao studyDao;
	private SubjectDao subjectDao;
	
	/**
	 * Both come from the arguments in onCreate. level decides which request onRefresh sends and
	 * which adapter and header onCreateView builds.
	 */
	private String level,subjectId;
	/**
	 * The rows on screen, holding Study objects. onItemClick turns a list position into an index
	 * here by skipping the header row.
	 */
	private ArrayList studies=null;
	private UserFragment spare=null;
	
	/**
	 * Author whose studies the fallback branch of onRefresh asks for; it is 0 when the argument is
	 * absent, and then that branch sends nothing. Result 3005 replaces it with the logged-in
	 * customer's id.
	 */
	private int userId=0;
	/**
	 * True when the shown author (userId, or the subject's author) equals the logged-in customer.
	 * It is passed to the StudyDao queries, picks /study/listMyStudy over /study/listByStudy3, and
	 * opens the options menu.
	 */
	private boolean isOwner=false;
	/**
	 * Keeps addMoreFooter to one footer per view tree; onCreate resets it together with rootView.
	 */
	private boolean footerAdded;
	/**
	 * Set in onCreate to 0 for subject, 2 for lesson, 5 for free and myradio, and 3 for any other
	 * level. It is read only when no shows are loaded.
	 */
	private int defaultIndex;
	
	// fallback header images and titles, indexed by defaultIndex
	private int[] headerImages={R.drawable.header_image_3,
			R.drawable.header_image_1,R.drawable.header_image_3,
			R.drawable.header_image_4,R.drawable.header_image_1,
			R.drawable.header_image_6,R.drawable.header_image_3,
			R.drawable.header_image_4};
	/**
	 * Has six entries while headerImages has eight; every index onCreate assigns (0, 2, 3 or 5) is
	 * below six.
	 */
	private int[] headerTitles={R.string.head_title_1,
			R.string.head_title_free,R.string.head_title_keshi,
			R.string.head_title_ziyou,R.string.head_title_keshi,
			R.string.head_title_free};
	
	/**
	 * Read from SubjectDao in onCreate and replaced by the subject in each 1171 reply. The header,
	 * the menu and onItemClick all read it.
	 */
	private Subject subject;
	
	private ListView listView;
	private Activity activity;
	private View rootView;	
	
	private Button headerMemberButton,footerButton;
	private ImageView headerImage,userFace;
	private TextView headerTitle,headerText,headerButton,
					 headerInfo,headerPoints,headerCheck,userName;
	
	private LayoutInflater inflater;
	
	private SwipeRefreshLayout swipeRefresh;
	
	
	/**
	 * Header banners from the latest 1150 or 1147 reply, replaced as a whole each time.
	 * currentShow is the one on display; header taps open it, and it stays null until
	 * refreshHeader picks one.
	 */
	private ArrayList shows;
	private Show currentShow;
	
	/**
	 * The customer's "study" show index is wrapped by the number of shows, e.g. index 7 with 3
	 * shows gives 7 % 3 = 1, the second show. With no shows the fallback arrays at defaultIndex
	 * are used and currentShow keeps its previous value.
	 */
	private void refreshHeader(){
		int index=Integer.valueOf(customer.getShowIndex("study"));
		if(shows.size()>0){
			index=index%shows.size();
			Show show=(Show) shows.get(index);
			imageLoader.get(show.getImage(), headerImage);
			// A null title or one shorter than two characters is hidden with INVISIBLE, so the
			// title keeps its space in the layout.
			if(show.getTitle()!=null && show.getTitle().length()>=2){
				headerTitle.setVisibility(View.VISIBLE);
				headerTitle.setText(show.getTitle());
			}else{
				headerTitle.setVisibility(View.INVISIBLE);
			}
			currentShow=show;
		}else{
			headerImage.setImageResource(headerImages[defaultIndex]);
			headerTitle.setText(headerTitles[defaultIndex]);
		}
	}
	
	/**
	 * Adds the non-selectable "more" footer only once studies hold at least 30 rows, e.g. 29 rows
	 * add nothing, but a 1150 reply that brings the list to 30 adds it. It uses inflater and
	 * listView, so it relies on onCreateView having run.
	 */
	private void addMoreFooter(){
		if(!footerAdded && studies.size()>=30){
			View moreView=inflater.inflate(R.layout.listview_footer_more,null);
			footerButton=(Button)moreView.findViewById(R.id.footer_button);
			footerButton.setOnClickListener(this);
			listView.addFooterView(moreView,null,false);
			footerAdded=true;
		}
	}
	

	
	/**
	 * All three ids travel as strings. onCreate parses userId with Integer.valueOf, so it must be
	 * null or a decimal number.
	 */
	public static StudyFragment newInstance(String levelId,String userId,String subjectId) {
		StudyFragment fragment=new StudyFragment();
		Bundle args=new Bundle();
		args.putString("levelId", levelId);
		args.putString("subjectId", subjectId);
		args.putString("userId", userId);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * A null subject leaves the header untouched. The views this fills (userName, userFace,
	 * headerMemberButton) are only looked up at subject level. headerButton's tag, "1" to join or
	 * "2" for settings, is what onClick reads to choose its action.
	 */
	private void bindSubject(Subject subject){
		if(subject!=null){
			String image=subject.getMainImage();
			if(image!=null){
				imageLoader.get(image, headerImage);
			}
			headerTitle.setText(subject.getTitle());
			userName.setText(subject.getName());
			imageLoader.get(subject.getFace(), userFace);
			// The fa_user string is prefixed to the member count and drawn with the app's icon
			// typeface set on the next line.
			headerMemberButton.setText(getString(R.string.fa_user)+" "+subject.getMemberCount());
			headerMemberButton.setTypeface(app.getIconTypeface());
			headerText.setText(subject.getDesc());
			headerText.setVisibility(View.VISIBLE);
			headerPoints.setText(subject.getLevelName(getActivity()));
			headerPoints.setVisibility(View.VISIBLE);
			headerCheck.setOnClickListener(this);
			headerButton.setOnClickListener(this);
			
			// A checked value of 0 hides headerButton. The review toggle in headerCheck is enabled
			// only for customers whose member code is 11; everyone else sees it disabled.
			if(Integer.valueOf(subject.getChecked())==0){
				if(Integer.valueOf(customer.getMember())==11){
					headerCheck.setVisibility(View.VISIBLE);
					headerCheck.setText("通过审核");
					headerCheck.setEnabled(true);
					headerButton.setVisibility(View.GONE);
				}else{
					headerCheck.setVisibility(View.VISIBLE);
					headerCheck.setText("审核中");
					headerCheck.setEnabled(false);
					headerButton.setVisibility(View.GONE);
				}
				headerInfo.setText("要介绍清楚课程内容的大概轮廓，分为多少课时练习，如何收费，是否提供在线指导，课程必须要有主题图片。");
			}else{
				// Once checked, only member code 11 sees the toggle; then the author gets the
				// settings button, a non-author whose member value is "0" gets the join button,
				// and any other non-author gets a disabled button.
				if(Integer.valueOf(customer.getMember())==11){
					headerCheck.setVisibility(View.VISIBLE);
					headerCheck.setText("取消审核");
					headerCheck.setEnabled(true);
				}else{
					headerCheck.setVisibility(View.INVISIBLE);
				}
				
				// Compares the author id and the customer id as strings.
				if(subject.getAuthor().equals(customer.getId())){
					headerButton.setVisibility(View.VISIBLE);
					headerButton.setText("设置");
					headerButton.setTag("2");
					headerButton.setEnabled(true);
				}else{
					if(subject.getMember().equals("0")){
						headerButton.setVisibility(View.VISIBLE);
						headerInfo.setText("成为本课时会员，可以练习所有课程，并获得导师在线指导，有效时间是一个月时间。");
						headerButton.setText("成为会员");
						headerButton.setTag("1");
						headerButton.setEnabled(true);
					}else{
						headerButton.setText("已是会员");
						headerButton.setEnabled(false);
						headerInfo.setText("你是本课程会员，有效时间是一个月，抓紧时间练习吧。");
					}
					
				}
			}
			
			
		}
	}
	

	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater=inflater;
		// The view tree is built once and kept in rootView. Later calls reuse it, and onCreate
		// sets rootView to null so that new state builds a new tree.
		if(rootView==null){
			// Inflated with a null root, so the returned view has no parent until the container
			// attaches it.
			rootView=inflater.inflate(R.layout.fragment_studys, null);
			listView=(ListView) rootView.findViewById(R.id.app_story_list_view2);
			swipeRefresh=(SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);

			View headerView=inflater.inflate(R.layout.listview_subject_header, null);
			// The header is added before setAdapter, as older ListView versions require, and is
			// not selectable; it still takes list position 0, which onItemClick skips.
			listView.addHeaderView(headerView, null, false);
			// Subject level never gets the footer; other levels get it here only if onCreate
			// already loaded 30 or more rows.
			if(!level.equals("subject")){
				addMoreFooter();
			}

			headerImage=(ImageView) headerView.findViewById(R.id.header_image);
			headerTitle=(TextView) headerView.findViewById(R.id.header_title);
			headerText=(TextView) headerView.findViewById(R.id.header_text);
			headerButton=(TextView) headerView.findViewById(R.id.header_button);
			headerInfo=(TextView) headerView.findViewById(R.id.header_info);
			headerPoints=(TextView) headerView.findViewById(R.id.header_yanzhi);
			headerCheck=(TextView) headerView.findViewById(R.id.header_check);
			
			// Hidden by default; only bindSubject shows it.
			headerText.setVisibility(View.GONE);
			if(level.equals("subject")){
				headerMemberButton=(Button) headerView.findViewById(R.id.header_member);
				headerMemberButton.setVisibility(View.VISIBLE);
				headerMemberButton.setOnClickListener(this);
				
				userFace=(ImageView) headerView.findViewById(R.id.user_face);
				userFace.setOnClickListener(this);
				userName=(TextView) headerView.findViewById(R.id.user_name);
				userName.setOnClickListener(this);
				
				// bindSubject is called after the subject-only views above are found, because it
				// writes to them.
				bindSubject(subject);
				
                adapter=new LessonListAdapter(getActivity(),level,studies);
				listView.setAdapter(adapter);
			}else{
				// Outside subject level, the author row is hidden and a tap on the banner image or
				// title opens currentShow.
				headerImage.setOnClickListener(this);
				headerTitle.setOnClickListener(this);
				refreshHeader();
				headerView.findViewById(R.id.header_user).setVisibility(View.GONE);
				adapter=new StudyAdapter(getActivity(),level,studies);
				listView.setAdapter(adapter);
			}
            listView.setOnItemClickListener(this);

			// Clears the refresh spinner; onData clears it again when each reply arrives.
			swipeRefresh.setRefreshing(false);
			swipeRefresh.setOnRefreshListener(this);
		}
		// A reused rootView may still sit in the previous container, and a view with a parent
		// cannot be added again, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
		return rootView;
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the low 16 bits are compared, because the support library uses the upper bits of
        // the request code to route a result to a fragment.
        switch (requestCode & 0xFFFF) {
        case 3001://刷新
        	onRefresh();
            break;
        case 3005://刷新
            // Follows the login screen: the list switches to the logged-in customer's stored
            // studies at once, then a server refresh is requested.
            userId=Integer.valueOf(Customer.getInstance().getId());
    		studies.clear();
    		studies.addAll(studyDao.getStudiesByAuthor(String.valueOf(userId),isOwner));
    		adapter.notifyDataSetChanged();
    		onRefresh();
            break;
        case 3009://刷新
        	// Only a result that was not cancelled reloads.
        	if(resultCode!=Activity.RESULT_CANCELED) onRefresh();
            break;
        }
    }
	
	@Override
	public final void onData(int action, ActionResponse data) {
		super.onData(action, data);
		Log.d("FragmentStudys", "onTaskComplete "+data);
		swipeRefresh.setRefreshing(false);
		if(action==1171){
			try {
				subject=(Subject) data.getObject("Subject");
				// The 1171 reply is not checked for a code. The subject is stored with status "0",
				// the header is redrawn, and a 1139 request with uptime "0" asks for all of the
				// subject's studies.
				subject.setStatus("0");
				subjectDao.save(subject);
				bindSubject(subject);
				HashMap params=new HashMap();
				params.put("lang", String.valueOf(language));
				params.put("uptime", "0");
				params.put("subjectId", String.valueOf(subjectId));
				sendRequest(1139,"/study/listBySubject",params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(action==1139){
			if(data.getCode().equals("10000")){
				try {
					ArrayList<Study> list = data.getList("Study");
					swipeRefresh.setRefreshing(false);
					for(Study study : list){
						// Studies in the subject's current lesson get status "1" and the rest "0",
						// e.g. with lesson "3", a lesson-"3" study gets "1" and a lesson-"2" one
						// gets "0". onItemClick at subject level warns on rows whose status is not
						// "1".
						if(study.getLesson().equals(subject.getLesson())){
							study.setStatus("1");
							
						}else{
							study.setStatus("0");
						}
						studyDao.save(study);
					}
					studies.clear();
					// The shown list is read back from StudyDao, not taken from the reply.
					list = studyDao.getStudiesBySubject(subjectId,subject.getLesson(),isOwner);
					studies.addAll(list);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else if(action==1186){
			onSubjectDeleted(this, data, subjectDao, subject);
		}else if(action==1150){					//加载最新的讲义
			if(data.getCode().equals("10000")){
				try {
					ArrayList<Show> showList = data.getList("Show");
					shows.clear();
					shows.addAll(showList);
					refreshHeader();
					ArrayList<Study> list = data.getList("Study");
					swipeRefresh.setRefreshing(false);
					for(Study study : list){
						// Every received row is stored with status "1". Outside subject level,
						// onItemClick writes "0" back when the row is opened.
						study.setStatus("1");
						studyDao.save(study);
					}
					studies.clear();
					// Reloads from the start with "0", then adds the footer if this reply brings
					// the list to 30 rows.
					list = studyDao.loadNewerStudies(String.valueOf(language),"0");
					studies.addAll(list);
					addMoreFooter();
					adapter.notifyDataSetChanged();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else if(action==1151){
			if(data.getCode().equals("10000")){
				try {
					ArrayList<Study> list = data.getList("Study");
					swipeRefresh.setRefreshing(false);
					for(Study study : list){
						study.setStatus("1");
						studyDao.save(study);
					}
					// The id of the last shown row, or "0" for an empty list, is handed to
					// loadOlderStudies, and its rows are appended. Any reply code other than
					// "10000" only shows a toast.
					String id = "0";
					if(studies!=null && studies.size()>0){
						id = ((Study)studies.get(studies.size()-1)).getId();
					}
					list = studyDao.loadOlderStudies(String.valueOf(language),id);
					studies.addAll(list);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				showToast("没有了");
			}
		}else if(action==1147){
			if(data.getCode().equals("10000")){
				try {
					ArrayList<Show> showList = data.getList("Show");
					shows.clear();
					shows.addAll(showList);
					refreshHeader();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// studies is cleared even if reading the shows failed, so the later insert at
				// index 0 fills an empty list.
				studies.clear();
				try {
					ArrayList<Study> list = data.getList("Study");
					swipeRefresh.setRefreshing(false);
					for(Study study : list){
						study.setStatus("1");
						studyDao.save(study);
					}
					list = studyDao.getStudiesByAuthor(String.valueOf(userId),isOwner);
					studies.addAll(0,list);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else if(action==1148){
			if(data.getCode().equals("10000")){
				try {
					ArrayList<Study> list = data.getList("Study");
					swipeRefresh.setRefreshing(false);
					for(Study study : list){
						study.setStatus("1");
						studyDao.save(study);
					}
					studies.clear();
					// Walks down from the customer's lesson, loading at most three lessons and
					// stopping after lesson 1. For example, lesson 5 loads 5, 4 and 3, and lesson
					// 2 loads 2 and then 1, where 1 <= 1 breaks. onCreate uses the same loop.
					int i=0,lesson=Integer.valueOf(customer.getLesson());
					while(i<3){
						list = studyDao.getLessonsWithHeader(String.valueOf(language),String.valueOf(lesson));
						studies.addAll(list);
						if(lesson--<=1) break;
						i++;
					}
					
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else if(action==1181){
			if(data.getCode().equals("10000")){
				showToast("正式成为会员");
				// On success the subject is updated in memory with incMember and the header
				// redrawn, without a new request. Each other code only picks a different toast.
				subject.incMember();
				bindSubject(subject);
			}else if(data.getCode().equals("10001")){
				showToast("你已经是会员了");
			}else if(data.getCode().equals("10002")){
				showToast("你的言值不足");
			}else{
				showToast("未知错误");
			}
		}else if(action==1185){//审核
			if(data.getCode().equals("10000")){
				Log.d("FragmentStudys", "checked = "+subject.getChecked());
				// Which way the server toggled is inferred from the local checked value: 0 becomes
				// check(), anything else uncheck().
				if(Integer.valueOf(subject.getChecked())==0){
					showToast("完成审核");
					subject.check();
				}else{
					showToast("取消审核");
					subject.uncheck();
				}
				bindSubject(subject);
			}else{
				showToast("无法审核");
			}
		}else if(action==1143||action==1140){
			// 1140 is handled without checking the response code
			if(action==1140||data.getCode().equals("10000")){
				try {
					ArrayList<Study> list = data.getList("Study");
					swipeRefresh.setRefreshing(false);
					for(Study study : list){
						study.setStatus("1");
						studyDao.save(study);
					}
					// Unlike 1147, studies is not cleared here; the author's stored rows are
					// inserted ahead of whatever is already shown.
					list = studyDao.getStudiesByAuthor(String.valueOf(userId),isOwner);
					studies.addAll(0,list);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity=activity;
	}
	
	@Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Member codes from 10 to 19 count here, e.g. 11 qualifies but 20 does not.
		int member=0;
    	if(Integer.valueOf(customer.getMember())>=10 && Integer.valueOf(customer.getMember())<20){
    		member=1;
    	}
		
    	// The subject menu (subject level) and the myradio menu (myradio level) are inflated only
    	// for the owner, those members, or subjectId "0".
    	if(isOwner||member==1||subjectId.equals("0")){
    		if (level.equals("subject")) {
    			inflater.inflate(R.menu.fragment_studys_subject, menu);
        	} else if (level.equals("myradio")) {
        		inflater.inflate(R.menu.fragment_studys_myradio, menu);
        	}
    	}
    	super.onCreateOptionsMenu(menu, inflater);
    }

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// super sees the item only when onMenuItem returns false.
		return onMenuItem(this, item, level, subject, subjectId) || super.onOptionsItemSelected(item);
	}

	/**
	 * The items of the subject and myradio menus, run for the fragment f. LessonsFragment shares
	 * the subject menu's items for the course it shows. Returns false where super is to handle
	 * the item.
	 */
	static boolean onMenuItem(BaseFragment f, MenuItem item, String level, Subject subject, String subjectId) {
		// Items that add or edit open the login screen with 3005 when nobody is logged in. Every
		// case except delete and a non-subject share returns true.
		int id = item.getItemId();
		Bundle conData= new Bundle();
		HashMap params=new HashMap();
		switch (id){
		case R.id.action_add_study:
			if(CustomerHelper.isLogin()){
				conData.putInt("action", 2001);
				conData.putString("level", "1");
    			// free and myradio post into subject "0" with a fixed title. subject uses the
    			// current subject. Any other level leaves typeId, subjectId and subjectTitle out
    			// of the bundle.
    			if(level.equals("free")||level.equals("myradio")){
    				conData.putString("typeId", "0");
    				conData.putString("subjectId", "0");
    				conData.putString("subjectTitle", "自由电台");
        		}else if(level.equals("subject")){
        			conData.putString("typeId", subject.getTypeId());
        			conData.putString("subjectId", subject.getId());
        			conData.putString("subjectTitle", subject.getTitle()); 
        		}
				conData.putString("studyId", "0");
				conData.putString("title", "");
				Intent intent=new Intent(Intent.ACTION_VIEW);
				intent.setClass(f.getActivity(), UiEditStudy.class);
				intent.putExtras(conData);
				// Started through the activity, so the result reaches the activity's
				// onActivityResult. action_edit and action_show call f.startActivityForResult
				// instead.
				f.getActivity().startActivityForResult(intent, 3001);
			}else{
				Intent intent = new Intent(Intent.ACTION_VIEW);
	        	intent.setClass(f.getActivity(), UiLogin.class);
	        	f.getActivity().startActivityForResult(intent,3005);
			}
			return true;
		case R.id.action_add:
			if(CustomerHelper.isLogin()){
				Intent intent=new Intent(Intent.ACTION_VIEW);
				intent.setClass(f.getActivity(), UiAdd.class);
				f.getActivity().startActivityForResult(intent,3001);
			}else{
				Intent intent = new Intent(Intent.ACTION_VIEW);
	        	intent.setClass(f.getActivity(), UiLogin.class);
	        	f.getActivity().startActivityForResult(intent,3005);
			}
			return true;
		case R.id.action_edit:
			if(CustomerHelper.isLogin()){
				conData.putInt("action", 2001);
				conData.putString("typeId", subject.getTypeId());
				conData.putString("level", subject.getLevel());
				conData.putString("lesson", subject.getLesson());
				conData.putString("image", subject.getImage());
				conData.putString("subjectId", subject.getId());
				conData.putString("subjectTitle", subject.getTitle());
				conData.putString("title", subject.getTitle());
				conData.putString("desc", subject.getDesc());
				Intent intent=new Intent(Intent.ACTION_VIEW);
				intent.setClass(f.getActivity(), UiEditSubject.class);
				intent.putExtras(conData);
				f.startActivityForResult(intent, 3001);
			}else{
				Intent intent = new Intent(Intent.ACTION_VIEW);
	        	intent.setClass(f.getActivity(), UiLogin.class);
	        	f.getActivity().startActivityForResult(intent,3005);
			}
			return true;
		case R.id.action_show:
			// An image string longer than four characters counts as having an image; otherwise
			// only a toast is shown.
			if(subject.getImage().length()>4){
				conData.putInt("action", 2001);
				conData.putString("showType", "subject");
				conData.putString("showTarget", subject.getId());
				conData.putString("showTitle", subject.getTitle());
				conData.putString("showImage", subject.getMainImage());
				Intent intent=new Intent(Intent.ACTION_VIEW);
				intent.setClass(f.getActivity(), UiEditShow.class);
				intent.putExtras(conData);
				f.startActivityForResult(intent, 3001);
			}else{
				f.showToast("有图片才能展示");
			}
			return true;
		case R.id.action_delete:
			params.put("subjectId", subjectId);
			f.sendRequest(1186,"/subject/delete",params);
			// Breaks, so that super gets the item too; the reply comes to the 1186 branch of f's onData.
			break;
		case R.id.action_share:
			// Sharing works only at subject level; otherwise it breaks and returns false so super
			// handles the item.
			if(level.equals("subject")){
				String url="http://share.example/subject?id="+subjectId;
				f.share(subject.getTitle(), url, subject.getName()+"在千言发布了专题课程，快与小伙伴一起秀秀口才，涨涨知识。", imageLoader.getImagePath(subject.getImage()));
				return true;
			}
			break;
		default:
		}
		
		return false;
	}

	/**
	 * The reply to /subject/delete: the local subject is removed and f's activity finished
	 * whatever code the server returned; only the toast differs.
	 */
	static void onSubjectDeleted(BaseFragment f, ActionResponse data, SubjectDao subjectDao, Subject subject) {
		if(data.getCode().equals("10000")){
			f.showToast("成功删除");
		}else{
			f.showToast("无法删除");
		}
		subjectDao.delete(subject);
		f.getActivity().setResult(Activity.RESULT_OK);
		f.getActivity().finish();
	}

	/**
	 * Resets per-instance state and reads level, subjectId and userId from the arguments; a
	 * missing userId becomes 0. It seeds studies from the local database, so the list has content
	 * before the onRefresh() reply arrives.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		rootView=null;
		isOwner=false;
		currentShow=null;
		footerAdded=false;
		if (getArguments() != null) {
			level=getArguments().getString("levelId");
			subjectId=getArguments().getString("subjectId");
			userId=getArguments().getString("userId")!=null?Integer.valueOf(getArguments().getString("userId")):0;
		}
		setCallback(this);
		setCallback(this);
		
		shows=new ArrayList<Show>();
		studies=new ArrayList<Study>();
		studyDao=new StudyDao(getActivity());
		ArrayList<Study> list;
		int i,lesson;
		// Starts at 3 and is overridden by each level branch below.
		defaultIndex=3;
		if(level.equals("lesson")){
			i=0;
			lesson=Integer.valueOf(customer.getLesson());
			while(i<3){
				list = studyDao.getLessonsWithHeader(String.valueOf(language),String.valueOf(lesson));
				studies.addAll(list);
				if(lesson--<=1) break;
				i++;
			}
			defaultIndex=2;
		}else if(level.equals("free")){
			list = studyDao.loadNewerStudies(String.valueOf(language),"0");
			studies.addAll(list);
			defaultIndex=5;
			// Ownership compares the numeric userId with the parsed customer id.
			if(userId==Integer.valueOf(customer.getId())){
				isOwner=true;
			}
		}else if(level.equals("myradio")){
			if(userId==Integer.valueOf(customer.getId())){
				isOwner=true;
			}
			defaultIndex=5;
			// This replaces studies with a new list object; onCreateView builds the adapter later,
			// so the adapter receives this object.
			studies=studyDao.getStudiesByAuthor(String.valueOf(userId),isOwner);
		}else if(level.equals("subject")){
			subjectDao=new SubjectDao(getActivity());
			subject=subjectDao.getById(subjectId);
			// Only the subject's author gets stored rows here. Anyone else starts with an empty
			// list until the 1139 reply arrives.
			if(subject!=null && subject.getAuthor().equals(customer.getId())){
				isOwner=true;
				list = studyDao.getStudiesBySubject(subjectId,subject.getLesson(),isOwner);
				studies=list;
			}
			defaultIndex=0;
		}
		// Runs before any view exists. The replies use swipeRefresh and the header views, which
		// onCreateView creates.
		onRefresh();
		setHasOptionsMenu(true);
	}
	
	@Override
	public final void onRefresh(){

		HashMap params=new HashMap();
		params.put("lang", String.valueOf(language));
		
		// uptime comes from the first row, or "0" for an empty list or a null value; only the
		// lesson request sends it.
		String uptime=null;
		if(studies!=null && studies.size()>0){
			uptime=((Study)studies.get(0)).getUptime();
			((Study)studies.get(0)).getId();
		}
		if(uptime==null) uptime="0";
		
		if(level.equals("lesson")){
			params.put("uptime", uptime);
			params.put("lesson", customer.getLesson());
			sendRequest(1148,"/study/listByLesson",params);
		}else if(level.equals("free")){
			// The free level always asks from id "0", so a refresh replaces the list rather than
			// paging.
			params.put("id", "0");
			sendRequest(1150,"/study/listByNewFree",params);
		}else if(level.equals("subject")){
			// Sends the subject id and the customer id; the 1171 reply then chains into the 1139
			// request for the subject's studies.
			HashMap subjectParams=new HashMap();
			subjectParams.put("subjectId", String.valueOf(subjectId));
			subjectParams.put("customerId", customer.getId());
			sendRequest(1171,"/subject/view3",subjectParams);
		}else if(userId>0){
			
			// The first row's id, or "0" when the list is empty, is sent as studyId, and the owner
			// gets the listMyStudy endpoint.
			params.put("customerId", String.valueOf(userId));
			String studyId=studies.size()==0?"0":((Study)studies.get(0)).getId();
			params.put("studyId", studyId);
			if(isOwner){
				sendRequest(1147,"/study/listMyStudy",params);
			}else{
				sendRequest(1147,"/study/listByStudy3",params);
			}
	    }
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		// Redraws the banner on each resume so a changed show index from the customer is picked
		// up; subject level keeps its own header.
		if(!level.equals("subject")) refreshHeader();
	}

	@Override
	public void onClick(View v) {
		HashMap params=new HashMap();
		Bundle conData = new Bundle();
		// Every request from a click carries the language.
		params.put("lang", String.valueOf(language));
		switch(v.getId()){
		case R.id.header_member:
			Intent membersIntent=new Intent(Intent.ACTION_VIEW);
			conData.putString("subject", subject.getId());
			membersIntent.setClass(getActivity(), UiMembers.class);
			membersIntent.putExtras(conData);
			startActivity(membersIntent);
			break;
		case R.id.header_check:
			params.put("subjectId", subjectId);
			sendRequest(1185,"/subject/check",params);
			break;
		case R.id.header_button:
			// Tag "1" asks to join and is answered in the 1181 branch; tag "2" opens the settings
			// screen with lesson and lessonCount parsed as integers.
			if(v.getTag().equals("1")) {
				params.put("level", subject.getLevel());
				params.put("subjectId", subjectId);
				sendRequest(1181,"/subject/addMember2",params);
			}else if(v.getTag().equals("2")) {
				Bundle settingsData=new Bundle();
				Intent intent=new Intent(Intent.ACTION_VIEW);
				settingsData.putString("subjectId",subject.getId());
				settingsData.putInt("lesson",Integer.valueOf(subject.getLesson()));
				settingsData.putInt("lessonCount",Integer.valueOf(subject.getComment()));
				settingsData.putString("subjectTitle",subject.getTitle());
				intent.setClass(getActivity(), UiSetSubject.class);
				intent.putExtras(settingsData);
				startActivityForResult(intent, 3001);
			}
			break;
		case R.id.header_image:
		case R.id.header_title:
			Intent intent=new Intent();
			Bundle bundle = new Bundle();
			// Nothing opens while no show is set. A "member" target is parsed as an integer
			// customer id, and an unknown type opens MainActivity.
			if(currentShow!=null){
				if(currentShow.getType().equals("subject")){
					bundle.putString("subject", currentShow.getTarget());
					intent=new Intent(getActivity(),UiSubject.class);
				}else if(currentShow.getType().equals("study")){
					bundle.putString("studyId", currentShow.getTarget());
					intent=new Intent(getActivity(),UiStudy.class);
				}else if(currentShow.getType().equals("member")){
					bundle.putInt("customer", Integer.valueOf(currentShow.getTarget()));
					intent=new Intent(getActivity(),UiUser.class);
				}else{
					intent=new Intent(getActivity(),MainActivity.class);
				}
				bundle.putString("level","1");
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.user_face:
		case R.id.user_name:
			conData.putInt("customer",Integer.valueOf(subject.getAuthor()));
			Intent userIntent=new Intent(getActivity(),UiUser.class);
			userIntent.setAction("com.qualalio.gongyiguo.PREVIEWUSER");
			userIntent.putExtras(conData);
			startActivity(userIntent);
			break;
		case R.id.footer_button:
			// Pages from the last shown row's id, or "0" for an empty list; the rows arrive in the
			// 1151 branch and are appended.
			String id=null;
			if(studies!=null && studies.size()>0){
				id=((Study)studies.get(studies.size()-1)).getId();
			}
			if(id==null) id="0";
			params.put("id", id);
			sendRequest(1151,"/study/listByOldFree",params);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header, so for example position 3 maps to studies index 2.
		int index=position;
		if(position>0) index--;
	    ContentValues values;
	    Bundle extras = new Bundle();
	    Study study=(Study)studies.get(index);
	    // For a study inside a subject when the subject's member value is "0", lesson "1" opens
	    // after a toast, and any other lesson stops here.
	    if(!study.getSubjectId().equals("0")  && subject.getMember().equals("0")){
	    	if(study.getLesson().equals("1")){
	    		showToast("非此课程正式会员\n 只能试听第一课 ");
	    	}else{
	    		showToast("你不是此课程正式会员");
	    		return;
	    	}
	    }
	    extras.putString("studyId", study.getId());
	    extras.putString("level", study.getLevel());
	    Intent intent = new Intent(getActivity(), UiReader.class);
	    intent.putExtras(extras);
	    // At subject level a row whose status is not "1" only shows a toast and still opens.
	    if(level.equals("subject")){
	    	if(!study.getStatus().equals("1")){
	    		showToast("不是当前课时");
	    	}
	    }else{
	    	// Elsewhere, opening a row with status "1" writes "0" to the database and to the
	    	// object; a failed update is printed and ignored, and the row is redrawn either way.
	    	if(study.getStatus().equals("1")){
		    	values = new ContentValues();
		    	values.put("status","0");
		    	String[] args={study.getId()};
			    try{
			    	studyDao.update(values, "id=?", args);
			    }catch(Exception e) { e.printStackTrace(); }
		    	study.setStatus("0");
		    }
	    	adapter.notifyDataSetChanged();
	    }
	    // Started with 3009, so a non-cancelled result reloads the list in onActivityResult.
	    startActivityForResult(intent, 3009);
	}
	
	@Override
	public final void onPause() {
		super.onPause();
	}
}
