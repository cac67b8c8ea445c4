package com.veldania.souyue.trade.activity;

/**
 * 商情详情: the business news of the "id" it is handed, shown as the news detail shows it.
 */
public class ShareNewsDetailActivity extends NewsDetailActivity {
}
