/*
 * Shows and edits the signed-in user's profile. Stored preference values (nickname, real name, ID
 * number, phone, email, province and city) are written into text views, and the account base-info
 * request decides what the inviter row shows and whether it opens an invite-code dialog. A new
 * avatar comes from the camera or the gallery, is cropped in ClipPictureActivity, and is
 * re-encoded to the fixed file path + "01.jpg". That file is uploaded as a multipart PUT; the
 * returned avatar name is stored and initHeadIcon reloads the icon from disk or downloads it.
 * onCreate must bind views before listeners and data are set up, and onResume refreshes the text
 * and inviter data each time the screen returns.
 */
package com.brisato.qdao.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brisato.qdao.R;
import com.brisato.qdao.apps.Constant;
import com.brisato.qdao.apps.QiandaoApplication;
import com.brisato.qdao.okhttphelper.OkHttpUtils;
import com.brisato.qdao.okhttphelper.okhttp.callback.FileCallBack;
import com.brisato.qdao.okhttphelper.okhttp.callback.StringCallback;
import com.brisato.qdao.util.CommonUtil;
import com.brisato.qdao.util.LogUtil;
import com.brisato.qdao.util.SharedPreferencesUitl;
import com.brisato.qdao.util.ToastUtil;
import com.brisato.qdao.util.WindowUtils;
import com.brisato.qdao.view.CustomDialog;
import com.brisato.qdao.view.NoDoubleClickListener;
import com.brisato.qdao.view.SelectDialog;
import com.brisato.qdao.view.XCRoundRectImageView;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料
 */
@SuppressWarnings({"ResultOfMethodCallIgnored"})
public class PersonalDataActivity extends BaseActivity {

    // Row layouts used as click targets; ll_customold is shown or hidden in onResume depending on
    // whether the real name and ID number are stored.
    private LinearLayout ll_headicon, ll_personaldata, ll_nickname, ll_phonenum, ll_invite, ll_customold,
            ll_email, ll_moreinformation, ll_dw;
    private XCRoundRectImageView iv_head_icon;
    private ImageView iv_back, img_pic;

    private View inflate;
    private TextView tv_nickname, tv_name, tv_idcard, tv_phonenum, tv_email, tv_myinvite, tv_dw, tv_moreinformation;
    private String phoneNumber;
    private Bitmap head;
    // Head-picture directory shared by saveBitmapFile, initHeadIcon and isInsideHeadDir; avatar
    // names are resolved relative to it.
    private static String path = "/sdcard/myHead/";//sd路径
    private String photoSaveName;
    private String photoSavePath;
    // realName and idCardNum are refreshed in onResume and read later by the more-information
    // click handler, so that handler sees the values from the last resume.
    private String realName;
    private String idCardNum;
    // The "photo" preferences opened in onCreate; only the "photopwd" flag is written through it,
    // true before leaving for the camera or gallery and false in onDestroy.
    private SharedPreferences sp;
    // Read once in initID and appended to the avatar-upload and invite-code requests; onResume
    // reads its own fresh copy for the base-info request.
    private String accessToken;
    // Request codes dispatched in onActivityResult: 1 is the camera, 2 is the gallery pick, and 3
    // is a finished crop.
    private final int CAMERA_WITH_DATA = 1;
    private static final int FLAG_CHOOSE_IMG = 2;
    private static final int FLAG_MODIFY_FINISH = 3;
    private Context context;
    private String local;
    private QiandaoApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before initID looks them up, and initID must run before initOnClick and
        // initHeadIcon, which use the bound fields.
        setContentView(R.layout.activity_personal_data);
        sp = getSharedPreferences("photo", MODE_PRIVATE);
        initID();
        initOnClick();
        initHeadIcon();
        // Text rows are filled here once, and again on every onResume.
        initData();
    }

    /**
     * 开启修改图片的对话框
     */
    public void showSelectPictureMenu() {
        // Two-item chooser: "相机" launches the camera and "图库" launches the gallery. Each choice
        // also sets the photopwd flag before the picker activity starts.
        new SelectDialog(this)
                .builder()
                .setCancelable(true)
                .setTitle("请选择操作")
                .setCanceledOnTouchOutside(true)
                .addSelectItem("相机",
                        SelectDialog.SelectItemColor.Green,
                        new SelectDialog.OnSelectItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                startCamera();
                            }
                        })
                .addSelectItem("图库", SelectDialog.SelectItemColor.Green,
                        new SelectDialog.OnSelectItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                startAlbum();
                            }
                        }).show();
    }

    /**
     * startActivityForResult 回调函数
     */
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery result. A URI with an authority is resolved through the MediaStore DATA column
        // to a file path; a URI without one uses its own path. Either way the path goes to
        // ClipPictureActivity under request code 3.
        if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                LogUtil.e("uri", uri.toString());
                String authority = uri.getAuthority();
                if (!TextUtils.isEmpty(authority)) {
                    Cursor query = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                            null, null, null);
                    // A null cursor, an empty cursor or a missing DATA column each end with the
                    // "图片没找到" (picture not found) toast and no crop.
                    if (query == null) {
                        Toast.makeText(getApplicationContext(), "图片没找到", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int index = query.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (!query.moveToFirst() || index < 0) {
                        query.close();
                        Toast.makeText(getApplicationContext(), "图片没找到", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String path = query.getString(index);
                    // The cursor is closed before the crop activity starts, so it is not held
                    // while that screen is open.
                    query.close();
                    Intent intent = new Intent(this, ClipPictureActivity.class);
                    intent.putExtra("path", path);
                    startActivityForResult(intent, FLAG_MODIFY_FINISH);
                } else {
                    Intent intent = new Intent(this, ClipPictureActivity.class);
                    intent.putExtra("path", uri.getPath());
                    startActivityForResult(intent, FLAG_MODIFY_FINISH);
                }
            }
        } else if (requestCode == FLAG_MODIFY_FINISH && resultCode == RESULT_OK) {
            if (data != null) {
                String path = data.getStringExtra("path");
                Bitmap bm = BitmapFactory.decodeFile(path);
                File file = saveBitmapFile(bm);
                initPhotoData(file);

            }
        }
        // Checked separately from the if-chain above. The camera writes its picture to the file
        // given as EXTRA_OUTPUT in startCamera, so the returned intent is not used; the same cache
        // file is sent to the crop screen.
        switch (requestCode) {
            case CAMERA_WITH_DATA: {
                if (resultCode == RESULT_OK) {
                    String path = getExternalCacheDir() + "/" + PersonalDataActivity.TMP_PATH;
                    // 再次进入裁剪图片
                    startCropImageActivity(path);
                }
                break;
            }
        }


    }

    // Name of the camera output file inside the external cache dir, shared by startCamera, the
    // camera result branch and the older-SDK branch of onResume.
    public static final String TMP_PATH = "clip.png";

    /**
     * 跳转到裁剪界面
     */
    private void startCropImageActivity(String path) {
        // Same hand-off as the gallery branch; the crop result arrives with request code 3.
        Intent intent = new Intent(this, ClipPictureActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, FLAG_MODIFY_FINISH);
    }


    /**
     * 开启相册获取图片
     */

    private void startAlbum() {
        // Marks in the "photo" preferences that a picture pick is in progress.
        sp.edit().putBoolean("photopwd", true).commit();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, FLAG_CHOOSE_IMG);
    }

    /**
     * 启动相机获取图片
     */
    private void startCamera() {
        sp.edit().putBoolean("photopwd", true).commit();
        // The full-size photo goes to externalCacheDir/clip.png through a file URI, which the
        // camera branch of onActivityResult reads back.
        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(
                new File(getExternalCacheDir(), TMP_PATH)));
        startActivityForResult(getImageByCamera, CAMERA_WITH_DATA);

    }

    /**
     * 用Uri可以拿到文件路径
     *
     * @param mUri
     * @return
     */
    public String getFilePath(Uri mUri) {
        // A "file" URI yields its path directly; any other scheme is looked up through the content
        // resolver. A FileNotFoundException leaves the result null.
        String path = null;
        try {
            if (mUri.getScheme().equals("file")) {
                path = mUri.getPath();
            } else {
                path = getFilePathByUri(mUri);
            }
        } catch (FileNotFoundException e) {
        }
        return path;
    }

    private String getFilePathByUri(Uri mUri) throws FileNotFoundException {
        String path = null;
        ContentResolver cr = getContentResolver();
        // Queries every column and returns column 1 of the first row as the path.
        Cursor cursor = cr.query(mUri, null, null, null, null);
        cursor.moveToFirst();
        path = cursor.getString(1);
        return path;
    }

    /**
     * 加载本地图片
     *
     * @param url
     * @return
     */
    public static Bitmap getLoacalBitmap(String url) {
        // Returns null after printing the trace when the file cannot be opened; otherwise returns
        // whatever BitmapFactory decodes from the stream, which may itself be null.
        try {
            FileInputStream fis = new FileInputStream(url);
            return BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    public void onResume() {
        realName = SharedPreferencesUitl.getStringData(this, "realName", "");
        idCardNum = SharedPreferencesUitl.getStringData(this, "idCardNum", "");
        // A stored literal "null" in either the real name or the ID number hides the
        // extra-information row and labels the entry "完善资料" (complete profile); otherwise it reads
        // "更多资料". The single | still evaluates both equals calls.
        if (realName.equals("null") | idCardNum.equals("null")) {
            ll_customold.setVisibility(View.GONE);
            tv_moreinformation.setText("完善资料");
        } else {
            tv_moreinformation.setText("更多资料");
            ll_customold.setVisibility(View.VISIBLE);
        }
        initData();
        initMap();
        // The token is re-read here, so a token saved while the screen was paused is used for the
        // base-info request.
        String accessToken = SharedPreferencesUitl.getConfigData(getBaseContext(), "accessToken", "");
        initData1("https://api.finance-app.example/apiv3/accounts/baseInfo?accessToken=" + accessToken);

        // On SDK 20 or lower, when the "clip" entry is "yes", the cropped cache file is decoded,
        // saved and uploaded on resume. This activity itself only ever writes an empty value to
        // that entry, in onPause and onDestroy, so the upload runs at most once per value set
        // elsewhere.
        String clip = SharedPreferencesUitl.getStringData(getApplicationContext(), "clip", "");
        if(Build.VERSION.SDK_INT <= 20 && clip.equals("yes")){
            //裁剪图片获取
            Bitmap photo = BitmapFactory.decodeFile(getExternalCacheDir() + "/" + PersonalDataActivity.TMP_PATH);
            File file = saveBitmapFile(photo);
            initPhotoData(file);
        }

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Clears the pick-in-progress flag and the "clip" marker when the screen is destroyed.
        sp.edit().putBoolean("photopwd", false).commit();
        SharedPreferencesUitl.saveStringData(getApplicationContext(), "clip", "");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Clearing "clip" on pause stops the upload in onResume from repeating on the next resume.
        SharedPreferencesUitl.saveStringData(getApplicationContext(), "clip", "");
        super.onPause();
    }

    // 省市
    private void initMap() {
        // With no default, the lookups return null when nothing is stored. Both null shows "未设置".
        // A stored "null" string contains "ll", so a province and city both stored as "null" also
        // show "未设置". Otherwise, for example "A" and "B" are shown as "A-B".
        String province = SharedPreferencesUitl.getStringData(this, "province", null);
        String city = SharedPreferencesUitl.getStringData(this, "city", null);

        if (province == null && city == null) {
            tv_dw.setText("未设置");
        } else if (province.contains("ll") && city.contains("ll")) {
            tv_dw.setText("未设置");
        } else {
            tv_dw.setText(province + "-" + city);
        }
    }

    // Refreshes the nickname, region, masked name, ID number, phone and email rows from
    // preferences; no network call is made here.
    private void initData() {
        initNickName();
        initMap();
        initName();
        initIdCard();
        initPhone();
        initEmail();
    }

    private void initEmail() {
        String str = SharedPreferencesUitl.getStringData(getBaseContext(), "email", "");
        // Only the literal string "null" counts as unset here, so an empty stored email shows as
        // an empty row rather than "未设置".
        if (str.equals("null")) {
            tv_email.setText("未设置");
        } else {
            tv_email.setText(str);
        }
    }

    private void initPhone() {
        // Shown exactly as stored; empty when nothing is saved.
        String phoneNumber = SharedPreferencesUitl.getStringData(getBaseContext(), "mobileNum", "");
        tv_phonenum.setText(phoneNumber);
    }


    private void initIdCard() {
        String idCardNumber = SharedPreferencesUitl.getStringData(getBaseContext(), "idCardNum", "");
        // An empty or "null" ID number is shown as not verified; any other value is shown in full.
        if (idCardNumber.equals("") || idCardNumber.equals("null")) {
            tv_idcard.setText("未实名认证");
        } else {
            tv_idcard.setText(idCardNumber);
        }
    }

    private void initName() {
        String realName = SharedPreferencesUitl.getStringData(getBaseContext(), "realName", "");
        if (realName.equals("") || realName.equals("null")) {
            tv_name.setText("未实名认证");
        } else {
            // Masks the real name down to its first character: a three-character name shows as
            // that character followed by "**". An empty or "null" name shows the not-verified text
            // instead.
            String headname = realName.substring(0, 1);
            tv_name.setText(headname + "**");
        }
    }

    private void initNickName() {
        // Shown as stored, with an empty default.
        String nick_Name = SharedPreferencesUitl.getStringData(getBaseContext(), "nickName", "");
        tv_nickname.setText(nick_Name);
    }

    private void initHeadIcon() {
        // Only a name that resolves inside the head directory is loaded; anything else returns at
        // once and keeps the current icon.
        String str = SharedPreferencesUitl.getStringData(getBaseContext(), "avatar", "");
        if (!isInsideHeadDir(str)) {
            return;
        }
        // A file already on disk is used directly, without a network call.
        Bitmap bt = BitmapFactory.decodeFile(path + str);//拼成文件路径，文件在SD卡上
        if (bt != null) {
            @SuppressWarnings("deprecation")
            Drawable drawable = new BitmapDrawable(bt);
            iv_head_icon.setImageDrawable(drawable);
        } else {
            // When nothing decodes from disk, the picture is downloaded into the head directory
            // under the same name, so the next call finds it locally.
            OkHttpUtils
                    .get()
                    .url("https://api.finance-app.example/apiv3/" + str)
                    .build()
                    .execute(new FileCallBack(path, str) {
                        // A failed download leaves the icon unchanged.
                        @Override
                        public void onError(Request request, Exception e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }

                        @Override
                        public void onResponse(File response) {
                            // Decoding and setting the drawable are posted with runOnUiThread, so
                            // the view is only touched on the UI thread.
                            final String absolutePath = response.getAbsolutePath();
                            LogUtil.e("file path", absolutePath);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap bt = BitmapFactory.decodeFile(absolutePath);
                                    @SuppressWarnings("deprecation")
                                    Drawable drawable = new BitmapDrawable(bt);
                                    iv_head_icon.setImageDrawable(drawable);
                                }
                            });
                        }

                        @Override
                        public void inProgress(float v) {
                            // Download progress is only logged.
                            LogUtil.e("progress", v + "");
                        }

                    });
        }

    }

    // Canonicalises both the head directory and directory + name, and returns true only when the
    // second starts with the first plus a separator. For example, "a.jpg" passes, while "../a.jpg"
    // resolves to the directory's parent and fails. The appended separator keeps a sibling such as
    // "/sdcard/myHeadX/…" from matching "/sdcard/myHead". A null name or an IOException gives
    // false.
    private static boolean isInsideHeadDir(String name) {
        if (name == null) {
            return false;
        }
        try {
            File base = new File(path);
            String basePath = base.getCanonicalPath() + File.separator;
            return new File(base, name).getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    private void initOnClick() {
        // Each guarded listener does nothing when CommonUtil.isFastDoubleClick reports a quick
        // repeat tap, and acts only on the first tap.
        ll_headicon.setOnClickListener(new NoDoubleClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                if (CommonUtil.isFastDoubleClick()) {
                } else {
                    showSelectPictureMenu();
                }
            }
        });
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                if (CommonUtil.isFastDoubleClick()) {
                } else {
                    finish();
                }
            }
        });
        // The region row opens RegisterActivityOne, the same screen the more-information row uses
        // when details are missing.
        ll_dw.setOnClickListener(new NoDoubleClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                if (CommonUtil.isFastDoubleClick()) {
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getBaseContext(), RegisterActivityOne.class);
                    startActivity(intent);
                }
            }

        });
        ll_nickname.setOnClickListener(new NoDoubleClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                if (CommonUtil.isFastDoubleClick()) {
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getBaseContext(), NickNameActivity.class);
                    startActivity(intent);
                }
            }

        });
        ll_email.setOnClickListener(new NoDoubleClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                if (CommonUtil.isFastDoubleClick()) {
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), CompleteInformationActivity.class);
                    startActivity(intent);
                }
            }

        });
        ll_phonenum.setOnClickListener(new NoDoubleClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                if (CommonUtil.isFastDoubleClick()) {
                } else {
                    // Asks for confirmation first: cancel only dismisses, while confirm opens
                    // ChangePhoneOneActivity and then dismisses.
                    WindowUtils.OkandCancleDialog2(PersonalDataActivity.this, "", "确定要修改手机号码？", "取消", "确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            Intent intent = new Intent();
                            intent.setClass(getApplicationContext(), ChangePhoneOneActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                }
            }

        });
        // Unlike the other rows this uses a plain listener with no repeat-tap check. It branches
        // on the realName and idCardNum captured in the last onResume: a literal "null" in either
        // sends the user to RegisterActivityOne, otherwise to CompleteInformationActivity.
        ll_moreinformation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if(realName.equals("null")|idCardNum.equals("null")){
                    startActivity(new Intent(PersonalDataActivity.this, RegisterActivityOne.class));
                }else {
                    startActivity(new Intent(PersonalDataActivity.this, CompleteInformationActivity.class));
                }

            }
        });
    }

    private void initID() {
        // All lookups rely on setContentView having run in onCreate; the token is read only here,
        // so later token changes reach the upload and invite requests only after the activity is
        // recreated.
        accessToken = SharedPreferencesUitl.getConfigData(getBaseContext(), "accessToken", "");
        application = (QiandaoApplication) this.getApplication();
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_headicon = (LinearLayout) findViewById(R.id.ll_headicon);
        iv_head_icon = (XCRoundRectImageView) findViewById(R.id.iv_head_icon);
        ll_personaldata = (LinearLayout) findViewById(R.id.ll_personaldata);
        ll_dw = (LinearLayout) findViewById(R.id.ll_dw);
        tv_dw = (TextView) findViewById(R.id.tv_dw);
        ll_nickname = (LinearLayout) findViewById(R.id.ll_nickname);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_idcard = (TextView) findViewById(R.id.tv_idcard);
        tv_phonenum = (TextView) findViewById(R.id.tv_phonenum);
        tv_email = (TextView) findViewById(R.id.tv_email);
        ll_email = (LinearLayout) findViewById(R.id.ll_email);
        ll_phonenum = (LinearLayout) findViewById(R.id.ll_phonenum);
        ll_invite = (LinearLayout) findViewById(R.id.ll_invite);
        tv_myinvite = (TextView) findViewById(R.id.tv_myinvite);
        ll_customold = (LinearLayout) findViewById(R.id.ll_customold);

        ll_moreinformation = (LinearLayout) findViewById(R.id.ll_moreinformation);
        tv_moreinformation = (TextView) findViewById(R.id.tv_moreinformation);

    }

    // Queries only the MediaStore DATA column and returns its value from the first row;
    // getColumnIndexOrThrow throws IllegalArgumentException when that column is absent.
    public String uriToRealPath(Context context, Uri selectedVideoUri) {
        String videoPath = null;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(selectedVideoUri, new String[]{MediaStore.Images.Media.DATA
        }, null, null, null);
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        videoPath = cursor.getString(columnIndex);
        return videoPath;
    }

    // Builds a multipart form with a single "upload" part of type image/jpeg holding the file,
    // with no file name. It is sent as a PUT to the avatars endpoint with the access token and the
    // app-version header.
    private void initPhotoData(File file) {
        LogUtil.e("accessToken", "accessToken");
        MediaType MEDIA_TYPE_PNG = MediaType.parse("image/jpeg");
        OkHttpClient client = new OkHttpClient();
        MultipartBuilder builder = new MultipartBuilder()
                .type(MultipartBuilder.FORM);
        builder.addFormDataPart("upload", null, RequestBody.create(MEDIA_TYPE_PNG, file));
        RequestBody requestBody = builder.build();
        try {
            // The certificate asset is installed on this client; if opening it throws, the trace
            // is printed and the request still goes out on the client as it stands.
            OkHttpUtils.setQiandaoCertificates(client, getAssets().open("-.qiandaojr.cer"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtil.e("URL","https://api.finance-app.example/apiv3/accounts/avatars");
        Request request = new Request.Builder()
                .url("https://api.finance-app.example/apiv3/accounts/avatars?accessToken=" + accessToken)
                .addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName))
                .put(requestBody)
                .build();
        // enqueue runs the call asynchronously, so every toast and view change in these callbacks
        // goes through runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.e("onFailure", "request = " + request.urlString());
                LogUtil.e("onFailure", "e.getLocalizedMessage() = " + e.getLocalizedMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A transport failure, as opposed to an HTTP error status, shows the
                        // generic retry toast.
                        ToastUtil.showToast("网络异常，请重试！");
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body can be read only once, so it is kept as a string for both the success
                // and the error parsing.
                final String responseStr = response.body().string();
                final int code = response.code();
                LogUtil.e("onResponse", "response = " + responseStr + "           code === " + code);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                // A 2xx reply must carry an "avatar" name. It is stored, and initHeadIcon then
                // loads the icon from head directory + name, or downloads it when that file is
                // absent. A reply without the key is only logged through the printed trace.
                if (code < 300 && code >= 200) {
                    try {
                        JSONObject object = new JSONObject(responseStr);
                        String avatar = object.getString("avatar");
                        SharedPreferencesUitl.saveStringData(getBaseContext(), "avatar", avatar);
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                ToastUtil.showToast("上传成功！");
                                Bitmap bt = BitmapFactory.decodeFile(path + "01.jpg");
                                initHeadIcon();
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (code > 300) {

                    LogUtil.e("code>300", responseStr);
                    try {
                        JSONObject object = new JSONObject(responseStr);
                        JSONArray jsonArray = object.getJSONArray("errors");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            final String string2 = jsonObject.getString("message");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(string2);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast("网络异常，请重试！");
                            }
                        });
                        e.printStackTrace();
                    }
                }
            }
        });


    }

    // Returns File.renameTo's result, so false covers every failure, including a missing source
    // file.
    private boolean renameToNewFile(String oldFileName, String newFileName) {
        File oldFile = new File(oldFileName);
        File newFile = new File(newFileName);
        boolean rename = oldFile.renameTo(newFile);
        return rename;
    }

    // Always writes to the single file path + "01.jpg", overwriting the previous picture, as JPEG
    // at quality 100. The file is returned even when writing fails or the bitmap is null, so
    // callers upload whatever it then holds.
    public File saveBitmapFile(Bitmap bitmap) {
        File file = new File(path + "01.jpg");//将要保存图片的路径
        if (bitmap == null) {
            return file;
        }

        try {
            // The parent directory and an empty file are created only on first use; later calls
            // overwrite the existing file.
            if (!file.exists()) {
                file.getParentFile().mkdirs();// 创建父文件夹
                file.createNewFile();//创建文件
            }
            // Any IOException while opening or writing is printed and swallowed, and the method
            // still returns the file.
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    // 设置添加屏幕的背景透明度
    public void backgroundAlpha(float bgAlpha) {
        // Alpha ranges from 0.0 (fully transparent) to 1.0 (opaque) and applies to this activity's
        // whole window.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    // Resets the window alpha to 1.0 whenever a popup it is attached to is dismissed.
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // 当popupWindow消失时，恢复其为原来的颜色
            backgroundAlpha(1f);
        }

    }

    PopupWindow pop;

    // Loads the account base info to fill the inviter row; onResume and a successful invite-code
    // submission both call it.
    private void initData1(String url) {

        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {

                try {
                    // The error message is expected to be a JSON body with an "errors" array;
                    // anything else falls into the JSONException branch and is only printed.
                    JSONObject jsonObject = new JSONObject(e.getMessage().toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("errors");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        String code = jsonObject.getString("code");
                        // Error code "403017" turns the "Toggle" entry in the "sspwd" preferences
                        // to "off" and shows the signed-out dialog. One button returns to
                        // MainActivity with "main" = 0; the other opens LoginActivity and finishes
                        // this screen. Both use FLAG_ACTIVITY_CLEAR_TOP.
                        if (code.equals("403017")) {
                            SharedPreferences sp = getSharedPreferences("sspwd", MODE_PRIVATE);
                            sp.edit().putString("Toggle", "off").commit();
                            WindowUtils.OkandCancleDialog(PersonalDataActivity.this, "账号已退出", "         已退出,请重新登录               ", "取消", "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(PersonalDataActivity.this, MainActivity.class);
                                    intent.putExtra("main", 0);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent();
                                    intent.setClass(getApplicationContext(), LoginActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(String str) {
                try {
                    // The result of getString is discarded, but it throws when "bankName" or
                    // "bankCardNum" is missing, so such a reply skips the inviter handling and
                    // leaves the row as it was.
                    JSONObject jsonObject = new JSONObject(str.toString());
                    jsonObject.getString("bankName");
                    jsonObject.getString("bankCardNum");

                    // A present inviter value is shown as is. A literal "null" value is treated
                    // like a missing key: the row shows "立即填写" (fill in now) and tapping it opens
                    // the invite-code dialog.
                    if (jsonObject.has("inviteParent")) {
                        inviteParent = jsonObject.optString("inviteParent");
                        tv_myinvite.setText(inviteParent);
                        if (inviteParent.equals("null")) {
                            tv_myinvite.setText("立即填写");
                            tv_myinvite.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    final CustomDialog.Builder basepwdMoneycustomdialog = new CustomDialog.Builder(PersonalDataActivity.this);
                                    basepwdMoneycustomdialog.setTitle("邀请人信息");
                                    basepwdMoneycustomdialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The entered code is trimmed; an empty code shows the
                                            // prompt toast instead of a request. The dialog closes
                                            // in both cases.
                                            EditText et_pwd = (EditText) basepwdMoneycustomdialog.getView().findViewById(R.id.et_loginpwd);
                                            if (TextUtils.isEmpty(et_pwd.getText().toString().trim())) {
                                                ToastUtil.showToast("请输入邀请码");
                                            } else {
                                                initInviteData(et_pwd.getText().toString().trim());
                                            }
                                            dialog.dismiss();
                                        }
                                    });
                                    basepwdMoneycustomdialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    basepwdMoneycustomdialog.create(R.layout.inputinvitecode_customdialog).show();
                                }
                            });
                        }
                    } else {
                        // Same dialog as the "null" case above, for replies that carry no inviter
                        // key at all.
                        tv_myinvite.setText("立即填写");
                        tv_myinvite.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final CustomDialog.Builder basepwdMoneycustomdialog = new CustomDialog.Builder(PersonalDataActivity.this);
                                basepwdMoneycustomdialog.setTitle("邀请人信息");
                                basepwdMoneycustomdialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        EditText et_pwd = (EditText) basepwdMoneycustomdialog.getView().findViewById(R.id.et_loginpwd);
                                        if (TextUtils.isEmpty(et_pwd.getText().toString().trim())) {
                                            ToastUtil.showToast("请输入邀请码");
                                        } else {
                                            initInviteData(et_pwd.getText().toString().trim());
                                        }
                                        dialog.dismiss();
                                    }
                                });
                                basepwdMoneycustomdialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                basepwdMoneycustomdialog.create(R.layout.inputinvitecode_customdialog).show();
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Holds the inviter value from the latest reply handled by this callback instance.
            private String inviteParent;
        });
    }

    private void initInviteData(String inviteCode) {
        // JSONObject.quote adds the quotes and escapes, so the code abc becomes
        // {"inviteCodeParent":"abc"}.
        String inviteCodeStr = "{\"inviteCodeParent\":" + JSONObject.quote(inviteCode) + "}";
        final OkHttpClient mOkHttpClient = new OkHttpClient();
        // The body is sent as UTF-8 JSON in a PUT carrying the access token and the app-version
        // header, using the same certificate setup as the avatar upload.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), inviteCodeStr);
        try {
            OkHttpUtils.setQiandaoCertificates(mOkHttpClient, getAssets().open("-.qiandaojr.cer"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        Request requestBuilder = new Request.Builder()
                .addHeader(Constant.HEADER_VERSION_KEY, getString(R.string.app_versionName))
                .url("https://api.finance-app.example/apiv3/accounts/inviteCodeParent?accessToken=" + accessToken)
                .put(body)
                .build();
        Call call = mOkHttpClient.newCall(requestBuilder);
        call.enqueue(new com.squareup.okhttp.Callback() {
            // A transport failure here shows nothing to the user.
            @Override
            public void onFailure(Request request, IOException e) {
            }

            private String inviteCodeParent;
            private JSONObject jsonObject;

            @Override
            public void onResponse(Response response) throws IOException {
                final String string = response.body().string();
                final int code = response.code();
                // Only status 200 counts as success. The returned value is kept in the callback's
                // field, and the success toast plus a base-info reload run even if parsing that
                // value fails, so the inviter row refreshes from the server.
                if (code == 200) {
                    try {
                        jsonObject = new JSONObject(string);
                        inviteCodeParent = jsonObject.getString("inviteCodeParent");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast("邀请人添加成功");
                            initData1("https://api.finance-app.example/apiv3/accounts/baseInfo?accessToken=" + accessToken);
                        }
                    });
                } else {
                    // Any other status shows only the first error message from the "errors" array,
                    // posted through CommonUtil.runOnUIThread; an unparseable body is printed and
                    // shows nothing.
                    try {
                        jsonObject = new JSONObject(string);
                        JSONArray jsonArray = jsonObject.getJSONArray("errors");
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        final String message = jsonObject.getString("message");
                        CommonUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(message);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
