/*
 * Edits one spec option and returns it to the caller. The "state" extra picks either a main spec,
 * which shows a picture button and preview, or a secondary spec with a name only. A "picBean"
 * extra pre-fills the name and picture and keeps its id. A picked picture is uploaded first and
 * its returned URL becomes the spec image; confirm needs a non-blank name.
 */
package com.galmevex.ui.activity.mine.newgoods;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.EditSpecInfo;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.network.UploadFileApi;
import com.galmevex.util.BaseUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * Names one spec option ("state" true, the default: a main spec, which may carry a picture;
 * false: a secondary spec). A "picBean" extra is the option being edited. The option comes back
 * as "picBean" with result code 1000 (main) or 2000 (secondary).
 */
public class CustomSpecificationActivity extends BaseActivity {

    private EditText mName;
    private ImageView mImage;
    /**
     * URL of the spec picture. It is taken from the edited option, then replaced by the first URL
     * of each successful upload, and may stay null.
     */
    private String mImg;
    private boolean mMain;
    /**
     * The option being edited, or null for a new one; it decides whether a fresh id is made.
     */
    private EditSpecInfo mEdited;

    @Override
    protected int getLayoutId() {
        return R.layout.store_edit_activity;
    }

    @Override
    protected void initUI() {
        mMain = getIntent().getBooleanExtra("state", true);
        mEdited = (EditSpecInfo) getIntent().getSerializableExtra("picBean");
        CommonTitleBar titleBar = (CommonTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitleText(mMain ? "主规格" : "副规格");
        titleBar.setLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mName = (EditText) findViewById(R.id.edit_msg);
        mName.setHint("规格名称");
        mImage = (ImageView) findViewById(R.id.image);
        if (mEdited != null) {
            mName.setText(mEdited.getSpecName());
            // The picture is copied even for a secondary spec, but only a main spec shows it or
            // sends it back.
            mImg = mEdited.getSpecImg();
        }
        if (mMain) {
            Button pick = (Button) findViewById(R.id.pick_btn);
            pick.setText("规格图片");
            pick.setVisibility(View.VISIBLE);
            pick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseUtils.selectPicture(CustomSpecificationActivity.this, 1, false);
                }
            });
            showImage();
        }
        findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = mName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToastError("请输入规格名称");
                    return;
                }
                // A new option gets an id from the clock, kept below 100,000,000 so it fits an
                // int; a millisecond count of 1,700,000,123,456 gives 123456. An edited option
                // keeps its existing id.
                int id = mEdited == null ? (int) (System.currentTimeMillis() % 100000000) : mEdited.getSpec_id();
                EditSpecInfo info = mMain ? new EditSpecInfo(id, mImg, name) : new EditSpecInfo(id, name);
                // Result 1000 marks a main spec and 2000 a secondary one; both use the "picBean"
                // key.
                setResult(mMain ? 1000 : 2000, new Intent().putExtra("picBean", info));
                finish();
            }
        });
    }

    private void showImage() {
        // The image is hidden while there is no URL; otherwise it is loaded through
        // BaseUtils.glide.
        mImage.setVisibility(TextUtils.isEmpty(mImg) ? View.GONE : View.VISIBLE);
        BaseUtils.glide(mImg, mImage);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 4096 is read. Any other result, or a pick with no paths,
        // returns without uploading.
        List<String> paths = resultCode == RESULT_OK && requestCode == 4096 ? BaseUtils.getImagePath(data) : null;
        if (paths == null || paths.isEmpty()) {
            return;
        }
        UploadFileApi.uploadImage(paths, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToastError("上传失败");
            }

            @Override
            public void onResponse(String response, int id) {
                List<String> urls = UploadFileApi.getUploadResponse(response);
                // An empty URL list leaves the previous picture in place.
                if (!urls.isEmpty()) {
                    mImg = urls.get(0);
                    showImage();
                }
            }
        });
    }
}
