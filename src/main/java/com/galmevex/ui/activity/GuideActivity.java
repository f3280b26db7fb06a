/*
 * Shows the first-run guide as a ViewPager whose pages are plain TextViews built in code, one for
 * each entry in PAGES, each coloured by COLORS at the same index. Only the last page responds to a
 * tap: it opens the home screen and closes the guide.
 */
package com.galmevex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmevex.base.BaseActivity;

/**
 * The first-open guide: a few pages; the last one enters the app.
 */
public class GuideActivity extends BaseActivity {

    /**
     * PAGES and COLORS are read at the same position, so COLORS needs at least as many entries as
     * PAGES; otherwise instantiateItem throws for the missing colour.
     */
    private static final String[] PAGES = {"汽车配件 一站购齐", "附近商家 放心选购", "立即体验"};
    private static final int[] COLORS = {Color.parseColor("#fc4142"), Color.parseColor("#ff9800"), Color.parseColor("#4caf50")};

    public static void start(Context context) {
        context.startActivity(new Intent(context, GuideActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is its own view, because instantiateItem returns the TextView
                // it adds to the container.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(GuideActivity.this);
                page.setGravity(Gravity.CENTER);
                page.setTextSize(22);
                page.setTextColor(Color.WHITE);
                page.setBackgroundColor(COLORS[position]);
                page.setText(PAGES[position]);
                // Only the final page, at index PAGES.length - 1 (2 with three entries), gets a
                // click listener; the earlier pages are left to swiping.
                if (position == PAGES.length - 1) {
                    page.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HomeActivity.start(GuideActivity.this);
                            // Finishing removes the guide from the back stack, so pressing back on
                            // the home screen does not return here.
                            finish();
                        }
                    });
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the same view that instantiateItem added, so pages that scroll out of
                // range do not pile up in the pager.
                container.removeView((View) object);
            }
        });
        setContentView(pager);
    }
}
