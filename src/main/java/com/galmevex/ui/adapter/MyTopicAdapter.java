/*
 * Binds the user's topic posts for BaseQuickAdapter. Each row shows the author name, post time,
 * title, content, category, view, reply and praise counts, a picture grid and the praise state.
 * The click ids on the type label, the row root and the praise area are sent on to the adapter's
 * item-child click listener. The swipe-menu delete calls the delTopic API, and only a successful
 * reply removes the entry from mData and redraws.
 */
package com.galmevex.ui.adapter;

import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmevex.R;
import com.galmevex.bean.CommonBean;
import com.galmevex.bean.TopicListBean;
import com.galmevex.customctrls.NoScrollGridView;
import com.galmevex.global.BaseApp;
import com.galmevex.retrofit.BaseObjObserver;
import com.galmevex.retrofit.RetrofitClient;
import com.galmevex.retrofit.RxUtils;
import com.galmevex.ui.activity.jinxiaocun.SwipeMenuLayout;
import com.galmevex.util.BaseUtils;
import com.galmevex.util.DateUtils;
import com.galmevex.util.PrefereUtils;
import com.galmevex.util.ToastUtil;

public class MyTopicAdapter extends BaseQuickAdapter<TopicListBean.DataBean, BaseViewHolder> {

    public MyTopicAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, TopicListBean.DataBean bean) {

        // add_time is turned into a string and then parsed, so it must hold digits only, or
        // parseLong throws NumberFormatException.
        helper.setText(R.id.tv_nickname, bean.getUser_nickname())
                .setText(R.id.tv_updatetime, DateUtils.getDateByTimestamp(Long.parseLong(bean.getAdd_time() + "")))
                .setText(R.id.tv_title, bean.getTitle())
                .setText(R.id.tv_content, bean.getContent())
                .setText(R.id.tv_type, bean.getCategory_name())
                .setText(R.id.tv_liulan, bean.getView_num() + "")
                .setText(R.id.tv_huifu, bean.getReply_num() + "")
                .setText(R.id.applaud_num, bean.getPraise_num() + "")
                .setText(R.id.tv_type_text, bean.getStatus_text() + "")
                .addOnClickListener(R.id.tv_type)
                .addOnClickListener(R.id.item_root_view)
                .addOnClickListener(R.id.applaud_layout)
                ;
        ImageView headImg = helper.getView(R.id.iv_header);
        NoScrollGridView gridView = helper.getView(R.id.my_gridView);
        ImageView applaudImg = helper.getView(R.id.applaud_img);
        // The avatar comes from the stored preferences, not from the bean, so every row shows the
        // same image.
        BaseUtils.glideAvatar(PrefereUtils.getInstance().getAvatar(), headImg);
        String pictures = bean.getPics();
        // Keeps the inner grid from taking focus away from the row.
        gridView.setFocusable(false);
        // pics is a comma-separated list: "a,b" gives two URLs. An empty or null value still sets
        // an adapter with an empty array, so a recycled row drops its old pictures.
        if (!TextUtils.isEmpty(pictures)) {
            String[] picUrls = pictures.split(",");
            TopicImgAdapter mAdapter = new TopicImgAdapter(mContext, picUrls, bean);
            gridView.setAdapter(mAdapter);
        } else {
            TopicImgAdapter mAdapter = new TopicImgAdapter(mContext, new String[0], bean);
            gridView.setAdapter(mAdapter);
        }
        // Only the value 1 shows the highlighted icon, and any other value shows the plain one.
        if (bean.getIs_praise()==1){
            applaudImg.setImageResource(R.drawable.ico_dianzan_hl);
        }else {
            applaudImg.setImageResource(R.drawable.ico_dianzan);
        }
        SwipeMenuLayout swipeMenuLayout = helper.getView(R.id.swipe_menu_layout);
        // The position is read when the button is clicked, not when the row is bound. The menu
        // closes at once, before the request gets an answer.
        helper.getView(R.id.delete_button).setOnClickListener(new View.OnClickListener() {//SwipeMenu 删除按钮点击监听
            @Override
            public void onClick(View view) {
                delTopic(helper.getAdapterPosition());
                swipeMenuLayout.quickClose();
            }
        });
    }
    /**
     * Sends the login token and the id of the topic at this position. Only onHandleSuccess removes
     * that index from mData and refreshes, so a failed request leaves the list as it was.
     */
    private void delTopic(final int position ) {
        RetrofitClient.getInstance().createApi()
                .delTopic(BaseApp.getToken(),mData.get(position).getId())
                .compose(RxUtils.io_main())
                .subscribe(new BaseObjObserver<CommonBean>(mContext,"删除中") {
                    @Override
                    protected void onHandleSuccess(CommonBean commonBean) {
                        ToastUtil.show("删除成功");
                        mData.remove(position);
                        notifyDataSetChanged();
                    }
                });

    }

}
