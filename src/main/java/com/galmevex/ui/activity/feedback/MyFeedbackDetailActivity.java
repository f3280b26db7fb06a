/*
 * Shows one feedback item passed in by start as a Serializable data extra: its time, its text, any
 * attached pictures and any admin reply. initUI reads the extra and hides the bottom input bar, so
 * this screen only displays. initData then fills the views and calls showContent.
 */
package com.galmevex.ui.activity.feedback;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.Feedback;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.NoScrollGridView;
import com.galmevex.ui.adapter.order.ImageGridAdapter;
import com.galmevex.util.TimeUtil;

import java.util.Arrays;

public class MyFeedbackDetailActivity extends BaseActivity {
    @Bind(R.id.title)
    CommonTitleBar mTitle;
    @Bind(R.id.input_text)
    EditText mInputText;
    @Bind(R.id.next_step_btn)
    TextView mNextStepBtn;
    @Bind(R.id.bottom_container)
    LinearLayout mBottomContainer;
    @Bind(R.id.first_name)
    TextView mFirstName;
    @Bind(R.id.first_feedback_time)
    TextView mFirstFeedbackTime;
    @Bind(R.id.first_question_text)
    TextView mFirstQuestionText;
    @Bind(R.id.grid_view)
    NoScrollGridView mGridView;
    @Bind(R.id.feed_back_container)
    LinearLayout mFeedBackContainer;

    private Feedback mFeedback;

    public static void start(Context context, Feedback mFeedback) {
        Intent mIntent = new Intent(context, MyFeedbackDetailActivity.class);
        mIntent.putExtra("data", mFeedback);
        context.startActivity(mIntent);
    }

    @Override
    protected void initUI() {
        mFeedback = (Feedback) getIntent().getSerializableExtra("data");
        mTitle.setLeftTextClickListener(this);
        mBottomContainer.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        showFeedbackInfo();
    }

    private void showFeedbackInfo() {
        // add_time is treated as seconds and scaled to milliseconds before formatting, e.g. 90
        // becomes 90000, then shown as yyyy-MM-dd HH:mm:ss text.
        mFirstFeedbackTime.setText(TimeUtil.transformLongTimeFormat(mFeedback.getAdd_time()*1000L, "yyyy-MM-dd HH:mm:ss"));
        mFirstQuestionText.setText(mFeedback.getContent());
        // pic holds comma-separated image entries, so "a.jpg,b.jpg" gives the grid a two-item
        // list. When pic is empty, the grid keeps the visibility set in its layout.
        if(!TextUtils.isEmpty(mFeedback.getPic())){
            mGridView.setAdapter(new ImageGridAdapter(this, Arrays.asList(mFeedback.getPic().split(","))));
            mGridView.setVisibility(View.VISIBLE);
        }
        showAdminReply();
        showContent();
    }

    /**
     * 显示管理员的回复
     */
    private void showAdminReply() {
        // Cleared first so a repeat call never stacks a second reply, and an item without a reply
        // leaves the container empty.
        mFeedBackContainer.removeAllViews();
        if(TextUtils.isEmpty(mFeedback.getReply())){
            return ;
        }
        // Inflated with no parent, so the item's root layout params are dropped and the container
        // applies its own.
        View mItemView = LayoutInflater.from(this).inflate(R.layout.my_feed_back_reply_item_layout, null, false);
        TextView mFeedbackPerson = (TextView) mItemView.findViewById(R.id.feedback_person);
        TextView mFeedbackText = (TextView) mItemView.findViewById(R.id.feedback_text);

        // The sender label is fixed text, because the feedback carries only the reply and no
        // author.
        mFeedbackPerson.setText("示例商城官方");
        mFeedbackText.setText(mFeedback.getReply());
        mFeedBackContainer.addView(mItemView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_feed_back_detail_activity;
    }


    @OnClick({R.id.solve_problem, R.id.not_solve_problem, R.id.next_step_btn})
    public void onViewClicked(View view) {
        switch (view.getId()){

            case R.id.next_step_btn:
                break;
            case R.id.not_solve_problem:
                break;
            case R.id.solve_problem:
                break;
        }

    }
}
