/*
 * Builds the search bar and the hot-word area in code. mIsShop and mIsOthers are state read at
 * search time. The type label's click flips mIsShop and redraws the label. Every search path (the
 * button, the keyboard action or a hot-word tag) calls search(), which passes both flags and the
 * keyword to StoreSearchActivity.start. setSearchHotData rebuilds the tag row on each call.
 */
package com.galmevex.customctrls.searchview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevex.customctrls.flowlayout.FlowLayout;
import com.galmevex.ui.activity.goods.StoreSearchActivity;

import java.util.List;

/**
 * The search page body: goods/shop switch, keyword box, search button and the hot words.
 * Searching (button, keyboard or a hot word) opens StoreSearchActivity.
 */
public class Search_View extends LinearLayout {

    private final TextView mType;
    private final EditText mKeyword;
    private final FlowLayout mHotWords;
    /**
     * Starts false, so the label first shows the goods choice.
     */
    private boolean mIsShop;
    /**
     * Only stored here and forwarded with each search.
     */
    private boolean mIsOthers;

    public Search_View(Context context) {
        this(context, null);
    }

    public Search_View(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = dp(10);
        setPadding(pad, pad, pad, pad);

        LinearLayout bar = new LinearLayout(context);
        mType = new TextView(context);
        mType.setPadding(0, 0, pad, 0);
        mType.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsShop = !mIsShop;
                showType();
            }
        });
        mKeyword = new EditText(context);
        mKeyword.setHint("请输入关键字");
        mKeyword.setSingleLine();
        mKeyword.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A null event comes from the keyboard's action button. For a hardware enter key,
                // only the down event searches, so one press searches once.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    search(mKeyword.getText().toString().trim());
                }
                // Always true, so the action is consumed even when the up event is skipped.
                return true;
            }
        });
        TextView go = new TextView(context);
        go.setText("搜索");
        go.setPadding(pad, 0, 0, 0);
        go.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword is trimmed, and an empty box still starts a search with "".
                search(mKeyword.getText().toString().trim());
            }
        });
        bar.addView(mType);
        bar.addView(mKeyword, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(go);
        addView(bar);

        TextView hotTitle = new TextView(context);
        hotTitle.setText("热门搜索");
        hotTitle.setPadding(0, pad, 0, pad);
        addView(hotTitle);
        mHotWords = new FlowLayout(context);
        addView(mHotWords, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Sets the label for the initial mIsShop value.
        showType();
    }

    public void setIsOthers(boolean isOthers) {
        mIsOthers = isOthers;
    }

    public void setSearchHotData(List<String> words) {
        // Old tags are removed first, so repeated calls replace the list; null leaves it empty.
        mHotWords.removeAllViews();
        if (words == null) {
            return;
        }
        for (final String word : words) {
            TextView tag = new TextView(getContext());
            tag.setText(word);
            tag.setBackgroundColor(Color.parseColor("#EEEEEE"));
            tag.setPadding(dp(10), dp(4), dp(10), dp(4));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box shows the tapped word, so a later button press repeats the same
                    // search.
                    mKeyword.setText(word);
                    search(word);
                }
            });
            MarginLayoutParams params = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Margins need MarginLayoutParams, which FlowLayout requires of every child.
            params.setMargins(0, 0, dp(8), dp(8));
            mHotWords.addView(tag, params);
        }
    }

    private void search(String keyword) {
        StoreSearchActivity.start(getContext(), mIsShop, keyword, mIsOthers);
    }

    private void showType() {
        mType.setText(mIsShop ? "店铺" : "商品");
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
