/*
 * Shows a swipe-to-refresh list of customers below a banner header, with the list kind fixed by
 * the listType argument. onCreate reads the arguments, for "free" fills the list from stored
 * rankings, and calls onRefresh to request fresh rows. onData saves the returned customers into
 * CustomerDao and refills the customers list before notifying the adapter. The "free" reply also
 * carries the banner shows and two ranked sections. Tapping a row opens that customer's profile,
 * and tapping the banner opens whatever the current show points to.
 */
package com.qualalio.gongyiguo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualalio.gongyiguo.adapter.CustomerListAdapter;
import com.qualalio.gongyiguo.base.ActionResponse;
import com.qualalio.gongyiguo.base.CustomerHelper;
import com.qualalio.gongyiguo.base.TaskListener;
import com.qualalio.gongyiguo.db.CustomerDao;
import com.qualalio.gongyiguo.model.Customer;
import com.qualalio.gongyiguo.model.Show;
import com.qualalio.gongyiguo.ui.UiEditStudy;
import com.qualalio.gongyiguo.ui.UiLogin;
import com.qualalio.gongyiguo.ui.UiStudy;
import com.qualalio.gongyiguo.ui.UiSubject;
import com.qualalio.gongyiguo.ui.UiUser;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists customers for one listType ("subject", "fans", "focus" or "free") under a banner header.
 * Each type maps to its own request id in onRefresh().
 */
public class MembersFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
    View.OnClickListener, AdapterView.OnItemClickListener, TaskListener {

  public MembersFragment() {
    super();
  }

  private CustomerListAdapter memberAdapter;
  /**
   * Banner entries from the "free" reply; while empty, updateHeader uses the built-in image and
   * title.
   */
  private ArrayList headerShows;
  private CustomerDao customerStore;

  private ListView listView;
  private SwipeRefreshLayout refreshLayout;
  /**
   * Rows behind the adapter. The list view's header occupies row 0, so the first customer is at
   * row 1.
   */
  private ArrayList customers = null;
  private int pageIndex = 0;
  private ImageView headerImage;
  private TextView headerTitle;
  private String listType;
  private String userId;
  private Activity activity;
  private View rootView;
  private boolean loaded = false;
  private Show currentShow;
  private LayoutInflater inflater;

  private int[] headerImages = { com.bunnyrunny.qianyanabc.R.drawable.header_image_1,
      com.bunnyrunny.qianyanabc.R.drawable.header_image_2, com.bunnyrunny.qianyanabc.R.drawable.header_image_3,
      com.bunnyrunny.qianyanabc.R.drawable.header_image_4, com.bunnyrunny.qianyanabc.R.drawable.header_image_1,
      com.bunnyrunny.qianyanabc.R.drawable.header_image_2, com.bunnyrunny.qianyanabc.R.drawable.header_image_3,
      com.bunnyrunny.qianyanabc.R.drawable.header_image_4, };
  private int[] headerTitles = { com.bunnyrunny.qianyanabc.R.string.head_title_1,
      com.bunnyrunny.qianyanabc.R.string.head_title_langsong, com.bunnyrunny.qianyanabc.R.string.head_title_fushu,
      com.bunnyrunny.qianyanabc.R.string.head_title_member };

  /**
   * Picks the show at the customer's show index modulo the number of shows, for example index 7
   * with 3 shows gives show 1. Integer.valueOf throws NumberFormatException when
   * getShowIndex("member") is not a number.
   */
  private void updateHeader() {
    int showIndex = Integer.valueOf(customer
        .getShowIndex("member"));
    if (headerShows.size() > 0) {
      int showCount = headerShows.size();
      int index = showIndex % showCount;
      Show s = (Show) headerShows.get(index);
      imageLoader.get(s.getImage(), headerImage);
      // A title shorter than two characters is hidden with INVISIBLE, which keeps its space in the
      // layout.
      if (s.getTitle() != null && s.getTitle().length() >= 2) {
        headerTitle.setText(s.getTitle());
        headerTitle.setVisibility(View.VISIBLE);
      } else
        headerTitle.setVisibility(View.INVISIBLE);
      currentShow = s;
    } else {
      // Only entry 3 of each array is read here; currentShow keeps its previous value, which is
      // null before any shows arrive.
      headerImage.setImageResource(headerImages[3]);
      headerTitle.setText(headerTitles[3]);
    }
  }

  /**
   * Static image cache from CacheManager; updateHeader uses it to load each show's image into
   * headerImage.
   */
  public static final cn.trinea.android.common.service.impl.ImageCache imageLoader = cn.trinea.android.common.util.CacheManager
      .getImageCache();

  /**
   * userId is sent as the course id for "subject" lists and as the customer id for "fans" and
   * "focus"; the "free" request does not send it.
   */
  public static MembersFragment newInstance(String listType, String userId) {
    MembersFragment f = new MembersFragment();

    Bundle args = new Bundle();
    args.putString("listType", listType);
    args.putString("userId", userId);
    f.setArguments(args);
    return f;
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    this.inflater = inflater;
    if (rootView == null) {

      // The view is built once per fragment instance, and onCreate clears rootView so each new
      // creation inflates afresh.
      rootView = inflater.inflate(com.bunnyrunny.qianyanabc.R.layout.fragment_members,
          null);

      listView = (ListView) rootView.findViewById(com.bunnyrunny.qianyanabc.R.id.list_view);
      refreshLayout = (SwipeRefreshLayout) rootView
          .findViewById(com.bunnyrunny.qianyanabc.R.id.swipe_container);
      View header = inflater.inflate(
          com.bunnyrunny.qianyanabc.R.layout.listview_header, null);
      // Adding the header as not selectable keeps taps on it from reaching onItemClick, while it
      // still takes row position 0.
      listView.addHeaderView(header, null, false);
      listView.setOnItemClickListener(this);
      headerImage = (ImageView) header.findViewById(com.bunnyrunny.qianyanabc.R.id.header_image);
      headerTitle = (TextView) header.findViewById(com.bunnyrunny.qianyanabc.R.id.header_title);
      updateHeader();

      // Only lists other than "subject" make the banner clickable.
      if (listType.equals("subject")) {
        listView.setTag("subject");
      } else {
        listType.equals("free");
        listView.setTag("fans");
        headerImage.setOnClickListener(this);
        headerTitle.setOnClickListener(this);
      }

      refreshLayout.setRefreshing(false);
      refreshLayout.setOnRefreshListener(this);

      memberAdapter = new CustomerListAdapter(getActivity(), customers);
      listView.setAdapter(memberAdapter);

    }
    
    
    // The same rootView can be returned again while still attached to an earlier container;
    // Android throws IllegalStateException when a view with a parent is added, so it is detached
    // first.
    ViewGroup parent = (ViewGroup) rootView.getParent();
    if (null != parent) {
      parent.removeView(rootView);
    }
    return rootView;
  }

  @Override
  public void onData(int requestType, ActionResponse response) {
    super.onData(requestType, response);
    Log.d("FragmentMembers", "taskid:" + requestType);
    // The refresh spinner is stopped for every reply, before its type is checked.
    refreshLayout.setRefreshing(false);
    ArrayList list = null;
    switch (requestType) {
    case 1180:
      try {
        // The list is emptied before parsing, so a reply that fails to parse leaves the list empty
        // and the exception printed.
        customers.clear();
        list = response.getList("Customer");
        for (int i = 0; i < list.size(); i++) {
          Customer customer = (Customer) list.get(i);
          customerStore.save(customer);
        }
        customers.addAll(list);
        memberAdapter.notifyDataSetChanged();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      break;
    // Fans and focus replies are handled alike: each customer is saved to the store and the list
    // is replaced with the reply's customers.
    case 1018:
    case 1019:
      try {
        customers.clear();
        list = response.getList("Customer");
        for (int i = 0; i < list.size(); i++) {
          Customer customer = (Customer) list.get(i);
          Log.d("FragmentMembers", "Member:" + customer);
          customerStore.save(customer);
        }
        customers.addAll(list);
        memberAdapter.notifyDataSetChanged();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      break;
    // The banner shows are replaced whatever the response code; the ranked rows are rebuilt only
    // when the code is "10000".
    case 1017:
      try {
        ArrayList shows = response.getList("Show");
        headerShows.clear();
        headerShows.addAll(shows);
        updateHeader();
        if (response.getCode().equals("10000")) {
          customers.clear();
          // Each section starts with a Customer that has an empty id and the section title as its
          // name, followed by the section's customers.
          Customer dayHeading = new Customer();
          dayHeading.setId("");
          dayHeading.setName("奋斗排行榜(日练习)");
          customers.add(dayHeading);
          list = response.getList("DateTimeCustomer");
          customers.addAll(list);
          Customer weekHeading = new Customer();
          weekHeading.setId("");
          weekHeading.setName("语言魅力榜(周积分)");
          customers.add(weekHeading);
          list = response.getList("WeekBonusCustomer");
          customers.addAll(list);
          list = response.getList("Customer");
          for (int i = 0; i < list.size(); i++) {
            Customer member = (Customer) list.get(i);
            customerStore.save(member);
          }

          String lang = customer.getLang();
          customer.getLesson();
          // After the reply's customers are saved, the stored rankings for the customer's language
          // are appended after both sections.
          customers.addAll(customerStore.findRankings(lang));
          memberAdapter.notifyDataSetChanged();
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      break;
    default:
      break;
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    this.activity = activity;

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean ret = true;
    int id = item.getItemId();
    switch (id) {
    case com.bunnyrunny.qianyanabc.R.id.action_add:
      // Logged-in users open the editor with level, type, subject (a free study), study and lesson
      // all "0" (request 3001).
      // Others are sent to login first (request 3005).
      if (CustomerHelper.isLogin()) {
        Bundle bundle = new Bundle();
        bundle.putInt("action", 2001);
        bundle.putString("level", "0");
        bundle.putString("typeId", "0");
        bundle.putString("subjectId", "0");
        bundle.putString("studyId", "0");
        bundle.putString("lesson", "0");
        bundle.putString("title", "");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.setClass(getActivity(), UiEditStudy.class);
        intent.putExtras(bundle);
        getActivity().startActivityForResult(intent, 3001);
      } else {
        Intent loginIntent = new Intent(Intent.ACTION_VIEW);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        loginIntent.setClass(getActivity(), UiLogin.class);
        getActivity().startActivityForResult(loginIntent, 3005);
      }
      break;
    default:
      // Items other than the add action go to the base class, and its result is returned.
      ret = super.onOptionsItemSelected(item);
      break;
    }
    return ret;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    rootView = null;

    loaded = false;
    if (getArguments() != null) {
      listType = getArguments().getString("listType");
      userId = getArguments().getString("userId");
    }
    setCallback(this);
    headerShows = new ArrayList();
    customers = new ArrayList();
    customerStore = new CustomerDao(getActivity());
    // Only "free" preloads rows, so stored rankings show before the server reply arrives.
    if (listType.equals("subject")) {

    } else if (listType.equals("fans")) {
    } else if (listType.equals("focus")) {
    } else if (listType.equals("free")) {
      String lang = customer.getLang();
      customer.getLesson();
      customers = customerStore.findRankings(lang);

    }
    onRefresh();
  }

  /**
   * Every request carries the customer's language plus the id its list kind needs; any other
   * listType sends nothing.
   */
  @Override
  public void onRefresh() {
    HashMap params = new HashMap();
    params.put("lang", customer.getLang());
    if (listType.equals("subject")) {
      params.put("subject", userId);
      sendRequest(1180, "/subject/listMember", params);
    } else if (listType.equals("fans")) {
      params.put("customerId", userId);
      sendRequest(1018, "/customer/listFans", params);
    } else if (listType.equals("focus")) {
      params.put("customerId", userId);
      sendRequest(1019, "/customer/listFocus", params);
    } else if (listType.equals("free")) {
      sendRequest(1017, "/customer/listByMember", params);
    }

  }

  @Override
  public void onResume() {
    super.onResume();
    // Every list kind but "fans" refreshes the banner on resume, so a changed show index picks
    // another show.
    if (!listType.equals("fans"))
      updateHeader();
  }

  @Override
  public void onClick(View v) {
    HashMap params = new HashMap();
    params.put("lang", customer.getLang());
    Bundle bundle = new Bundle();
    switch (v.getId()) {
    case com.bunnyrunny.qianyanabc.R.id.header_image:
    case com.bunnyrunny.qianyanabc.R.id.header_title:
      Intent intent = new Intent();
      bundle = new Bundle();
      // Nothing happens until updateHeader has chosen a show. The show type picks the screen and
      // the key its target travels under, and every branch adds "level" "1".
      if (currentShow != null) {
        if (currentShow.getType().equals("subject")) {
          bundle.putString("subject", currentShow.getTarget());
          intent = new Intent(getActivity(), UiSubject.class);
        } else if (currentShow.getType().equals("study")) {
          bundle.putString("studyId", currentShow.getTarget());
          intent = new Intent(getActivity(), UiStudy.class);
        } else if (currentShow.getType().equals("member")) {
          // The target is parsed as an int, so a non-numeric target throws NumberFormatException
          // here.
          bundle.putInt("customer", Integer.valueOf(currentShow.getTarget()));
          intent = new Intent(getActivity(), UiUser.class);
        }

        else {
          intent = new Intent(getActivity(), MainActivity.class);
        }
        bundle.putString("level", "1");
        intent.putExtras(bundle);
        startActivity(intent);
      }
      break;
    }
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int location, long id) {
    // Skip the list header row
    if (location > 0)
      location--;
    
    Bundle bundle = new Bundle();
    // Example: tapping row 1 opens customers[0]. The id is parsed as an int and sent under
    // "customer" to the profile screen.
    bundle.putInt("customer",
        Integer.valueOf(((Customer) customers.get(location)).getId()));
    Intent intent = new Intent(getActivity(), UiUser.class);
    intent.putExtras(bundle);
    memberAdapter.notifyDataSetChanged();
    startActivity(intent);
  }

  @Override
  public void onPause() {
    super.onPause();
    // Logs "#FS0" with the running time, for example "#FS0:1234", each time the fragment pauses.
    app.appendLog("#FS0" + ":" + getRunningTime());
  }
}
