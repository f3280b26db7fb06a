/*
 * Shows one topic: a header view with title, author, counts, pictures and contact data, followed
 * by the topic's replies in a list. initData asks for the topic by the id from the launching
 * intent, and setData fills the header and replaces the reply list from the answer. A reload
 * happens on pull to refresh, on restart, and after a successful collect or reply. Clicks are
 * ignored until the first answer has set topicDetails, and guests are sent to the login screen
 * first. Replies are typed in a bottom dialog built on first use, and the dialog closes when the
 * root layout grows by over a third of the screen.
 */
package com.galmevex.ui.activity.topic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.TopicInfoResponse;
import com.galmevex.bean.TopicListBean;
import com.galmevex.bean.user.ShareInfo;
import com.galmevex.customctrls.CircleImageView;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.MyDecoration;
import com.galmevex.customctrls.NoScrollGridView;
import com.galmevex.customctrls.bottomlialog.BottomDialog;
import com.galmevex.global.BaseApp;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.share.ShareUtil;
import com.galmevex.ui.activity.LoginActivity;
import com.galmevex.ui.adapter.TopicDetailAdapter2;
import com.galmevex.ui.adapter.TopicImgAdapter;
import com.galmevex.util.BaseUtils;
import com.galmevex.util.CommonUtil;
import com.galmevex.util.KeybordSUtil;
import com.galmevex.util.PopUtil;
import com.galmevex.util.PrefereUtils;
import com.galmevex.util.TimeUtil;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The activity is its own listener for clicks, pull to refresh, share results and root layout
 * changes.
 */
public class TopicDetailActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, UMShareListener, View.OnLayoutChangeListener {
    @Bind(R.id.toolbar)
    CommonTitleBar title;
    @Bind(R.id.listView)
    RecyclerView mRecyclerView;
    @Bind(R.id.eva_topic_layout)
    LinearLayout eva_topic_layout;
    @Bind(R.id.collection_topic_layout)
    LinearLayout collection_topic_layout;
    @Bind(R.id.share_topic_layout)
    LinearLayout share_topic_layout;
    @Bind(R.id.input_container)
    LinearLayout input_container;
    @Bind(R.id.bottom_container)
    LinearLayout bottom_container;
    @Bind(R.id.repply_et)
    EditText repply_et;
    @Bind(R.id.container)
    LinearLayout activityRootView;
    @Bind(R.id.send_msg)
    TextView send_msg;
    @Bind(R.id.collection_topic_img)
    ImageView collection_topic_img;
    @Bind(R.id.refresh)
    SwipeRefreshLayout refreshLayout;

    private LinearLayoutManager mLinearLayoutManager;
    private View mHeader;
    private TextView eva_count;
    private TextView status_text;
    private TextView note_text;

    private TextView tvType;
    private TextView tvLiuLan;
    private TextView tvPingLun;
    private TextView tvZan;
    private LinearLayout llZan;
    private ImageView imgZan;
    private TextView header_title;
    private TextView header_name;
    private CircleImageView header_avatar;
    private TextView header_time_text;
    private TextView header_desc_text;
    private RelativeLayout rl_contact_phone;
    private TextView tv_contact;
    private TextView tv_contact_phone;
    private NoScrollGridView gvew_group_show;
    /**
     * Overwritten in onCreate with the intent's "topic_id" extra, which becomes null if the extra
     * is absent.
     */
    private String topic_id = "";
    /**
     * A third of the screen height, set in initView; onLayoutChange treats larger growth of the
     * root layout as the keyboard closing.
     */
    private int keyHeight = 0;
    private int screenHeight = 0;
    /**
     * Tracks the collected flag from the last setData; the collect call itself does not read it.
     */
    private boolean isCollect = false;
    private BottomDialog mBaseBottomDialog;

    private TopicDetailAdapter2 mAdapter;
    private List<TopicInfoResponse.TopicInfo> topicInfos;
    private String textReply;
    /**
     * Stays null until the reply dialog is first built, and checkInput reads the reply from this
     * field.
     */
    private EditText mCommentDialogReplyText;
    /**
     * Only fetched for a logged in user; sharing shows an error while it is null.
     */
    private ShareInfo mShareInfo;
    private String categoryName;
    /**
     * Once it is 1 it stays 1, because setData only copies the server value while it is not 1.
     */
    private int mIs_pay;
    /**
     * Null until the first successful load; onClick and clickZan depend on it.
     */
    private TopicInfoResponse.TopicDetail topicDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_detail_activity);
        // Binding has to come before initView and initEvent, which use the bound fields.
        ButterKnife.bind(this);
        topic_id = getIntent().getStringExtra("topic_id");
        categoryName = getIntent().getStringExtra("type");
        // initView must run before initData, since setData writes to the header views and to the
        // list the adapter holds.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is added on each resume and never removed here.
        activityRootView.addOnLayoutChangeListener(this);
    }


    private void initEvent() {
        send_msg.setOnClickListener(this);
        eva_topic_layout.setOnClickListener(this);
        collection_topic_layout.setOnClickListener(this);
        share_topic_layout.setOnClickListener(this);
        title.setRightStyleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopUtil.showPopupMsg(TopicDetailActivity.this, findViewById(R.id.setting_img));
            }
        });
        // The watcher is handed both the reply field and this activity.
        repply_et.addTextChangedListener(new CommonUtil.TextNoEmojiWatcher(repply_et, this));
    }

    @Override
    protected void initData() {
        // The same request serves the first load and every reload.
        ApiClient.getTopicApi().getTopicInfo(getToken(), topic_id, new Callback<TopicInfoResponse>() {
            @Override
            public void success(TopicInfoResponse topicInfoResponse, Response response) {
                // A callback may arrive after the screen was closed, so it does nothing then.
                if (isFinishing()) return;
                // Stops the refresh spinner on success and on failure alike, so a pull to refresh
                // always ends.
                refreshLayout.setRefreshing(false);
                if (topicInfoResponse.isOk())
                    setData(topicInfoResponse.getData());
                else
                    showToastError(topicInfoResponse.getMessage());
            }

            @Override
            public void failure(RetrofitError error) {
                if (isFinishing()) return;
                refreshLayout.setRefreshing(false);
            }
        });
        // Only logged in users ask for share data, so for guests mShareInfo stays null.
        if (BaseApp.isLogin())
            ApiClient.getUserApi().getShareInfo(getToken(), new ApiCallback<ShareInfo>() {
                @Override
                public void onApiSuccess(ShareInfo shareInfo) {
                    mShareInfo = shareInfo;
                }
            });

    }

    /**
     * Fills the header from one server answer and swaps in its reply list; it runs again on every
     * reload.
     */
    private void setData(final TopicInfoResponse.TopicDetail topicDetail) {
        topicDetails = topicDetail;
        header_title.setText(topicDetail.getTitle());
        BaseUtils.glideAvatar(topicDetail.getAvatar(), header_avatar);
        header_name.setText(topicDetail.getUser_nickname());
        // add_time is a string of seconds; it is parsed to int and times 1000L gives milliseconds
        // in long arithmetic, so "100" becomes 100000L without int overflow.
        header_time_text.setText(TimeUtil.getStandardDate(Integer.valueOf(topicDetail.getAdd_time()) * 1000L));
        header_desc_text.setText(topicDetail.getContent());
        if (topicDetail.getIs_praise() == 1) {
            imgZan.setImageResource(R.drawable.ico_dianzan_hl);
        } else {
            imgZan.setImageResource(R.drawable.ico_dianzan);
        }
        tvType.setText(categoryName);
        tvType.setText(topicDetail.getCategory_name());
        tvZan.setText(topicDetail.getPraise_num() + "");
        tvLiuLan.setText(topicDetail.getView_num() + "");
        // The reply count shown is the size of the returned list, not a separate server value.
        tvPingLun.setText(topicDetail.getTopicInfos().size() + "");
        gvew_group_show.setAdapter(new TopicImgAdapter(this, topicDetail.getPics_arr(), new TopicListBean.DataBean(topicDetail.getVideo_thumbnail(), topicDetail.getVideo_url())));
        tv_contact.setText(topicDetail.getContacts());
        if (mIs_pay != 1) {
            mIs_pay = topicDetail.getIs_pay();
        }
        // A paying user sees the phone number and tapping it opens a call dialog; others see an
        // empty field that opens the member screen.
        if (mIs_pay == 1) {
            tv_contact_phone.setText(topicDetail.getMobile());
            tv_contact_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!BaseApp.isLogin()) {
                        LoginActivity.start(TopicDetailActivity.this);
                        return;
                    }
                    // A paying user with an empty number gets no dialog.
                    if (!TextUtils.isEmpty(topicDetail.getMobile()))
                        BaseUtils.showCallDialog(TopicDetailActivity.this, topicDetail.getMobile());
                }
            });
        } else {
            tv_contact_phone.setText("");
            tv_contact_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!BaseApp.isLogin()) {
                        LoginActivity.start(TopicDetailActivity.this);
                        return;
                    }
                    startActivity(new Intent(TopicDetailActivity.this, MemberChooseActivity.class));
                }
            });
        }
        // The contact block is hidden only when both the number and the contact name are empty.
        if (TextUtils.isEmpty(topicDetail.getMobile()) && TextUtils.isEmpty(topicDetail.getContacts())) {
            mHeader.findViewById(R.id.contract_layout).setVisibility(View.GONE);
        } else {
            mHeader.findViewById(R.id.contract_layout).setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(topicDetail.getMobile())) {
            tv_contact_phone.setHint("");
        }
        eva_count.setText(topicDetail.getTopicInfos().size() + "条评论");
        // Only status "2" shows the note, prefixed with the status text; for other statuses these
        // views keep whatever they held before.
        if ("2".equals(topicDetail.getStatus())) {
            note_text.setVisibility(View.VISIBLE);
            note_text.setText(topicDetail.getStatus_text() + topicDetail.getNote());
            status_text.setText(topicDetail.getStatus_text());
        }

        // The adapter was given this same list instance in initView, so it must be changed in
        // place rather than replaced, then the adapter notified.
        topicInfos.clear();
        topicInfos.addAll(topicDetail.getTopicInfos());
        mAdapter.notifyDataSetChanged();
        // is_collect is compared as the string "1"; any other value, including "0", counts as not
        // collected.
        if (topicDetail.getIs_collect().equals("1")) {
            collection_topic_img.setImageResource(R.drawable.ico_shoucang_hl);
            isCollect = true;
        } else {
            collection_topic_img.setImageResource(R.drawable.ico_shoucang);
            isCollect = false;
        }
    }


    /**
     * Builds the list and the header once; the header views found here are the ones setData fills.
     */
    private void initView() {
        topicInfos = new ArrayList<>();
        mAdapter = new TopicDetailAdapter2(R.layout.topic_eva_item, topicInfos);
        mRecyclerView.setAdapter(mAdapter);
        // Example: a screen 1920 pixels high gives a keyHeight of 640.
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        keyHeight = screenHeight / 3;//弹起高度为屏幕高度的1/3
        title.setLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setTitleText("话题详情");
        mRecyclerView.addItemDecoration(new MyDecoration(this, 1));
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        // Passing the content view as parent lets the header's layout params apply, while false
        // keeps it detached until the adapter adds it.
        mHeader = LayoutInflater.from(this).inflate(R.layout.topic_detail_head_view, (ViewGroup) findViewById(android.R.id.content), false);
        eva_count = (TextView) mHeader.findViewById(R.id.eva_count);
        status_text = (TextView) mHeader.findViewById(R.id.status_text);
        note_text = (TextView) mHeader.findViewById(R.id.note_text);
        tvType = (TextView) mHeader.findViewById(R.id.header_time_type);
        tvLiuLan = (TextView) mHeader.findViewById(R.id.tv_liulan);
        tvPingLun = (TextView) mHeader.findViewById(R.id.tv_huifu);
        tvZan = (TextView) mHeader.findViewById(R.id.applaud_num);
        header_title = (TextView) mHeader.findViewById(R.id.header_title);
        header_name = (TextView) mHeader.findViewById(R.id.header_name);
        header_time_text = (TextView) mHeader.findViewById(R.id.header_time_text);
        header_desc_text = (TextView) mHeader.findViewById(R.id.header_desc_text);
        tv_contact = (TextView) mHeader.findViewById(R.id.tv_contact);
        tv_contact_phone = (TextView) mHeader.findViewById(R.id.tv_contact_phone);
        rl_contact_phone = (RelativeLayout) mHeader.findViewById(R.id.rl_contact_phone);
        header_avatar = (CircleImageView) mHeader.findViewById(R.id.header_avatar);
        gvew_group_show = (NoScrollGridView) mHeader.findViewById(R.id.gvew_group_show);
        llZan = (LinearLayout) mHeader.findViewById(R.id.applaud_layout);
        imgZan = (ImageView) mHeader.findViewById(R.id.applaud_img);
        llZan.setOnClickListener(this);
        // The header becomes the first row of the reply list, so it scrolls with the replies.
        mAdapter.addHeaderView(mHeader);
        rl_contact_phone.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads so counts and state reflect any change made while the screen was stopped.
        initData();
    }

    @Override
    public void onClick(View v) {
        // Every click routed here asks guests to log in first, before any action.
        if (!BaseApp.isLogin()) {
            LoginActivity.start(this);
            return;
        }
        // Before the first successful load there is no topic to act on, so clicks are dropped.
        if (topicDetails == null)
            return;
        switch (v.getId()) {
            // Both the send button in the bottom bar and the one in the reply dialog end up here,
            // and both read the dialog's text field.
            case R.id.send_msg:
                addReply();
                break;
            case R.id.collection_topic_layout:
                collectTopic();
                break;
            case R.id.eva_topic_layout:
                // The dialog is built once; bindView wires its send button to this same onClick
                // and grabs its text field.
                if (mBaseBottomDialog == null && mCommentDialogReplyText == null) {
                    mBaseBottomDialog = BottomDialog.create(getSupportFragmentManager())
                            .setCancelOutside(true)
                            .setLayoutRes(R.layout.topic_edit_comment_dialog)
                            .setDimAmount(0F)
                            .setViewListener(new BottomDialog.ViewListener() {
                                @Override
                                public void bindView(View v) {
                                    mCommentDialogReplyText = (EditText) v.findViewById(R.id.repply_et);
                                    ((Button) v.findViewById(R.id.send_msg)).setOnClickListener(TopicDetailActivity.this);
                                    KeybordSUtil.showSoftInputFromWindow(TopicDetailActivity.this, mCommentDialogReplyText);
                                }
                            })
                            .show();
                } else {
                    // On later opens the old draft is cleared and the existing dialog is shown
                    // again.
                    mCommentDialogReplyText.setText("");
                    mBaseBottomDialog.show();
                    KeybordSUtil.showSoftInputFromWindow(this, mCommentDialogReplyText);
                }
                break;
            case R.id.applaud_layout:
                clickZan();
                break;
            case R.id.share_topic_layout:
                // Without share data no share panel opens.
                if (mShareInfo == null) {
                    showToastError("分享出错");
                    return;
                }
                share();
                break;
            case R.id.rl_contact_phone:
                // Only a number starting with "1" opens the call dialog; the empty text shown to
                // non-paying users does nothing.
                String phone = tv_contact_phone.getText().toString();
                if (phone.startsWith("1"))
                    BaseUtils.showCallDialog(this, phone);
                break;
        }
    }

    /**
     * Each of the three choices shares or copies the share URL from mShareInfo, with this activity
     * receiving the share results.
     */
    private void share() {
        PopUtil.showPopupShare(this, new PopUtil.ShareCallback() {
            @Override
            public void wx() {
                ShareUtil.get().shareWx(TopicDetailActivity.this, "分享", mShareInfo.getShare_url(), TopicDetailActivity.this);
            }

            @Override
            public void wxFriendLoop() {
                ShareUtil.get().shareWxCircle(TopicDetailActivity.this, "分享", mShareInfo.getShare_url(), TopicDetailActivity.this);
            }

            @Override
            public void copy() {
                BaseUtils.copyUrl(TopicDetailActivity.this, mShareInfo.getShare_url());
            }
        });
    }

    /**
     * The server decides the new collected state; on success a reload runs setData, which updates
     * the icon and isCollect.
     */
    private void collectTopic() {
        ApiClient.getTopicApi().collect(PrefereUtils.getInstance().getToken(), topic_id,
                new Callback<TopicInfoResponse>() {
                    @Override
                    public void success(TopicInfoResponse topicInfoResponse, Response response) {
                        if (topicInfoResponse.isOk())
                            initData();
                        // The server message is shown whether or not the call succeeded.
                        showToastSuccess(topicInfoResponse.getMessage());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        showToastError("网络错误");
                    }
                });
    }

    /**
     * On success the topic is reloaded to show the new reply, the dialog is closed and the
     * keyboard hidden; on a failed answer the dialog stays open with the text.
     */
    private void addReply() {
        if (checkInput()) {
            ApiClient.getTopicApi().addReply(PrefereUtils.getInstance().getToken(), topic_id, textReply,
                    new Callback<TopicInfoResponse>() {
                        @Override
                        public void success(TopicInfoResponse topicInfoResponse, Response response) {
                            if (topicInfoResponse.isOk()) {
                                initData();
                                dismissDialog();
                                showToastSuccess(topicInfoResponse.getMessage());
                                KeybordSUtil.closeKeybord(repply_et, getApplicationContext());
                            } else {
                                showToastError(topicInfoResponse.getMessage());
                            }

                        }

                        @Override
                        public void failure(RetrofitError error) {
                            showToastError("网络错误");
                        }
                    });
        }
    }

    /**
     * Stores the dialog text in textReply as a side effect, which addReply then sends.
     */
    private boolean checkInput() {
        textReply = mCommentDialogReplyText.getText().toString();
        if (TextUtils.isEmpty(textReply)) {
            showToastError("输入内容不能为空");
            return false;
        }
        return true;
    }

    /**
     * Share results are not acted on; the four share callbacks are left empty.
     */
    @Override
    public void onCancel(SHARE_MEDIA arg0) {
    }

    @Override
    public void onError(SHARE_MEDIA arg0, Throwable arg1) {
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {

    }

    @Override
    public void onStart(SHARE_MEDIA arg0) {
    }

    /**
     * Example with keyHeight 640: the root's bottom moving from 1100 to 1800 is a growth of 700,
     * over 640, so the keyboard is taken as closed and the dialog dismissed. A zero bottom, as on
     * the first layout, is ignored.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
        //old是改变前的左上右下坐标点值，没有old的是改变后的左上右下坐标点值
        //底部布局下移
        if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            dismissDialog();
        }
    }

    /**
     * Safe to call before the dialog has ever been built.
     */
    private void dismissDialog() {
        if (mBaseBottomDialog != null)
            mBaseBottomDialog.dismiss();
    }

    /**
     * The praise call toggles; the local state is flipped from the current is_praise without a
     * reload. Example: a praised topic with count 5 becomes unpraised with 4.
     */
    private void clickZan() {
        ApiClient.getTopicApi().praise(PrefereUtils.getInstance().getToken(), topicDetails.getId() + "", new Callback<TopicInfoResponse>() {
            @Override
            public void success(TopicInfoResponse topicInfoResponse, Response response) {
                if (topicInfoResponse.isOk()) {
                    if (topicDetails.getIs_praise() == 1) {
                        showToastSuccess("取消赞成功");
                        topicDetails.setIs_praise(0);
                        // The count is turned into a string and parsed back, so a non-numeric
                        // count would fail here.
                        int num = Integer.parseInt(topicDetails.getPraise_num() + "") - 1;
                        topicDetails.setPraise_num(num + "");
                        tvZan.setText(num + "");
                        imgZan.setImageResource(R.drawable.ico_dianzan);
                    } else {
                        showToastSuccess("点赞成功");
                        topicDetails.setIs_praise(1);
                        int num = Integer.parseInt(topicDetails.getPraise_num() + "") + 1;
                        topicDetails.setPraise_num(num + "");
                        tvZan.setText(num + "");
                        imgZan.setImageResource(R.drawable.ico_dianzan_hl);
                    }
                } else {
                    showToastError(topicInfoResponse.getMessage());
                }

            }

            @Override
            public void failure(RetrofitError error) {
                showToastError("网络错误");
            }
        });
    }

    @Override
    public void onRefresh() {
        initData();
    }
}
