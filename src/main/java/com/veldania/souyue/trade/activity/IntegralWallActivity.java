/*
 * Shows a points-wall web page with the user's current points, and downloads app packages that the
 * page links to. onCreate stores the screen size in prefs, calls http.integral for a logged-in
 * user, posts the wall parameters to the WebView, and wires the chrome client, the header buttons
 * and the download listener. A download click takes the target URL and file name from the link,
 * posts a notification under a new id, and runs MyTask. MyTask's progress updates rewrite that
 * shared notification, and its result opens the package installer. isLoading allows one download
 * at a time, and downloadId is saved to prefs so notification ids keep rising across visits.
 */
package com.veldania.souyue.trade.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.veldania.liangx.R;
import com.veldania.souyue.activity.WebSrcViewActivity;
import com.veldania.souyue.module.JiFen;
import com.veldania.souyue.module.MyPoints;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.trade.model.IntergralParmeter;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.ui.webview.CustomWebView;
import com.veldania.souyue.ui.webview.CustomWebViewClient;
import com.veldania.souyue.utils.FmtMicrometer;
import com.veldania.souyue.utils.IntentUtil;
import com.veldania.souyue.utils.SYUserManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EncodingUtils;

public class IntegralWallActivity extends WebSrcViewActivity
{
	
	private SharedPreferences sp;
	
	private CustomWebView mWebview;
	
	private Notification mNotification;
	
	private NotificationManager mNotificationManager;
	
	private User user;
	
	private int downloadId = 0;
	
	private boolean isLoading=false;
	private TextView tv_jifen_jilu;
	private TextView tv_getzsb;
	private Http http;
	private TextView tv_jifen;
	/**
	 * Returns the default display size as width*height; for example, a 720 by 1280 screen gives
	 * "720*1280".
	 */
	public String getRatio() {
		Display mDisplay = getWindowManager().getDefaultDisplay();
		int W = mDisplay.getWidth();
		int H = mDisplay.getHeight();
		return String.valueOf(W)+"*"+String.valueOf(H);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_web_src_view2);
		sp=getSharedPreferences("config", Context.MODE_PRIVATE);
		
		// The size is stored under "ratio" in the "config" prefs before the wall parameters are
		// built, and commit writes it synchronously.
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("ratio", getRatio());
		edit.commit();
		
		user = SYUserManager.getInstance().getUser();
		
		//积分首页网络请求
		http = new Http(this);
		// Points are requested only when a user is logged in; for a guest, tv_jifen keeps whatever
		// text the layout gives it.
		if (null != user)
			http.integral(user.userName());
		String param=new IntergralParmeter(this).getParameters();
		mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

		mWebview = (CustomWebView)this.findViewById(R.id.webView2);
		
		// The wall list is fetched by POST, and the parameter string is encoded as UTF-8 bytes for
		// the body.
		mWebview.postUrl(TradeUrlConfig.HOST_INTEGRALWALL+"cmunionad/adlist",EncodingUtils.getBytes(param, "utf-8"));

		mWebview.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Hides the loading overlay once the page passes 70 percent, so it goes away
				// before the load fully ends.
				if(newProgress>70)
				{
					findViewById(R.id.ll_data_loading).setVisibility(View.INVISIBLE);
				}
			}

		});

		setclick();
		
		WebSettings settings = mWebview.getSettings();
		//web内部设置  
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		// Plugins are switched on only when SDK_INT is above GINGERBREAD and at most
		// GINGERBREAD_MR1, which is API level 10 alone.
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD
				&&Build.VERSION.SDK_INT<=Build.VERSION_CODES.GINGERBREAD_MR1)
		settings.setPluginState(WebSettings.PluginState.ON);

		mWebview.setWebViewClient(new CustomWebViewClient(this));
		
		
		// Numbering resumes from the id saved in onDestroy, so a new download notification does
		// not reuse an id from an earlier visit; it starts at 0 on first run.
		downloadId = sp.getInt("downloadid", 0);
		setDownLoadListener();
	}

	private void setclick() {
		tv_jifen_jilu = (TextView)this.findViewById(R.id.tv_jifen_jilu);
		tv_jifen_jilu.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				Intent intent=new Intent(IntegralWallActivity.this, CreditsLogActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		});
		
		tv_jifen = (TextView)this.findViewById(R.id.tv_jifen);
		
		tv_getzsb = (TextView)this.findViewById(R.id.tv_getzsb);
		tv_getzsb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The user is read again on every tap because login may have changed since
				// onCreate, and the field is updated too; a guest is sent to login instead.
				if ((user = SYUserManager.getInstance().getUser()) == null) {
					IntentUtil.gotoLogin(IntegralWallActivity.this);
					return;
				}
				// The exchange page gets the session token as a query parameter and opens in a
				// plain WebSrcViewActivity.
				String urlChange = UrlConfig.credits_exchange + "token=" + user.token();
				Intent creditsIntent = new Intent(IntegralWallActivity.this, WebSrcViewActivity.class);
				creditsIntent.putExtra("sourceUrl", urlChange);
				startActivity(creditsIntent);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		});
	}
	
	
	private void setDownLoadListener()
	{
		mWebview.setDownloadListener(new DownloadListener()
		{
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
			{
				// The download address is whatever follows the last "plat_app_name=" marker, since
				// the last piece of the split is taken; with no marker, the whole URL is used.
				String[] temp = url.split("plat_app_name=");
				// A new download request is ignored while isLoading is set, so only one MyTask
				// runs at a time.
				if (temp.length > 0&&!isLoading)
				{
					//apkName 表示要下载的应用的文件名
					String apkName="";
					//downUrl 表示文件的下载地址
					String downUrl =temp[temp.length-1]; 
					
					// The file name is the last path segment of the download address, URL-decoded;
					// for example, "My%20Game.apk" becomes "My Game.apk".
					String [] temp2=downUrl.split("/");
			    	try {
			    		apkName= temp2[temp2.length - 1]; 
			    		apkName=URLDecoder.decode(apkName, "utf-8");
						setUpNotification(apkName,downUrl);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();				
					}
				}
				
			}
		});
	}

	private void setUpNotification(String apkName,String url)
	{
		// Each download takes the next id, which is used for its notification and again by its
		// MyTask to update and cancel that notification.
		downloadId++;
		int icon = R.drawable.logo;
		CharSequence tickerText = "开始下载"+apkName;
		long when = System.currentTimeMillis();
		mNotification = new Notification(icon, tickerText, when);
		// 点击后自动清除
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;

		// 加载自定义视图
		RemoteViews contentView = new RemoteViews(this.getPackageName(), R.layout.trade_notifycation_download);
		contentView.setTextViewText(R.id.tv_notifycation_download_title, apkName);
		// mNotification is a field shared with MyTask.onProgressUpdate, which edits this same
		// contentView.
		mNotification.contentView = contentView;
		mNotificationManager.notify(this.downloadId, mNotification);
		MyTask mTask = null;
		try
		{
			mTask = new MyTask(apkName, this.downloadId);
			mTask.execute(url);
			// isLoading is set only after execute returns; if starting the task throws, the
			// notification is removed, a toast is shown, and further downloads stay allowed.
			isLoading = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			mNotificationManager.cancel(downloadId);
			Toast.makeText(IntegralWallActivity.this, "下载失败了", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy()
	{
		// Saves the last used id and clears all notifications, including the progress notification
		// of any download still running.
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt("downloadid", downloadId);
		edit.commit();
		mNotificationManager.cancelAll();
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		// Back steps through the WebView history first and leaves the screen only from the first
		// page.
		if (mWebview.canGoBack()) 
		{
			mWebview.goBack();
		} 
		else
		{
			super.onBackPressed();
		}
	}
	
	/**
	 * Downloads one URL to the external storage root under the given name, reports percent
	 * progress to the notification with notificationId, and opens the installer when done.
	 */
	private class MyTask extends AsyncTask<String, Integer, File>
	{

		/* 定义各种变量 */
		private String name;

		private int notificationId;

		public MyTask(String name, int notificationId)
		{
			super();
			this.name = name;
			this.notificationId = notificationId;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

		}

		/* HttpClient来获取文件 */
		@Override
		protected File doInBackground(String... params)
		{
			DefaultHttpClient client = null;
			InputStream is = null;
			String path = null;
			File file = null;
			Log.i("souyue3.5", "doInBackground(Params... params) called");
			try
			{
				// 初始化HttpClient
				client = new DefaultHttpClient();
				// 初始化Http请求
				HttpGet get = new HttpGet(params[0]);
				// 请求Http并得到应答
				HttpResponse response = client.execute(get);
				// 如果返回的状态码不为200，则说明请求失败
				if (response.getStatusLine().getStatusCode() == 200)
				{
					// 得到HttpEntity的对象
					HttpEntity entity = response.getEntity();
					// 从HttpEntity中得到InputStream流
					is = entity.getContent();
					// 得到文件的长度
					long total = entity.getContentLength();
					// 设置文件下载路径，这里为SD卡根目录
					File baseDir = Environment.getExternalStorageDirectory();
					path = baseDir.getAbsolutePath()+"/" + this.name;
					// 初始化文件
					file = new File(path);
					// The name comes from the download link, so the path is resolved first; a name
					// such as "../x.apk" resolves outside the storage root, and the task then
					// returns null without writing anything.
					if (!file.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator))
					{
						return null;
					}
					// 通过InputStream和OutputStream，将文件下载到本地SD卡上，并且得到当前下载的进度
					try (InputStream content = is; FileOutputStream baos = new FileOutputStream(file))
					{
						int count = 0;
						int length = -1;
						byte[] buf = new byte[1024];
						// Progress is published only when the whole percent exceeds the last
						// published value by more than 1. For example, with 1000 bytes, reading 30
						// gives 3, and the next update needs 5 percent or more. When the length is
						// unknown, getContentLength returns -1, the ratio is negative, and no
						// progress is shown.
						float nowPercent = 0;
						while ((length = content.read(buf)) != -1)
						{
							baos.write(buf, 0, length);
							count += length;
							// 如果大于1%则更新相应的进度
							if ((((int) ((count / (float) total) * 100)) - (int) nowPercent) > 1)
							{
								// 将长整型转换为float再进行长度比较，保证百分比的有效性
								nowPercent = (count / (float) total) * 100;
								// 更新进度
								this.publishProgress((int) nowPercent);
							}
						}
					}
					// 返回文件
					return file;
				}
			}
			catch (Exception e)
			{
				// 捕捉异常
				Log.e("souyue3.5", e.getMessage());
			}
			// Non-200 responses and caught exceptions end here with a null file.
			return null;
		}

		/* 更新进度 */
		@Override
		protected void onProgressUpdate(Integer... progress)
		{
			// Runs on the main thread: rewrites the title, the percent text and the bar (max 100)
			// in the shared view, then posts again under the same id so the existing notification
			// is updated in place.
			RemoteViews contentView = mNotification.contentView;
			contentView.setTextViewText(R.id.tv_notifycation_download_title, this.name);
			contentView.setTextViewText(R.id.tv_notifycation_download_info, progress[0] + "%");
			contentView.setProgressBar(R.id.pb_notifycation_downloading, 100, progress[0], false);
			mNotificationManager.notify(this.notificationId, mNotification);
		}

		/* 下载完成后，打开下载好的文件进行安装 */
		@Override
		protected void onPostExecute(File result)
		{
			super.onPostExecute(result);
			// isLoading is cleared whatever the outcome, so the next download click is accepted.
			isLoading = false;
			try
			{
				Intent i = new Intent();
				i.setAction(Intent.ACTION_VIEW);
				i.addCategory(Intent.CATEGORY_DEFAULT);
				// Opens the saved file as an Android package so the installer handles it; any
				// failure while building or starting this intent removes the notification and
				// shows a failure toast.
				i.setDataAndType(Uri.fromFile(result), "application/vnd.android.package-archive");
				
				startActivity(i);
				mNotificationManager.cancel(notificationId);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				mNotificationManager.cancel(notificationId);
				Toast.makeText(IntegralWallActivity.this, "下载失败了", Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();
		}

	}

	/**
	 * For each score entry whose isJF is true, writes its number, formatted by FmtMicrometer, into
	 * tv_jifen; if several entries match, the last one wins, and a null myPoints leaves the text
	 * unchanged.
	 */
	public void integralSuccess(MyPoints myPoints)
	{
		if(null != myPoints)
		{
			List<JiFen> jifen = myPoints.getScore();
			String pointsText="";
			for (JiFen jf : jifen)
			{
				if(jf.isJF())
				{
					pointsText="您目前有："+FmtMicrometer.fmtMicrometer(jf.getNum())+"积分";
					tv_jifen.setText(pointsText);
				}
			}
		}
	}
}
