/*
 * Collects a feedback text and up to nine pictures and submits them. Pictures are chosen through
 * BaseUtils.selectPicture, come back in onActivityResult and are appended to mImageList, which the
 * grid adapter also displays. On submit, an empty text stops with a toast. Otherwise any pictures
 * are uploaded first and the returned paths go to addFeedback with the text, and without pictures
 * addFeedback is sent directly. A successful submit thanks the user and closes the screen, and the
 * title bar's refresh action opens MyFeedbackActivity.
 */
package com.galmevex.ui.activity.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.NoScrollGridView;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.network.UploadFileApi;
import com.galmevex.ui.adapter.order.PickerImageGridAdapter;
import com.galmevex.util.BaseUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class SubmitFeeBackActivity extends BaseActivity {
    @Bind(R.id.title)
    CommonTitleBar mTitle;
    @Bind(R.id.input_text)
    EditText mInputText;

    @Bind(R.id.grid_view)
    NoScrollGridView mGridView;

    /**
     * Shared with the grid adapter and the picker, so additions made here show up after
     * notifyDataSetChanged.
     */
    private ArrayList<String> mImageList = new ArrayList<>();
    private PickerImageGridAdapter mGridAdapter;
    private String mContent;

    public static void start(Context context) {
        Intent mIntent = new Intent(context, SubmitFeeBackActivity.class);
        context.startActivity(mIntent);
    }

    @Override
    protected void initUI() {
        mTitle.setLeftTextClickListener(this);
        mTitle.setRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyFeedbackActivity.start(SubmitFeeBackActivity.this);
            }
        });
        initPickImageGridView();
    }

    private void initPickImageGridView() {
        // 9 is the picture cap, and it is used again below to size each picker request.
        mGridView.setAdapter(mGridAdapter = new PickerImageGridAdapter(this, mImageList, 9));
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the cell at the index equal to the list size, one past the last picture,
                // opens the picker. With 3 pictures held, tapping position 3 allows 6 more.
                if (position == mImageList.size()) {
                    BaseUtils.selectPicture(SubmitFeeBackActivity.this, 9 - (mImageList == null ? 0 : mImageList.size()), mImageList);
                }
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.question_feedback_submit_activity;
    }


    @OnClick(R.id.next_step_btn)
    public void onViewClicked() {
        // Trimmed, so text made only of spaces counts as empty.
        mContent = mInputText.getText().toString().trim();
        if (TextUtils.isEmpty(mContent)) {
            showToastError("请输入您要反馈的问题");
            return;
        }
        showProgress();
        if (mImageList.size() > 0) {
            uploadFile(mImageList);
        }else {
            commitRequest(null);
        }
    }

    private void commitRequest(List<String> picPathList) {

        Map<String, String> params = ApiClient.toMap(new String[][]
                {{"token", getToken()}, {"content", mContent}, {"pic", ApiClient.formatListParams(picPathList)}});
        ApiClient.getPublicApi().addFeedback(params, new ApiCallback<Void>() {
            @Override
            public void onApiSuccess(Void data) {
                showToastSuccess("感谢您的反馈");
                finish();
            }
        });
    }

    /**
     * 上传图片
     */
    private void uploadFile(List<String> list) {
        UploadFileApi.uploadImage(list, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                showToastError("上传失败了，请重新上传！");
            }

            @Override
            public void onResponse(String response, int id) {
                // An empty path list counts as a failed upload, so addFeedback is only sent once
                // the upload returns at least one path.
                List<String> mPicPathList = UploadFileApi.getUploadResponse(response);
                if (mPicPathList.size() > 0) {
                    commitRequest(mPicPathList);
                } else {
                    showToastError("上传失败了，请重新上传！");
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes leave the list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 4096: // 系统选择图片，处理方式。
                    mImageList.addAll(BaseUtils.getImagePath(data));
                    mGridAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}
