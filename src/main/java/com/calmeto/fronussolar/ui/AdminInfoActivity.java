/*
 * Lets the admin view and replace their avatar. Tapping the avatar first checks the camera
 * permission, then shows a chooser whose gallery or camera button starts ImagePicker with a square
 * crop. cropCallback turns the cropped Uri into a file path, and displayImage rejects files over 1
 * MB. uploadImg posts the file as multipart and stores the returned small-picture URL in
 * userPhoto. updateImage then saves that URL to the account and reloads the avatar. TakePhoto is
 * wired separately through onCreate, onSaveInstanceState, invoke and onRequestPermissionsResult,
 * and its takeSuccess also feeds uploadImg; tempFile and userPhoto are the state these paths
 * share.
 */
package com.calmeto.fronussolar.ui;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmeto.fronussolar.R;
import com.calmeto.fronussolar.bean.MessageEvent;
import com.calmeto.fronussolar.bean.UploadImageBean;
import com.calmeto.fronussolar.custom.CustomToast;
import com.calmeto.fronussolar.custom.component.CircleTransform;
import com.calmeto.fronussolar.custom.component.CommonDialog;
import com.calmeto.fronussolar.net.Misc;
import com.calmeto.fronussolar.net.callback.ServerJsonGenericsCallback;
import com.calmeto.fronussolar.net.entity.Rsp;
import com.calmeto.fronussolar.ui.base.BaseActivity;
import com.calmeto.fronussolar.ui.commonview.TakePhotoSimpleActivity;
import com.calmeto.fronussolar.utils.FileSizeUtil;
import com.calmeto.fronussolar.utils.L;
import com.calmeto.fronussolar.utils.PermissionPageUtils;
import com.calmeto.fronussolar.utils.Utils;
import com.calmeto.fronussolar.utils.constant.ConstantAction;
import com.calmeto.fronussolar.utils.constant.VertifyUtils;
import com.github.gzuliyujiang.imagepicker.ActivityBuilder;
import com.github.gzuliyujiang.imagepicker.CropImageView;
import com.github.gzuliyujiang.imagepicker.ImagePicker;
import com.github.gzuliyujiang.imagepicker.PickCallback;
import com.squareup.picasso.Picasso;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;
import org.greenrobot.eventbus.EventBus;

/**
 * Admin Info
 */

public class AdminInfoActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {

    /**
     * The view fields below are assigned directly by AdminInfoActivity_ViewBinding in the same
     * package, so they must keep at least package access and are null again after unbind.
     */
    @BindView(R.id.title_left_iv)
    public ImageView backIv;

    @BindView(R.id.title_center_title_tv)
    public TextView titleTv;

    @BindView(R.id.admin_img)
    ImageView adminImg;

    @BindView(R.id.admin_name_txt_et)
    EditText adminNameEt;

    @BindView(R.id.title_right_tv)
    TextView saveTv;

    @BindView(R.id.photo_layout)
    ConstraintLayout photoLayout;

    @BindView(R.id.admin_btn_gallery)
    Button adminBtnGallery;

    @BindView(R.id.admin_btn_take_photo)
    Button adminBtnTakePhoto;

    @BindView(R.id.admin_cancel)
    Button adminCancel;

    /**
     * Created in initData and used by updateAvatar and requestAllPermissions, so neither may run
     * before initData.
     */
    RxPermissions rxPermissions;

    /**
     * Kept in a field so the lambda passed to its own constructor can dismiss it after opening the
     * settings page.
     */
    private CommonDialog permissionDialog;

    /**
     * File handed to uploadImg; displayImage and takeSuccess set it immediately before each
     * upload, and uploadImg assumes it is non-null.
     */
    private File tempFile = null;
    private String imageUrl = null;
    /**
     * Current avatar URL: starts as the "user_photo" extra, is replaced by picSmall after a
     * successful upload, and is the value setAdminPic checks for emptiness.
     */
    private String userPhoto = "";
    private String userName = "";

    /**
     * Request code for launching TakePhotoSimpleActivity; onActivityResult forwards every result
     * to ImagePicker and does not test this code.
     */
    private static final int REQUEST_SELECT_PICTURE_FROM_ALBUM = 101;

    private TakePhoto takePhoto;
    private CropOptions cropOptions;
    private CompressConfig compressConfig;
    /**
     * Set only when invoke() gets WAIT, so onRequestPermissionsResult can resume the pending
     * TakePhoto call once the user answers.
     */
    private InvokeParam invokeParam;

    /**
     * True from onBefore to onAfter of an upload request.
     */
    boolean isUpload = false;

    @Override
    protected int initLayout() {
        return R.layout.activity_admin_info;
    }

    @Override
    protected void initData() {
        backIv.setVisibility(View.VISIBLE);
        titleTv.setText(R.string.admin_title);
        saveTv.setText(R.string.save);

        // Both extras are optional; a missing intent, bundle or key leaves userName and userPhoto
        // as "".
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                try {
                    userName = bundle.getString("user_name", "");
                    userPhoto = bundle.getString("user_photo", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Loads nothing when no photo extra was given, leaving the layout's default image in
        // place.
        setAdminPic(userPhoto);
        rxPermissions = new RxPermissions(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        takePhoto = getTakePhoto();
        takePhoto.onCreate(savedInstanceState);

        // Square 1:1 crop with 150x150 output, using TakePhoto's own crop screen.
        cropOptions = new CropOptions.Builder().setAspectX(1).setAspectY(1).setOutputX(150).setOutputY(150).setWithOwnCrop(true).create();
        // 50 * 1024 = 51200 is the size limit and 800 the pixel limit handed to TakePhoto's
        // compressor, which is enabled on the next line.
        compressConfig = new CompressConfig.Builder().setMaxSize(50 * 1024).setMaxPixel(800).create();
        takePhoto.onEnableCompress(compressConfig, true);

    }

    /**
     * Reached through the debounced listeners set up in AdminInfoActivity_ViewBinding.
     */
    @OnClick({R.id.title_left_iv, R.id.admin_img})
    public void onClickListener(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.admin_img:
                updateAvatar();
                break;
            default:
                break;
        }
    }

    /**
     * Only CAMERA is checked, yet the chooser it leads to also offers the gallery, so both options
     * are behind this gate. If the permission is missing, an explanation dialog comes first, then
     * the RxPermissions request. A refusal opens a second dialog that can jump to the system
     * permission page, or shows a toast if the user declines.
     */
    private void updateAvatar() {
        if (PermissionPageUtils.lacksPermission(mContext, Manifest.permission.CAMERA)) {
            new CommonDialog(mContext, R.style.CommonDialog, getStringRes(R.string.change_avatar_permissions), (dialog, confirm) -> {
                Utils.dismissDialog(dialog);
                if (confirm) {
                    rxPermissions.request(Manifest.permission.CAMERA).subscribe((granted) -> {
                        if (granted) {
                            showUpdateAvatarType();
                        } else {
                            permissionDialog = new CommonDialog(mContext, R.style.CommonDialog, mContext.getResources().getString(R.string.permission_scan_pn), (dialog1, confirm1) -> {
                                if (confirm1) {
                                    PermissionPageUtils permissionPageUtils = new PermissionPageUtils(mContext);
                                    permissionPageUtils.jumpPermissionPage();
                                    Utils.dismissDialog(permissionDialog);
                                } else {
                                    Toast.makeText(mContext, getString(R.string.permission_camera_no_open), Toast.LENGTH_SHORT).show();
                                }
                            });
                            permissionDialog.show();
                        }
                    });
                }
            }).show();
        } else {
            showUpdateAvatarType();
        }

    }

    /**
     * Reassigns all three button listeners on every call, so the latest listeners replace earlier
     * ones. Every button hides photoLayout before acting, and both picker calls pass true and
     * cropCallback, so the result arrives at cropCallback.onCropImage.
     */
    private void showUpdateAvatarType() {
        photoLayout.setVisibility(View.VISIBLE);
        adminBtnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoLayout.setVisibility(View.GONE);
                ImagePicker.getInstance().startGallery(AdminInfoActivity.this, true, cropCallback);
            }
        });
        adminBtnTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoLayout.setVisibility(View.GONE);
                ImagePicker.getInstance().startCamera(AdminInfoActivity.this, true, cropCallback);
            }
        });
        adminCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns the DATA column of the first matching row, or null when the query yields no cursor
     * or no rows; the cursor is closed in both cases.
     */
    private String getImagePath(Uri uri, String selection) {
        String path = null;
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * A null path, from an unresolvable Uri, only shows a retry toast. A file over the limit shows
     * a toast and leaves the chooser state unchanged; otherwise the file is uploaded at once.
     */
    private void displayImage(String imagePath) {
        if (imagePath != null) {
            File file = new File(imagePath);
            double size = FileSizeUtil.getFileOrFilesSize(imagePath, FileSizeUtil.SIZETYPE_MB);
            // The size is read with unit selector 3 (MB) and compared to 1. Larger files are
            // dropped before upload.
            if (size > 1) {
                Toast.makeText(this, R.string.file_cannot_exceed_1mb, Toast.LENGTH_SHORT).show();
                return;
            }
            tempFile = file;
            uploadImg();
            photoLayout.setVisibility(View.GONE);
        } else {
            Toast.makeText(this, getString(R.string.add_project_get_image_failed_retry), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The explanation dialog appears only when CAMERA, WRITE and READ storage are all missing. If
     * any one is already granted, TakePhotoSimpleActivity opens directly.
     */
    private void requestAllPermissions() {
        if (PermissionPageUtils.lacksPermission(mContext, Manifest.permission.CAMERA) && PermissionPageUtils.lacksPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) && PermissionPageUtils.lacksPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {

            new CommonDialog(mContext, R.style.CommonDialog, getString(R.string.permission_change_photo), (dialog, confirm) -> {
                Utils.dismissDialog(dialog);
                if (confirm) {
                    rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe((granted) -> {
                        if (granted) {
                            startActivityForResult(new Intent(mContext, TakePhotoSimpleActivity.class), REQUEST_SELECT_PICTURE_FROM_ALBUM);
                        } else {
                            new CommonDialog(mContext, R.style.CommonDialog, getString(R.string.permission_change_photo_no_access), (dialog1, confirm1) -> {
                                if (confirm1) {
                                    new PermissionPageUtils(mContext).jumpPermissionPage();
                                } else {
                                    CustomToast.longToast(mContext, R.string.permission_change_no_access_toast);
                                }
                            }).show();
                        }
                    });
                }
            }).show();
        } else {
            startActivityForResult(new Intent(mContext, TakePhotoSimpleActivity.class), REQUEST_SELECT_PICTURE_FROM_ALBUM);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needed so ImagePicker's gallery, camera and crop results reach cropCallback.
        ImagePicker.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets takePhoto.onCreate in onCreate restore TakePhoto state after the activity is
        // recreated.
        getTakePhoto().onSaveInstanceState(outState);
    }

    /**
     * Lazily wraps TakePhotoImpl through TakePhotoInvocationHandler with this activity as
     * InvokeListener, so TakePhoto calls pass through invoke() first.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
        // Uploads the original path with no 1 MB check, unlike the ImagePicker path through
        // displayImage.
        String filePath = result.getImage().getOriginalPath();
        tempFile = new File(filePath);
        uploadImg();
    }

    /**
     * Sends tempFile as multipart field "file" to the upload URL built from
     * action=uploadImg&thumbnail=true. The progress dialog and isUpload span exactly onBefore to
     * onAfter. On success, userPhoto is updated before updateImage so the later setAdminPic sees
     * the new URL.
     */
    private void uploadImg() {
        String path = "&action=uploadImg&thumbnail=true";
        final String url = VertifyUtils.getFileUploadUrl(mContext, path);
        L.e(String.format("fileName=%s", tempFile.getName()));
        OkHttpUtils.post()
                .addFile("file", tempFile.getName(), tempFile)
                .url(url)
                .build().execute(new ServerJsonGenericsCallback<UploadImageBean>() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                Utils.showDialog(baseDialog);
                isUpload = true;
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                Utils.dismissDialog(baseDialog);
                isUpload = false;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                CustomToast.shortToast(mContext, R.string.upload_failed);
            }

            @Override
            public void onServerRspSuccess(UploadImageBean uploadImageBean, int reqId) {
                String pic = uploadImageBean.picSmall;
                userPhoto = pic;
                updateImage(pic);
                CustomToast.longToast(mContext, R.string.upload_image);
            }

            @Override
            public void onServerRspException(Rsp rsp, int reqId) {
                // Server-reported upload errors are logged and shown as a failed upload.
                L.e(String.format("err:%s,desc；%s", rsp.err, rsp.desc));
                CustomToast.shortToast(mContext, R.string.upload_failed);
            }
        });
    }

    /**
     * The emptiness guard reads the userPhoto field rather than the url argument, and every caller
     * passes userPhoto. The adminImg null check skips loading once the binding has been cleared;
     * images are fitted and cropped to a circle, with the admin drawable as placeholder and error
     * image.
     */
    private void setAdminPic(String url) {
        if (!TextUtils.isEmpty(userPhoto) && adminImg != null) {
            Picasso.with(mContext).load(url)
                    .placeholder(R.drawable.admin)
                    .error(R.drawable.admin)
                    .fit()
                    .transform(new CircleTransform(mContext))
                    .into(adminImg);
        }
    }

    /**
     * Sends the uploaded URL as the photo parameter of an editAccount GET request tagged with this
     * activity. On success it reloads the avatar and posts ADMIN_MSG_REFERSH on the default
     * EventBus for its subscribers; network errors and server errors show different messages.
     */
    private void updateImage(String url) {
        String path = Misc.printf2Str("&action=editAccount&photo=%s", url);
        final String url_net = VertifyUtils.getHttpUrl(mContext, path);
        OkHttpUtils.get().url(url_net).tag(this)//
                .build().execute(new ServerJsonGenericsCallback<String>() {

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                Utils.showDialog(baseDialog);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                Utils.dismissDialog(baseDialog);
            }

            @Override
            public void onServerRspSuccess(String s, int reqId) {
                setAdminPic(userPhoto);
                CustomToast.longToast(mContext, R.string.update_pic_succ);
                //send message for update
                EventBus.getDefault().post(new MessageEvent(ConstantAction.ADMIN_MSG_REFERSH));
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                CustomToast.longToast(mContext, R.string.network_anomaly);
            }

            @Override
            public void onServerRspException(Rsp rsp, int reqId) {
                CustomToast.longToast(mContext, Utils.getErrMsg(mContext, rsp));
            }
        });
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // Shows the failure message supplied by TakePhoto as-is.
        CustomToast.shortToast(mContext, msg);
    }

    @Override
    public void takeCancel() {

    }

    /**
     * Asks PermissionManager whether the TakePhoto method may run. On WAIT the call is parked in
     * invokeParam for onRequestPermissionsResult to resume.
     */
    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result and the parked invokeParam back to PermissionManager, which continues
        // or drops the pending TakePhoto call.
        PermissionManager.handlePermissionsResult(this, PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults), invokeParam, this);
    }

    /**
     * Turns the cropped Uri into a file path. A media document id such as "image:42" splits to
     * "42", giving the selection "_id=42" against external images. A downloads document id must
     * parse as a long and is appended to the public_downloads Uri. Other content Uris are queried
     * directly, file Uris use their path, and any other Uri leaves the path null.
     */
    private final PickCallback cropCallback = new PickCallback() {
        @Override
        public void onCropImage(@NonNull Uri imageFile) {

            String imagePath = null;
            if (DocumentsContract.isDocumentUri(AdminInfoActivity.this, imageFile)) {
                String docId = DocumentsContract.getDocumentId(imageFile);
                if ("com.android.providers.media.documents".equals(imageFile.getAuthority())) {
                    String id = docId.split(":")[1];
                    String selection = MediaStore.Images.Media._ID + "=" + id;
                    imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
                } else if ("com.android.providers.downloads.documents".equals(imageFile.getAuthority())) {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    imagePath = getImagePath(contentUri, null);
                }
            } else if ("content".equalsIgnoreCase(imageFile.getScheme())) {
                imagePath = getImagePath(imageFile, null);
            } else if ("file".equalsIgnoreCase(imageFile.getScheme())) {
                imagePath = imageFile.getPath();
            }

            displayImage(imagePath);
        }

        // Fixed 1:1 rectangular crop at a requested 400x400, with guidelines shown on touch and
        // multi-touch off.
        @Override
        public void cropConfig(@NonNull ActivityBuilder builder) {
            builder.setMultiTouchEnabled(false).setGuidelines(CropImageView.Guidelines.ON_TOUCH)
                    .setCropShape(CropImageView.CropShape.RECTANGLE).
                    setRequestedSize(400, 400).setFixAspectRatio(true).setAspectRatio(1, 1);
        }

        @Override
        public void onPermissionDenied(@NonNull String[] permissions, @NonNull String message) {

        }
    };
}
