/*
 * Shows and edits the signed-in user's profile: a head image plus a list of rows for user name,
 * nickname, sex, password, email and referrer. onCreate builds the views and then fetches the
 * member record by uid. Until that fetch succeeds, isOk stays false and both row taps and
 * head-image taps are ignored. Each row edit opens a dialog, stores the pending value in mUserTemp
 * and posts it through executeUpdate. After the server confirms, updateOk copies the value into
 * the application's current user and refreshes the tapped row. The head image goes through a pick
 * or capture step, then a crop, then a multipart upload, all sharing the mFileTemp file.
 */
package com.smart.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.smart.adapter.PersionalListAdapter;
import com.smart.common.OkHttpClientManager;
import com.smart.common.SmartApplication;
import com.smart.dialog.ChooseDialog;
import com.smart.dialog.InputDialog;
import com.smart.dialog.UpdatePassword_dialog;
import com.smart.helpers.PreferencesHelper;
import com.smart.helpers.ToastHelper;
import com.smart.model.BaseResult;
import com.smart.model.UploadResult;
import com.smart.model.User;
import com.smart.model.UserResult;
import com.smart.renshou.R;
import com.smart.user.UserLoginActivity;
import com.smart.utils.ImageUtil;
import com.smart.utils.StringUtil;
import com.smartlib.adapter.SmartViewHolder;
import com.squareup.okhttp.Request;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PersionalActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult uses to tell the gallery pick, the camera capture and
     * the crop result apart.
     */
    public static final int REQUEST_CODE_GALLERY = 0x1;
    public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
    public static final int REQUEST_CODE_CROP_IMAGE = 0x3;

    /**
     * Fixed file name, so every pick, capture and crop overwrites the same temporary image rather
     * than piling up files.
     */
    public static final String TEMP_PHOTO_FILE_NAME = "temp_headimage.jpg";

    private ImageView mBack;
    private ImageView mHeadImageView;
    private ListView mListView;


    /**
     * Row labels in display order; the list position of a label is the position the item-click
     * switch and updateOk rely on (nickname 1, sex 2, password 3, email 4, referrer 5).
     */
    private final static List<String> mListStr = Arrays.asList("用户名", "昵称", "性别", "密码", "邮箱", "推荐人");

    /**
     * Codes passed through executeUpdate to updateOk to say which field the finished request
     * changed.
     */
    private static final int MSG_WHAT_USERNAME = 1;
    private static final int MSG_WHAT_SEX = 2;
    private static final int MSG_WHAT_PASSWORD = 3;
    private static final int MSG_WHAT_EMAIL = 4;
    private static final int MSG_WHAT_REFERCE = 5;
    private static final int MSG_WAHT_HEADIAMGE = 6;

    /**
     * Mutable copy of mListStr; it exists because updateOk removes the referrer row, and the
     * fixed-size list from Arrays.asList would throw on remove.
     */
    private List<String> mListData = new ArrayList<>();

    private PersionalListAdapter mAdapter;

    /**
     * Holds the value sent in the pending update; updateOk reads it only after the server reports
     * success, so the current user is changed only for confirmed edits.
     */
    private User mUserTemp = new User();

    /**
     * Set by getDataOk once the member record has loaded; gates every edit path so nothing is
     * posted before fresh user data is in place.
     */
    private boolean isOk = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_persional);
        // initView must run first, because getDataOk calls notifyDataSetChanged on the adapter
        // that initView creates.
        initView();
        getData();

    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.persional_back);
        mBack.setOnClickListener(this);

        mHeadImageView = (ImageView) findViewById(R.id.persion_user_head_image);
        mHeadImageView.setOnClickListener(this);

        // Drawn from the user already held by the application, so an image can show before the
        // network fetch returns.
        loadHeadImage();


        mListView = (ListView) findViewById(R.id.persional_listview);
        for (int i = 0; i < mListStr.size(); i++) {
            mListData.add(mListStr.get(i));
        }

        mAdapter = new PersionalListAdapter(getApplicationContext(), mListData, R.layout.persional_list_item);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are dropped until getData has succeeded.
                if (!isOk) {
                    return;
                }
                // Position 0 (user name) has no case, so that row cannot be edited; each other
                // case records the tapped row in curitem so updateOk can later rewrite its value
                // text.
                switch (position) {
                    case 1:
                        curitem = view;
                        showInputUserNameDialog();
                        break;
                    case 2:
                        curitem = view;
                        showChooseSexDialog();
                        break;
                    case 3:
                        curitem = view;
                        showUpdatePasswordDialog();
                        break;
                    case 4:
                        curitem = view;
                        showInputEmailDialog();
                        break;
                    case 5:
                        curitem = view;
                        showReferceDialog();
                        break;
                }
            }
        });
        findViewById(R.id.persional_exit_login).setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.persional_back:
                finish();
                break;

            case R.id.persion_user_head_image:
                if (isOk) {
                    showChooseHeadImageDialog();
                }
                break;
            case R.id.persional_exit_login:
                // Logging out clears both the stored user and the in-memory user, then broadcasts
                // so other screens can react before this one closes.
                PreferencesHelper.getInstance().removeUser();
                SmartApplication.getInstance().setCurrentUser(null);
                sendBroadcast(new Intent("com.smatrt.renshou.bc.user_cancel"));
                finish();
                break;

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void getData() {
        // Fetches the member record for the current uid; a response with status other than 1 shows
        // the server message, and a null response is ignored, leaving isOk false.
        OkHttpClientManager.getAsyn("https://api.example/do/myapi/member.php?uid=" + SmartApplication.getInstance().getCurrentUser().getUid(), new OkHttpClientManager.ResultCallback<UserResult>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastHelper.showToastShort(R.string.netword_error);
            }

            @Override
            public void onResponse(UserResult response) {
                if (response != null) {
                    if (response.getStatus() == 1) {
                        getDataOk(response.getUser());
                    } else {
                        ToastHelper.showToastShort("获取数据失败:" + response.getMsg());
                    }
                }

            }
        });
    }

    /**
     * Enables editing, carries the password of the user held so far over onto the fetched user,
     * makes that user current and redraws the rows.
     */
    private void getDataOk(User user) {
        isOk = true;
        user.setPassword(SmartApplication.getInstance().getCurrentUser().getPassword());
        SmartApplication.getInstance().setCurrentUser(user);
        mAdapter.notifyDataSetChanged();
    }

    private void loadHeadImage() {
        // With no icon URL the default drawable is shown; otherwise the loaded bitmap replaces the
        // plain one with a rounded version once loading completes.
        if (!StringUtil.isEmpty(SmartApplication.getInstance().getCurrentUser().getIcon())) {
            ImageLoader.getInstance().displayImage(SmartApplication.getInstance().getCurrentUser().getIcon(), mHeadImageView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        mHeadImageView.setImageBitmap(ImageUtil.getRoundImage(loadedImage));
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else {
            mHeadImageView.setImageResource(R.drawable.user_gender_boy);
        }
    }

    /**
     * 弹出选择头像对话框
     */
    private void showChooseHeadImageDialog() {
        // The first string is the dialog title; the callbacks map the next two choices to camera
        // (onFirst) and gallery (onTwo), and the last choice does nothing.
        String[] s = {"更换头像", "拍照", "从相册中选择", "取消"};
        ChooseDialog mDialog = new ChooseDialog(this, s, new ChooseDialog.OnCallBackListener() {
            @Override
            public void onTwo() {
                openGallery();
            }

            @Override
            public void onFirst() {
                takePicture();
            }

            @Override
            public void onThree() {

            }
        });
        mDialog.show();
    }

    /**
     * 弹出选择性别的对话框
     */
    private void showChooseSexDialog() {
        // Choices map to codes as 男 → 1, 女 → 2, 保密 → 0; updateOk reverses this mapping when it
        // relabels the row.
        String[] s = {"修改性别", "男", "女", "保密"};
        ChooseDialog mDialog = new ChooseDialog(this, s, new ChooseDialog.OnCallBackListener() {
            @Override
            public void onTwo() {
                updateSex(2);
            }

            @Override
            public void onFirst() {
                updateSex(1);
            }

            @Override
            public void onThree() {
                updateSex(0);
            }
        });
        mDialog.show();
    }

    /**
     * Skips the request when the chosen code equals the stored one, for example picking 女 when sex
     * is already 2. The params array has length 2 because executeUpdate writes uid into its last
     * slot.
     */
    private void updateSex(int sex) {
        if (SmartApplication.getInstance().getCurrentUser().getSex() == sex) {
            return;
        }
        mUserTemp.setSex(sex);
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[2];
        params[0] = new OkHttpClientManager.Param("sex", sex + "");
        executeUpdate(params, MSG_WHAT_SEX);
    }

    /**
     * 弹出修改密码的对话框
     */
    private void showUpdatePasswordDialog() {
        UpdatePassword_dialog mDialog = new UpdatePassword_dialog(this, new UpdatePassword_dialog.OnUpdatePasswordCallBackListener() {
            @Override
            public void onOk(String oldPassword, String newPassword) {
                updatePassword(oldPassword, newPassword);
            }

            @Override
            public void onCancel() {

            }
        });
        mDialog.show();
    }

    /**
     * Only the new password is posted; a success ends the session in updateOk.
     */
    private void updatePassword(String oldPassword, String newPassword) {
        mUserTemp.setPassword(newPassword);
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[2];
        params[0] = new OkHttpClientManager.Param("password", newPassword);
        executeUpdate(params, MSG_WHAT_PASSWORD);
    }

    /**
     * 弹出修改用户昵称的对话框
     */
    private void showInputUserNameDialog() {
        // The array carries the dialog texts along with the current nickname.
        String[] s = {"修改昵称", SmartApplication.getInstance().getCurrentUser().getTruename(), "请输入昵称", "昵称不能为空"};
        InputDialog mDialog = new InputDialog(this, s, new InputDialog.OnInputDialogCallBackListener() {
            @Override
            public void onOk(String value) {
                updateUserName(value);
            }

            @Override
            public void onCancel() {

            }
        });
        mDialog.show();
    }

    /**
     * Input that fails isNicknameOk sends no request and changes nothing.
     */
    private void updateUserName(String userName) {
        if (StringUtil.isNicknameOk(userName)) {
            mUserTemp.setTruename(userName);
            OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[2];
            params[0] = new OkHttpClientManager.Param("truename", userName);
            executeUpdate(params, MSG_WHAT_USERNAME);
        }
    }

    /**
     * 弹出修改用户邮箱的对话框
     */
    private void showInputEmailDialog() {
        String[] s = {"修改邮箱", SmartApplication.getInstance().getCurrentUser().getEmail(), "请输入邮箱", "邮箱不能为空"};
        InputDialog mDialog = new InputDialog(this, s, new InputDialog.OnInputDialogCallBackListener() {
            @Override
            public void onOk(String value) {
                updateEmail(value);
            }

            @Override
            public void onCancel() {

            }
        }, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mDialog.show();
    }

    /**
     * Input that fails isEmailOk sends no request and changes nothing.
     */
    private void updateEmail(String email) {
        if (StringUtil.isEmailOk(email)) {
            mUserTemp.setEmail(email);
            OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[2];
            params[0] = new OkHttpClientManager.Param("email", email);
            executeUpdate(params, MSG_WHAT_EMAIL);
        }
    }


    /**
     * 添加推荐人
     */
    private void showReferceDialog() {
        // When the user already has a value in question (the referrer field), the row does
        // nothing, so a referrer can be added only once.
        if (!StringUtil.isEmpty(SmartApplication.getInstance().getCurrentUser().getQuestion())) {
            return;
        }
        String[] s = {"添加推荐人", "", "请输入推荐人", "不能为空"};
        InputDialog mDialog = new InputDialog(this, s, new InputDialog.OnInputDialogCallBackListener() {
            @Override
            public void onOk(String value) {
                updateReferce(value);
            }

            @Override
            public void onCancel() {

            }
        });
        mDialog.show();
    }

    /**
     * Posted as the question parameter; on success updateOk removes the referrer row from the
     * list.
     */
    private void updateReferce(String referce) {
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[2];
        params[0] = new OkHttpClientManager.Param("question", referce);
        executeUpdate(params, MSG_WHAT_REFERCE);
    }

    /**
     * 根据SD卡是否挂载确定临时头像文件的位置
     *
     * @return SD卡状态
     */
    private String checkStorage() {

        // Uses ImageLoader's disc-cache directory when external storage is mounted, otherwise the
        // app's private files directory; the returned state lets takePicture refuse capture
        // without external storage.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mFileTemp = new File(ImageLoader.getInstance().getDiscCache().getDirectory().getAbsolutePath(), TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }
        return state;
    }

    /**
     * 打开相册选取图片
     */
    private void openGallery() {
        // Sets mFileTemp before the picker opens, because the gallery result is copied into that
        // file.
        checkStorage();//放在这里是为了创建mFileTemp的路径
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }

    /**
     * 拍照事件
     */

    private void takePicture() {
        // The camera writes straight into mFileTemp through EXTRA_OUTPUT, which is why capture is
        // allowed only when external storage is mounted; without a camera app the exception is
        // only logged.
        String state = checkStorage();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                Uri mImageCaptureUri = Uri.fromFile(mFileTemp);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                intent.putExtra("return-data", true);
                startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
            } else {
                ToastHelper.showToastShort("SD卡不存在");
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Crops mFileTemp in place with a 2:2 aspect, so the result is square and the upload reads the
     * same file.
     */
    private void startCropImage() {
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra(CropImage.IMAGE_PATH, mFileTemp.getPath());
        intent.putExtra(CropImage.SCALE, true);
        intent.putExtra(CropImage.ASPECT_X, 2);
        intent.putExtra(CropImage.ASPECT_Y, 2);
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; it leaves both streams open, so callers
     * close them.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    private File mFileTemp;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results return before anything else, including the call to super.
        if (resultCode != RESULT_OK)
            return;
        checkStorage();// a screen rebuilt while the picture was taken finds its file again
        switch (requestCode) {
            case REQUEST_CODE_GALLERY:

                try {
                    // The picked image is copied into mFileTemp so the crop screen works on a
                    // local file path; both streams are closed in finally even when copying fails.
                    InputStream inputStream = getContentResolver().openInputStream(data.getData());
                    FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
                    try {
                        copyStream(inputStream, fileOutputStream);
                    } finally {
                        fileOutputStream.close();
                        inputStream.close();
                    }
                    startCropImage();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.showToastShort("图片读取失败");
                }

                break;

            case REQUEST_CODE_TAKE_PICTURE:
                startCropImage();
                break;

            case REQUEST_CODE_CROP_IMAGE:

                // A crop result without a path stops here and nothing is uploaded.
                String path = data.getStringExtra(CropImage.IMAGE_PATH);
                if (path == null) {
                    return;
                }
                startToUpload();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * @param params 请求参数，最后一位留给uid
     * @param what   具体更新哪一个条目 参考{MSG_WHAT_USERNAME等}
     */
    private void executeUpdate(OkHttpClientManager.Param[] params, final int what) {
        // Every caller allocates one slot more than its own fields, so index 0 holds the edited
        // field and the last slot gets uid; for example, a sex change posts [sex=2, uid=...].
        params[params.length - 1] = new OkHttpClientManager.Param("uid", SmartApplication.getInstance().getCurrentUser().getUid() + "");
        OkHttpClientManager.postAsyn("https://api.example/do/myapi/memberinfo.php", params, new OkHttpClientManager.ResultCallback<BaseResult>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastHelper.showToastShort(R.string.netword_error);
            }

            @Override
            public void onResponse(BaseResult response) {
                if (response != null) {
                    if (response.getStatus() == 1) {
                        // A password change gets its own message because updateOk then sends the
                        // user back to login.
                        if (what == MSG_WHAT_PASSWORD) {
                            ToastHelper.showToastShort("密码修改成功,请重新登录");
                        } else {
                            ToastHelper.showToastShort("修改成功");
                        }
                        updateOk(what);
                    } else {
                        ToastHelper.showToastShort("修改失败:" + response.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Row view captured at tap time; updateOk writes the new value into it, so it must belong to
     * the row that started the update.
     */
    private View curitem;

    /**
     * Applies a confirmed change: the value from mUserTemp is written into the row and into the
     * current user, and name and head-image changes are also broadcast to other screens.
     */
    private void updateOk(int what) {

        if (what == MSG_WHAT_SEX) {//修改性别
            String sex;
            // Reverses the dialog mapping: 0 → 保密, 1 → 男, and any other code → 女.
            if (mUserTemp.getSex() == 0) {
                sex = "保密";
            } else if (mUserTemp.getSex() == 1) {
                sex = "男";
            } else sex = "女";
            updateView(curitem, sex);
            SmartApplication.getInstance().getCurrentUser().setSex(mUserTemp.getSex());
        } else if (what == MSG_WHAT_EMAIL) {//修改邮箱
            updateView(curitem, mUserTemp.getEmail());
            SmartApplication.getInstance().getCurrentUser().setEmail(mUserTemp.getEmail());
        } else if (what == MSG_WHAT_USERNAME) {//修改昵称的
            sendBroadcast(new Intent("com.smatrt.renshou.bc.user_nickname_change"));
            updateView(curitem, mUserTemp.getTruename());
            SmartApplication.getInstance().getCurrentUser().setTruename(mUserTemp.getTruename());
        } else if (what == MSG_WAHT_HEADIAMGE) {
            sendBroadcast(new Intent("com.smatrt.renshou.bc.user_headimg_change"));
            loadHeadImage();
        } else if (what == MSG_WHAT_PASSWORD) {
            // After a password change the in-memory user is cleared and the login screen opened,
            // so the user signs in again with the new password.
            SmartApplication.getInstance().setCurrentUser(null);
            sendBroadcast(new Intent("com.smatrt.renshou.bc.user_cancel"));
            startActivity(new Intent(this, UserLoginActivity.class));
            finish();
        } else if (what == MSG_WHAT_REFERCE) {
            // Index 5 is the referrer row; removing it hides the option once a referrer has been
            // added.
            mListData.remove(5);
            mAdapter.notifyDataSetChanged();
        }
    }


    private void startToUpload() {
        OkHttpClientManager.ProgressRequestListener mProgressRequestListener = new OkHttpClientManager.ProgressRequestListener() {
            @Override
            public void onRequestProgress(long totalBytes, long remainingBytes, boolean done) {

            }
        };

        // Only uid travels as a form field; the image itself goes as the file part named onefile.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[1];
        params[0] = new OkHttpClientManager.Param("uid", SmartApplication.getInstance().getCurrentUser().getUid() + "");

        OkHttpClientManager.getUploadDelegate().postAsyn("http://api.example/do/myapi/icon.php",
                new String[]{"onefile"},
                new File[]{mFileTemp},
                params, new OkHttpClientManager.ResultCallback<UploadResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastHelper.showToastShort(R.string.netword_error);
                    }

                    @Override
                    public void onResponse(UploadResult response) {
                        if (response != null) {
                            if (response.isOK()) {
                                // The new icon URL is stored before updateOk runs, because
                                // loadHeadImage reads the icon from the current user.
                                SmartApplication.getInstance().getCurrentUser().setIcon(response.getIcon());
                                ToastHelper.showToastShort("修改头像成功");
                                updateOk(MSG_WAHT_HEADIAMGE);
                            } else {
                                ToastHelper.showToastShort("上传头像失败:" + response.getErrMessage());
                            }
                        }
                    }
                }, this, mProgressRequestListener);


    }

    private void updateView(View view, String msg) {
        // Relies on the adapter having tagged each row view with its SmartViewHolder; only the
        // value text view is changed.
        SmartViewHolder mHolder = (SmartViewHolder) view.getTag();
        mHolder.setText(R.id.persional_list_value, msg);
    }

}
