/*
 * Shows one course's lessons as a swipeable card pager and keeps the local lesson store in step
 * with the server. onCreate reads the three ids from the arguments, loads the course and its
 * stored lessons, and sends the lesson request at once. onData saves each reply into the stores,
 * refills the studies list and puts the pager back on the page saved in AppPrefs for the course.
 * onStart writes a combined progress figure for the course and rebinds the pager. Results of
 * started activities come back through onActivityResult as new requests. onCreate and most later
 * methods dereference subject, so getById must find a course for subjectId.
 */
package com.qualalio.gongyiguo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.qualalio.gongyiguo.adapter.StudyPagerAdapter2;
import com.qualalio.gongyiguo.base.ActionResponse;
import com.qualalio.gongyiguo.base.AppPrefs;
import com.qualalio.gongyiguo.base.TaskListener;
import com.qualalio.gongyiguo.base.TaskRunner;
import com.qualalio.gongyiguo.db.StudyDao;
import com.qualalio.gongyiguo.db.SubjectDao;
import com.qualalio.gongyiguo.model.Customer;
import com.qualalio.gongyiguo.model.Study;
import com.qualalio.gongyiguo.model.Subject;

import java.util.ArrayList;
import java.util.HashMap;

public final class LessonsFragment extends BaseFragment implements
    ViewPager.OnPageChangeListener, View.OnClickListener, TaskListener {

  /**
   * One image cache from CacheManager, held statically and so shared by every instance.
   */
  public static final cn.trinea.android.common.service.impl.ImageCache imageLoader = cn.trinea.android.common.util.CacheManager
      .getImageCache();

  private TaskRunner taskManager;
  private StudyPagerAdapter2 lessonAdapter;
  private Activity activity;
  private SubjectDao subjectStore;
  private StudyDao studyStore;
  private Subject subject;
  /**
   * Set to true when the user starts a drag and back to false when the pager settles; an idle
   * state leaves it unchanged.
   */
  boolean dragging = false;
  /**
   * Raw list of Study rows for the pager; onData clears and refills it in place before calling
   * notifyDataSetChanged.
   */
  private ArrayList studies = null;
  private int pageIndex = 0;
  private String subjectId;
  private String levelId;
  private String userId = null;
  private View rootView;
  private boolean loaded = false;
  private LayoutInflater inflater;

  ViewPager studyPager;

  /**
   * Sends the lesson-list request for this course with its language; nothing is sent while subject
   * is null. The reply arrives in onData under 1139.
   */
  private void loadStudies() {
    if (subject != null) {
      HashMap params = new HashMap();
      params.put("lang", subject.getLang());
      params.put("uptime", "0");
      params.put("subjectId", String.valueOf(subjectId));
      taskManager.executeRequest(getActivity(), 1139, "/study/listBySubject", params);
    }
  }

  /**
   * The three ids travel as fragment arguments under the keys read back in onCreate. A null
   * userId is later replaced there by the subject's author.
   */
  public static LessonsFragment newInstance(String levelId, String userId,
      String subjectId) {
    LessonsFragment f = new LessonsFragment();
    Bundle args = new Bundle();
    args.putString("levelId", levelId);
    args.putString("subjectId", subjectId);
    args.putString("userId", userId);
    f.setArguments(args);

    return f;
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    this.inflater = inflater;
    // The view is built once and the same instance is returned on later calls. onCreate resets
    // rootView to null, so each new creation inflates afresh.
    if (rootView == null) {
      // Inflated with no parent; the fragment framework attaches the returned view to the
      // container.
      rootView = inflater.inflate(com.bunnyrunny.qianyanabc.R.layout.fragment_lessons,
          null);
      studyPager = (ViewPager) rootView
          .findViewById(com.bunnyrunny.qianyanabc.R.id.study_page);

      WindowManager wm = getActivity().getWindowManager();
      int width = wm.getDefaultDisplay().getWidth();
      int height = wm.getDefaultDisplay().getHeight();

      ViewGroup.LayoutParams param = studyPager.getLayoutParams();
      boolean isLargeScreen = ((getActivity().getResources()
          .getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
      // Example: a normal screen 1080 px wide gives 1080 * 3 / 4 = 810, and the height is (810 <<
      // 2) / 3 = 3240 / 3 = 1080. The shift multiplies by four, so every card is three wide to
      // four high.
      if (isLargeScreen)
        param.width = width * 3 / 5;
      else
        param.width = width * 3 / 4;
      param.height = (param.width << 2) / 3;
      studyPager.setLayoutParams(param);

      // Passing true draws pages in reverse order while the transformer scales pages by their
      // offset from the centre.
      studyPager.setPageTransformer(true, new ScalePageTransformer(this));

      lessonAdapter = new StudyPagerAdapter2(getActivity(), subject, studies);
      lessonAdapter.setCustomerId(userId);
      studyPager.setAdapter(lessonAdapter);
      // Keeps three pages on each side of the current one alive, so nearby cards are not rebuilt
      // while swiping.
      studyPager.setOffscreenPageLimit(3);
      lessonAdapter.notifyDataSetChanged();
      studyPager.setOnPageChangeListener(this);

      // Touches on the surrounding container are handed to the pager, so a swipe that starts
      // outside the narrower card still turns the page.
      View.OnTouchListener touchForwarder = new PagerTouchForwarder(this);
      rootView.findViewById(com.bunnyrunny.qianyanabc.R.id.container).setOnTouchListener(
          touchForwarder);
      // Restores the page last saved for this course; ViewPager clamps an index past the last page
      // to the last page.
      int currentPage = AppPrefs.getSubjectCurrentItem(getActivity(), subject.getId());
      studyPager.setCurrentItem(currentPage);
    }
    return rootView;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Keeps only the low 16 bits, where the support library leaves the code the caller passed; the
    // upper bits can carry a fragment index.
    int actionId = (requestCode & 0xFFFF);
    switch (actionId) {
    // An editor result reloads the lessons unless it was cancelled.
    case 3009:
      if (resultCode != Activity.RESULT_CANCELED)
        loadStudies();
      break;
    case 3001:
      // The menu's editors may have changed the course itself, so it is fetched again too.
      HashMap params = new HashMap();
      params.put("subjectId", subjectId);
      params.put("customerId", customer.getId());
      // The course reply arrives in onData under 1171, where the adapter is rebuilt around it.
      taskManager.executeRequest(getActivity(), 1171, "/subject/view3", params);
      loadStudies();
      break;
    case 3002:
      break;
    // After this result the lessons are reloaded whatever the result code.
    case 3005:
      int id = Integer.valueOf(Customer.getInstance().getId()).intValue();
      loadStudies();
      break;
    }
  }

  @Override
  public void onData(int requestType, ActionResponse response) {
    super.onData(requestType, response);
    switch (requestType) {
    case 1139:
      if (response.getCode().equals("10000")) {
        try {
          // Each returned lesson is saved first, then the list is read back from the store for
          // this course, so its contents and order come from the store rather than from the reply.
          ArrayList list = response.getList("Study");
          for (int i = 0; i < list.size(); i++) {
            Study study = (Study) list.get(i);
            studyStore.save(study);
          }
          studies.clear();
          studies.addAll(studyStore.getLessonsBySubject(subjectId));
          lessonAdapter.notifyDataSetChanged();
          // Setting the adapter again makes the pager rebuild its pages and return to the first
          // one, which is why the saved page is applied again next.
          studyPager.setAdapter(lessonAdapter);
          int currentPage = AppPrefs.getSubjectCurrentItem(getActivity(),
              subject.getId());
          studyPager.setCurrentItem(currentPage);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      break;
    case 1171:
      // The course's header page is built anew from the fetched course.
      if (response.getCode().equals("10000")) {
        subject = (Subject) response.getObject("Subject");
        subjectStore.save(subject);
        // A new adapter is needed because the adapter receives the course in its constructor; it
        // is given the same studies list.
        lessonAdapter = new StudyPagerAdapter2(getActivity(), subject, studies);
        lessonAdapter.setCustomerId(userId);
        studyPager.setAdapter(lessonAdapter);
        studyPager.setCurrentItem(AppPrefs.getSubjectCurrentItem(getActivity(), subjectId));
      }
      break;
    case 1186:
      // The reply to a delete request is handled by StudyFragment's shared helper.
      StudyFragment.onSubjectDeleted(this, response, subjectStore, subject);
      break;
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    this.activity = activity;

  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // As in StudyFragment's subject level: for the course's author, member values 10 to 19, or
    // subjectId "0".
    int member = Integer.valueOf(customer.getMember());
    // Because && binds tighter than ||, this reads as author, or member 10 to 19, or subjectId
    // "0". Integer.valueOf throws NumberFormatException when getMember is not a number.
    if (subject.getAuthor().equals(customer.getId()) || member >= 10 && member < 20
        || subjectId.equals("0"))
      inflater.inflate(com.bunnyrunny.qianyanabc.R.menu.fragment_studys_subject, menu);
    super.onCreateOptionsMenu(menu, inflater);

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // StudyFragment handles the menu items for a course; any item it returns false for goes to the
    // base class.
    return StudyFragment.onMenuItem(this, item, "subject", subject, subjectId)
        || super.onOptionsItemSelected(item);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    rootView = null;
    loaded = false;
    if (getArguments() != null) {
      levelId = getArguments().getString("levelId");
      subjectId = getArguments().getString("subjectId");
      userId = getArguments().getString("userId");
    }
    // Every executeRequest call in this fragment goes through this runner, which has this fragment
    // as its listener.
    this.taskManager = new TaskRunner();
    this.taskManager.setListener(this);

    studies = new ArrayList();
    studyStore = new StudyDao(getActivity());
    subjectStore = new SubjectDao(getActivity());

    subject = subjectStore.getById(subjectId);
    // With no userId argument the course's author is used, and that id is what the adapter gets
    // through setCustomerId.
    if (userId == null)
      userId = subject.getAuthor();
    // The stored lessons fill the pager at once; the server reply handled in onData replaces them
    // later.
    studies = studyStore.getLessonsBySubject(subjectId);

    loadStudies();

    setHasOptionsMenu(true);
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    switch (state) {
    case ViewPager.SCROLL_STATE_DRAGGING:
      dragging = true;
      break;
    case ViewPager.SCROLL_STATE_IDLE:
      studyPager.getCurrentItem();

      lessonAdapter.getCount();
      break;
    case ViewPager.SCROLL_STATE_SETTLING:
      dragging = false;
      break;
    }

  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onStart() {
    super.onStart();
    int lessonCount = 0;
    int sumReadProgress = 0;
    int sumRecordProgress = 0;
    for (Object o : studies) {
      Study s = (Study) o;
      lessonCount++;
      sumReadProgress += AppPrefs.getReadProgress(getActivity(), s.getId());
      sumRecordProgress += AppPrefs.getRecordProgress(getActivity(), s.getId());
    }
    if (lessonCount > 0) {
      // Subject progress is the rounded weighted average over all lessons
      Context context = getActivity();
      String id = subject.getId();
      // The figure goes in the private "SUBJECTPROGRESS" preferences under "P" plus the course id,
      // so course "12" is stored as "P12"; commit writes it synchronously.
      SharedPreferences prefs = context.getSharedPreferences("SUBJECTPROGRESS", Context.MODE_PRIVATE);
      String key = String.format("P%s", id);
      // Example: two lessons with read progress 100 and 50 and record progress 80 and 0 give (150
      // * 0.6 + 80 * 0.4) / 2 + 0.5 = 61.5, stored as 61. With no lessons nothing is written.
      prefs.edit().putInt(key,
          (int) ((sumReadProgress * 0.6 + sumRecordProgress * 0.4)
              / lessonCount + 0.5)).commit();
    }
    // Whenever the view exists, the transformer and adapter are bound again and the pager moves to
    // the saved page, so returning to the fragment shows the page last used.
    if (lessonAdapter != null) {
      studyPager.setPageTransformer(true, new ScalePageTransformer(this));
      studyPager.setAdapter(lessonAdapter);
      studyPager.setOffscreenPageLimit(3);
      int currentPage = AppPrefs.getSubjectCurrentItem(getActivity(), subject.getId());
      studyPager.setCurrentItem(currentPage);
      lessonAdapter.notifyDataSetChanged();
    }

  }

  @Override
  public void onPageSelected(int position) {
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onClick(View v) {
    HashMap params = null;
    Bundle bundle = null;
    params = new HashMap();
    bundle = new Bundle();
    switch (v.getId()) {
    default:
      break;
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
}
