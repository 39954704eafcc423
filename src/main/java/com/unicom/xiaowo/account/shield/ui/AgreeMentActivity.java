/*
 * Shows an agreement web page full screen, under a navigation bar styled from a shared
 * LoginThemeConfig. onCreate sets the layout and fetches that config. It then calls initView to
 * style the title, bar, back button and background, and loadWebView to set up the WebView and load
 * the URL from the "web_intent" extra. A failure in any of these steps finishes the screen.
 * onStart applies the system bar colours from the same config, back presses walk the page history
 * first, and onDestroy detaches and destroys the WebView.
 */
package com.unicom.xiaowo.account.shield.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.unicom.xiaowo.account.shield.LoginThemeConfig;

public class AgreeMentActivity extends Activity{

    /**
     * Assigned in loadWebView and set to null in onDestroy, which is why onKeyDown checks it for
     * null before use.
     */
    public WebView mWebView;
    /**
     * Read by initView and onStart; if fetching it in onCreate throws, it stays null and onStart's
     * styling is skipped through its catch.
     */
    public LoginThemeConfig mLoginThemeConfig;
    public Context mContext;
    public RelativeLayout mWb_layout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int sdk = Build.VERSION.SDK_INT;
        // Both bars start translucent so content draws behind them; onStart clears either flag
        // again when the config supplies a colour for that bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        mContext = this;
        try {
            // The helper's result is passed as the layout resource id, with the layout named by a
            // string rather than a generated constant.
            setContentView(com.unicom.xiaowo.account.shield.c.b.d(mContext
                    , "unicom_activity_one_login_web"));
            // Must come before initView and loadWebView, since initView reads every style value
            // from this config.
            mLoginThemeConfig=com.unicom.xiaowo.account.shield.b.g.a().b();
            initView();
            loadWebView();
        }catch (Exception e)
        {
            // Any setup failure logs its message and closes the screen instead of showing a
            // half-built page.
            com.unicom.xiaowo.account.shield.d.c.b(e.getMessage());
            finish();
        }
    }

    private void initView() {
        try {
            //设置标题
            TextView title = (TextView) findViewById(com.unicom.xiaowo.account.shield.c.b.c(mContext, "unicom_one_login_nav_title"));
            // Chooses between the fixed text from the config and the "web_title_name" extra sent
            // by the launching intent.
            if(mLoginThemeConfig.isNavTextNormal()){
                //返回标题文字正常样式
                title.setText(mLoginThemeConfig.getNavWebViewText());
            }else{
                //显示协议本身标题
                title.setText(getIntent().getStringExtra("web_title_name"));
            }
            title.setTextColor(mLoginThemeConfig.getNavWebViewTextColor());
            title.setTextSize(mLoginThemeConfig.getNavWebViewTextSize());

            //导航栏相关设置
            RelativeLayout layout=(RelativeLayout)findViewById(com.unicom.xiaowo.account.shield.c.b.c(mContext, "unicom_one_login_nav_layout"));
            // When the bar is gone, its colour and height are not applied at all.
            if(mLoginThemeConfig.isAuthNavGone()){ //隐藏导航栏
                layout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(layout, View.GONE);
            }else {
                layout.setBackgroundColor(mLoginThemeConfig.getNavColor());
                if(mLoginThemeConfig.isAuthNavTransparent()){ //导航栏透明
                    // setBackgroundColor has just created the background drawable, so zero alpha
                    // keeps the configured colour but draws the bar fully transparent.
                    layout.getBackground().setAlpha(0);
                }
                RelativeLayout.LayoutParams  params = (RelativeLayout.LayoutParams)layout.getLayoutParams();
                params.height =com.unicom.xiaowo.account.shield.c.a.a(mLoginThemeConfig.getAuthNavHeight());
                layout.setLayoutParams(params);
            }

            //返回按钮相关设置
            ImageButton button=(ImageButton)findViewById(com.unicom.xiaowo.account.shield.c.b.c(mContext, "unicom_one_login_nav_iv"));
            button.setBackgroundColor(Color.TRANSPARENT);
            RelativeLayout.LayoutParams leprams = (RelativeLayout.LayoutParams)button.getLayoutParams();
            leprams.width = com.unicom.xiaowo.account.shield.c.a.a(mLoginThemeConfig.getReturnImgWidth());
            leprams.height = com.unicom.xiaowo.account.shield.c.a.a(mLoginThemeConfig.getReturnImgHeight());
            leprams.leftMargin=com.unicom.xiaowo.account.shield.c.a.a(mLoginThemeConfig.getReturnImgOffsetX());
            // Keeps the button vertically centred whatever bar height was set above.
            leprams.addRule(RelativeLayout.CENTER_VERTICAL);
            button.setLayoutParams(leprams);
            // The image is looked up by the name given in the config, so a missing name fails here
            // and the catch finishes the screen.
            button.setImageResource(com.unicom.xiaowo.account.shield.c.b.b(mContext,mLoginThemeConfig.getNavReturnImgPath()));
            button.setOnClickListener(new a(this));

            //协议弹窗及背景相关设置
            mWb_layout=(RelativeLayout)findViewById(com.unicom.xiaowo.account.shield.c.b.c(mContext, "unicom_one_login_web_bg_layout"));
            // The background is also resolved by name from the config.
            mWb_layout.setBackgroundResource(com.unicom.xiaowo.account.shield.c.b.b(mContext
                    , mLoginThemeConfig.getAuthBGImgPath()));
        }catch (Exception e)
        {
            com.unicom.xiaowo.account.shield.d.c.b(e.getMessage());
            finish();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebView() {
        try {
            mWebView = (WebView) findViewById(com.unicom.xiaowo.account.shield.c.b.c(mContext, "unicom_one_login_web"));
            WebSettings webSettings = mWebView.getSettings();
            // Scripts run, local file access stays off, but content provider access is left on.
            webSettings.setJavaScriptEnabled(true);  //设置支持Javascript
            webSettings.setAllowFileAccess(false);  //禁止访问文件
            webSettings.setAllowContentAccess(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setUseWideViewPort(true);
            WebView view = mWebView;
            WebChromeClient client = new WebChromeClient();
            view.setWebChromeClient(client);
            VdsAgent.setWebChromeClient(view, client);
            mWebView.setWebViewClient(new b(this));
            String url=getIntent().getStringExtra("web_intent");
            WebView view2 = mWebView;
            view2.loadUrl(url);
            VdsAgent.loadUrl(view2, url);

        }catch (Exception e)
        {
            // Unlike onCreate and initView, a failure here closes the screen without logging a
            // message.
            finish();
        }

    }


    @Override
    public void onDestroy() {
        try {
            // The view is detached from its parent before destroy so it no longer sits in the
            // hierarchy.
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }

            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }catch (Exception e){}
        super.onDestroy();

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // Back steps back in the page history if possible; otherwise the first non-repeated
            // press finishes.
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && mWebView != null
                    && mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                finish();
            }
            // Every other key, and a repeated back press, is also reported as handled, so default
            // handling is skipped for them.
            return true;
        }catch (Exception e)
        {
            // Only when the checks above throw does the key fall back to the default handling.
            return super.onKeyDown(keyCode, event);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            int sdk = Build.VERSION.SDK_INT;
            // Re-added on every start, so a bar whose colour was set on an earlier start is
            // translucent again until the checks below clear it.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            //自定义状态栏颜色
            if(mLoginThemeConfig.getStatusBarColor() != 0)
            {

                // Drawing the system bar backgrounds and dropping the translucent flag are both
                // needed for the status bar colour to show; a colour of 0 leaves the bar
                // translucent, so fully transparent black cannot be chosen this way.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().setStatusBarColor(mLoginThemeConfig.getStatusBarColor());
            }
            //自定义底部导航栏颜色
            if(mLoginThemeConfig.getNavigationBarColor() != 0) {

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // Same pattern for the navigation bar, with 0 again meaning keep it translucent.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                getWindow().setNavigationBarColor(mLoginThemeConfig.getNavigationBarColor());
            }
            //状态栏亮色或暗色
            int currentapiVersion = android.os.Build.VERSION.SDK_INT;
            if (mLoginThemeConfig.isLightColor() ) {
                // setSystemUiVisibility replaces the whole flag set, so the light status bar flag
                // gives dark icons and the other branch resets to default light icons.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }else {

                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }catch (Exception ignored)
        {

        }
    }
}
