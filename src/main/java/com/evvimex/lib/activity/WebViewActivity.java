/*
 * Shows an HTML text block chosen by the "type" intent extra. It picks a title for the known types
 * and sets up a WebView with JavaScript and zoom turned off. Any locally cached copy is rendered
 * first; a fresh copy is then requested from the server and replaces the page when it arrives. The
 * content map, read under key "CONTENT", is the state shared by the cached path and the network
 * path.
 */
package com.evvimex.lib.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.tallebex.utils.ToastUtils;
import com.evvimex.lib.R;
import com.evvimex.lib.face.UserFace;
import com.evvimex.lib.utils.TitleUtils;

import java.util.HashMap;

/**
 * 简介：网页内容详情
 */
public class WebViewActivity extends BaseActivity {

    /**
     * Key sent to both the local lookup and the server request; a missing extra becomes "" so
     * neither call receives null.
     */
    private String type;
    private String typeName;
    private WebView webView;
    /**
     * Last content map shown, whether from the cache or the server; passed to requestResult as the
     * current data.
     */
    private HashMap<String ,String> info;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.a_webview);
        type = getIntent().getStringExtra("type");
        if(type == null){
            type = "";
            typeName = "网页内容";
        }else if(type.equals("about")){
            typeName = "关于我们";
        }else if(type.equals("connect")){
            typeName = "联系我们";
        }else if(type.equals("help")){
            typeName = "常见问题";
        }
        iniLayout();
    }

    private void iniLayout() {
        // 初始化title头
        TitleUtils.IniTitle(this, typeName, null);
        TitleUtils.setSearchImgVisible(this,false);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setDefaultTextEncodingName("UTF-8"); //设置默认编码

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        // Must run after webView is assigned, because setContent loads into it.
        getLocal();
    }

    private void getLocal(){
        info = new UserFace(this).getLocalContent(type);
        if(info != null){
            // Cached content is shown at once so the page has text while the server request is in
            // flight.
            setContent(info.get("CONTENT"));
        }
        getServ();
    }

    private void getServ(){
        new UserFace(this).getContent(type, new OnHttpbackLinstener() {
            @Override
            public void onBack(HttpRsq rsq) {
                // The response is handled only when requestResult returns true; a null data field
                // then clears the page and shows a "no data" toast.
                if(requestResult(WebViewActivity.this, rsq, info)){
                    if(rsq.data != null){
                        info = (HashMap<String, String>) rsq.data;
                        setContent(info.get("CONTENT"));
                    }else{
                        setContent("");
                        ToastUtils.getToast(WebViewActivity.this,"当前暂无数据");
                    }
                }
            }
        });
    }

    private void setContent(String content){
        // With a null encoding WebView treats the string as URL-style data rather than base64, and
        // the charset comes from the MIME type.
        webView.loadData(content, "text/html; charset=UTF-8", null);
    }

}
