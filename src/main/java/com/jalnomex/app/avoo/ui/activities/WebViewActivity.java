/*
 * Displays a web page in an HTML5 web view, with the title and URL taken from intent extras. An
 * activity started without a URL finishes at once; otherwise the view's state is saved and
 * restored with the activity so a recreated screen keeps its page.
 */
package com.jalnomex.app.avoo.ui.activities;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.gui.html.SCHTML5WebView;
import com.jalnomex.app.avoo.util.Str;

public class WebViewActivity extends Activity{
    private SCHTML5WebView _webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature requests must be made before any content is set, hence before setContentView
        // below.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
 
        String title = getIntent().getStringExtra("avo_extra_webview_titlet");
        String url = getIntent().getStringExtra("avo_extra_webview_url");
        Ln.d("avoo", "WebViewActivity.onCreate() - title: %s, url: %s", title, url);
        if(Str.isEmpty(url)){
            finish();
            return;
        }else{
            setTitle(title);
            initWebView();
            // On recreation the page is not reloaded; onRestoreInstanceState restores the view's
            // saved state instead.
            if(savedInstanceState == null){
                _webview.loadUrl(url);
            }
            setContentView(_webview.getLayout());
        }
    }
    
    /* Creates the HTML5 web view. */
    private void initWebView() {
        _webview = new SCHTML5WebView(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        _webview.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        _webview.restoreState(savedInstanceState);
    }
}
