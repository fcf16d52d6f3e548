/*
 * Shows one customer's profile: a header with face, header image, names, sign, work and city above
 * a list of settings rows, and lets the logged-in owner edit it. onCreate reads authorId from the
 * arguments, decides isSelf and asks the server for the profile as task 1011. onCreateView first
 * fills the views from the local CustomerDao copy, and onData later replaces them with the server
 * copy. A new image goes from the picker dialog or the camera through cropping in onActivityResult
 * to an UploadUtil upload, whose callbacks drive the progress bar and, on success, fetch the
 * profile again. pickTarget and pickTargetView remember which image is being replaced across these
 * asynchronous steps.
 */
package com.qualalio.gongyiguo.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.adapter.ConfigListAdapter;
import com.qualalio.gongyiguo.base.ActionResponse;
import com.qualalio.gongyiguo.base.AppPrefs;
import com.qualalio.gongyiguo.base.CustomerHelper;
import com.qualalio.gongyiguo.base.StoragePaths;
import com.qualalio.gongyiguo.db.CustomerDao;
import com.qualalio.gongyiguo.db.RecordTimeSqlite;
import com.qualalio.gongyiguo.dialog.RecordTimeDialog;
import com.qualalio.gongyiguo.model.Config;
import com.qualalio.gongyiguo.net.ImageCache;
import com.qualalio.gongyiguo.net.MessageParser;
import com.qualalio.gongyiguo.net.TimeUtils;
import com.qualalio.gongyiguo.net.UploadListener;
import com.qualalio.gongyiguo.net.UploadUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public final class CustomerFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, UploadListener
{
    /**
     * True only when a user is logged in and authorId equals the logged-in customer's id. It gates
     * the edit listeners, the onResume refresh and saving a 1011 result as the logged-in customer.
     */
    private boolean isSelf;
    /**
     * Id of the profile shown, read in onCreate from the "authorId" argument that newInstance
     * puts.
     */
    private int authorId;
    /**
     * Item order matters: AvatarSourceListener treats index 0 as picking a stored image and index
     * 1 as taking a new photo.
     */
    private static final String[] pickOptions = {
        "本地图片",
        "拍新照片"
    };
    /**
     * Starting camera output file; showAvatarPicker replaces tempPhotoUri with a file under the
     * external storage root before the dialog opens.
     */
    private static final String faceImagePath = StoragePaths.FACES_DIR + "/faceImage.jpg";
    private int counter;
    /**
     * Customer shown in the header. It starts as the CustomerDao copy and is replaced by each 1011
     * response and each successful 1012 response.
     */
    protected com.qualalio.gongyiguo.model.Customer viewedCustomer;
    private PaymentFragment payFragment;
    private GradeSelectFragment levelFragment;
    private CustomerDao customerStore;
    private SetMoreFragment settingsFragment;
    private ListView configListView;
    /**
     * Rows of the settings list in display order. onItemClick maps list position pos to
     * configs.get(pos - 1) because the header takes position 0.
     */
    private ArrayList configs;
    private ConfigListAdapter configAdapter;
    private View rootView;
    private String faceUrl;
    private String headImageUrl;
    private Bitmap headFaceBm;
    private String logTag;
    private TextView nameView;
    private TextView longNameView;
    private TextView signView;
    private ImageView faceImageView;
    private ImageView headImageView;
    private TextView workView;
    private TextView cityView;
    private ProgressBar progressBar;
    private RecordTimeSqlite recordTimeStore;
    /**
     * Which image is being replaced, "face" or "headimage". onClick sets it together with
     * pickTargetView, and after cropping it chooses the crop shape, the edit key and the upload
     * path.
     */
    private String pickTarget;
    /**
     * Package-visible so AvatarSourceListener can pass it as the camera output location.
     */
    Uri tempPhotoUri;
    /**
     * Starts as a one-element list holding today's stored record and is replaced by the server's
     * RecordTime list on each profile response.
     */
    protected ArrayList recordTimes;
    private ImageView pickTargetView;

    /**
     * Compares with the literal "mounted", the value of Environment.MEDIA_MOUNTED, so it is true
     * only when external storage is readable and writable.
     */
    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals("mounted");
    }

    /**
     * Sets the starting state; authorId and isSelf stay unset until onCreate reads the arguments.
     */
    public CustomerFragment()
    {
        logTag = "FragmentCustomer";
        counter = 0;
        viewedCustomer = null;
        configs = null;
        headFaceBm = null;
        pickTarget = null;
        tempPhotoUri = Uri.fromFile(new File(faceImagePath));
        recordTimes = null;
    }

    /**
     * Fills the header views from viewedCustomer. Does nothing while viewedCustomer is null or its id parses
     * to 0, which can happen before the 1011 response arrives.
     */
    private void loadCustomerInfo()
    {
        if(viewedCustomer!=null&&(Integer.valueOf(viewedCustomer.getId()).intValue() != 0))
        {
            faceUrl = viewedCustomer.getFaceUrl();
            if(faceUrl != null) Glide.with(this).load(faceUrl).into(faceImageView);
            headImageUrl = viewedCustomer.getHeadImage();
            if(headImageUrl != null) Glide.with(this).load(headImageUrl).into(headImageView);
            // The display name is shown for one's own profile, or when the member value of
            // customer (not viewedCustomer) is at least 30.
            if(isSelf) nameView.setText(viewedCustomer.getName());
            if (Integer.valueOf(customer.getMember()).intValue() >= 30)
            	nameView.setText(viewedCustomer.getName());
            longNameView.setText(viewedCustomer.getLongName());
            signView.setText(viewedCustomer.getSign());
            workView.setText(viewedCustomer.getWork());
            cityView.setText(viewedCustomer.getCity());
        }
    }

    /**
     * Prepares the camera target before offering the choice. Without mounted external storage only
     * a toast appears. Otherwise it makes sure the zym folder and head.jpg exist, points
     * tempPhotoUri at that file and then opens the dialog.
     */
    private void showAvatarPicker()
    {
        boolean sdcard = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if(!sdcard)
            Toast.makeText(getActivity(), "没有找到SD卡，请检查SD卡是否存在", Toast.LENGTH_SHORT).show();
        else
        {
            // An IOException from creating head.jpg ends here with a toast, and no dialog opens.
            try
            {
                File headFile;
                File path = new File(Environment.getExternalStorageDirectory(), "/zym");
                if(!path.exists())
                    path.mkdirs();
                headFile = new File(path, "head.jpg");
                if(!headFile.exists())
                    headFile.createNewFile();
                tempPhotoUri = Uri.fromFile(headFile);
            }
            catch(IOException exception)
            {
                Toast.makeText(getActivity(), "创建文件失败。", Toast.LENGTH_SHORT).show();
                return;
            }
            (new AlertDialog.Builder(getActivity()))
                    .setTitle("设置头像")
                    .setItems(pickOptions, new AvatarSourceListener(this))
                    .setNegativeButton("取消", new CancelDialogListener(this))
                    .show();
        }
    }

    /**
     * Loads the full image behind uri through the content resolver. Any failure is printed and
     * becomes a null result, which the caller must check.
     */
    private static Bitmap decodeBitmap(Uri uri, Context context)
    {
        Bitmap bitmap;
        try
        {
            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Starts the crop screen writing to a fixed "cropped" file in the app cache, so each crop
     * overwrites the previous one. A face crop is square and at most 200x200; any other target is
     * cut to a 2:1 ratio of at most 800x400. pickTarget must be set before this runs.
     */
    private void cropImage(Uri sourceUri)
    {
        Uri croppedUri = Uri.fromFile(new File(getActivity().getCacheDir(), "cropped"));
        if(pickTarget.equals("face"))
        {
        	com.soundcloud.android.crop.Crop.of(sourceUri, croppedUri).asSquare().withMaxSize(200, 200).start(getActivity());
        } else {
        	com.soundcloud.android.crop.Crop.of(sourceUri, croppedUri)
        .withAspect(2, 1)
        .withMaxSize(800, 400)
        .start(getActivity());
        }
    }

    /**
     * Stores the profile id under "authorId", the only source onCreate reads it from; for example
     * newInstance(7) shows customer 7.
     */
    public static CustomerFragment newInstance(int id)
    {
        CustomerFragment p = new CustomerFragment();
        Bundle args = new Bundle();
        args.putInt("authorId", id);
        p.setArguments(args);
        return p;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.v(logTag, "onCreateView");
        View headerView;
        // Uses the locally stored copy so the header has content before the 1011 response arrives.
        // customerStore is created in onCreate, which runs before this method.
        viewedCustomer = customerStore.findById(String.valueOf(authorId));
        configs = new ArrayList();
        // The rows are told apart by name. onItemClick switches on these exact strings, so a
        // renamed label stops its row from opening anything.
        Config config = new Config();
        config.name = "充值";
        config.value = "当前" + viewedCustomer.getCoin() + "元";
        configs.add(config);
        config = new Config();
        config.name = "等级";
        config.value = viewedCustomer.getMyLevelName();
        configs.add(config);
        config = new Config();
        config.name = "语言";
        config.value = viewedCustomer.getLangName();
        configs.add(config);
        config = new Config();
        config.name = "设置";
        config.value = "重新登录 清理缓存";
        configs.add(config);
        configAdapter = new ConfigListAdapter(getActivity(), configs);
        configAdapter = new ConfigListAdapter(getActivity(), configs);
        rootView = inflater.inflate(R.layout.fragment_customer, null);
        configListView = (ListView)rootView.findViewById(R.id.customer_config_listview);
        headerView = inflater.inflate(R.layout.listview_header_customer, null);
        // The header is added as a non-selectable item at position 0, which shifts every config
        // row by one in onItemClick.
        configListView.addHeaderView(headerView, null, false);
        configListView.setAdapter(configAdapter);
        configListView.setOnItemClickListener(this);
        nameView = (TextView)headerView.findViewById(R.id.user_name);
        longNameView = (TextView)headerView.findViewById(R.id.user_longname);
        signView = (TextView)headerView.findViewById(R.id.user_sign);
        faceImageView = (ImageView)headerView.findViewById(R.id.user_face);
        headImageView = (ImageView)headerView.findViewById(R.id.header_image);
        workView = (TextView)headerView.findViewById(R.id.user_work);
        cityView = (TextView)headerView.findViewById(R.id.user_city);
        progressBar = (ProgressBar)headerView.findViewById(R.id.progress);
        // Hidden until an upload starts.
        progressBar.setVisibility(View.GONE);
        // Edit listeners are attached only on one's own profile, so taps on another profile's
        // header views do nothing.
        if(isSelf)
        {
            longNameView.setOnClickListener(this);
            faceImageView.setOnClickListener(this);
            headImageView.setOnClickListener(this);
            signView.setOnClickListener(this);
            workView.setOnClickListener(this);
            cityView.setOnClickListener(this);
        }
        // Shows the cached copy; onData calls this again with the server data.
        loadCustomerInfo();
        return rootView;
    }

    /**
     * Continues the image flow. A camera result or a picked image goes to cropImage, and a
     * finished crop is shown, saved and sent to the server. A crop error shows the error's
     * message.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch(requestCode)
        {
        // The camera writes to tempPhotoUri rather than returning data, so both codes crop from
        // that URI, but only when a photo was taken.
        case 3003: 
        case 1:
            if(resultCode == Activity.RESULT_OK)
                cropImage(tempPhotoUri);
            break;
        }
        // A picked image arrives as a URI in data.
        if(requestCode == com.soundcloud.android.crop.Crop.REQUEST_PICK && resultCode == Activity.RESULT_OK)
        {
            Uri photouri = data.getData();
            cropImage(photouri);
        }
        else
        if(requestCode == com.soundcloud.android.crop.Crop.REQUEST_CROP)
            if(resultCode == Activity.RESULT_OK)
            {
                // Clearing first makes the ImageView reload: the crop output URI is the same file
                // every time, and setImageURI does nothing for a URI equal to the current one.
                pickTargetView.setImageDrawable(null);
                pickTargetView.setImageURI(com.soundcloud.android.crop.Crop.getOutput(data));
                String filename;
                String key;
                String timestamp;
                HashMap params;
                String filepath;
                Bitmap bm = decodeBitmap(com.soundcloud.android.crop.Crop.getOutput(data), getActivity());
                // If the cropped file cannot be decoded, nothing is saved or sent and the view
                // keeps the image loaded from the URI.
                if(bm != null)
                {
                    BitmapDrawable drawable = new BitmapDrawable(bm);
                    pickTargetView.setImageDrawable(drawable);
                    // The name is the logged-in customer's id, an underscore, the timestamp passed
                    // through MessageParser.toFileName, and ".jpg". Each save therefore gets a
                    // name that changes every second.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                    timestamp = sdf.format(new Date());
                    filename = customer.getId() + "_" + MessageParser.toFileName(timestamp) + ".jpg";
                    filepath = ImageCache.saveBitmap(bm, filename);
                    // key names the field the server should change, and val carries the new file
                    // name.
                    key = pickTarget;
                    params = new HashMap();
                    params.put("key", key);
                    params.put("val", filename);
                    // Image keys upload the saved file as the multipart field "image" to the full
                    // edit URL, with this fragment receiving the upload callbacks. Any other key
                    // is sent as a plain 1012 edit request.
                    if(key.equals("face") || key.equals("headimage"))
                    {
                        // A null path from ImageCache.saveBitmap means the file was not written,
                        // so nothing is uploaded.
                        if(filepath == null)
                        {
                            showToast("录音文件不存在");
                        } else
                        {
                            UploadUtil upUtil = UploadUtil.getInstance();
                            String url = "/customer/edit";
                            upUtil.setListener(this);
                            upUtil.uploadFile(filepath, "image", MessageParser.getFullUrl(url), params);
                        }
                    } else
                    {
                        sendRequest(1012, "/customer/edit", params);
                    }
                }
            } else
            if(resultCode == com.soundcloud.android.crop.Crop.RESULT_ERROR)
            {
                // The crop library puts the failure under the "error" extra.
                Throwable error = (Throwable)data.getSerializableExtra("error");
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.v(logTag, "onCreate");
        // getArguments() is null unless the fragment was built through newInstance or given
        // arguments some other way.
        authorId = getArguments().getInt("authorId");
        // Passes this fragment to setCallback before the first sendRequest below.
        setCallback(this);
        isSelf = false;
        // The id comparison runs only when someone is logged in; Integer.valueOf throws
        // NumberFormatException if that id is not numeric.
        if(CustomerHelper.isLogin() && authorId == Integer.valueOf(customer.getId()).intValue())
            isSelf = true;
        // Created here because onCreateView reads from it straight away.
        customerStore = new CustomerDao(getActivity());
        HashMap params = new HashMap();
        params.put("customerId", String.valueOf(authorId));
        // onData answers task 1011 and replaces the cached profile that onCreateView shows.
        sendRequest(1011, "/customer/customerView", params);
        recordTimeStore = new RecordTimeSqlite(getActivity(), "record_time");
        loadRecordTimes();
    }

    /**
     * Reads today's stored practice time of this profile into recordTimes.
     */
    private void loadRecordTimes()
    {
        // The list always holds exactly one element, whatever findRecordTime returns, even null.
        recordTimes = new ArrayList();
        recordTimes.add(recordTimeStore.findRecordTime(String.valueOf(authorId), TimeUtils.today()));
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
    }

    @Override
    public final void onData(int taskid, ActionResponse response)
    {
        // The base class sees every response first.
        super.onData(taskid, response);
        switch(taskid)
        {
        // A 1012 reply whose code is not "10000" clears the login state and stops here. A
        // successful 1012 falls through into the 1011 handling below.
        case 1012: 
            if(!response.getCode().equals("10000"))
            {
                CustomerHelper.saveLoginState(Boolean.valueOf(false));
                showToast("请重新登陆吧");
                return;
            }
        case 1011: 
            try
            {
                // For a 1012 the returned customer is the logged-in user, so it is saved as such
                // before the views refresh.
                viewedCustomer = (com.qualalio.gongyiguo.model.Customer)response.getObject("Customer");
                if(taskid == 1012)
                    CustomerHelper.saveCustomer(viewedCustomer);
                loadCustomerInfo();
                // Caching it lets the next onCreateView show this data before the network answers.
                customerStore.save(viewedCustomer);
                recordTimes = response.getList("RecordTime");
                // Only one's own profile becomes the logged-in customer.
                if(isSelf)
                {
                    CustomerHelper.saveCustomer(viewedCustomer);
                    CustomerHelper.saveLoginState(Boolean.valueOf(true));
                }
                // The push alias and the language topic follow the logged-in customer, not the
                // viewed one, and are set again on every profile response.
                MiPushClient.setAlias(getActivity(), customer.getId(), null);
                MiPushClient.subscribe(getActivity(), "lang_" + customer.getLang(), null);
                // Marks the viewed customer's id as changed in the app preferences.
                AppPrefs.setCustomerChanged(getActivity(), viewedCustomer.getId(), true);
            }
            catch(Exception exception)
            {
                // Any failure while reading or saving the response ends as a toast with the
                // exception message.
                showToast(exception.getMessage());
            }
            break;
        case 1013: 
            showToast("成功关注了TA");
            break;
        // Reply to the private chat request made in onOptionsItemSelected. On success the message
        // field carries the new study id, which opens UiStudy at level "1".
        case 1153: 
            if(response.getCode().equals("10000"))
            {
                showToast("创建成功");
                String studyId = response.getMessage();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("studyId", studyId);
                bundle.putString("level", "1");
                intent.setClass(getActivity(), com.qualalio.gongyiguo.ui.UiStudy.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            break;
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        String headImage;
        String imageName;
        boolean result = true;
        switch(item.getItemId())
        {
        // Following sends a fans request and subscribes to the push topic user_<authorId>, for
        // example user_7.
        case R.id.action_favor: 
            HashMap params = new HashMap();
            params.put("customerId", viewedCustomer.getId());
            sendRequest(1013, "/customer/fansAdd", params);
            MiPushClient.subscribe(getActivity().getApplication(), "user_" + authorId, null);
            break;
        // Unfollowing only drops the push topic; no server request is sent.
        case R.id.action_unfavor: 
            MiPushClient.unsubscribe(getActivity().getApplication(), "user_" + authorId, null);
            break;
        // Opens the login screen for result 3005 and returns true at once, the only branch that
        // skips the base class handler.
        case R.id.action_logout: 
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            intent.setClass(getActivity(), com.qualalio.gongyiguo.ui.UiLogin.class);
            getActivity().startActivityForResult(intent, 3005);
            return result;
        // Builds a private chat between the logged-in customer and the viewed one; target is the
        // viewed id, and the title names both long names.
        case R.id.action_chat: 
            HashMap chatParams = new HashMap();
            chatParams.put("level", "0");
            chatParams.put("lesson", "1");
            chatParams.put("typeId", "0");
            chatParams.put("subjectTitle", "自由电台");
            chatParams.put("target", String.valueOf(authorId));
            chatParams.put("lang", String.valueOf(language));
            String title = String.format("%s发起与%s的私聊", customer.getLongName(), viewedCustomer.getLongName());
            chatParams.put("title", title);
            chatParams.put("desc", "聊天");
            headImage = customer.getHeadImage();
            // The image is the last path segment of one's own head image URL; for example
            // "img/u/a.jpg" gives "a.jpg". With no slash, lastIndexOf is -1 and the whole string
            // is kept.
            int slashPos = headImage.lastIndexOf('/');
            imageName = headImage.substring(slashPos + 1);
            chatParams.put("image", imageName);
            sendRequest(1153, "/study/createChat", chatParams);
            break;
        default:
        	break;
        }
        // Every branch except logout, including unknown items, returns whatever the base class
        // returns.
        result = super.onOptionsItemSelected(item);
        return result;
    }

    @Override
    public final void onUploadFailed(int taskid, String error)
    {
        showToast("上传出错：");
    }

    @Override
    public final void onUploadProgress(int progress)
    {
        progressBar.setProgress(progress);
    }

    /**
     * Resets and shows the bar with the total size as its maximum; ProgressBar clamps later
     * progress values into the range 0 to totalBytes.
     */
    @Override
    public final void onUploadStarted(int totalBytes)
    {
        progressBar.setProgress(0);
        progressBar.setMax(totalBytes);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * After the upload the profile is fetched again as task 1011, so the header is rebuilt from
     * the server's copy.
     */
    @Override
    public final void onUploadSucceeded(int taskid, String url)
    {
        progressBar.setVisibility(View.GONE);
        showToast("上传成功");
        HashMap params = new HashMap();
        params.put("customerId", String.valueOf(authorId));
        sendRequest(1011, "/customer/customerView", params);
    }

    @Override
    public final void onError2(int taskid)
    {
        super.onError2(taskid);
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        Log.v(logTag, "onStart");
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        Log.v(logTag, "onResume");
        // On one's own profile the text fields are reloaded from the logged-in customer each time
        // the fragment resumes, for example when a UiEditText screen started from onClick closes.
        if(isSelf)
        {
            nameView.setText(customer.getName());
            longNameView.setText(customer.getLongName());
            signView.setText(customer.getSign());
            workView.setText(customer.getWork());
            cityView.setText(customer.getCity());
        }
    }

    @Override
    public final void onClick(View v)
    {
        int vId = v.getId();
        Bundle bundle = new Bundle();
        switch(vId)
        {
        // Each text field opens UiEditText with an action code and its current value: 2006 city,
        // 2005 work, 2003 long name, 2001 sign.
        case R.id.user_city:
            bundle.putInt("action", 2006);
            bundle.putString("value", viewedCustomer.getCity());
            Intent intent = new Intent(getActivity(), com.qualalio.gongyiguo.ui.UiEditText.class);
            intent.putExtras(bundle);
            startActivity(intent);
            break;
        case R.id.user_work: 
            bundle.putInt("action", 2005);
            bundle.putString("value", viewedCustomer.getWork());
            intent = new Intent(getActivity(), com.qualalio.gongyiguo.ui.UiEditText.class);
            intent.putExtras(bundle);
            startActivity(intent);
            break;
        // pickTargetView and pickTarget must be set before the dialog opens, because the crop
        // result handled later reads both.
        case R.id.user_face: 
            pickTargetView = faceImageView;
            pickTarget = "face";
            showAvatarPicker();
            break;
        case R.id.header_image: 
            pickTargetView = headImageView;
            pickTarget = "headimage";
            showAvatarPicker();
            break;
        case R.id.user_longname: 
            bundle.putInt("action", 2003);
            bundle.putString("value", viewedCustomer.getLongName());
            intent = new Intent(getActivity(), com.qualalio.gongyiguo.ui.UiEditText.class);
            intent.putExtras(bundle);
            startActivity(intent);
            break;
        case R.id.user_sign: 
            bundle.putInt("action", 2001);
            bundle.putString("value", viewedCustomer.getSign());
            intent = new Intent(getActivity(), com.qualalio.gongyiguo.ui.UiEditText.class);
            intent.putExtras(bundle);
            startActivity(intent);
            break;
        case R.id.user_record: 
            // No dialog opens until a real customer is loaded; an id of 0 means the profile is
            // still empty.
            if(viewedCustomer == null || Integer.valueOf(viewedCustomer.getId()).intValue() == 0)
                break;
            // The per-day minutes go to RecordTimeDialog under the key "times".
            int times[] = recordTimeStore.getDailyMinutes(viewedCustomer.getId());
            Bundle args = new Bundle();
            args.putIntArray("times", times);
            (new RecordTimeDialog(getActivity(), args)).show();
            break;
        }
    }

    @Override
    public final void onItemClick(AdapterView adapter, View view, int pos, long id)
    {
        // Position 0 is the header and is ignored; row n maps to configs index n - 1, so pos 2 is
        // "等级".
        if(pos>0)
        {
        	Config config =(Config)configs.get(pos-1); 
	        FragmentTransaction ft;
	        String name = config.getName();
	        switch(name)
	        {
	            case "语言":
	            	Intent intent = new Intent();
		            intent.setClass(getActivity(), com.qualalio.gongyiguo.ui.UiSelectLanguage.class);
		            startActivityForResult(intent, 3010);
	            break;
	            case "充值":
	            	// Each subpage fragment is created once and then reused: later opens replace
	            	// the container again and attach the kept instance. The back stack entry lets
	            	// Back return to this profile.
	            	ft = getActivity().getSupportFragmentManager().beginTransaction();
	            	if(payFragment == null)
	            	{
	            		payFragment = PaymentFragment.newInstance(authorId);
	            		ft.replace(R.id.fragment_container, payFragment, "temppay");
	            	}
	            	else
	            	{	
	                    ft.replace(R.id.fragment_container, payFragment, "temppay");
	                    ft.attach(payFragment);
	            	}
	            	ft.addToBackStack(null);
	            	ft.commit();
	            	break;
	            case "等级":
	            	ft = getActivity().getSupportFragmentManager().beginTransaction();
	            	if(levelFragment == null)
	            	{
	            		levelFragment = GradeSelectFragment.newInstance(authorId);
	                    ft.replace(R.id.fragment_container, levelFragment, "config");
	            	}
	            	else
	            	{	
	                    ft.replace(R.id.fragment_container, levelFragment, "config");
	                    ft.attach(levelFragment);
	            	}
	            	ft.addToBackStack(null);
	            	ft.commit();
	            	break;
	            case "设置":
	            	ft = getActivity().getSupportFragmentManager().beginTransaction();
	            	if(settingsFragment == null)
	            	{
	            		settingsFragment = SetMoreFragment.newInstance(authorId);
	                    ft.replace(R.id.fragment_container, settingsFragment, "setmore");
	            	}
	            	else
	            	{	
	                    ft.replace(R.id.fragment_container, settingsFragment, "setmore");
	                    ft.attach(settingsFragment);
	            	}
	            	ft.addToBackStack(null);
	            	ft.commit();
	            	break;
	            default:
	            	break;
	        }
        }
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        Log.v(logTag, "onPause");
        // Each pause appends the fragment's running time to the app log after the "#FC0:" prefix.
        app.appendLog("#FC0:" + getRunningTime());
    }

    @Override
    public final void onStop()
    {
        super.onStop();
        Log.v(logTag, "onStop");
    }

}
