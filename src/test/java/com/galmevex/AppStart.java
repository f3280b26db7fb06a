/*
 * Drives app start-up under Robolectric and prints the visible texts of each screen. start
 * launches SplashActivity, moves the main looper's clock ahead, then uses openNext to build
 * whatever activity the previous one started. When GuideActivity appears, it taps through the
 * guide's last page, then waits for HomeActivity to have its tabs. print walks the window's view
 * tree with collect, which keeps only shown TextViews that have text and, inside a ViewPager, only
 * the page on screen.
 */
package com.galmevex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmevex.ui.activity.GuideActivity;
import com.galmevex.ui.activity.HomeActivity;
import com.galmevex.ui.activity.SplashActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README start command (not one of the tests: run it by name): the stand-in server, then the
 * app as Android starts it, from SplashActivity through the launcher ad countdown to HomeActivity,
 * printing each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        System.out.println("stand-in server at " + TestServer.start().url());
        // setup runs create, start and resume, so the splash screen is showing.
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestServer.idleUntil(() -> true);
        print(screen);
        // Moves the looper's clock 3 seconds ahead and runs the delayed tasks due in that span, so
        // the splash can start the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        screen = openNext();
        if (screen instanceof GuideActivity) {
            print(screen);
            // Expects the pager to be the first child of the content view.
            ViewPager pager = (ViewPager) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            shadowOf(Looper.getMainLooper()).idle();
            // Clicks the page whose left edge matches the scroll position, which is the page on
            // screen.
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                    pager.getChildAt(i).performClick();
                }
            }
            screen = openNext();
        }
        final Activity home = screen;
        TestServer.idleUntil(() -> home instanceof HomeActivity
                && ((TabLayout) home.findViewById(R.id.tab_layout)).getTabCount() > 1);
        print(home);
    }

    private static Activity openNext() {
        // Takes the next queued start intent. If no activity was started, next is null and this
        // throws.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // Building with the intent passes its extras to the new activity.
            return Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("screen: " + screen.getClass().getSimpleName());
        System.out.println("  texts: " + String.join(" | ", texts));
    }

    private static void collect(View view, List<String> texts) {
        // isShown also checks the ancestors, so a hidden subtree is skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                // a pager lays its neighbour pages out beside the one on screen
                if (!(view instanceof ViewPager) || child.getLeft() == view.getScrollX()) {
                    collect(child, texts);
                }
            }
        }
    }
}
