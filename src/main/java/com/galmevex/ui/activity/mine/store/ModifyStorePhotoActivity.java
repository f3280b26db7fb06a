/*
 * Reuses the store edit layout to show the shop's current photo: the text field and confirm button
 * are hidden, and an image and a pick button are shown. The pick button opens the picture selector
 * with 9 and false. onActivityResult takes the chosen paths and uploads them. If the upload
 * returns URLs, it saves them as one comma-joined "pic" value through updateShopInfo and, once
 * that succeeds, shows the first URL in the image.
 */
package com.galmevex.ui.activity.mine.store;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.network.UploadFileApi;
import com.galmevex.util.BaseUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * The shop photos: pick new pictures, upload them and save them as the shop's "pic" (a comma list).
 */
public class ModifyStorePhotoActivity extends BaseActivity {

    private ImageView mImage;

    public static void start(Context context, String pic) {
        context.startActivity(new Intent(context, ModifyStorePhotoActivity.class).putExtra("pic", pic));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.store_edit_activity;
    }

    @Override
    protected void initUI() {
        CommonTitleBar titleBar = (CommonTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitleText("店铺照片");
        titleBar.setLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.edit_msg).setVisibility(View.GONE);
        findViewById(R.id.confirm_btn).setVisibility(View.GONE);
        mImage = (ImageView) findViewById(R.id.image);
        mImage.setVisibility(View.VISIBLE);
        BaseUtils.glide(BaseUtils.getShopPic(getIntent().getStringExtra("pic")), mImage);
        Button pick = (Button) findViewById(R.id.pick_btn);
        pick.setText("更换照片");
        pick.setVisibility(View.VISIBLE);
        pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseUtils.selectPicture(ModifyStorePhotoActivity.this, 9, false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 4096 is read; any other result leaves paths null and
        // returns at the next check.
        List<String> paths = resultCode == RESULT_OK && requestCode == 4096 ? BaseUtils.getImagePath(data) : null;
        if (paths == null || paths.isEmpty()) {
            return;
        }
        // The progress view stays up until one of the upload callbacks calls showContent.
        showProgress();
        UploadFileApi.uploadImage(paths, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showContent();
                showToastError("上传失败");
            }

            @Override
            public void onResponse(String response, int id) {
                showContent();
                final List<String> urls = UploadFileApi.getUploadResponse(response);
                // A response that parses to no URLs is treated as a failed upload, so no empty
                // "pic" value is saved.
                if (urls.isEmpty()) {
                    showToastError("上传失败");
                    return;
                }
                // All URLs are joined with commas; for example, two uploads give "u1,u2" as the
                // new pic value.
                ApiClient.getShopApi().updateShopInfo(getToken(), ApiClient.toMap(new String[][]{{"pic", TextUtils.join(",", urls)}}),
                        new ApiCallback<Void>() {
                            @Override
                            public void onApiSuccess(Void data) {
                                // The image changes only after the server accepts the update, and
                                // it shows the first of the uploaded pictures.
                                BaseUtils.glide(urls.get(0), mImage);
                                showToastSuccess("修改成功");
                            }
                        });
            }
        });
    }
}
