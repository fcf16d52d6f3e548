/*
 * Composes a post for the story in the "story" extra, optionally with an image taken by the camera
 * or picked from the gallery. onActivityResult resolves the chosen image to a file path and checks
 * its extension. It then shows a scaled preview and saves the bitmap under a time-stamped .jpg
 * name kept in imageName and imagePath. Send posts the text and image name as request 1112. When a
 * path is set, it also uploads the file through UploadUtil, with this activity receiving progress
 * as its UploadListener. The page closes on the create reply when no image is attached, and on
 * upload success otherwise.
 */
package com.qualalio.gongyiguo.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.ActionResponse;
import com.qualalio.gongyiguo.base.BaseUiAuth;
import com.qualalio.gongyiguo.net.ImageCache;
import com.qualalio.gongyiguo.net.MessageParser;
import com.qualalio.gongyiguo.net.UploadListener;
import com.qualalio.gongyiguo.net.UploadUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UiEditArticle extends BaseUiAuth implements View.OnClickListener, UploadListener {

    private int action;
    private String storyId, imageName;
    private Button takeImageButton, selectImageButton;
    private ImageView uploadImageView;
    private View backButton;
    private Button sendButton;
    private ProgressDialog progressDialog;
    private ProgressBar progressBar;
    /**
     * imageUri is the camera's output target (request 1) or the gallery's choice (request 2).
     * imagePath is the local file to upload, and it is null when there is none.
     */
    private Uri imageUri;
    private String imagePath = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_write_article);
        // A null imageName means no image is attached. Both the send path and onData branch on
        // this.
        imageName = null;
        // One dialog instance is reused for every upload and dismissed on either failure or
        // success.
        progressDialog = new ProgressDialog(this);
        selectImageButton = (Button) findViewById(R.id.button_select_image);
        takeImageButton = (Button) findViewById(R.id.button_take_image);
        selectImageButton.setOnClickListener(this);
        takeImageButton.setOnClickListener(this);
        uploadImageView = (ImageView) findViewById(R.id.upload_imageview);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        Bundle bundle = getIntent().getExtras();
        action = bundle.getInt("action");
        storyId = bundle.getString("story");
        ((TextView) findViewById(R.id.main_top_title)).setText("发布动态及讨论");
        ((TextView) findViewById(R.id.app_write_title)).setText(bundle.getString("title"));
        sendButton = (Button) findViewById(R.id.main_button_send);
        sendButton.setOnClickListener(this);
        backButton = findViewById(R.id.main_back);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exit();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onUploadStarted(int contentLength) {
        Log.d("SelectPicActivity", "onUploadInit fileSize = " + contentLength);
        // The bar resets to zero and takes contentLength as its max, so later onUploadProgress
        // values fill it in the same units.
        progressBar.setProgress(0);
        progressBar.setMax(contentLength);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onUploadProgress(int downLength) {
        Log.d("SelectPicActivity", "onDownProcess download size = " + downLength);
        progressBar.setProgress(downLength);
    }

    @Override
    public final void onUploadFailed(int error, String result) {
        Log.d("SelectPicActivity", "onDownError error code = " + error);
        // The dialog is dismissed and a toast shown, but the progress bar stays visible and the
        // page stays open.
        progressDialog.dismiss();
        showToast("下载出错：" + result);
    }

    @Override
    public final void onUploadSucceeded(int type, String filepath) {
        Log.d("SelectPicActivity", "enUploadDone length = " + type + " filepath = " + filepath);
        // Upload success ends the page even if the create reply has not arrived yet.
        progressBar.setVisibility(View.GONE);
        progressDialog.dismiss();
        exit();
    }

    @Override
    public final void onData(int type, ActionResponse response) {
        super.onData(type, response);
        // Without an image, the create reply ends the page. With one, onUploadSucceeded ends it
        // instead.
        if (imageName == null) {
            showToast("发布成功");
            exit();
        }
        sendButton.setEnabled(true);
    }

    @Override
    public final void onError2(int requestType) {
        // Send is re-enabled before the superclass handles the error, so a failed post can be sent
        // again.
        sendButton.setEnabled(true);
        super.onError2(requestType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. A cancelled pick or shot leaves imageUri, imagePath and
        // imageName unchanged.
        switch (resultCode) {
            case Activity.RESULT_OK:
                // request 2 picks from the gallery, request 1 returns a camera shot into imageUri
                if (requestCode == 2) {
                    if (data == null) {
                        Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                        return;
                    }
                    imageUri = data.getData();
                    if (imageUri == null) {
                        Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // Both requests meet here: the URI is queried for its DATA column to get a file
                // path. If the cursor is null, imagePath keeps its previous value, and only the
                // first row is read.
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = managedQuery(imageUri, proj, null, null, null);
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    imagePath = cursor.getString(columnIndex);
                }
                Log.i("SelectPicActivity", "imagePath = " + imagePath);

                // Accepts only paths ending in .png, .PNG, .jpg or .JPG. Others, such as ".jpeg",
                // clear imagePath and imageName, so no image is attached.
                if (imagePath == null || !(imagePath.endsWith(".png") || imagePath.endsWith(".PNG") || imagePath.endsWith(".jpg") || imagePath.endsWith(".JPG"))) {
                    Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
                    imagePath = null;
                    imageName = null;
                } else {
                    // The scaled bitmap is used both as the preview and as the file saved for
                    // upload. imagePath is then replaced by the path saveBitmap returns.
                    Bitmap bitmap = ImageCache.loadScaledBitmap(imagePath);
                    uploadImageView.setImageBitmap(bitmap);
                    // The name is the current time in yyyyMMdd_HHmmss, passed through
                    // MessageParser.toFileName, with ".jpg" appended. It ends in .jpg even when a
                    // .png was picked.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
                    Date curDate = new Date(System.currentTimeMillis());
                    imageName = MessageParser.toFileName(formatter.format(curDate)) + ".jpg";
                    imagePath = ImageCache.saveBitmap(bitmap, imageName);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_take_image:
                // Capture needs mounted external storage. A new empty MediaStore entry is inserted
                // and its URI passed as EXTRA_OUTPUT, so the camera writes there and
                // onActivityResult reads the shot back through imageUri.
                String status = Environment.getExternalStorageState();
                if (status.equals(Environment.MEDIA_MOUNTED)) {
                    Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    ContentValues values = new ContentValues();
                    imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intentFromCapture, 1);
                } else {
                    Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.button_select_image:
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 2);
                break;
            case R.id.main_button_send:
                EditText articleContent = (EditText) findViewById(R.id.app_write_text);
                // Empty text blocks sending, but text with no image is allowed.
                if (articleContent.getText().toString().length() == 0) {
                    showToast("为了别人更好了解，必须要有文字说明");
                    return;
                }
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("story", storyId);
                // The create request carries an empty image name when no image is attached.
                if (imageName == null)
                    params.put("image", "");
                else
                    params.put("image", imageName);
                params.put("content", articleContent.getText().toString());
                // Stays disabled until onData or onError2, which prevents a second post
                // while one is pending.
                sendButton.setEnabled(false);
                request(1112, "/article/create", params);
                // The upload starts right after the create request, without waiting for its reply,
                // so both run at once. The target comes from the gongyiguo.upload system property,
                // with a built-in default.
                if (imagePath != null) {
                    progressDialog.setMessage("正在上传文件...");
                    progressDialog.show();
                    UploadUtil uploadUtil = UploadUtil.getInstance();
                    // The listener is set on the shared UploadUtil instance before each upload, so
                    // the callbacks reach this page.
                    uploadUtil.setListener(this);
                    Map<String, String> uploadParams = new HashMap<String, String>();
                    uploadParams.put("orderId", "11111");
                    uploadUtil.uploadFile(imagePath, "image", System.getProperty("gongyiguo.upload", "http://www.charityapp.example/input_server.php"), uploadParams);
                }
                break;
            case R.id.main_back:
                exit();
                break;
            default:
                break;
        }
    }
}
