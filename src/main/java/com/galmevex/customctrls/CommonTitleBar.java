/*
 * Builds a title bar in code, without a layout file. It has a back text on the left, a right group
 * (text button, more button, message entry), a centred title, and a search box stretched between
 * back text and right group. After the views exist, the constructor reads its own attributes by
 * name and applies them. Setters show the right-side views once given content or a listener, and a
 * search hint swaps the title for the search box.
 */
package com.galmevex.customctrls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmevex.R;

/**
 * The screens' title bar: back text on the left (head_left_text), the title or a search box in
 * the middle, and on the right a text button, a "more" button (setting_img) and the message
 * entry (msg_layout with its red_point).
 * XML (app: attributes, read by name, so attrs.xml only declares them for aapt): bar_title,
 * bar_right_text, bar_search_hint (shows the search box instead of the title), bar_show_back
 * (default true), bar_show_msg (default false).
 */
public class CommonTitleBar extends RelativeLayout {

    private final TextView mLeft;
    private final TextView mTitle;
    private final TextView mSearch;
    private final TextView mRightText;
    private final TextView mMore;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are given in dp and converted once, e.g. 12dp becomes 36px at density 3.
        int pad = dp(12);
        setMinimumHeight(dp(48));
        setBackgroundColor(Color.WHITE);

        mLeft = new TextView(context);
        mLeft.setId(R.id.head_left_text);
        mLeft.setText("返回");
        mLeft.setGravity(Gravity.CENTER_VERTICAL);
        mLeft.setPadding(pad, 0, pad, 0);
        // Full bar height, so the back text's vertical gravity centres it in the bar.
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(mLeft, leftParams);

        LinearLayout right = new LinearLayout(context);
        // A generated id is needed because the search box is placed LEFT_OF this group, and
        // RelativeLayout rules refer to views by id.
        right.setId(View.generateViewId());
        right.setGravity(Gravity.CENTER_VERTICAL);
        mRightText = new TextView(context);
        // Fixed ids let screens find these children with findViewById, as with red_point below.
        mRightText.setId(R.id.tv_refresh);
        mRightText.setPadding(pad, 0, pad, 0);
        // Hidden until setRefreshText or setRefreshClickListener is called.
        mRightText.setVisibility(GONE);
        right.addView(mRightText);
        mMore = new TextView(context);
        mMore.setId(R.id.setting_img);
        mMore.setText("···");
        mMore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mMore.setPadding(pad, 0, pad, 0);
        // Hidden until a listener or an image is set through setRightClickListener or
        // setRightImage.
        mMore.setVisibility(GONE);
        right.addView(mMore);
        FrameLayout msg = new FrameLayout(context);
        msg.setId(R.id.msg_layout);
        msg.setPadding(pad, 0, pad, 0);
        TextView msgText = new TextView(context);
        msgText.setText("消息");
        msg.addView(msgText, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        View dot = new View(context);
        dot.setId(R.id.red_point);
        dot.setBackgroundColor(Color.RED);
        dot.setVisibility(GONE);
        // A 6dp red square in the top-right corner of the message entry, hidden until something
        // marks unread messages.
        msg.addView(dot, new FrameLayout.LayoutParams(dp(6), dp(6), Gravity.TOP | Gravity.END));
        right.addView(msg, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(30)));
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(right, rightParams);

        // Added after the side views and centred on the whole bar, so a long title can overlap
        // them; single-line keeps it to one row.
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitle.setTextColor(Color.BLACK);
        mTitle.setSingleLine();
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(mTitle, titleParams);

        mSearch = new TextView(context);
        mSearch.setGravity(Gravity.CENTER_VERTICAL);
        mSearch.setPadding(pad, 0, pad, 0);
        mSearch.setBackgroundColor(Color.parseColor("#EEEEEE"));
        mSearch.setVisibility(GONE);
        // MATCH_PARENT width with RIGHT_OF and LEFT_OF stretches the box across exactly the gap
        // between the back text and the right group.
        LayoutParams searchParams = new LayoutParams(LayoutParams.MATCH_PARENT, dp(32));
        searchParams.addRule(CENTER_VERTICAL);
        searchParams.addRule(RIGHT_OF, R.id.head_left_text);
        searchParams.addRule(LEFT_OF, right.getId());
        addView(mSearch, searchParams);

        boolean showBack = true;
        boolean showMsg = false;
        // The null check covers creation from code, where there are no attributes. Unknown names
        // are skipped.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if ("bar_title".equals(name)) {
                mTitle.setText(stringAttr(attrs, i));
            } else if ("bar_right_text".equals(name)) {
                setRefreshText(stringAttr(attrs, i));
            } else if ("bar_search_hint".equals(name)) {
                // Whatever the attribute order, a search hint leaves the title hidden, since
                // bar_title only sets text and never visibility.
                setContentTextHint(stringAttr(attrs, i));
            } else if ("bar_show_back".equals(name)) {
                showBack = attrs.getAttributeBooleanValue(i, true);
            } else if ("bar_show_msg".equals(name)) {
                showMsg = attrs.getAttributeBooleanValue(i, false);
            }
        }
        // Applied after the loop, so the defaults of back shown and message entry hidden hold when
        // the attributes are absent.
        mLeft.setVisibility(showBack ? VISIBLE : GONE);
        // msg is a local, so no setter here changes the message entry's visibility after
        // construction.
        msg.setVisibility(showMsg ? VISIBLE : GONE);
    }

    /** A bar of its own height: wrap_content would otherwise let the full-height children fill the screen. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST and UNSPECIFIED heights become exactly 48dp, while an exact height from the
        // parent is kept.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(dp(48), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** A string attribute given as text or as @string/... */
    private String stringAttr(AttributeSet attrs, int index) {
        // A resource reference such as @string/... gives a non-zero id and is resolved. Plain text
        // gives 0 and is returned as written.
        int resId = attrs.getAttributeResourceValue(index, 0);
        return resId != 0 ? getContext().getString(resId) : attrs.getAttributeValue(index);
    }

    public void setTitleText(String title) {
        mTitle.setText(title);
    }

    public void setRootViewBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setLeftTextClickListener(OnClickListener listener) {
        mLeft.setOnClickListener(listener);
    }

    /**
     * Sets the listener on the same back text as setLeftTextClickListener, so whichever is called
     * last wins.
     */
    public void setSearchLeftTextClickListener(OnClickListener listener) {
        mLeft.setOnClickListener(listener);
    }

    public void setLeftText(String text) {
        mLeft.setText(text);
    }

    /**
     * Clears the back text and shows the view even if bar_show_back hid it.
     */
    public void setLeftImage(int resId) {
        mLeft.setText("");
        mLeft.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        mLeft.setVisibility(VISIBLE);
    }

    public void setRefreshText(String text) {
        mRightText.setText(text);
        // Any text, empty included, makes the right text visible.
        mRightText.setVisibility(VISIBLE);
    }

    public void setRefreshTextColor(int color) {
        mRightText.setTextColor(color);
    }

    /**
     * A listener also shows the right text, even while its text is still empty.
     */
    public void setRefreshClickListener(OnClickListener listener) {
        mRightText.setOnClickListener(listener);
        mRightText.setVisibility(VISIBLE);
    }

    /**
     * Same as setRightClickListener: it sets the listener on the more button.
     */
    public void setRightStyleClickListener(OnClickListener listener) {
        setRightClickListener(listener);
    }

    public void setRightClickListener(OnClickListener listener) {
        mMore.setOnClickListener(listener);
        mMore.setVisibility(VISIBLE);
    }

    /**
     * Replaces the dots with the image and shows the more button.
     */
    public void setRightImage(int resId) {
        mMore.setText("");
        mMore.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        mMore.setVisibility(VISIBLE);
    }

    /**
     * Switches the centre to search mode. No method here switches it back to the title.
     */
    public void setContentTextHint(String hint) {
        mSearch.setHint(hint);
        mSearch.setVisibility(VISIBLE);
        mTitle.setVisibility(GONE);
    }

    public void setContentTextClickListener(OnClickListener listener) {
        mSearch.setOnClickListener(listener);
    }

    /**
     * Returns the search TextView itself, so callers can change its text or style directly.
     */
    public View getSearch_text_search() {
        return mSearch;
    }

    private int dp(int value) {
        // The cast truncates toward zero, e.g. 12dp at density 2.625 is 31.5 and becomes 31px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
