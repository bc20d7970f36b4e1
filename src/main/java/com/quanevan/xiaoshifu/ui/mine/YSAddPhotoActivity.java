/*
 * Lets the user pick an avatar or a work photo from an album, compresses it, uploads it, saves the
 * returned URL to the user profile and redraws the image with a circle crop. Each picker starts
 * with its own request code. onActivityResult maps that code to the type string "HEAD_IMAGE" or
 * "CAREER_IMAGE", which is passed through compressImg, uploadImg and updateUserInfo. The type
 * decides both which profile field is written, miniHeadUrl or headUrl, and which ImageView is
 * refreshed. A loading indicator is shown before compression and hidden when the upload reply
 * arrives.
 */
package com.quanevan.xiaoshifu.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.bean.user.YSBaseUserBean;
import com.quanevan.xiaoshifu.bean.user.YSUserBean;
import com.quanevan.xiaoshifu.commom.easyPhotos.GlideEngine;
import com.quanevan.xiaoshifu.commom.http.HttpClient;
import com.quanevan.xiaoshifu.commom.http.HttpRequest;
import com.quanevan.xiaoshifu.ui.common.YSToast;
import com.quanevan.xiaoshifu.ui.main.YSBaseActivity;
import com.quanevan.xiaoshifu.util.ui.GlideCircleTransform;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONException;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class YSAddPhotoActivity extends YSBaseActivity {

    //添加头像
    private ImageView mIvAvatar;
    //工作照
    private ImageView mIvJobPhoto;

    /**
     * The two codes let onActivityResult tell which picker returned.
     */
    private static final int REQUEST_CODE_AVATAR = 101;
    private static final int REQUEST_CODE_JOB_PHOTO = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ysaddphoto);
        setTitleBarWithText("上传头像");
        setBackButtonHidden(false);

        initView();

        setClick(R.id.ll_avatar, REQUEST_CODE_AVATAR);
        setClick(R.id.ll_jobPhoto, REQUEST_CODE_JOB_PHOTO);
    }

    private void initView() {
        mIvAvatar = findViewById(R.id.iv_avatar);
        mIvJobPhoto = findViewById(R.id.iv_jobPhoto);

        //如果已经设置过头像刷新头像,刷新工作照
        YSBaseUserBean baseUser = YSUserBean.getInstance().baseUser;
        if (baseUser != null) {
            if (!TextUtils.isEmpty(baseUser.miniHeadUrl)) {
                Glide.with(this).load(baseUser.miniHeadUrl).transform(new GlideCircleTransform(this)).into(mIvAvatar);
            }
            if (!TextUtils.isEmpty(baseUser.headUrl)) {
                Glide.with(this).load(baseUser.headUrl).transform(new GlideCircleTransform(this)).into(mIvJobPhoto);
            }
        }
    }

    private void setClick(int id, int which) {
        // A non-positive id leaves the view without a listener. start(which) passes the request
        // code that later comes back to onActivityResult.
        if (id > 0) {
            findViewById(id).setOnClickListener((view) -> EasyPhotos.createAlbum(YSAddPhotoActivity.this, true, GlideEngine.getInstance())
                    .setFileProviderAuthority("com.quanevan.xiaoshifu.fileprovider")
                    .start(which)
            );
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first picked photo is used, and an empty result is ignored.
        if (RESULT_OK == resultCode) {
            if (requestCode == REQUEST_CODE_AVATAR) {
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                // Only the first picked photo is used, and a missing or empty list is ignored.
                if (resultPhotos != null && resultPhotos.size() > 0) {
                    Photo photo = resultPhotos.get(0);
                    compressImg("HEAD_IMAGE", photo);
                }
            } else if (requestCode == REQUEST_CODE_JOB_PHOTO) {
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                if (resultPhotos != null && resultPhotos.size() > 0) {
                    Photo photo = resultPhotos.get(0);
                    compressImg("CAREER_IMAGE", photo);
                }
            }
        } else if (RESULT_CANCELED == resultCode) {
            YSToast.makeTextCenter(this, "cancel");
        }
    }

    /**
     * 压缩选中图片
     */
    private void compressImg(String type, Photo photo) {
        // A photo without a uri or name is refused before showLoading, so this path has nothing to
        // hide.
        if (photo == null || photo.uri == null || TextUtils.isEmpty(photo.name)) {
            runOnUiThread(()-> YSToast.makeTextCenter(YSAddPhotoActivity.this,  "更新失败"));
            return;
        }
        showLoading();

        // The user id is read once here and passed through the compression callbacks to the
        // upload.
        String userId = YSUserBean.getInstance().baseUser.userId;

        // Compressed files go to a folder on external storage, which is created if it does not
        // exist.
        String filePath = Environment.getExternalStorageDirectory().getPath() + "/SearchImage";
        File originFile = new File(filePath);
        if (!originFile.exists()) {
            originFile.mkdirs();
        }

        // ignoreBy(1024) sets the size threshold below which Luban skips compression. The filter
        // also leaves out empty paths and files ending in ".gif", in any letter case.
        Luban.with(this)
                .load(photo.path)
                .ignoreBy(1024)
                .setTargetDir(filePath)
                .filter(s -> !TextUtils.isEmpty(s) && !s.toLowerCase().endsWith(".gif"))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        uploadImg(type, photo, userId, file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // If compression fails, the original file at photo.path is uploaded
                        // instead, so an upload is still attempted.
                        uploadImg(type, photo, userId, new File(photo.path));
                    }
                }).launch();
    }

    private void uploadImg(String type, Photo photo, String userId, File file) {
        Request request = HttpRequest.updateImage(type, userId, file, photo.name);
        HttpClient.sendPostRequest(request, (code, msg, res) -> {
            // hideLoading runs before the result is checked, so the indicator closes on both
            // success and error. The profile save that follows shows no indicator.
            hideLoading();
            if (HttpClient.checkRes(code)) {
                try {
                    // The upload reply's "data" field is read as the image URL. If the key is
                    // missing, JSONException is shown as a toast and the profile is not updated.
                    String url = res.getString("data");
                    updateUserInfo(type, url, photo);
                } catch (JSONException e) {
                    e.printStackTrace();
                    YSToast.makeTextCenter(YSAddPhotoActivity.this, e.getLocalizedMessage());
                }
            } else {
                YSToast.makeTextCenter(YSAddPhotoActivity.this,  msg);
            }
        });
    }

    /**
     * 更新用户信息
     */
    private void updateUserInfo(String type, String url, Photo photo) {
        HashMap<String, String> baseParams = new HashMap<>();
        // Any type other than "HEAD_IMAGE" writes headUrl, which is where "CAREER_IMAGE" ends up.
        if ("HEAD_IMAGE".equals(type)) {
            baseParams.put("miniHeadUrl", url);
        } else  {
            baseParams.put("headUrl", url);
        }

        // The JSON body nests the field map under "baseUser", next to userId.
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("baseUser", baseParams);
        parameter.put("userId", YSUserBean.getInstance().baseUser.userId);
        Request request = HttpRequest.createJSONBodyRequest("/user/saveOrUpdateUserInfo", parameter);


        HttpClient.sendPostRequest(request, (code, msg, res) -> {
            // The success toast and the image refresh are posted to the main looper; the failure
            // toast is shown directly from the callback.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            if (HttpClient.checkRes(code)) {
                if ("HEAD_IMAGE".equals(type)) {
                    // The shared bean changes only after the server accepts the update, so the
                    // next initView shows the new URL.
                    YSUserBean.getInstance().baseUser.miniHeadUrl = url;
                } else {
                    YSUserBean.getInstance().baseUser.headUrl = url;
                }
                mainHandler.post(()-> {
                    YSToast.makeTextCenter(YSAddPhotoActivity.this, "更新成功");
                    refreshView(type, photo);
                });
            } else {
                YSToast.makeTextCenter(YSAddPhotoActivity.this,  msg);
            }
        });
    }

    /**
     * 刷新图片
     */
    private void refreshView(String type, Photo photo) {
        // The image is loaded from the local photo uri rather than the uploaded URL, so the view
        // refreshes without downloading the file again.
        if (photo != null && photo.uri != null) {
            Glide.with(YSAddPhotoActivity.this).load(photo.uri).transform(new GlideCircleTransform(this)).into(type == "HEAD_IMAGE" ? mIvAvatar : mIvJobPhoto);
        }

    }
}
