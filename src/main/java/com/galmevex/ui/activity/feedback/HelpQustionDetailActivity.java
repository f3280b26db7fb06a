/*
 * Shows one help question passed in by start: its title in a text view and its content through
 * showWebViewData, then lets the user say whether it solved the problem. The QustionData travels
 * as a Serializable extra under the key data, and initData relies on initUI having already read
 * it. A solved answer reports status 1 and closes the screen. An unsolved one reports status 0 and
 * opens SubmitFeeBackActivity while this screen stays on the stack.
 */
package com.galmevex.ui.activity.feedback;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.QustionData;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;

public class HelpQustionDetailActivity extends BaseActivity {
    @Bind(R.id.title)
    CommonTitleBar mTitle;
    @Bind(R.id.first_name)
    TextView first_name;
    @Bind(R.id.web_view)
    WebView web_view;
    private QustionData mQustionData;

    public static void start(Context context, QustionData mQustionData) {
        Intent mIntent = new Intent(context, HelpQustionDetailActivity.class);
        mIntent.putExtra("data", mQustionData);
        context.startActivity(mIntent);
    }

    @Override
    protected void initUI() {
        mQustionData = (QustionData) getIntent().getSerializableExtra("data");
        mTitle.setLeftTextClickListener(this);
    }

    @Override
    protected void initData() {
        showFeedbackInfo();
    }

    private void showFeedbackInfo() {
        first_name.setText(mQustionData.getTitle());

        showWebViewData(web_view, mQustionData.getContent());
        showContent();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.help_qustion_detail_activity;
    }

    @OnClick({R.id.next_step_btn, R.id.solve_problem, R.id.not_solve_problem})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.solve_problem:
                evaluate(1);
                finish();
                break;
            case R.id.not_solve_problem:
                evaluate(0);
                SubmitFeeBackActivity.start(this);
                break;
        }
    }

    /**
     * Sends the question id and the status as strings, e.g. id 42 with status 1 becomes id "42"
     * and status "1". The success callback is empty, so the reply is not awaited and finish or the
     * next screen runs straight away.
     */
    private void evaluate(int status) {
        ApiClient.getPublicApi().evaluateHelp(ApiClient.toMap(new String[][]{{"id", mQustionData.getId ()+""}, {"status", status+""}}),
                new ApiCallback<Void>() {
                    @Override
                    public void onApiSuccess(Void data) {

                    }
                });
    }
}
