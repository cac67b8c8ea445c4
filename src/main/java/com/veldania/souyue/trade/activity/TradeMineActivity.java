package com.veldania.souyue.trade.activity;

import com.veldania.souyue.activity.Mine_ItemActivity;

/**
 * 个人中心: the signed-in user's account page.
 */
public class TradeMineActivity extends Mine_ItemActivity {
}
