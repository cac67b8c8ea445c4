/*
 * Starts one new thread per download. save streams the response body into the target file in 8 KB
 * chunks, reporting the total and the bytes so far after each chunk. download posts every report,
 * and then the success, to a Handler on the main looper, so the callbacks can touch views.
 */
package com.veldania.souyue.trade.pedometer.net;

import android.os.Handler;
import android.os.Looper;

import com.veldania.souyue.trade.pedometer.net.http.AjaxCallBack;
import com.veldania.souyue.trade.pedometer.net.http.entityhandler.EntityCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file on a background thread; progress and success are told on the main
 * thread. A failed download tells nothing.
 */
public class FinalHttp {

	private final Handler main = new Handler(Looper.getMainLooper());

	public void download(final String url, final String target, final AjaxCallBack<File> callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final File file = new File(target);
					save(url, file, new EntityCallBack() {
						@Override
						public void callBack(final long total, final long current, boolean mustNotify) {
							main.post(new Runnable() {
								@Override
								public void run() {
									callBack.onLoading(total, current);
								}
							});
						}
					});
					// Success is posted only after save has returned and closed both streams, so
					// the file is complete by then. Progress posts queued earlier on the same
					// Handler run before it.
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(file);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private static void save(String url, File file, EntityCallBack progress) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// getContentLength gives -1 when the server sends no length, and that -1 is passed to
		// onLoading as the total.
		long total = connection.getContentLength();
		InputStream in = connection.getInputStream();
		OutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[8192];
		long current = 0;
		// The loop stops when read returns -1 at the end of the stream. Progress is sent after
		// each write, so current always equals the bytes already written.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
			current += n;
			progress.callBack(total, current, false);
		}
		out.close();
		in.close();
	}
}
