/*
 * Shows the current user's card profile: a rounded avatar plus name, work number, department,
 * phone, company and account. onCreate binds the views first and then fills them, because
 * handleBussiness reads the fields that initView sets. The avatar is taken from the AQuery image
 * cache when it is there; otherwise it is downloaded as a file and decoded. The text comes from
 * the static card user, and the account name comes from SYUserManager's user.
 */
package com.veldania.souyue.trade.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.veldania.liangx.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.module.User;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.souyue.trade.util.TradeCommonUtil;
import com.veldania.souyue.utils.SYUserManager;

import java.io.File;

public class CardPersonDetailActivity extends BaseActivity{
	
	private TextView titleTv;

	private User mUser;

	private CardUser cardUser;

	private ImageView userHeadimage;

	private View linearWorkNum;

	private TextView txtWorkNum;

	private View viewarrowright;

	private TextView txtCardUserName;

	private TextView cardUserDep;

	private TextView cardUserTel;

	private TextView cardUserSouyueAccount;

	private TextView card_company_name;

	private AQuery mAquery;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_card_personcenterdetail);
		initView();
		handleBussiness();
	}

	private void initView() {
		// Both model objects are read once here. cardUser may be null, and handleBussiness checks
		// for that before filling the text fields.
		cardUser = CardUser.getCardUser();
		mUser = SYUserManager.getInstance().getUser();
		titleTv = (TextView) findViewById(R.id.activity_bar_title);
		userHeadimage = (ImageView)findViewById(R.id.trade_card_userimage);
		linearWorkNum = findViewById(R.id.employeeNum);
		// The work number text is looked up inside the employeeNum row, not in the whole layout.
		txtWorkNum = (TextView)linearWorkNum.findViewById(R.id.txtworknum);
		viewarrowright = findViewById(R.id.card_head_arrow_right);
		txtCardUserName = (TextView)findViewById(R.id.txtCardName);
		cardUserDep = (TextView) findViewById(R.id.cardUserDepName);
		cardUserTel = (TextView) findViewById(R.id.cardUserTelNum);
		cardUserSouyueAccount = (TextView) findViewById(R.id.cardUserSouyueAccount);
		card_company_name = (TextView) findViewById(R.id.card_company_name);
		
	}

	private void handleBussiness() {
		titleTv.setText(R.string.trade_card_personcenter);
		//处理头像处的信息
		mAquery = new AQuery(mContext);
		// A bitmap already cached for the avatar URL is used at once; a cache miss falls through
		// to the download below.
		final Bitmap tempBitmap = mAquery.getCachedImage(mUser.image());
		
		if(userHeadimage!=null&&tempBitmap!=null){
			userHeadimage.setImageBitmap(TradeCommonUtil.GetRoundedCornerBitmap(tempBitmap,8));	
		}else{
			// The avatar is fetched as a File and the callback runs later, so the ImageView may
			// change after this method has returned.
			mAquery.ajax(mUser.image(), File.class, new AjaxCallback<File>(){
     			@Override
     			public void callback(String url, File file, AjaxStatus status) {
     				// A failed download delivers null, and the avatar keeps whatever the layout
     				// shows.
     				if (file == null) {
     					return;
     				}
     				final Bitmap tempBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
     				// Radius 8 matches the cached path, so both sources give the same rounded
     				// corners.
     				userHeadimage.setImageBitmap(TradeCommonUtil.GetRoundedCornerBitmap(tempBitmap,8));
     			}

     		});

		}
		// This screen always shows the work number row and hides the header's right arrow.
		linearWorkNum.setVisibility(View.VISIBLE);
		viewarrowright.setVisibility(View.GONE);
		
		// With no card user the text fields keep their layout defaults. The account line comes
		// from mUser, not from cardUser.
		if(cardUser!=null){
			txtCardUserName.setText(cardUser.uname);
			txtWorkNum.setText(cardUser.ujobnumber);
			cardUserDep.setText(cardUser.departmentName);
			cardUserSouyueAccount.setText(mUser.userName());
			cardUserTel.setText(cardUser.utel);
			card_company_name.setText(cardUser.companyName);
		}
		
		
		
		
	}

}
