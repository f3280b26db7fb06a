/*
 * Shows one news item in a BridgeWebView. The "data" extra is either a link, which is loaded
 * directly, or content handed to showWebViewData. initUI reads the extra and configures the web
 * view, and initData relies on that field, so initUI must run first. MyWebViewClient keeps
 * navigation inside the view and limited to http and https. ChromeClient drives the progress bar
 * and the activity title. Both the back key and the header's left text close the screen through
 * onTaskActivityFinish.
 */
package com.galmevex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.customctrls.widget.BridgeWebView;

public class NewsDetailActivity extends BaseActivity implements View.OnClickListener{
    @Bind(R.id.web_content)
    BridgeWebView web_content;

    @Bind(R.id.h_progress)
    ProgressBar h_progress;

    @Bind(R.id.head_left_text)
    TextView mHeadLeftText;

    @Bind(R.id.header_title)
    TextView mHeaderTitle;

    private String data;

    /**
     * "data" may be a web link or page content; "title" fills the header.
     */
    public static void start(Context context,String data,String title){
        Intent intent = new Intent(context,NewsDetailActivity.class);
        intent.putExtra("data",data);
        intent.putExtra("title",title);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.news_detail_activity;
    }

    @Override
    protected void initUI() {
        // Null when the extra is absent, which makes initData show the error view.
        data = getIntent().getStringExtra("data");
        mHeadLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTaskActivityFinish();
            }
        });
        // Turns on JavaScript, fits wide pages to the screen and allows pinch zoom without
        // on-screen controls, while keeping file access off.
        web_content.getSettings().setJavaScriptEnabled(true);
        web_content.getSettings().setDefaultTextEncodingName("utf-8");
        //设置适应Html5的一些方法
        web_content.getSettings().setUseWideViewPort(true);
        web_content.getSettings().setLoadWithOverviewMode(true);
        //支持缩放
        web_content.getSettings().setSupportZoom(true);
        web_content.getSettings().setBuiltInZoomControls(true);
        web_content.getSettings().setDisplayZoomControls(false);
        web_content.getSettings().setAllowFileAccess(false);
        web_content.getSettings().setAllowFileAccessFromFileURLs(false);
        web_content.getSettings().setAllowUniversalAccessFromFileURLs(false);
        web_content.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        web_content.getSettings().setLoadsImagesAutomatically(true);
        web_content.getSettings().setAppCacheEnabled(true);
        web_content.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        web_content.setWebChromeClient(new ChromeClient());
        web_content.setWebViewClient(new MyWebViewClient());
        if (Build.VERSION.SDK_INT >= 19) {
            // From API 19 the page is drawn with software rendering instead of a hardware layer.
            web_content.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void initData() {
        if(data == null){
            showErrorView();
            return;
        }
        mHeaderTitle.setText(getIntent().getStringExtra("title"));
        if(data.startsWith("http")){
            web_content.loadUrl(data);
        }else{
            showWebViewData(web_content, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and closes the screen, so it never steps back through
        // the web view's history.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            onTaskActivityFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Always returns true, so the WebView never navigates on its own. Only http and https links
     * are loaded, in this same view. For example, "tel:123" has the scheme "tel", so it is dropped
     * and nothing happens.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(url != null && isWebUrl(url)) {
                view.loadUrl(url);
            }
            return true;
        }

        private boolean isWebUrl(String url) {
            // A link without a scheme gives null, and equalsIgnoreCase(null) is false, so such
            // links are not loaded.
            String scheme = Uri.parse(url).getScheme();
            return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
        }
    }


    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Stops updates once the activity is finishing.
            if (isFinishing()){
                return;
            }
            h_progress.setProgress(newProgress);
            // At 100 the bar is reset to 0 and hidden, so the next load starts from an empty bar.
            // Any lower value shows it again.
            if (newProgress == 100) {
                h_progress.setProgress(0);
                h_progress.setVisibility(View.GONE);
            } else {
                h_progress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Sets the activity's own title; mHeaderTitle keeps the title passed in the Intent.
            setTitle(title);
        }

    }

}
