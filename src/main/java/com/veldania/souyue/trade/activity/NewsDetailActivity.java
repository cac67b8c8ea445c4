/*
 * Shows one news item fetched by its id. onCreate builds the request URL from the id extra and
 * starts loadOrHistoryData, whose result arrives in onloadOrHistoryDataCallback. That callback
 * parses the cached JSON into a News, and refreshUI renders it through the HTML template from
 * rebuildHtml. Errors show a retry state that reloads through onLoadFromError, and every link
 * tapped in the page is handed to an app chooser.
 */
package com.veldania.souyue.trade.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.liangx.R;
import com.veldania.souyue.trade.model.News;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.ILoadData;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.ui.helper.IntentHelper;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.utils.LogDebugUtil;

import java.io.File;

import org.json.JSONObject;

/**
 * 资讯详情
 * 
 */
public class NewsDetailActivity extends AbstractBaseActivity implements
        ILoadData
{
    /**
     * Intent extra key for the news id; without a non-empty value, the screen closes at once.
     */
    public static final String ID = "id";
    public static final String EXP = "exp";
    private WebView info_webview_text;

    private String url;

    private AQuery aquery;
    private String id;
    private News information;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        id = getIntent().getStringExtra(ID);
        // An empty or missing id finishes the activity before any layout is set, so initViews,
        // navi and the request never run.
        if (TextUtils.isEmpty(id))
        {
            finish();
        }
        else
        {
            setContentView(R.layout.trade_news_web);
            initViews();
            navi.setTitle(R.string.news_detail);
            aquery = new AQuery(this);
            // The item URL is INFO_URL with the id appended directly.
            url = TradeUrlConfig.INFO_URL + id;
            loadOrHistoryData();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Saves the id taken from the launching intent rather than from the field.
        outState.putString(ID, getIntent().getStringExtra(ID));
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, so it only refreshes the field; the URL has already been built
        // from the intent.
        id = savedInstanceState.getString(ID);

    }

    @Override
    public void loadOrHistoryData()
    {
        // Shows the loading state; the helper later calls onloadOrHistoryDataCallback with the
        // response cached in a file.
        loadingHelp.onLoading();
        AQueryHelper.loadOrHistoryData(aquery, url, this, false);

    }

    @Override
    public void onloadOrHistoryDataCallback(String url, File cache,
            AjaxStatus status)
    {
        // A non-200 HTTP code shows the error state, and retrying from it goes through
        // onLoadFromError.
        if (status.getCode() != 200)
        {
            loadingHelp.onError();
        }
        else
        {
            try
            {
                String json = TradeFileUtils.readDataFromFile(cache);
                JSONObject jsonObject = new JSONObject(json);
                String statusStr = jsonObject.getString("status");
                // The JSON "status" field is compared as the string "200"; any other value, a
                // missing field or bad JSON (caught below) shows the deleted-news tip instead of
                // content.
                if ("200".equals(statusStr))
                {
                    loadingHelp.dismiss();
                    information = News.newInstance(jsonObject);
                    refreshUI();
                }
                else
                {
                    loadingHelp.showOtherTipNoProgress(R.string.news_delete);
                }
            }
            catch (Exception e)
            {
                LogDebugUtil.v("JSON", e.toString());
                loadingHelp.showOtherTipNoProgress(R.string.news_delete);
            }
        }
    }

    protected void refreshUI()
    {
        if (information != null)
        {
            info_webview_text.getSettings().setDefaultTextEncodingName("UTF-8");
            info_webview_text.getSettings().setDefaultFontSize(16);
            // Renders the built page as UTF-8 HTML with a null base URL.
            info_webview_text.loadDataWithBaseURL(null,
                    rebuildHtml(information), "text/html", "UTF-8", null);

        }
    }

    public void onClick(View v)
    {
        v.getId();
    }

    private void initViews()
    {
        info_webview_text = (WebView) findViewById(R.id.news_webview_text);
        
        /**
         * 给webview设置监听可以让使用者自己设置当web中有内容注册
         * 时对此进行操作 在此实现了当web中有html超链接时跳转到新的intent
         */
        info_webview_text.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Every link opens through a system chooser, and returning true stops the WebView
                // from navigating itself.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                Intent mIntent = Intent.createChooser(i, "");
                IntentHelper.startActivityWithAnim(NewsDetailActivity.this, mIntent);
                LogDebugUtil.v("FAN", url);

                return true;
            }
        });
        
    }

    
  //构建资讯详情网页，重构标题和文本内容
    public String rebuildHtml(News information)
    {
        // The placeholders %title%, %time% and %text% are filled with the raw field values without
        // escaping, so any markup in the text is rendered as HTML; the padding-top rule is fixed
        // at 0px.
        String res = "<!DOCTYPE html>"
                + "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><meta name=\"viewport\" content=\"width=device-width,inital-scale=1.0,minimum-scale=1.0,maximum-scale=1.0,user-scalable=no;\" /><style>"
                + "body{background:#fff;width:100%;overflow-x:hidden;font-size:14px;margin: 0;padding: 0;} "
                + ".layout{left:0;overflow:hidden;position:relative;top:0;width:100%;z-index:10;background:#E0DFD7;}"
                + ".lay-main{margin:0 auto;padding:0;background:#e0dfd7;}"
                + "section{display: block;margin: 0;padding: 0;}"
                + ".pageNews{padding-top: "
                + 0
                + "px;}"
                + ".lay-c{ background:#fff;}"
                + ".Detail{padding:1em 20px;word-break: break-all;word-wrap: break-word;}"
                + ".Detail p{padding: 0;margin:10px auto;line-height:1em;font-size:14px; line-height:1.5em;color:#636363;}"
                + ".Detail h2{font-size:22px;text-align:left;margin: 0;padding: 0;}"
                + ".Detail .time{color:#999;font-size:12px;}"
                + ".Detailbox{overflow:hidden;zoom:1;}"
                + "img{max-width: 100%; border: medium none;}"
                + "</style></head><body>"
                + "<div id=\"warp\" class=\"layout\">"
                + "<div class=\"lay-main pageNews\">"
                + "<section>"
                + "<div class=\"lay-c\">"
                + "<div class=\"Detail\"><h2>%title%</h2><div class=\"time\">%time%</div><div class=\"Detailbox\"><p>%text%</p></div></div>"
                + "</div></section></div></div></body></html>";

        // String.replace swaps every occurrence, in this order: title, then time, then text.
        res = res.replace("%title%", information.tit);
        res = res.replace("%time%", information.ctime);
        return res.replace("%text%", information.text);
    }
    
    @Override
    public void onLoadFromError(LoadingHelp loadingHelp)
    {
        // A retry runs the whole load again.
        loadOrHistoryData();

    }
    
}
