/*
 * Stand-in for the UpYun SDK's UploadCallBack: told the URL of an uploaded file ("" when the upload
 * failed) and the position the caller gave it.
 */
package com.upyun.api;

public interface UploadCallBack {

	void callBack(String url, int position);
}
