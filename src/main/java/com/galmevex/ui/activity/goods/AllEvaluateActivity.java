/*
 * Shows every evaluation of one goods item, with a row of filter tags above a paged list. initData
 * asks for the evaluation statistics and the first page of results at the same time. The
 * statistics build the tags, and each tag holds the request parameters for its own filter.
 * Clicking a tag stores those parameters in curParam, rebuilds the row so that tag is highlighted,
 * and reloads the list. Loading more copies curParam with a new page value, and every response
 * goes through showEvaList, which decides whether the list can load more.
 */
package com.galmevex.ui.activity.goods;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.base.Page;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.evaluate.EvaluateItem;
import com.galmevex.bean.evaluate.EvaluateStatistical;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.flowlayout.FlowLayout;
import com.galmevex.customctrls.homepulltorefresh.HomeLoadMoreListView;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.adapter.GoodsEvaluateAdapter;
import com.galmevex.util.PageIndicator;
import com.galmevex.util.PopUtil;
import com.galmevex.util.ScreenUtil;

public class AllEvaluateActivity extends BaseActivity implements View.OnClickListener,
        HomeLoadMoreListView.HomeLoadMoreListener {

    @Bind(R.id.flow_container)
    FlowLayout flow_container;
    @Bind(R.id.more_flag_container)
    LinearLayout more_flag_container;
    @Bind(R.id.more_flag)
    ImageView more_flag;
    @Bind(R.id.title)
    CommonTitleBar title;
    @Bind(R.id.list_view)
    HomeLoadMoreListView mListView;

    private GoodsEvaluateAdapter mGoodsEvaAdapter;
    private PageIndicator<EvaluateItem> mPageIndicator = new PageIndicator<>();
    /**
     * Read from the "goods_id" extra in initUI; it is 0 when the extra is missing.
     */
    private int mGoodsId;
    /**
     * Kept so a tag click can rebuild the whole row; it is only set once the statistics request
     * succeeds.
     */
    private EvaluateStatistical mEvaluateStatistical;
    /**
     * Rows of {name, value} pairs for the filter now in use, including a "page" row; onLoadMore
     * derives the next request from it and createEvaTagView highlights the tag whose filter
     * matches it.
     */
    private String[][] curParam;
    /**
     * True means the tag row is in its collapsed state, so the next click on more_flag_container
     * expands it to wrap its content.
     */
    private boolean isOpen = true;

    /**
     * The image URL is stored under the "type" extra; initUI only reads "goods_id".
     */
    public static void start(Context ctx, int goodsId, String imgUrl){
        Intent intent = new Intent(ctx, AllEvaluateActivity.class);
        intent.putExtra("goods_id", goodsId);
        intent.putExtra("type", imgUrl);
        ctx.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.eva_detail_activity;
    }

    @Override
    protected void initUI() {
        mGoodsId = getIntent().getIntExtra("goods_id", 0);
        title.setRightStyleClickListener(this);
        title.setLeftTextClickListener(this);
        more_flag_container.setOnClickListener(this);
        mListView.setLoadMoreListener(this);
    }

    @Override
    protected void initData() {
        // The statistics callback only builds the tag row, while the list is requested separately
        // below, so the two responses may arrive in either order.
        ApiClient.getEvaluateApi().statistical(mGoodsId, new ApiCallback<EvaluateStatistical>() {
            @Override
            public void onApiSuccess(EvaluateStatistical data) {
                mEvaluateStatistical = data;
                showEvaFlowData(data);
            }
        });
        // curParam is assigned inline because the tag highlight compares against it, and
        // onLoadMore copies it, so it must hold the unfiltered request before tags are built or
        // more pages are asked for.
        requestEvaluateData(curParam = new String[][]{
                {"goods_id", mGoodsId + ""},
                {"page", mPageIndicator.getPageNum() + ""},
        });
    }


    /**
     * Adds eight tags, each labelled with a count from data and carrying its own parameter array.
     * The page value is read from mPageIndicator when the row is built, which is why a tag click
     * sets refresh mode before rebuilding. The three score filters send the range "4.0,5.0" as one
     * string.
     */
    private void showEvaFlowData(final EvaluateStatistical data) {
        flow_container.addView(createEvaTagView("\u5168\u90e8(" + data.getTotal_num() + ")", new String[][]{
                {"goods_id", mGoodsId + ""},
                {"page", mPageIndicator.getPageNum() + ""},
        }));
        flow_container.addView(createEvaTagView("\u597d\u8bc4(" + data.getPositive() + ")", new String[][]{
                {"goods_id", mGoodsId + ""},
                {"page", mPageIndicator.getPageNum() + ""},
                {"goods_score", "2"},//2=好评，1=中评，0=差评，不传表示全部
        }));
        flow_container.addView(createEvaTagView("\u4e2d\u8bc4(" + data.getNeutral() + ")", new String[][]{
                {"goods_id", mGoodsId + ""},
                {"page", mPageIndicator.getPageNum() + ""},
                {"goods_score", "1"},//2=好评，1=中评，0=差评，不传表示全部
        }));
        flow_container.addView(createEvaTagView("\u5dee\u8bc4(" + data.getNegative() + ")", new String[][]{
                {"goods_id", mGoodsId + ""},
                {"page", mPageIndicator.getPageNum() + ""},
                {"goods_score", "0"},//2=好评，1=中评，0=差评，不传表示全部
        }));
        flow_container.addView(createEvaTagView("\u8ddf\u63cf\u8ff0\u4e00\u81f4(" + data.getDesc_good() + ")", new String[][]{
                {"goods_id", mGoodsId + ""},
                {"page", mPageIndicator.getPageNum() + ""},
                {"desc_score", "4.0,5.0"},
        }));
        flow_container.addView(createEvaTagView("\u7269\u6d41\u670d\u52a1\u597d(" + data.getLogistics_good() + ")", new String[][]{
                {"goods_id", mGoodsId + ""},
                {"page", mPageIndicator.getPageNum() + ""},
                {"logistics_score", "4.0,5.0"},
        }));
        flow_container.addView(createEvaTagView("\u6709\u56fe(" + data.getPic_num() + ")", new String[][]{
                {"goods_id", mGoodsId + ""},
                {"page", mPageIndicator.getPageNum() + ""},
                {"is_pic", "1"},
        }));
        flow_container.addView(createEvaTagView("\u5546\u5bb6\u670d\u52a1\u597d(" + data.getService_good() + ")", new String[][]{
                {"goods_id", mGoodsId + ""},
                {"page", mPageIndicator.getPageNum() + ""},
                {"service_score", "4.0,5.0"},
        }));
    }

    /**
     * Converts the {name, value} rows to a map for the API call; success feeds showEvaList, and on
     * error loadComplete ends the list's loading state so it can be retried.
     */
    private void requestEvaluateData(String[][] param) {
        ApiClient.getEvaluateApi().getCommentByGoods(
                ApiClient.toMap(param),
                new ApiCallback<Page<EvaluateItem>>() {
                    @Override
                    public void onApiSuccess(Page<EvaluateItem> data) {
                        showEvaList(data);
                    }

                    @Override
                    public void onApiError(Result result) {
                        super.onApiError(result);
                        mListView.loadComplete();
                    }
                });
    }

    private TextView createEvaTagView(String txt, final String param[][]) {
        TextView textView = new TextView(this);
        textView.setBackgroundResource(R.drawable.selector_radius);
        textView.setTextColor(getResources().getColorStateList(R.color.selector_c));
        textView.setGravity(Gravity.CENTER);
        textView.setText(txt);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keeps the same array the tag was built with, so sameFilter matches it on the
                // rebuild and onLoadMore pages within this filter.
                curParam = param;
                // Set before the rebuild too, so the rebuilt tags ask for page 1.
                mPageIndicator.setPullRefresh(true);
                // The old tags are dropped and recreated so that only the clicked tag gets the
                // highlight background.
                flow_container.removeAllViews();
                showEvaFlowData(mEvaluateStatistical);
                showProgress();
                requestEvaluateData(param);
            }
        });
        textView.setClickable(true);
        // Compared by contents, ignoring the page value: the tag whose filter matches curParam is
        // highlighted, even when the row has been rebuilt with new arrays.
        if (sameFilter(curParam, param)) {
            textView.setBackgroundResource(R.drawable.red1_corners4_bg);
        } else {
            // Unselected tags get one of two backgrounds: the tag whose label matches the
            // goods_score 0 filter gets its own background, and every other tag uses the common
            // one.
            if (txt.contains("\u5dee\u8bc4")) {
                textView.setBackgroundResource(R.drawable.black7_corners3_bg);
            } else {
                textView.setBackgroundResource(R.drawable.red9_corners4_bg);
            }
        }

        return textView;
    }

    /**
     * Two filters are equal when they have the same row count and the same names in the same
     * order, and when every row except "page" has the same value. Example: {goods_id,12},{page,3}
     * and {goods_id,12},{page,1} match, but adding {goods_score,2} to one side changes the length
     * and returns false. A null on either side never matches.
     */
    private static boolean sameFilter(String[][] a, String[][] b) {
        if (a == null || b == null || a.length != b.length) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            if (!a[i][0].equals(b[i][0])) {
                return false;
            }
            if (!"page".equals(a[i][0]) && !a[i][1].equals(b[i][1])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onLoadMore() {
        // Refresh mode is switched off before the page number is read below, so the value comes
        // from the indicator in load-more mode.
        mPageIndicator.setPullRefresh(false);
        // Builds a new array instead of editing curParam: only the "page" row is replaced and the
        // other rows are shared, so curParam keeps the filter that sameFilter compares against.
        String[][] next = new String[curParam.length][];
        for (int i = 0; i < curParam.length; i++) {
            next[i] = "page".equals(curParam[i][0])
                    ? new String[]{"page", mPageIndicator.getPageNum() + ""}
                    : curParam[i];
        }
        requestEvaluateData(next);
    }

    private void showEvaList(Page<EvaluateItem> data) {
        // The adapter is created only once, over the list returned by getAll, and later pages
        // reach the screen through notifyDataSetChanged at the end of this method.
        mPageIndicator.clear();
        mPageIndicator.add(data.getData());
        if (mGoodsEvaAdapter == null) {
            mGoodsEvaAdapter = new GoodsEvaluateAdapter(AllEvaluateActivity.this, mPageIndicator.getAll());
            mPageIndicator.bindAdapter(mListView, mGoodsEvaAdapter);
        }
        // Stops further paging once the collected count equals the server's total, e.g. 25 items
        // held with a total of 25; otherwise the list is set ready for the next load.
        if (mPageIndicator.getAll().size() == data.getTotal()) {
            mListView.hasNoMoreDatas();
        } else {
            mListView.loadComplete();
        }
        mGoodsEvaAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // The base class handles its own clicks first; this switch only handles the tag-row toggle
        // and the message button.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.more_flag_container:
                if (isOpen) {
                    isOpen = false;
                    LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) flow_container.getLayoutParams();
                    llParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    llParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    flow_container.setLayoutParams(llParams);
                    more_flag.setImageResource(R.drawable.arrow_up);
                } else {
                    isOpen = true;
                    LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) flow_container.getLayoutParams();
                    llParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    // The collapsed height is 30dp, converted to pixels for this screen, so
                    // roughly one row of tags stays visible.
                    llParams.height = ScreenUtil.dp2px(this, 30.0F);
                    flow_container.setLayoutParams(llParams);
                    more_flag.setImageResource(R.drawable.arrow_down);
                }
                break;
            case R.id.msg_layout:
                // The popup is anchored to the msg_layout view itself.
                PopUtil.showPopupMsg(AllEvaluateActivity.this, findViewById(R.id.msg_layout));
                break;
        }
    }
}
