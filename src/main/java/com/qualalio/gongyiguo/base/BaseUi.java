/*
 * Activity base that gives each screen shared helpers. onCreate sets the action bar, the cached
 * Customer, the saved language code, a plain Handler, a TaskRunner with this activity as its
 * listener, and the BaseApp instance, and the helpers below depend on those fields. Network calls
 * go through request, loadData and loadByUrl into the TaskRunner. The TaskListener callbacks
 * onData, onComplete and onError2 are empty here so subclasses can override them. Actions that
 * need an account call checkLogin first, which opens the login screen when nobody is signed in.
 * Other helpers open pages, show toasts and the loading bar, store language choices and build
 * share sheets.
 */
package com.qualalio.gongyiguo.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.db.CustomerDao;
import com.qualalio.gongyiguo.fragment.MainActivity;
import com.qualalio.gongyiguo.model.Customer;
import com.qualalio.gongyiguo.model.Record;
import com.qualalio.gongyiguo.ui.UiLogin;
import com.qualalio.gongyiguo.net.TimeUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;

public class BaseUi extends AppCompatActivity implements TaskListener {

    /**
     * Same reference as BaseApp.imageCache, so both names refer to one cache.
     */
    public static final cn.trinea.android.common.service.impl.ImageCache imageCache =
            BaseApp.imageCache;

    protected TaskRunner taskRunner;
    protected boolean active = true;
    protected Handler handler;
    public int language;
    protected boolean loading = false;
    public Customer customer = null;
    public BaseApp app;
    protected ActionBar actionBar;

    /**
     * Milliseconds since BaseApp.onCreate, as a decimal string: a start of 1000 and a current time
     * of 3500 give "2500". Before that onCreate, startTime is 0 and the whole epoch time is
     * returned.
     */
    public static String elapsedTime() {
        return String.valueOf((System.currentTimeMillis() - BaseApp
                .getStartTime()));
    }

    /**
     * Has a side effect: when logged out it opens UiLogin and returns false, so callers must stop;
     * otherwise it refreshes customer from Customer.getInstance and returns true.
     */
    private boolean checkLogin() {
        boolean result = true;

        if (!CustomerHelper.isLogin()) {
            openPage(UiLogin.class);
            result = false;

        } else {
            customer = Customer.getInstance();
        }
        return result;
    }

    @Override
    public void onData(int apiCode, ActionResponse resp) {

    }


    /**
     * Works only after onCreate has created taskRunner. The apiCode is passed through; addMember
     * uses 1131, and both login methods use 1102.
     */
    public final void request(int apiCode, String url, HashMap params) {

        taskRunner.executeRequest(this, apiCode, url, params);
    }

    /**
     * open edit article ui
     *
     * @param extras
     */
    public final void openEditArticle(Bundle extras) {

        // Starts the editor through an implicit intent action, and only after checkLogin confirms
        // a signed-in customer.
        if (checkLogin()) {
            final Intent intent = new Intent();
            intent.setAction("com.qualalio.gongyiguo.EDITARTICLE");
            intent.putExtras(extras);
            startActivity(intent);
        }
    }

    public final void setHandler(Handler handler) {

        this.handler = handler;
    }

    /**
     * register listener for ui
     *
     * @param listener
     */
    public final void registerListener(TaskListener listener) {
        taskRunner.setListener(listener);
    }

    /**
     * load data
     *
     * @param apiCode
     */
    public final void loadData(int apiCode) {
        taskRunner.loadWithCode(this, apiCode);
    }

    /**
     * open page
     *
     * @param className
     */
    public final void openPage(Class className) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // With CLEAR_WHEN_TASK_RESET, the opened page and anything above it are removed when the
        // task is reset, for example when it is relaunched from the launcher.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.setClass(this, className);
        BaseUi.this.startActivity(intent);
    }

    /**
     * open page with extras
     *
     * @param className
     * @param extras
     */
    public final void openPageWithData(Class className, Bundle extras) {

        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.setClass(this, className);
        intent.putExtras(extras);
        BaseUi.this.startActivity(intent);
    }

    /**
     * set page state to app
     */
    public final void setPageState(int state) {
        // app is assigned in onCreate, so calling this earlier throws NullPointerException.
        this.app.pageState = state;
    }

    /**
     * set channel id
     */
    public final void setChannel(String channel) {
        // Stores a copy; a null channel throws NullPointerException.
        app.channel = new String(channel);
    }

    /**
     * show short message
     *
     * @param msg
     */
    public final void showToast(String msg) {

        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * show long message
     *
     * @param message
     */
    public final void showLongToast(String message) {

        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * show loading bar
     */
    public final void showLoading() {

        // The current layout must contain main_load_bar, or findViewById returns null and this
        // throws. bringToFront keeps the bar above its siblings, and the loading flag lets
        // hideLoading skip the lookup when the bar is not shown.
        this.findViewById(R.id.main_load_bar).setVisibility(View.VISIBLE);
        this.findViewById(R.id.main_load_bar).bringToFront();
        loading = true;
    }

    /**
     * hide loading bar
     */
    public final void hideLoading() {

        if (loading) {
            this.findViewById(R.id.main_load_bar).setVisibility(View.GONE);
            loading = false;
        }
    }

    /**
     * change language setting and restart app
     *
     * @param lang
     */
    public final void changeLanguage(String lang) {

        /* 更换语言 */
        SharedPreferences langPrefs = getSharedPreferences("language_choice",
                Context.MODE_PRIVATE);
        // Writes applang, the key read by BaseApp.applyLanguage; commit is synchronous, so the
        // choice is saved before the restart below.
        SharedPreferences.Editor editor = langPrefs.edit();
        editor.putString("applang", lang);
        editor.commit();

        // finish this page and restart the main page
        showToast("切换界面语言");

        finish();
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        // NEW_TASK with CLEAR_TASK drops the whole back stack, so MainActivity starts as the only
        // screen and no earlier page stays open.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void exit() {

        finish();
    }

    /**
     * share text with share plugin
     *
     * @param subject
     * @param text
     */
    public final void shareText(String subject, String text) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser is titled with this activity's title.
        BaseUi.this.startActivity(Intent.createChooser(intent, BaseUi.this.getTitle()));

    }

    /**
     * share text with links
     * @param subject
     * @param from
     * @param record
     */
    public final void shareRecord(final String subject, final String from,
                                  final Record record) {
        // Does nothing for a null record. A non-null from adds " [from]" to the title. customer
        // must be set, because its id and start time feed the practice text. The (int) cast
        // truncates minutes, so 250 seconds of reading and recording combined give 4.
        HashMap params = new HashMap();

        if (record != null) {
            String id = record.getId();
            String name = record.getTitle();

            if (from != null) {
                name += " [" + from + "]";
            }

            int min = (int) ((AppPrefs.getReadTimes(this, customer.getId()) + AppPrefs
                    .getRecordTimes(this, customer.getId())) / 60);

            String content = "千言外教第" + TimeUtils.daysSince(customer.getStartTime())
                    + "天 练习" + min + "分钟";
            //share images
            String imageUrl = record.getFace();
            String url = "http://share.example/player?subject="
                    + subject + "&author=" + record.getAuthor() + "&recordId="
                    + record.getId();
            String musicUrl = record.getUrl();
            String recordId = record.getId();

            // Hands the collected values and the record's cover image URL to FileLoadTask.
            new FileLoadTask(this, this, name, url, content, musicUrl,
                    recordId).execute(imageUrl);

        }

    }

    /**
     * share with parameters
     * @param title
     * @param url
     * @param description
     * @param imagePath
     */
    public final void share(String title, String url, String description, String imagePath) {
        // Delegates with no music link and no record id, so ShareListener receives a null
        // recordId.
        shareWithOptions(title, url, description, imagePath, null, null);

    }

    /**
     * share with extra parameters
     * @param title
     * @param url
     * @param description
     * @param imagePath
     */
    public final void shareWithOptions(String title, String url, String description,
                                       String imagePath, String musicUrl, String recordId) {

        // One url serves as both the title link and the shared link. The site name and site URL
        // come from string resources, and ShareListener is given recordId for the result callback.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(title);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(url);
        // musicUrl是音乐的网络链接
        oks.setMusicUrl(musicUrl);

        // text是分享文本
        oks.setText(description);

        // imagePath是图片的本地路径
        oks.setImagePath(imagePath);

        oks.setUrl(url);

        // site是分享此内容的网站名称

        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(getString(R.string.app_site));

        //分享回调
         oks.setCallback(new ShareListener(this, recordId));

        // 启动分享GUI
        oks.show(this);
    }

    /**
     * add member for story
     * @param storyId
     */
    public final void addMember(String storyId) {

        // Logged out: checkLogin opens the login page and nothing is sent. Otherwise it posts
        // storyId and the customer id to /member/create as call 1131.
        if (!checkLogin()) {
            return;

        } else {

            HashMap params = new HashMap();
            params.put("storyId", storyId);
            params.put("customerId", customer.getId());
            request(1131, "/member/create", params);
        }
    }

    public final void openPageClearTop(Class className) {
        final Intent intent = new Intent();
        intent.setClass(this, className);
        // CLEAR_TOP finishes any activities above an existing instance of the target, and this
        // page then finishes itself as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * open edit donation ui
     *
     * @param extras
     */
    public final void openEditDonate(Bundle extras) {

        if (checkLogin()) {

            final Intent intent = new Intent();
            intent.setAction("com.qualalio.gongyiguo.EDITDONATE");
            intent.putExtras(extras);
            startActivity(intent);
        }
    }

    /**
     * lang must be a decimal integer string, so "2" stores 2; a non-numeric value throws
     * NumberFormatException before anything is saved. It is stored as the int key "lang", separate
     * from the string key "applang" that changeLanguage writes.
     */
    public final void setLanguage(String lang) {

        SharedPreferences langPrefs = getSharedPreferences("language_choice",
                MODE_PRIVATE);
        SharedPreferences.Editor editor = langPrefs.edit();
        language = Integer.valueOf(lang);
        editor.putInt("lang", language);
        editor.commit();
    }

    /**
     * get app language setting
     *
     * @return language code
     */

    public final int getLanguage() {

        SharedPreferences langPrefs = getSharedPreferences("language_choice",
                MODE_PRIVATE);
        // Defaults to 2 when no value is saved, and also caches the result in the language field.
        language = langPrefs.getInt("lang", 2);

        return language;
    }

    /**
     * start preview ui
     * @param extras
     */
    public final void openPreviewUser(final Bundle extras) {
        final Intent intent = new Intent();
        intent.setAction("com.qualalio.gongyiguo.PREVIEWUSER");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(extras);
        startActivity(intent);
    }

    /**
     * send message 6 to the handler
     */
    public final void sendRefreshMessage() {
        // The Handler made in onCreate has no callback, so a subclass that reacts to code 6 must
        // install its own handler with setHandler first.
        Message msg = new Message();
        msg.what = 6;
        handler.sendMessage(msg);

    }

    /**
     * load data with url
     *
     * @param url
     */
    public final void loadByUrl(String url) {
        taskRunner.executeUrl(this, url);

    }

    /**
     * run task with a message callback
     *
     * @param imageUrl
     */
    public final void runMessageCallback(String imageUrl) {
        // Uses task code 0 and passes the handler current at call time; runResultCallback does the
        // same with CountCallback.
        taskRunner.executeTask(this, 0, new SaveCallback(this, handler, imageUrl));
    }

    /**
     * run task with a result callback
     *
     * @param imageUrl
     */
    public final void runResultCallback(String imageUrl) {
        taskRunner.executeTask(this, 0, new CountCallback(this, handler, imageUrl));
    }

    /**
     * task callback
     *
     * @param apiCode
     */
    @Override
    public void onComplete(int apiCode) {

    }

    /**
     * task callback
     *
     * @param apiCode
     */
    @Override
    public void onError2(int apiCode) {

    }

    /**
     * try to load saved username and password from local
     * and auto login from API
     */
    public final void autoLoginWithPrefs() {
        // Acts only when both the saved username and password are non-empty. A matching local
        // CustomerDao record is used directly: it marks the customer as logged in, sets the MiPush
        // alias to the customer id and subscribes to a "lang_" topic (for example lang_2). Without
        // a local match it sends login call 1102.
        SharedPreferences sharedPrefs = getApplication().getSharedPreferences(
                "gongyiguo", Context.MODE_PRIVATE);

        SharedPreferences.Editor sharedEditor = sharedPrefs.edit();

        String username = sharedPrefs.getString("username", "");
        String password = sharedPrefs.getString("password", "");

        if (username.length() > 0 && password.length() > 0) {
            CustomerDao dao = new CustomerDao(this);
            Customer c = dao.findByNameAndPass(username, password);

            if (c != null) {
                CustomerHelper.saveCustomer(c);
                CustomerHelper.saveLoginState(true);
                /* set push alias */
                MiPushClient.setAlias(getApplication(), c.getId(), null);
                /* subscribe language */
                MiPushClient.subscribe(getApplication(), "lang_" + c.getLang(), null);

            } else {
                HashMap params = new HashMap();
                // Only this path lowercases the name; loginWithPrefs sends it exactly as saved.
                params.put("name", username.toLowerCase());
                params.put("pass", password);

                // Any exception from request is printed and swallowed, so a failed login attempt
                // does not end the activity.
                try {
                    request(1102, "/index/login", params);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * login with user credentials
     */
    public final void loginWithPrefs() {
        // Skips the local database and always sends login call 1102 when both saved values are
        // non-empty.
        SharedPreferences sharedPrefs = getApplication().getSharedPreferences("gongyiguo", Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedEditor = sharedPrefs.edit();

        String username = sharedPrefs.getString("username", "");
        String password = sharedPrefs.getString("password", "");

        if (username.length() > 0 && password.length() > 0) {
            HashMap params = new HashMap();
            params.put("name", username);
            params.put("pass", password);
            try {
                request(1102, "/index/login", params);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Initialization method
     *
     * @param extras
     */
    @Override
    public void onCreate(Bundle extras) {

        // Every helper above relies on the fields set here, so subclasses must call super.onCreate
        // before using them.
        super.onCreate(extras);

        actionBar = this.getSupportActionBar();
        customer = Customer.getInstance();
        language = this.getLanguage();
        this.handler = new Handler();
        this.taskRunner = new TaskRunner();
        this.taskRunner.setListener(this);
        this.app = (BaseApp) this.getApplication();

    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

}
