/*
 * Shows the pictures of the "urls" extra full screen in a ViewPager built in code, with no layout
 * file, starting at the "position" extra; tapping any picture closes the screen.
 */
package com.galmevex.ui.activity.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galmevex.global.AppConfig;

import java.util.ArrayList;

/**
 * The picture browser behind MyUtils.imageBrower: the pictures full screen, swiped; a tap closes it.
 */
public class ImagePagerActivity extends AppCompatActivity {

    public static void start(Context context, int position, ArrayList<String> urls) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("position", position);
        intent.putStringArrayListExtra("urls", urls);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<String> urls = getIntent().getStringArrayListExtra("urls");
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(0xFF000000);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // One page per URL; the urls extra must be present, as its size is read here.
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page object is the ImageView itself, as instantiateItem returns it, so an
                // identity comparison matches a page to its view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ImagePagerActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // Each path goes through AppConfig.getImageUrl before Glide loads it into the
                // page.
                Glide.with(ImagePagerActivity.this).load(AppConfig.getImageUrl(urls.get(position))).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view made for that position when the pager drops a page out of its
                // offscreen range.
                container.removeView((View) object);
            }
        });
        setContentView(pager);
        // Set after the adapter so the starting page applies; a missing extra starts at the first
        // picture, 0.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
