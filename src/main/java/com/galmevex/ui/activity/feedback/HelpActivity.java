/*
 * Shows help categories as a two-column grid of icons and names, and each cell opens the question
 * list for its category. The list loads on the first data load, on pull-to-refresh and every time
 * the activity restarts. Each successful load installs a new adapter holding the returned list.
 * The success and error paths both end the refresh indicator.
 */
package com.galmevex.ui.activity.feedback;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.news.NewsCat;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.GridDividerItemDecoration;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.adapter.RecyclerViewAbout.CommonRecyclerViewAdapter;
import com.galmevex.ui.adapter.RecyclerViewAbout.ViewHolder;
import com.galmevex.util.BaseUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class HelpActivity extends BaseActivity {
    @Bind(R.id.toolbar)
    CommonTitleBar mToolbar;
    @Bind(R.id.list_view)
    RecyclerView mListView;
    @Bind(R.id.ptr_frame_layout)
    PtrClassicFrameLayout mPtrFrameLayout;

    /**
     * Starts the activity with no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, HelpActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initUI() {
        mToolbar.setLeftTextClickListener(this);
        mToolbar.setTitleText("帮助中心");
        // Pull-to-refresh reloads the whole category list; this screen has no paging.
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getFeedbackList();
            }
        });
        // Both the layout manager and the divider decoration use a span count of 2.
        mListView.setLayoutManager(new GridLayoutManager(this,2));
        mListView.addItemDecoration(new GridDividerItemDecoration(this,2));
    }

    @Override
    protected void initData() {
        getFeedbackList();
    }

    /**
     * Reloads the categories whenever the activity returns from being stopped, for example after
     * leaving a question list.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        initData();
    }

    private void getFeedbackList() {

        // Fixed query values, sent as key/value pairs to the category endpoint.
        String[][] strs = {{"type", "1"}, {"parent_id", "0"}};

        ApiClient.getPublicApi().getNewsCategory(ApiClient.toMap(strs), new ApiCallback<List<NewsCat>>() {

            @Override
            public void onApiSuccess(final List<NewsCat> data) {
                // The pull indicator is stopped before the adapter is replaced.
                mPtrFrameLayout.refreshComplete();
                mListView.setAdapter(new CommonRecyclerViewAdapter<NewsCat>(
                        HelpActivity.this, R.layout.help_item, data) {
                    @Override
                    public void convert(ViewHolder holder, final NewsCat item) {
                        BaseUtils.glide(item.getIcon(), (ImageView) holder.getView(R.id.cat_img));
                        holder.setText(R.id.cat_text, item.getCatename());
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each cell passes its category id to the question list screen.
                                HelpQustionActivity.start(HelpActivity.this, item.getId());
                            }
                        });
                    }
                });
            }

            @Override
            public void onApiError(Result result) {
                super.onApiError(result);
                // On error the base callback handles the result first, then the refresh indicator
                // is stopped; the current adapter is left in place.
                mPtrFrameLayout.refreshComplete();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.help_activity;
    }
}
