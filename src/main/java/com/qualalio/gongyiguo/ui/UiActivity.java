/*
 * Shows one story in three swipeable pages, an introduction, an article list and a member grid,
 * with tabs from a TabPageIndicator. Data arrives through a chain of requests whose responses all
 * land in onData. The story view (1091) fills the introduction and asks for articles (1111), and
 * that response fills the article page and asks for members (1132). Joining, following and other
 * follow-up requests (1131, 1013, 1026, 1011) update the same screen. When the launching intent
 * already carries the story fields, onCreate shows them at once and sets fullData, which also
 * changes where the back key leads.
 */
package com.qualalio.gongyiguo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.adapter.ArticleListAdapter;
import com.qualalio.gongyiguo.adapter.MemberListAdapter;
import com.qualalio.gongyiguo.adapter.RowListBuilder;
import com.qualalio.gongyiguo.base.ActionResponse;
import com.qualalio.gongyiguo.base.BaseUiAuth;
import com.qualalio.gongyiguo.fragment.MainActivity;
import com.qualalio.gongyiguo.model.Customer;
import com.qualalio.gongyiguo.model.Story;
import com.qualalio.gongyiguo.net.CustomerStatsFormatter;
import com.qualalio.gongyiguo.net.MessageParser;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;

public class UiActivity extends BaseUiAuth
{

    static String TAG;
    private ListView articleList;
    private ArticleListAdapter articleAdapter;
    private GridView memberGrid;
    private MemberListAdapter memberAdapter;
    private View backButton;
    /**
     * 0 means the viewer has not joined the story, and the vote button stays active; any other
     * value disables it. It is parsed from the story's member field and set to 1 after a
     * successful join.
     */
    private int memberState;
    /**
     * Set to 1 when the logged-in customer's id equals the story's customer id in a story
     * response.
     */
    private int isOwner;
    View articleView;
    View infoView;
    View memberView;
    ViewPager viewPager;
    PagerAdapter pagerAdapter;
    LayoutInflater inflater;
    String titleImage;
    String storyId;
    String title;
    private String longName;
    String customerId;
    private String memberCount;
    private String ownerCustomerId;
    private String currentValue;
    private Button voteButton;
    private Button sendButton;
    ImageView storyImage;
    private String pendingText;
    /**
     * True when the launching intent carried the story details; it decides whether the back key
     * calls exit() or reopens MainActivity.
     */
    boolean fullData;
    TextView descView;
    TextView authorView;
    TextView joinCountView;
    TextView subtitleView;
    Button sendButtonView;
    TextView topTitle;

    public UiActivity()
    {
        voteButton = null;
        sendButton = null;
        storyId = null;
        title = null;
        longName = null;
        customerId = null;
        memberCount = null;
        titleImage = null;
        ownerCustomerId = null;
        storyImage = null;
        currentValue = null;
        pendingText = null;
        voteButton = null;
        descView = null;
        authorView = null;
        joinCountView = null;
        subtitleView = null;
        sendButtonView = null;
        topTitle = null;
    }

    @Override
    public final void onData(int requestCode, ActionResponse response)
    {
        // The superclass sees every response first; each case below handles one request code, and
        // unknown codes are ignored.
        super.onData(requestCode, response);
        switch (requestCode)
        {
        case 1009:
            try
            {
                // Each comment is reduced to its content and uptime values, which are bound in
                // order to the two matching template views. The old rows are cleared before the
                // new ones are added, so repeated responses do not pile up.
                ArrayList comments = response.getList("Comment");
                String[] keys = new String[] {
                    "content", "uptime"
                };
                RowListBuilder builder = new RowListBuilder(this, MessageParser.toMapList(comments, keys), R.layout.tpl_list_comment, keys, new int[] {
                    R.id.tpl_list_comment_content, R.id.tpl_list_comment_uptime
                });
                LinearLayout layout = (LinearLayout)findViewById(R.id.app_blog_list_comment);
                layout.removeAllViews();
                builder.populate(layout);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            break;
        case 1011:
            try
            {
                Customer profile = (Customer)response.getObject("Customer");
                TextView infoText = (TextView)findViewById(R.id.app_blog_text_customer_info);
                infoText.setText(CustomerStatsFormatter.formatStats(this, profile));
            }
            catch (Exception e)
            {
                e.printStackTrace();
                showToast(e.getMessage());
            }
            break;
        case 1013:
            // Code "10000" marks success. The owner's customer view is then requested (1011), and
            // its response rewrites the customer info text.
            if (response.getCode().equals("10000"))
            {
                showToast("Add fans ok");
                HashMap customerParams = new HashMap();
                customerParams.put("customerId", ownerCustomerId);
                request(1011, "/customer/customerView", customerParams);
            } else
            {
                showToast("Add fans fail");
            }
            break;
        case 1026:
            // After a success the story is reloaded (1091), and that in turn reloads the articles
            // and the members.
            if (response.getCode().equals("10000"))
            {
                HashMap storyParams = new HashMap();
                storyParams.put("storyId", storyId);
                request(1091, "/story/storyView", storyParams);
            }
            break;
        case 1091:
            try
            {
                Story story = (Story)response.getObject("Story");
                // customer may be null here; in that case the viewer is not marked as owner.
                if (customer != null && customer.getId().equals(story.getCustomerId()))
                {
                    isOwner = 1;
                }
                // A member value that is not an integer throws here. The catch below then skips
                // the rest of the case, including the article request.
                memberState = Integer.parseInt(story.getMember());
                storyId = story.getId();
                title = story.getTitle();
                longName = story.getLongName();
                titleImage = story.getTitleImage();
                currentValue = story.getCurrentValue();
                customerId = story.getCustomerId();
                memberCount = story.getMemberCount();
                topTitle.setText(Html.fromHtml(title));
                authorView.setText((new StringBuilder("\u53D1\u8D77\u4EBA:")).append(longName).toString());
                joinCountView.setText((new StringBuilder(String.valueOf(memberCount))).append("\u4EBA").toString());
                descView.setText(Html.fromHtml((new StringBuilder("\u3000\u3000")).append(story.getDesc()).toString()));
                imageCache.get(titleImage, storyImage);
                // Only a viewer who is not yet a member gets a working join button; members see it
                // disabled with a fixed label.
                if (memberState == 0)
                {
                    voteButton.setOnClickListener(new ActivityStoryClickListener(this));
                } else
                {
                    voteButton.setEnabled(false);
                    voteButton.setText("\u5DF2\u662F\u4F1A\u5458");
                }
                // The first page of articles is requested next, continuing the load chain.
                HashMap articleParams = new HashMap();
                articleParams.put("storyId", storyId);
                articleParams.put("pageId", "0");
                request(1111, "/article/listByStory", articleParams);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            break;
        case 1111:
            {
                try
                {
                    ArrayList articles = response.getList("Article");
                    // A null article list ends the case here, so the member request below is not
                    // sent.
                    if (articles == null)
                    {
                        break;
                    }
                    // The list lives inside the article page inflated in onCreate, not in the
                    // activity layout, so it is looked up from articleView.
                    articleList = (ListView)articleView.findViewById(R.id.app_story_list_view2);
                    articleAdapter = new ArticleListAdapter(this, articles);
                    articleList.setAdapter(articleAdapter);
                    articleList.setOnItemClickListener(new ActivityItemClickListener(this));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // This is reached after a successful bind or after a caught exception, so members
                // are still requested when the article list fails to show.
                HashMap memberParams = new HashMap();
                memberParams.put("storyId", storyId);
                memberParams.put("pageId", "0");
                request(1132, "/member/listByStory", memberParams);
                break;
            }
        case 1131:
            // On success the join is shown locally without reloading the story; any other code
            // gets a different toast.
            if (response.getCode().equals("10000"))
            {
                showToast("\u8C22\u8C22\u4F60\u52A0\u5165\u672C\u6D3B\u52A8!");
                memberState = 1;
                voteButton.setEnabled(false);
                voteButton.setText("\u5DF2\u662F\u4F1A\u5458");
            } else
            {
                showToast("\u4F60\u5DF2\u7ECF\u662F\u4F1A\u5458\u4E86!");
            }
            break;
        case 1132:
            try
            {
                ArrayList members = response.getList("Member");
                if (members != null)
                {
                    // A null member list leaves the grid untouched.
                    memberGrid = (GridView)memberView.findViewById(R.id.app_member_grid);
                    memberAdapter = new MemberListAdapter(this, members);
                    memberGrid.setAdapter(memberAdapter);
                    memberGrid.setOnItemClickListener(new ActivityOtherItemClickListener(this));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public final void onError2(int requestCode)
    {
        super.onError2(requestCode);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.ui_story3);
        topTitle = (TextView)findViewById(R.id.main_top_title);
        ImageButton dollarButton = (ImageButton)findViewById(R.id.button_dollar);
        dollarButton.setVisibility(View.GONE);
        dollarButton.setOnClickListener(new ActivityButtonClickListener(this));
        backButton = findViewById(R.id.main_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new ActivityNavClickListener(this));
        sendButtonView = (Button)findViewById(R.id.main_button_send);
        sendButtonView.setText("\u5206\u4EAB");
        sendButtonView.setVisibility(View.VISIBLE);
        sendButtonView.setOnClickListener(new ActivityShareClickListener(this));
        setHandler(new ActivityImageHandler(this, this));
        // The story id extra is needed for the first request. That request also uses the logged-in
        // customer's id, so customer must be set by the time onCreate runs.
        storyId = getIntent().getExtras().getString("storyId");
        HashMap storyParams = new HashMap();
        storyParams.put("storyId", storyId);
        storyParams.put("customerId", customer.getId());
        request(1091, "/story/storyView", storyParams);
        inflater = LayoutInflater.from(this);
        infoView = inflater.inflate(R.layout.viewpage_actinfo, null);
        articleView = inflater.inflate(R.layout.viewpage_actlist, null);
        memberView = inflater.inflate(R.layout.viewpage_actmember, null);
        // These views belong to the introduction page, so they are found on infoView rather than
        // on the activity layout.
        descView = (TextView)infoView.findViewById(R.id.app_story_text_desc);
        authorView = (TextView)infoView.findViewById(R.id.app_story_author);
        joinCountView = (TextView)infoView.findViewById(R.id.app_story_canyu);
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        storyImage = (ImageView)infoView.findViewById(R.id.app_story_image);
        voteButton = (Button)infoView.findViewById(R.id.app_story_btn_vote);
        // Page order here sets tab order: introduction first, then articles, then members. The
        // titles below are listed in the same order.
        ArrayList pages = new ArrayList();
        pages.add(infoView);
        pages.add(articleView);
        pages.add(memberView);
        ArrayList titles = new ArrayList();
        titles.add("\u4ECB\u7ECD");
        titles.add("\u4EA4\u6D41\u5C55\u793A");
        titles.add("\u6210\u5458\u5217\u8868");
        pagerAdapter = new ActivityPagerAdapter(this, pages, titles);
        viewPager.setAdapter(pagerAdapter);
        // The indicator registers itself on the pager, so the page-change listener is given to the
        // indicator, which passes the events on.
        TabPageIndicator indicator = (TabPageIndicator)findViewById(R.id.titles);
        indicator.setViewPager(viewPager);
        indicator.setOnPageChangeListener(new ActivityPageChangeListener(this));
        Bundle extras = getIntent().getExtras();
        fullData = false;
        // Extras beyond the story id carry the story details, so they can be shown at once
        if (extras.size() > 1)
        {
            fullData = true;
            // All detail fields are read from the extras and shown right away, with the same
            // formatting the story response applies later.
            Bundle details = getIntent().getExtras();
            storyId = details.getString("storyId");
            title = details.getString("title");
            longName = details.getString("longName");
            titleImage = details.getString("titleImage");
            currentValue = details.getString("value");
            customerId = details.getString("customerId");
            memberCount = details.getString("memberCount");
            topTitle.setText(Html.fromHtml(title));
            authorView.setText((new StringBuilder("\u53D1\u8D77\u4EBA:")).append(longName).toString());
            joinCountView.setText((new StringBuilder(String.valueOf(memberCount))).append("\u4EBA").toString());
            descView.setText(Html.fromHtml((new StringBuilder("\u3000\u3000")).append(details.getString("desc")).toString()));
            imageCache.get(titleImage, storyImage);
        } else
        {
            // Without details only the id is known; the pages fill in when the 1091 response
            // arrives.
            storyId = extras.getString("storyId");
        }
        authorView.setOnClickListener(new ActivityCustomerClickListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // This handles only the first press of the back key. The event still goes on to the
        // superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            // An activity opened with full details returns through exit(); one opened by id alone
            // reopens MainActivity through openPageClearTop.
            if (fullData)
            {
                exit();
            } else
            {
                openPageClearTop(MainActivity.class);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        // A new intent replaces the story id and restarts the load chain. The detail fields and
        // fullData keep their previous values until the story response arrives.
        storyId = intent.getExtras().getString("storyId");
        HashMap storyParams = new HashMap();
        storyParams.put("storyId", storyId);
        storyParams.put("customerId", customer.getId());
        request(1091, "/story/storyView", storyParams);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Each pause and resume appends a tagged line with elapsedTime() to the app log; the
        // resume line also carries the story id.
        app.appendLog((new StringBuilder("#UA0:")).append(elapsedTime()).toString());
    }

    @Override
    public void onResume()
    {
        super.onResume();
        app.appendLog((new StringBuilder("#UA1:")).append(storyId).append(":").append(elapsedTime()).toString());
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    /**
     * TAG is assigned here, once, when the class loads.
     */
    static 
    {
        TAG = "UiActivity";
    }
}
