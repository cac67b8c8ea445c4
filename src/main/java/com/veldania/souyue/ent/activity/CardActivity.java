/*
 * Shows a membership card for a mall. The boolean extra from_souyue chooses the layout, the title
 * and back-button ids, and where the mall id comes from. In Souyue mode the card is requested at
 * once for the current user. Otherwise the keyword is subscribed first and the card is fetched
 * only on success. The result comes back through the ObjectHttpListener callbacks, which fill the
 * card views or show a network error on the loading bar. Section colours come from intent extras,
 * with Card.CardColor.DEFAULT as the fallback.
 */
package com.veldania.souyue.ent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.veldania.liangx.R;
import com.veldania.souyue.ent.bitmap.ImageFetcher;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.ObjectHttpListener;
import com.veldania.souyue.ent.model.Card;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.enterprise.api.SouyueAPIManager;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.ui.ProgressBarHelper;
import com.veldania.souyue.utils.SYSharedPreferences;

import java.text.SimpleDateFormat;
import java.util.List;

public class CardActivity extends BaseFragmentActivity implements
		ObjectHttpListener<Card>{

	/**
	 * Formats the expiry date as year-month-day joined by dashes.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private ImageView cardLogo, industryIcon, industryPic, circleImage;
	private TextView title, cardNo, endTime, entWord, cardDesc;
	private View topLayout, centerLayout, bottomLayout, goBackBtn;
	private boolean isFromSouyue=false;
	private ProgressBarHelper progress;
	private ImageFetcher imageFetcher;
	/**
	 * Stays 0 in Souyue mode when the intent carries no mall_id extra.
	 */
	private long mall_id=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isFromSouyue=getIntent().getBooleanExtra("from_souyue",false);
		if(isFromSouyue){
			setContentView(R.layout.ent_card_souyue);
			mall_id=getIntent().getLongExtra("mall_id",0);
		}else{
			// Outside Souyue the mall id comes from UIHelper rather than the intent.
			mall_id = UIHelper.getMall_id();
			setContentView(R.layout.ent_card);
		}
		initView();
		loadData();
	}

	/**
	 * Each call first starts a request. It then builds a new ProgressBarHelper over
	 * ll_data_loading, which replaces the previous one, and shows its loading state.
	 */
	private void loadData() {
		if(isFromSouyue){
			// The value returned by getInstance() is not used; the user id comes from the static
			// getUserInfo().
			SouyueAPIManager.getInstance();
			HttpHelper.getCard(SouyueAPIManager.getUserInfo().userId(), mall_id,
					this);
		}else{
			// Outside Souyue the card is fetched only after subscribing to the keyword succeeds;
			// on error the loading bar offers refresh.
			SouyueAPIManager.getInstance().subscribeAddEntWord(UIHelper.getKeyword(),
					String.valueOf(UIHelper.getMall_id()), new SouyueAPIManager.OnSubscribeResult() {
						@Override
						public void onSubscribeSuccess(List<String> ids, HttpJsonResponse resp) {
							// On a successful subscription the "update" preference is set true and
							// HomeFragment.showSubBtn is cleared before the card is fetched.
							SYSharedPreferences.getInstance().putBoolean("update",true);
							HomeFragment.showSubBtn = false;
							SouyueAPIManager.getInstance();
							HttpHelper.getCard(SouyueAPIManager.getUserInfo().userId(), mall_id,
									CardActivity.this);
						}
						@Override
						public void onSubscribeError(AjaxStatus as) {
							progress.showNetError();
						}
					});
		}
		
		progress = new ProgressBarHelper(this, findViewById(R.id.ll_data_loading));
		progress.setProgressBarClickListener(new ProgressBarHelper.ProgressBarClickListener() {
			@Override
			public void clickRefresh() {
				// Refresh loads again as at the start, subscribing first outside Souyue.
				loadData();
			}
		});
		progress.showLoading();
	}

	/**
	 * The view ids depend on the mode. With from_souyue true, the views are activity_bar_title and
	 * goBack; otherwise they are main_head_title and btn_goback, and btn_goback is made visible
	 * explicitly.
	 */
	private void initView() {
		if(!isFromSouyue){
			title = (TextView)findViewById(R.id.main_head_title);
		}else{
			title = (TextView)findViewById(R.id.activity_bar_title);
		}
		if(isFromSouyue){
			goBackBtn = findViewById(R.id.goBack);
		}else{
			goBackBtn = findViewById(R.id.btn_goback);
			goBackBtn.setVisibility(View.VISIBLE);
		}
		goBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CardActivity.this.finish();
			}
		});
		title.setText(R.string.card);
		
		cardLogo = (ImageView)findViewById(R.id.card_company_logo);
		industryIcon = (ImageView)findViewById(R.id.card_industry_image);
		cardNo = (TextView)findViewById(R.id.card_no);
		endTime = (TextView)findViewById(R.id.card_endtime);
		entWord = (TextView)findViewById(R.id.card_srp_word);
		topLayout = findViewById(R.id.card_top);
		centerLayout = findViewById(R.id.card_center);
		bottomLayout = findViewById(R.id.card_bottom);
		industryPic = (ImageView) findViewById(R.id.card_center_industry);
		cardDesc = (TextView)findViewById(R.id.card_desc);
		circleImage = (ImageView)findViewById(R.id.card_circle_image);

		// Each background is a drawable resource id taken from the top, center, bottom and circle
		// extras; a missing extra falls back to the matching DEFAULT colour.
		topLayout.setBackgroundResource(getIntent().getIntExtra("top", Card.CardColor.DEFAULT.getTop()));
		centerLayout.setBackgroundResource(getIntent().getIntExtra("center", Card.CardColor.DEFAULT.getCenter()));
		bottomLayout.setBackgroundResource(getIntent().getIntExtra("bottom", Card.CardColor.DEFAULT.getBottom()));
		circleImage.setImageResource(getIntent().getIntExtra("circle", Card.CardColor.DEFAULT.getCircle()));
	}

	@Override
	public void onSuccess(Card response) {
		// A null logo URL shows the default drawable. Otherwise the fetcher is created once, sized
		// to the logo view's current width, and then reused.
		if (response.getCompany_logo() != null) {
			if (imageFetcher == null) {
				imageFetcher = new ImageFetcher(this, cardLogo.getWidth());
			}
			// The cache and the loading image are set again on every successful response before
			// the logo loads.
			imageFetcher.addImageCache(this, "entimg");
			imageFetcher.setLoadingImage(R.drawable.ent_image_default);
			imageFetcher.loadImage(response.getCompany_logo(), cardLogo);
		} else {
			cardLogo.setImageResource(R.drawable.ent_image_default);
		}
		cardNo.setText(response.getCard_sn());
		entWord.setText(response.getSrp_word());
		
		// Both the industry icon and the picture are looked up from the card's cate_id through
		// Card.getIndustry.
		industryIcon.setImageResource(Card.getIndustry(response.getCate_id()).getIcon());
		industryPic.setImageResource(Card.getIndustry(response.getCate_id()).getPricture());
		
		// A null expiry time leaves endTime with the text from the layout.
		if (response.getExpire_time() != null) {
			endTime.setText(sdf.format(response.getExpire_time()));
		}
		cardDesc.setText(response.getRight_desc());
		// The congratulation toast appears only when the card is flagged as new.
		if(response.isIs_new()){
			UIHelper.ToastMessage(this, "恭喜你获得一张"+UIHelper.getKeyword()+"会员卡，请在会员中心查看");
		}
		// The loading bar is hidden only after every card view has been filled.
		progress.goneLoading();
	}
	
	/**
	 * This screen uses the single-card callback only; a list response is ignored.
	 */
	@Override
	public void onSuccess(List<Card> response) {
		
	}

	@Override
	public void onFailure(Throwable error, String content) {
		progress.showNetError();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code that returns RESULT_OK triggers a full reload, including a new
		// subscription outside Souyue.
		if(resultCode==Activity.RESULT_OK){
			loadData();
		}
	}
}
