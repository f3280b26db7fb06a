/*
 * Lists the user's messages with pull-to-refresh and load-more paging, both driven through one
 * PageIndicator. The refresh handler and the load-more listener each set the indicator's
 * pull-refresh flag and then call getMessageList, which requests the page number the indicator
 * reports and feeds the result back into it. Tapping an unread row calls setRead, and only a
 * successful server reply marks the message read and redraws the list.
 */
package com.galmevex.ui.activity.message;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.base.Page;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.msg.Message;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.homepulltorefresh.HomeLoadMoreListView;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.adapter.CommonAdapter;
import com.galmevex.util.PageIndicator;
import com.galmevex.util.TimeUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 我的消息: the user's messages, newest first; tapping an unread one marks it read.
 */
public class MessageActivity extends BaseActivity {

    private PtrClassicFrameLayout mPtrFrameLayout;
    private HomeLoadMoreListView mListView;
    /**
     * Holds the loaded messages and the page to request; the adapter is built on its getAll() list
     * and tied to the list view through bindAdapter.
     */
    private PageIndicator<Message> mPageIndicator = new PageIndicator<>();
    private CommonAdapter<Message> mAdapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MessageActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_pull_to_refresh_activity_divider_8;
    }

    @Override
    protected void initUI() {
        CommonTitleBar toolbar = (CommonTitleBar) findViewById(R.id.toolbar);
        toolbar.setLeftTextClickListener(this);
        toolbar.setTitleText("我的消息");
        mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_frame_layout);
        mListView = (HomeLoadMoreListView) findViewById(R.id.list_view);
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPageIndicator.setPullRefresh(true);
                getMessageList();
            }
        });
        mListView.setLoadMoreListener(new HomeLoadMoreListView.HomeLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mPageIndicator.setPullRefresh(false);
                getMessageList();
            }
        });
        mAdapter = new CommonAdapter<Message>(this, mPageIndicator.getAll()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // Rows are recycled, so every view and the click listener are set again on
                    // each call, tying the row to the message now at this position.
                    convertView = layoutInflater.inflate(R.layout.message_item, null);
                }
                // add_time is in seconds and is multiplied as a long into milliseconds for the
                // formatter.
                final Message message = mList.get(position);
                ((TextView) findViewById(convertView, R.id.message_title)).setText(message.getTitle());
                ((TextView) findViewById(convertView, R.id.message_content)).setText(message.getContent());
                ((TextView) findViewById(convertView, R.id.message_time)).setText(
                        TimeUtil.transformLongTimeFormat(message.getAdd_time() * 1000L, "yyyy-MM-dd HH:mm"));
                // The unread dot shows until message.isRead() turns true.
                findViewById(convertView, R.id.message_unread).setVisibility(message.isRead() ? View.GONE : View.VISIBLE);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!message.isRead()) {
                            setRead(message);
                        }
                    }
                });
                return convertView;
            }
        };
        mPageIndicator.bindAdapter(mListView, mAdapter);
    }

    @Override
    protected void initData() {
        getMessageList();
    }

    private void getMessageList() {
        // Name/value pairs that ApiClient.toMap turns into the request map.
        String[][] params = {{"token", getToken()}, {"page", mPageIndicator.getPageNum() + ""}};
        ApiClient.getMessageApi().getMessageList(ApiClient.toMap(params), new ApiCallback<Page<Message>>() {
            @Override
            public void onApiSuccess(Page<Message> data) {
                mPtrFrameLayout.refreshComplete();
                mPageIndicator.clear();
                // A null page or a total of 0 shows the 暂无消息 view instead of the list.
                if (data != null && data.getTotal() != 0) {
                    showContent();
                    mPageIndicator.add(data.getData());
                    // Paging stops once the number of messages held equals the server's total:
                    // total 25 with 25 held ends it, while 20 held lets the next scroll load more.
                    if (data.getTotal() == mPageIndicator.getAll().size()) {
                        mListView.hasNoMoreDatas();
                    } else {
                        mListView.loadComplete();
                    }
                } else {
                    showErrorView("暂无消息");
                }
            }

            @Override
            public void onApiError(Result result) {
                super.onApiError(result);
                mPtrFrameLayout.refreshComplete();
                // Both spinners are stopped on failure, so the user can retry either gesture.
                mListView.loadComplete();
            }
        });
    }

    private void setRead(final Message message) {
        String[][] params = {{"token", getToken()}, {"id", message.getId() + ""}};
        ApiClient.getMessageApi().setMessageRead(ApiClient.toMap(params), new ApiCallback<Void>() {
            @Override
            public void onApiSuccess(Void data) {
                // The local flag changes only after the server accepts; without a success reply
                // the row stays unread and can be tapped again.
                message.setRead();
                mAdapter.notifyDataSetChanged();
            }
        });
    }
}
