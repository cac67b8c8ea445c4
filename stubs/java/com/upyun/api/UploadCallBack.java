/*
 * Stand-in for the UpYun SDK's UploadCallBack: told the URL of an uploaded file.
 */
package com.upyun.api;

public interface UploadCallBack {

	void callBack(String url, int position);
}
