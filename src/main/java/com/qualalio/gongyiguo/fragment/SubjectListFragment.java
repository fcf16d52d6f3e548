/*
 * Shows a list of subjects for one list type ("lesson", "grade", "free" or "myradio"), which is
 * read from the arguments. onCreate fills the list at once from the local SubjectDao and then
 * calls onRefresh, which sends a server request chosen by the list type. onData usually saves each
 * returned Subject through the DAO and re-reads rows from it. The "grade" reply is shown as
 * received. The subjects list is the adapter's backing list, so it is changed in place and each
 * change is followed by notifyDataSetChanged. For "myradio" the header holds a UserFragment that
 * receives forwarded activity results. Other types show a promo header, and a footer button pages
 * in older free subjects once 30 rows are present.
 */
package com.qualalio.gongyiguo.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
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
import com.qualalio.gongyiguo.adapter.SubjectAdapter;
import com.qualalio.gongyiguo.base.ActionResponse;
import com.qualalio.gongyiguo.base.CustomerHelper;
import com.qualalio.gongyiguo.base.Refreshable;
import com.qualalio.gongyiguo.db.SubjectDao;
import com.qualalio.gongyiguo.model.Customer;
import com.qualalio.gongyiguo.model.Show;
import com.qualalio.gongyiguo.model.Subject;
import com.qualalio.gongyiguo.ui.UiAdd;
import com.qualalio.gongyiguo.ui.UiLogin;

import java.util.ArrayList;
import java.util.HashMap;

public class SubjectListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener, Refreshable {

    /**
     * Static and shared by all instances. The 1183 reply uses it to load the promo image into the
     * header.
     */
    public static final cn.trinea.android.common.service.impl.ImageCache imageLoader = cn.trinea.android.common.util.CacheManager.getImageCache();

    private View rootView;
    private ListView listView;
    private SubjectAdapter adapter;
    private LayoutInflater inflater;
    private Activity activity;
    private int userId;
    private Button footerButton;
    /**
     * Ensures the footer view is added at most once per fragment.
     */
    private boolean footerAdded;
    /**
     * True when the listed owner is the current customer, and passed to listByOwner when owner
     * rows are read.
     */
    private boolean isSelf;
    private SubjectDao subjectDao;
    private UserFragment userFragment;
    private SwipeRefreshLayout swipeRefresh;

    private ImageView headerImage;
    private TextView headerTitle;

    private Show currentShow;
    private ArrayList shows;
    /**
     * Indexes both headerImages and headerTitles. onCreate only sets 3, 2 or 0, which all fall
     * inside the four-entry titles array.
     */
    private int headerIndex;
    private int[] headerImages = new int[]{
            R.drawable.header_image_3, R.drawable.header_image_1, R.drawable.header_image_5,
            R.drawable.header_image_4, R.drawable.header_image_1, R.drawable.header_image_2,
            R.drawable.header_image_3, R.drawable.header_image_4};
    private int[] headerTitles = new int[]{
            R.string.head_title_1, R.string.head_title_free,
            R.string.head_title_keshi, R.string.head_title_ziyou};

    private ArrayList subjects = null;
    private String listType;

    /**
     * Called after onCreateView builds the list and again after each 1183 reload. The footer
     * appears the first time the list holds at least 30 subjects, and its button sends request
     * 1184 through onClick.
     */
    private void addFooterButton() {
        if (!this.footerAdded && this.subjects.size() >= 30) {
            View view = this.inflater.inflate(R.layout.listview_footer_more, null);
            this.footerButton = ((Button) view.findViewById(R.id.footer_button));
            this.footerButton.setOnClickListener(this);
            this.listView.addFooterView(view, null, false);
            this.footerAdded = true;
        }
    }

    /**
     * The list type is stored under the "levelId" key, and the user id as a String that onCreate
     * parses to an int.
     */
    public static SubjectListFragment newInstance(String listType, String userId) {
        SubjectListFragment instance = new SubjectListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("levelId", listType);
        bundle.putString("userId", userId);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;

        // onCreate resets rootView to null, so the view tree is built once per fragment instance
        // and returned as is on later onCreateView calls.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_subjects, null);

            this.listView = ((ListView) this.rootView.findViewById(R.id.app_story_list_view2));
            this.swipeRefresh = (SwipeRefreshLayout) this.rootView.findViewById(R.id.swipe_container);

            View view = inflater.inflate(R.layout.listview_header, null);
            // The header takes list position 0, so onItemClick shifts positions down by one.
            this.listView.addHeaderView(view, null, false);

            this.addFooterButton();

            if (this.listType.equals("myradio")) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // The first time, a new UserFragment is added to the header container under tag
                // "config". Later, the existing one is put back with replace and attach.
                if (this.userFragment == null) {
                    this.userFragment = UserFragment.newInstance(this.userId);
                    transaction.add(R.id.fragment_header, this.userFragment, "config");
                } else {
                    transaction.replace(R.id.fragment_header, this.userFragment, "config");
                    transaction.attach(this.userFragment);
                }

                transaction.commit();

                if (this.userId == Integer.valueOf(customer.getId())) {
                    this.isSelf = true;
                }
            } else {
                // These header views are looked up only for list types other than "myradio". The
                // 1183 reply that writes to them is sent only for "free".
                this.headerImage = ((ImageView) view.findViewById(R.id.header_image));
                this.headerTitle = ((TextView) view.findViewById(R.id.header_title));
                this.headerImage.setOnClickListener(this);
                this.headerTitle.setOnClickListener(this);
            }

            this.listView.setOnItemClickListener(this);
            // Starts with the refresh spinner hidden. onRefresh is already called from onCreate
            // without showing it.
            this.swipeRefresh.setRefreshing(false);
            this.swipeRefresh.setOnRefreshListener(this);

            this.listView.setAdapter(this.adapter);
        }

        return this.rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled screens trigger no reload.
        if (resultCode != Activity.RESULT_CANCELED) {
            // Keeps only the low 16 bits of the request code. Requests started through a
            // fragment's startActivityForResult come back with fragment bits above bit 15: 65536 +
            // 3009 = 68545 masks to 3009. Codes started through the activity are left unchanged.
            requestCode &= 65535;
            Log.v("FragmentSubjects", "onActivityResult request = " + requestCode);
            switch (requestCode) {
                // 3007 is the request code used when the add screen is opened from the action_add
                // menu item.
                case 3007:
                    this.onRefresh();
                break;
                case 3009:
                    if (resultCode != Activity.RESULT_CANCELED) {
                        this.onRefresh();
                    }
                break;
                case 3005:
                    // After a login result, the list switches to the logged-in customer. It is
                    // reloaded from the DAO, shown, and then refreshed from the server.
                    this.userId = Integer.valueOf(Customer.getInstance().getId());

                    this.subjects.clear();
                    this.subjects.addAll(this.subjectDao.listByOwner(String.valueOf(this.userId), this.isSelf));
                    this.adapter.notifyDataSetChanged();
                    this.onRefresh();
                    break;
                // Other request codes go to the header UserFragment, which exists only for
                // "myradio" lists (MainActivity also hands its own results, e.g. 3008, here).
                default:
                    if (this.userFragment != null) {
                        this.userFragment.onActivityResult(requestCode, resultCode, data);
                    }
                break;
            }
        }
    }

    @Override
    public void onData(int requestCode, ActionResponse response) {
        super.onData(requestCode, response);
        // The spinner is stopped for every reply, before the request code is checked.
        this.swipeRefresh.setRefreshing(false);

        ArrayList list = null;
        switch (requestCode) {
            case 1183:
                try {
                    list = new ArrayList();

                    ArrayList showList = response.getList("Show");

                    this.shows.clear();
                    this.shows.addAll(showList);

                    // The stored show index is wrapped by the number of shows. For example, index
                    // 7 with 3 shows picks 7 % 3 = 1, the second show.
                    int currentIndex = Integer.valueOf(customer.getShowIndex("subject"));
                    if (this.shows.size() > 0) {
                        currentIndex = currentIndex % this.shows.size();
                        Show show = (Show) this.shows.get(currentIndex);
                        this.imageLoader.get(show.getImage(), this.headerImage);
                        // The title is shown only when it has at least two characters. Otherwise
                        // it is made INVISIBLE, so it keeps its space in the layout.
                        if (show.getTitle() != null && show.getTitle().length() >= 2) {
                            this.headerTitle.setVisibility(View.VISIBLE);
                            this.headerTitle.setText(show.getTitle());
                        } else {
                            this.headerTitle.setVisibility(View.INVISIBLE);
                        }

                        currentShow = show;
                    } else {
                        // With no shows, the fallback drawable and string at headerIndex are used,
                        // and currentShow keeps its earlier value.
                        this.headerImage.setImageResource(headerImages[headerIndex]);
                        this.headerTitle.setText(headerTitles[headerIndex]);
                    }

                    // On success, each subject is saved with status "0". The visible list is then
                    // rebuilt from the DAO rather than taken straight from the reply.
                    if (response.getCode().equals("10000")) {
                        list = response.getList("Subject");
                        this.swipeRefresh.setRefreshing(false);

                        for (Subject subject : (ArrayList<Subject>) list) {
                            subject.setStatus("0");
                            this.subjectDao.save(subject);
                        }

                        this.subjects.clear();
                        list = this.subjectDao.listSubjectsAfter(String.valueOf(this.language), "0", this.customer.getMember());
                        this.subjects.addAll(list);

                        // The reload may have brought the list to 30 or more rows, so the footer
                        // is checked again.
                        addFooterButton();
                        this.adapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            break;
            case 1184:
                if (!response.getCode().equals("10000")) {
                    showToast("没有了");
                } else {
                    try {
                        list = response.getList("Subject");
                        this.swipeRefresh.setRefreshing(false);

                        for (Subject subject : (ArrayList<Subject>) list) {
                            subject.setStatus("0");
                            this.subjectDao.save(subject);
                        }

                        // The last visible id is read after the new rows are saved. The DAO is
                        // then asked for subjects before it, which are appended. An empty list
                        // uses "0".
                        String lastId = "0";
                        if (this.subjects != null && this.subjects.size() > 0) {
                            lastId = ((Subject) this.subjects.get(this.subjects.size() - 1)).getId();
                        }

                        list = this.subjectDao.listSubjectsBefore(String.valueOf(this.language), lastId, this.customer.getMember());
                        this.subjects.addAll(list);
                        this.adapter.notifyDataSetChanged();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            break;
            case 1190:
                try {
                    // The grade reply replaces the list directly with the server's rows, which are
                    // saved afterwards. The break inside the try leaves the switch.
                    this.swipeRefresh.setRefreshing(false);

                    list = response.getList("Subject");
                    this.subjects.clear();
                    this.subjects.addAll(list);
                    this.adapter.notifyDataSetChanged();

                    for (Subject subject : (ArrayList<Subject>) list) {
                        subject.setStatus("0");
                        this.subjectDao.save(subject);
                    }

                    break;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            break;
            case 1178:
                try {
                    list = response.getList("Subject");
                    this.swipeRefresh.setRefreshing(false);

                    for (Subject subject : (ArrayList<Subject>) list) {
                        // Lesson subjects are saved with status "1". onItemClick resets that flag
                        // to "0" when a subject is first opened.
                        subject.setStatus("1");
                        this.subjectDao.save(subject);
                    }

                    this.subjects.clear();
                    // reload the current lesson and up to two lessons before it
                    int lesson = Integer.valueOf(customer.getLesson());
                    // Example: lesson 5 loads lessons 5, 4 and 3. Lesson 2 loads lessons 2 and 1.
                    // Lesson 1 loads only lesson 1.
                    for (int i = 0; i < 3; i++) {
                        list = this.subjectDao.listLessonSubjects(String.valueOf(this.language), String.valueOf(lesson));
                        this.subjects.addAll(list);

                        if (lesson <= 1) {
                            break;
                        }
                        lesson--;
                    }

                    this.adapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            break;
            case 1179:
                try {
                    list = response.getList("Subject");
                    this.swipeRefresh.setRefreshing(false);

                    for (Subject subject : (ArrayList<Subject>) list) {
                        subject.setStatus("0");
                        this.subjectDao.save(subject);
                    }

                    this.subjects.clear();
                    // The visible list becomes the DAO's lesson list for the current language.
                    list = this.subjectDao.listLessons(String.valueOf(this.language));
                    this.subjects.addAll(list);
                    this.adapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            break;
            // This is a fall-through chain. 1177 and 1182 clear the list only on success. They and
            // 1173 return when the code is not "10000", so a failed 1182 keeps the rows shown. 1170
            // always processes.
            case 1177:
            case 1182:
                if (response.getCode().equals("10000")) {
                    this.subjects.clear();
                }
            case 1173:
                if (!response.getCode().equals("10000")) {
                    return;
                }
            case 1170:
                try {
                    list = response.getList("Subject");
                    this.swipeRefresh.setRefreshing(false);

                    for (final Subject subject : (ArrayList<Subject>) list) {
                        subject.setStatus("0");
                        this.subjectDao.save(subject);
                    }

                    // The owner's rows are read from the DAO and inserted at the front. After a
                    // successful 1182 the list was cleared, so it equals the DAO result. For 1170
                    // and 1173, rows already present stay after the inserted ones.
                    list = this.subjectDao.listByOwner(String.valueOf(userId), isSelf);
                    this.subjects.addAll(0, list);

                    this.adapter.notifyDataSetChanged();

                } catch (final Exception ex) {
                    ex.printStackTrace();
                }

            break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the fragment's lifetime once it is attached.
        this.activity = activity;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
            // Opens the add screen with 3007 when logged in, or the login screen with 3005
            // otherwise. Both start through the activity, so the codes return unshifted.
            case R.id.action_add:
                if (CustomerHelper.isLogin()) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setClass(getActivity(), UiAdd.class);
                    getActivity().startActivityForResult(intent, 3007);
                } else {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setClass(getActivity(), UiLogin.class);
                    getActivity().startActivityForResult(intent, 3005);
                }
            break;
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clearing these makes onCreateView build a new view tree and footer for this instance.
        this.rootView = null;
        this.isSelf = false;
        this.footerAdded = false;

        if (getArguments() != null) {
            this.listType = getArguments().getString("levelId");
            String s = getArguments().getString("userId");
            // A missing userId becomes 0. onRefresh then sends no member request for list types other
            // than lesson, grade and free.
            this.userId = (s != null) ? Integer.valueOf(getArguments().getString("userId")) : 0;
        }

        this.setCallback(this);
        this.shows = new ArrayList();
        this.subjects = new ArrayList();

        this.subjectDao = new SubjectDao(getActivity());

        // 3 is the header index for list types not handled below, such as "grade".
        this.headerIndex = 3;
        if (this.listType.equals("lesson")) {
            int lesson = Integer.valueOf(customer.getLesson());
            // The loop step never takes lesson below 1. It walks the same up-to-three lessons as
            // the 1178 reply: lesson 3 loads 3, 2 and 1.
            for (int i = 0; i < 3; i++, lesson = ((lesson > 1) ? lesson - 1 : lesson)) {
                ArrayList list = this.subjectDao.listLessonSubjects(String.valueOf(this.language), String.valueOf(lesson));
                this.subjects.addAll(list);

                if (lesson <= 1) {
                    break;
                }
            }

            this.headerIndex = 2;
        } else if (this.listType.equals("free")) {
            ArrayList list = this.subjectDao.listSubjectsAfter(String.valueOf(this.language), "0", customer.getMember());
            this.subjects.addAll(list);

            this.headerIndex = 2;
        } else if (this.listType.equals("myradio")) {
            if (this.userId == Integer.valueOf(customer.getId())) {
                this.isSelf = true;
            }

            this.headerIndex = 0;
            ArrayList list = this.subjectDao.listByOwner(String.valueOf(this.userId), this.isSelf);
            this.subjects.addAll(list);
        }

        // The adapter holds this same list object, so in-place changes appear after
        // notifyDataSetChanged.
        this.adapter = new SubjectAdapter(getActivity(), this.subjects);

        // Locally stored subjects are shown at once. onRefresh then asks the server for newer data.
        this.onRefresh();
        setHasOptionsMenu(true);
    }

    @Override
    public void onRefresh() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("lang", String.valueOf(this.language));

        // The uptime is taken from the first row, or "0" when the list is empty or that row has
        // none. Only the "lesson" request sends it.
        String uptime = null;
        if (this.subjects != null && this.subjects.size() > 0) {
            uptime = ((Subject) this.subjects.get(0)).getUptime();
        }

        if (uptime == null) {
            uptime = "0";
        }

        if (this.listType.equals("lesson")) {
            params.put("uptime", uptime);
            params.put("lesson", customer.getLesson());
            sendRequest(1178, "/subject/listByLesson", params);
        } else if (this.listType.equals("grade")) {
            params.put("id", "0");
            sendRequest(1190, "/subject/listByGradeLesson", params);
        } else if (this.listType.equals("free")) {
            params.put("id", "0");
            sendRequest(1183, "/subject/listByNewFree", params);
        } else if (this.userId > 0) {
            params.put("uptime", "0");
            params.put("customerId", String.valueOf(userId));
            params.put("subjectId", (subjects.size() == 0) ? "0" : ((Subject)subjects.get(0)).getId());
            sendRequest(1182, "/subject/listByMember", params);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        listType.equals("myradio");
    }

    @Override
    public void onClick(View view) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("lang", String.valueOf(this.language));

        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.header_image:
            case R.id.header_title:
                Intent intent = new Intent();
                bundle = new Bundle();

                // currentShow is set only by the 1183 reply. Its type picks the target screen: a
                // subject id, a study id, or a customer id parsed as an int. Other types open
                // MainActivity. Every target receives level "1".
                if (currentShow != null) {
                    if (currentShow.getType().equals("subject")) {
                        bundle.putString("subject", currentShow.getTarget());
                        intent = new Intent(getActivity(), com.qualalio.gongyiguo.ui.UiSubject.class);
                    } else if (currentShow.getType().equals("study")) {
                        bundle.putString("studyId", currentShow.getTarget());
                        intent = new Intent(getActivity(), com.qualalio.gongyiguo.ui.UiStudy.class);
                    } else if (currentShow.getType().equals("member")) {
                        bundle.putInt("customer", Integer.valueOf(currentShow.getTarget()));
                        intent = new Intent(getActivity(), com.qualalio.gongyiguo.ui.UiUser.class);
                    } else {
                        intent = new Intent(getActivity(), MainActivity.class);
                    }

                    bundle.putString("level", "1");
                    intent.putExtras(bundle);

                    startActivity(intent);
                }
                break;
            case R.id.footer_button:
                // Sends the last visible subject id, or "0" when the list is empty. The 1184 reply
                // appends the older rows.
                String lastId = null;
                if (this.subjects != null && this.subjects.size() > 0) {
                    lastId = ((Subject) this.subjects.get(this.subjects.size() - 1)).getId();
                }

                params.put("id", (lastId == null) ? "0" : lastId);
                sendRequest(1184, "/subject/listByOldFree", params);
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Position 0 is the header, so rows start at position 1. A position of 0 is kept as index
        // 0.
        int index = position > 0 ? position - 1 : position;
        Bundle bundle = new Bundle();

        final Subject subject = (Subject) this.subjects.get(index);
        bundle.putString("subject", subject.getId());
        bundle.putString("level", subject.getLevel());

        Intent intent = new Intent(getActivity(), com.qualalio.gongyiguo.ui.UiSubject.class);
        intent.putExtras(bundle);

        // A status of "1" is cleared both in memory and in the database before the subject opens.
        // If the database update throws, the in-memory change still stands.
        if (subject.getStatus().equals("1")) {
            subject.setStatus("0");
            ContentValues values = new ContentValues();
            values.put("status", "0");
            String[] whereArgs = {subject.getId()};
            try {
                this.subjectDao.update(values, "id=?", whereArgs);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        this.adapter.notifyDataSetChanged();
        // Started through the fragment with 3009. The result comes back shifted, is masked in
        // onActivityResult, and triggers a refresh.
        startActivityForResult(intent, 3009);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
