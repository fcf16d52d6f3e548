/*
 * Shows notices for one user and language as a pull-to-refresh list, with a "show" banner as the
 * list header and an optional load-more footer. onCreate fills the list from NoticeDao's store and
 * calls onRefresh, which asks the server for notices newer than the first cached one. onData saves
 * what arrives with status "1" and reloads the list from the store, while NoticeHandler pushes
 * single notices to the top. The notices list is shared by the adapter, the handler and these
 * reloads, so each change is followed by notifyDataSetChanged. Tapping a notice marks it "0" and
 * opens a screen chosen by its type; menu items start editors or login, whose results return
 * through onActivityResult.
 */
package com.qualalio.gongyiguo.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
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
import com.qualalio.gongyiguo.adapter.NoticeAdapter;
import com.qualalio.gongyiguo.base.ActionResponse;
import com.qualalio.gongyiguo.base.BaseApp;
import com.qualalio.gongyiguo.base.CustomerHelper;
import com.qualalio.gongyiguo.db.NoticeDao;
import com.qualalio.gongyiguo.db.SubjectDao;
import com.qualalio.gongyiguo.model.Customer;
import com.qualalio.gongyiguo.model.Notice;
import com.qualalio.gongyiguo.model.Show;
import com.qualalio.gongyiguo.model.Subject;
import com.qualalio.gongyiguo.ui.UiActivity;
import com.qualalio.gongyiguo.ui.UiAdd;
import com.qualalio.gongyiguo.ui.UiEditShow;
import com.qualalio.gongyiguo.ui.UiEditStudy;
import com.qualalio.gongyiguo.ui.UiEditSubject;
import com.qualalio.gongyiguo.ui.UiHtml5Show;
import com.qualalio.gongyiguo.ui.UiLogin;
import com.qualalio.gongyiguo.ui.UiReader;
import com.qualalio.gongyiguo.ui.UiStory;
import com.qualalio.gongyiguo.ui.UiSubject;
import com.qualalio.gongyiguo.ui.UiUser;

import java.util.ArrayList;
import java.util.HashMap;

public final class NoticeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Package-private, like notices and noticeDao, because NoticeHandler reaches these three
     * directly.
     */
    NoticeAdapter adapter;
    /**
     * Backing list of the adapter. It is created in onCreate and must exist before onCreateView,
     * which reads its size. onRefresh sends the uptime of index 0 and the footer button sends the
     * id of the last entry.
     */
    ArrayList notices = null;
    private Activity activity;
    private TextView headerTitle;
    private Button footerButton;
    NoticeDao noticeDao;
    private ListView listView;
    private View rootView;
    /**
     * Banner items from the last 1242 response; updateHeader picks one of them by index.
     */
    private ArrayList shows;
    /**
     * "subject", "myradio" and "free" choose the menu and the add-study bundle, and onResume skips
     * the header update on "subject".
     */
    private String levelId;
    private String subjectId;
    private ImageView headerImage;
    private Show currentShow;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * 0 when no userId argument is given; compared with the customer id to set isOwner, and used
     * with language to query stored notices.
     */
    private int userId = 0;
    /**
     * Index into headerImages and headerTitles for the fallback banner; onCreate leaves it at 5,
     * which lies within both arrays (headerTitles has six entries).
     */
    private int headerIndex;
    private boolean isOwner = false;
    private int[] headerImages = {R.drawable.header_image_3,
            R.drawable.header_image_1, R.drawable.header_image_3,
            R.drawable.header_image_4, R.drawable.header_image_1,
            R.drawable.header_image_6, R.drawable.header_image_3,
            R.drawable.header_image_4};
    private int[] headerTitles = {R.string.head_title_1,
            R.string.head_title_free, R.string.head_title_keshi,
            R.string.head_title_ziyou, R.string.head_title_keshi,
            R.string.head_title_free};
    /**
     * Guards the footer so it is added to the list at most once.
     */
    private boolean footerAdded;
    private LayoutInflater inflater;
    /**
     * Stored subject loaded in onCreate; the edit, show and share menu items read its fields.
     */
    private Subject subject;

    /**
     * Picks a banner from the server shows, or falls back to a built-in image and title. The
     * customer's stored show index is taken modulo the number of shows, so index 7 with three
     * shows gives shows[1]. Titles shorter than two characters hide the title view. With no shows,
     * currentShow keeps its earlier value; if that is null, header clicks do nothing.
     */
    private void updateHeader() {
        int index = Integer.valueOf(customer.getShowIndex("study"));
        if (shows.size() > 0) {
            index = index % shows.size();
            Show show = (Show) shows.get(index);
            imageLoader.get(show.getImage(), headerImage);
            if (show.getTitle() == null || show.getTitle().length() < 2) {
                headerTitle.setVisibility(View.INVISIBLE);
            } else {
                headerTitle.setVisibility(View.VISIBLE);
                headerTitle.setText(show.getTitle());
            }
            currentShow = show;
        } else {
            headerImage.setImageResource(headerImages[headerIndex]);
            headerTitle.setText(headerTitles[headerIndex]);
        }
    }

    /**
     * Puts levelId and userId as string arguments; onCreate reads them back and turns a null
     * userId into 0.
     */
    public static NoticeFragment newInstance(String levelId, String userId) {
        NoticeFragment fragment = new NoticeFragment();
        Bundle args = new Bundle();
        args.putString("levelId", levelId);
        args.putString("userId", userId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The view tree is built only while rootView is null, so a recreated view reuses the same
     * list, adapter and header. The header is added as not selectable, which is why onItemClick
     * subtracts one from the position.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_notices, null);
            listView = (ListView) rootView.findViewById(R.id.app_story_list_view2);
            swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
            View header = inflater.inflate(R.layout.listview_header, null);
            listView.addHeaderView(header, null, false);

            if (!footerAdded) {
                // The load-more footer is added only if at least 30 notices were cached when the
                // view was first built; with 29 or fewer there is no footer and request 1151
                // cannot be sent.
                if (notices.size() >= 30) {
                    View footer = this.inflater.inflate(R.layout.listview_footer_more, null);
                    footerButton = (Button) footer.findViewById(R.id.footer_button);
                    footerButton.setOnClickListener(this);
                    listView.addFooterView(footer, null, false);
                    footerAdded = true;
                }
            }
            headerImage = (ImageView) header.findViewById(R.id.header_image);
            headerTitle = (TextView) header.findViewById(R.id.header_title);

            headerImage.setOnClickListener(this);
            headerTitle.setOnClickListener(this);
            // updateHeader writes to headerImage and headerTitle, so it must come after the two
            // findViewById calls above.
            updateHeader();
            listView.setOnItemClickListener(this);
            swipeRefresh.setRefreshing(false);
            swipeRefresh.setOnRefreshListener(this);
            adapter = new NoticeAdapter(getActivity(), levelId, notices);
            listView.setAdapter(adapter);
        }

        // detach the cached view from its previous parent before reusing it
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the low 16 bits are compared, so a code with extra bits set above them still
        // matches 3001, 3005 and 3009.
        switch (requestCode & 0xFFFF) {
            case 3001: {
                onRefresh();
                break;
            }
            case 3005: {
                // After login the list is rebuilt from the store for the new customer id; no
                // server refresh is made here.
                userId = Integer.valueOf(Customer.getInstance().getId());
                notices.clear();
                notices.addAll(noticeDao.findNotices(String.valueOf(language), String.valueOf(userId)));
                adapter.notifyDataSetChanged();
                break;
            }
            case 3009: {
                // Unlike 3001, a cancelled result skips the refresh.
                if (resultCode != Activity.RESULT_CANCELED) {
                    onRefresh();
                }
                break;
            }
        }
    }


    @Override
    public void onData(int requestCode, ActionResponse resp) {
        super.onData(requestCode, resp);
        Log.d("FragmentNotices", "onTaskComplete " + resp);
        // Every response stops the refresh spinner before the request code is checked.
        swipeRefresh.setRefreshing(false);
        switch (requestCode) {
            case 1242: {
                try {
                    // Shows are replaced and the header updated whatever the response code; only
                    // code "10000" then touches the notices. If getList or a cast throws, the rest
                    // of the case is skipped and the list stays as it was.
                    ArrayList<Show> showList = (ArrayList<Show>) resp.getList("Show");
                    shows.clear();
                    shows.addAll(showList);
                    updateHeader();
                    if (resp.getCode().equals("10000")) {
                        ArrayList<Notice> changed = (ArrayList<Notice>) resp.getList("Notice");
                        swipeRefresh.setRefreshing(false);
                        for (Notice notice : changed) {
                            // Each new notice is stamped with the current customer as target and
                            // status "1", which onItemClick treats as unread.
                            notice.setTarget(customer.getId());
                            notice.setStatus("1");
                            noticeDao.save(notice);
                        }

                        // The list is rebuilt rather than merged, so afterwards it holds exactly
                        // what findNotices returns once the new notices are saved.
                        notices.clear();
                        ArrayList<Notice> stored = noticeDao.findNotices(String.valueOf(language), String.valueOf(userId));
                        notices.addAll(0, stored);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 1151: {
                // Older notices from the footer button are stored and go after the shown ones. Any
                // other code means there are no more.
                if (resp.getCode().equals("10000")) {
                    try {
                        ArrayList<Notice> older = (ArrayList<Notice>) resp.getList("Notice");
                        for (Notice notice : older) {
                            notice.setTarget(customer.getId());
                            notice.setStatus("1");
                            noticeDao.save(notice);
                        }
                        notices.addAll(older);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast("没有了");
                }
                break;
            }
            // Reply to the delete sent from onOptionsItemSelected; only a toast is shown and the
            // list is not changed.
            case 1186: {
                showToast(resp.getCode().equals("10000") ? "成功删除" : "无法删除");
                break;
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Owners, and customers whose member value is from 10 to 19, get a menu: "15" counts as admin,
     * "20" does not. Only the "subject" and "myradio" levels have a menu file, so other levels add
     * no items.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        boolean isAdmin = false;
        if (Integer.valueOf(customer.getMember()) >= 10
                && Integer.valueOf(customer.getMember()) < 20) {
            isAdmin = true;
        }
        if (isOwner || isAdmin) {
            if (levelId.equals("subject")) {
                menuInflater.inflate(R.menu.fragment_studys_subject, menu);
            } else if (levelId.equals("myradio")) {
                menuInflater.inflate(R.menu.fragment_studys_myradio, menu);
            }
        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Handles the fragment's menu items. The branches that return true stop here. Share on a level
     * other than subject, and delete, go on to super.onOptionsItemSelected(item).
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        int id = item.getItemId();

        Bundle bundle = new Bundle();
        HashMap params = new HashMap();
        switch (id) {
            case R.id.action_edit: {
                // Editing needs login; without it the login screen is started through the activity
                // with code 3005. subject must be non-null here because its fields fill the editor
                // bundle.
                if (CustomerHelper.isLogin()) {

                    bundle.putInt("action", 2001);
                    bundle.putString("typeId", subject.getTypeId());
                    bundle.putString("level", subject.getLevel());
                    bundle.putString("lesson", subject.getLesson());
                    bundle.putString("image", subject.getImage());
                    bundle.putString("subjectId", subject.getId());
                    bundle.putString("subjectTitle", subject.getTitle());
                    bundle.putString("title", subject.getTitle());
                    bundle.putString("desc", subject.getDesc());
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setClass(getActivity(), UiEditSubject.class);
                    intent.putExtras(bundle);
                    // Started from the fragment, so the 3001 result is delivered to this
                    // fragment's onActivityResult.
                    startActivityForResult(intent, 3001);
                } else {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setClass(getActivity(), UiLogin.class);
                    getActivity().startActivityForResult(intent, 3005);
                }
                return true;
            }
            case R.id.action_add_study: {
                if (CustomerHelper.isLogin()) {
                    bundle.putInt("action", 2001);
                    bundle.putString("level", "1");
                    // free and myradio create a study with no subject. At any level other than
                    // these and subject, no typeId, subjectId or subjectTitle is put in the
                    // bundle.
                    if (levelId.equals("free") || levelId.equals("myradio")) {
                        bundle.putString("typeId", "0");
                        bundle.putString("subjectId", "0");
                        bundle.putString("subjectTitle", "自由电台");
                    } else if (levelId.equals("subject")) {
                        bundle.putString("typeId", subject.getTypeId());
                        bundle.putString("subjectId", subject.getId());
                        bundle.putString("subjectTitle", subject.getTitle());
                    }
                    bundle.putString("studyId", "0");
                    bundle.putString("title", "");
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setClass(getActivity(), UiEditStudy.class);
                    intent.putExtras(bundle);
                    getActivity().startActivityForResult(intent, 3001);
                } else {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setClass(getActivity(), UiLogin.class);
                    getActivity().startActivityForResult(intent, 3005);
                }
                return true;
            }

            case R.id.action_show: {
                // A subject can be shown only when its image string is longer than four
                // characters; otherwise a toast is shown and nothing opens.
                if (subject.getImage().length() > 4) {
                    bundle.putInt("action", 2001);
                    bundle.putString("showType", "subject");
                    bundle.putString("showTarget", subject.getId());
                    bundle.putString("showTitle", subject.getTitle());
                    bundle.putString("showImage", subject.getMainImage());
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setClass(getActivity(), UiEditShow.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 3001);
                } else {
                    this.showToast("有图片才能展示");
                }
                return true;
            }
            case R.id.action_add: {
                if (CustomerHelper.isLogin()) {

                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setClass(getActivity(), UiAdd.class);
                    getActivity().startActivityForResult(intent, 3001);
                } else {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setClass(getActivity(), UiLogin.class);
                    getActivity().startActivityForResult(intent, 3005);
                }
                return true;
            }
            case R.id.action_share: {
                if (levelId.equals("subject")) {
                    // The link carries subjectId, and the share image is the path imageLoader
                    // gives for the subject image.
                    String shareURL = "http://www.app.example/subject?id=" + subjectId;
                    share(subject.getTitle(), shareURL, subject.getName() + "在千言发布了专题课程，快与小伙伴一起秀秀口才，涨涨知识。", imageLoader.getImagePath(subject.getImage()));
                    return true;
                }
                break;
            }
            // There is no return here. After request 1186 is sent, control still reaches
            // super.onOptionsItemSelected(item).
            case R.id.action_delete: {
                params.put("subjectId", subjectId);
                sendRequest(1186, "/subject/delete", params);
            }
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Resets the view and flags so the next onCreateView rebuilds the tree. It then reads the
     * arguments and registers NoticeHandler both with BaseApp and as this fragment's handler.
     * Finally it fills notices from the store before calling onRefresh, so the first request sends
     * the first cached notice's uptime.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        rootView = null;
        isOwner = false;
        currentShow = null;
        footerAdded = false;
        if (getArguments() != null) {

            levelId = getArguments().getString("levelId");
            subjectId = getArguments().getString("subjectId");
            // The subject level's menu edits, shows and shares this stored subject.
            subject = new SubjectDao(getActivity()).getById(subjectId);
            // A missing userId gives 0; a non-numeric one makes Integer.valueOf throw.
            userId = getArguments().getString("userId") == null ? 0 : Integer.valueOf(getArguments().getString("userId"));
        }

        NoticeHandler handler = new NoticeHandler(this, this);

        getActivity().getApplication();
        BaseApp.setUiHandler(handler);
        setHandler(handler);

        shows = new ArrayList();
        notices = new ArrayList();
        noticeDao = new NoticeDao(getActivity());
        headerIndex = 3;
        ArrayList<Notice> cached = noticeDao.findNotices(String.valueOf(language), String.valueOf(userId));
        notices.addAll(cached);
        headerIndex = 5;

        // isOwner is true only when the viewed user id equals the signed-in customer's id, parsed
        // as an integer.
        if (userId == Integer.valueOf(customer.getId())) {
            isOwner = true;
        }
        onRefresh();
        setHasOptionsMenu(true);
    }


    @Override
    public void onError2(int requestCode) {
        super.onError2(requestCode);
        this.showToast("网络错误");
    }

    /**
     * Asks the server for notices since the uptime of notices[0]. It sends "0" when the list is
     * empty or that uptime is null or empty. It runs on pull-to-refresh, from onCreate and after
     * results 3001 and 3009; the answer arrives as request 1242 in onData.
     */
    @Override
    public void onRefresh() {
        HashMap params = new HashMap();
        params.put("lang", String.valueOf(language));

        String uptime = null;
        if (notices != null && notices.size() > 0) {
            uptime = ((Notice) notices.get(0)).getUptime();
            String id = ((Notice) notices.get(0)).getId();
        }
        if (uptime == null || uptime.equals("")) {
            uptime = "0";
        }
        Log.d("FragmentNotices", "uptime is " + uptime);
        params.put("uptime", uptime);
        sendRequest(1242, "/notice/refresh", params);

    }

    /**
     * The banner is redrawn on each resume except at the "subject" level, so a changed show index
     * gives a new banner.
     */
    @Override
    public void onResume() {

        super.onResume();
        if (!levelId.equals("subject")) {
            updateHeader();
        }
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        Intent intent;
        HashMap params = new HashMap();
        bundle = new Bundle();

        params.put("lang", String.valueOf(language));
        switch (v.getId()) {
            case R.id.header_image:
            case R.id.header_title: {
                intent = new Intent();
                bundle = new Bundle();
                // Header clicks open the current show's target by its type: subject, study,
                // member, or the main screen for any other type. Every branch also passes level
                // "1".
                if (currentShow != null) {
                    if (currentShow.getType().equals("subject")) {
                        bundle.putString("subject", currentShow.getTarget());
                        intent = new Intent(getActivity(), UiSubject.class);
                    } else if (currentShow.getType().equals("study")) {
                        bundle.putString("studyId", currentShow.getTarget());
                        intent = new Intent(getActivity(), UiReader.class);
                    } else if (currentShow.getType().equals("member")) {
                        bundle.putInt("customer", Integer.valueOf(currentShow.getTarget()));
                        intent = new Intent(getActivity(), UiUser.class);
                    } else {
                        intent = new Intent(getActivity(), MainActivity.class);
                    }
                    bundle.putString("level", "1");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            }
            case R.id.footer_button: {

                // Asks for notices older than the last one listed by sending its id, or "0" when
                // the list is empty or that id is null. lang is set above for every click.
                String oldId = null;
                if (notices != null && notices.size() > 0) {
                    oldId = ((Notice) notices.get(notices.size() - 1)).getId();
                }
                if (oldId == null) {
                    oldId = "0";
                }
                params.put("id", oldId);
                sendRequest(1151, "/study/listByOldFree", params);
                break;
            }
        }
    }


    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {

        Context context = getActivity();
        Bundle bundle = new Bundle();

        // position 0 is the list header
        Notice notice = (Notice) notices.get(position - 1);
        // Status "1" means unread; opening the notice sets "0" in memory and in the store by id. A
        // failed store update is only printed, so the row still shows as read until the list is
        // reloaded from the store.
        if (notice.getStatus().equals("1")) {
            notice.setStatus("0");
            ContentValues values = new ContentValues();
            values.put("status", "0");
            String[] ids = {notice.getId()};
            try {
                noticeDao.update(values, "id=?", ids);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        adapter.notifyDataSetChanged();
        // The type picks the screen, and adId goes under a key that matches it: 0 HTML page, 1
        // story, 2 activity, 3 reader, 4 user (adId parsed as an int), 5 subject with level "1",
        // any other value the main screen.
        int noticeType = Integer.valueOf(notice.getType());
        Intent intent;
        try {
            if (noticeType == 0) {
                bundle.putString("adId", notice.getAdId());
                intent = new Intent(context, UiHtml5Show.class);
                // Every branch adds FLAG_ACTIVITY_NEW_TASK; only type 0 also adds
                // FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                intent.setAction(Intent.ACTION_VIEW);
                intent.putExtras(bundle);
            } else if (noticeType == 1) {
                bundle.putString("storyId", notice.getAdId());
                intent = new Intent(context, UiStory.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.putExtras(bundle);
            } else if (noticeType == 2) {
                bundle.putString("storyId", notice.getAdId());
                intent = new Intent(context, UiActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.putExtras(bundle);
            } else if (noticeType == 3) {
                bundle.putString("studyId", notice.getAdId());
                intent = new Intent(context, UiReader.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.putExtras(bundle);
            } else if (noticeType == 4) {
                bundle.putInt("customer", Integer.valueOf(notice.getAdId()));
                intent = new Intent(context, UiUser.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.putExtras(bundle);
            } else if (noticeType == 5) {
                bundle.putString("subject", notice.getAdId());
                bundle.putString("level", "1");
                intent = new Intent(context, UiSubject.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.putExtras(bundle);
            } else {
                bundle.putString("storyId", notice.getAdId());

                intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.putExtras(bundle);

            }
            context.startActivity(intent);

        } catch (Exception e) {
            // A failure while building or starting the intent, such as a non-numeric adId for type
            // 4, is printed and nothing opens.
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * One image cache shared by every instance, used for the banner image and the share image
     * path.
     */
    public static final cn.trinea.android.common.service.impl.ImageCache imageLoader = cn.trinea.android.common.util.CacheManager.getImageCache();
}
