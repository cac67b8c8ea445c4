/*
 * Dialog with a login button that opens a sign-up web page and a close icon. Both buttons dismiss
 * it, and the dismiss listener records the checkbox state. The URL comes from preferences under
 * "key_ped_signup_url", falling back to a default from TradeUrlConfig. On any dismissal, if the
 * checkbox is ticked and a named user exists, 1 is stored under that user name followed by
 * DIALOG_PRE_KEY.
 */
package com.veldania.souyue.trade.pedometer.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.veldania.liangx.R;
import com.veldania.souyue.activity.WebSrcViewActivity;
import com.veldania.souyue.module.User;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;

/**
 * 计步器没登陆拦截 弹框
 */
public class PedLoginDialog extends Dialog {
    
    private Button btnLogin;
    private ImageView imgClose;
    private CheckBox checkBox;
    private Context mContext;
    
    /**
     * Public so that other code can build the same per-user key, the user name followed by this
     * suffix.
     */
    public static final String DIALOG_PRE_KEY = "dialog_dismis_forever";
    
    public PedLoginDialog(Context context) {
        super(context, R.style.common_dialog_style);
        mContext = context;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ped_checkuser_login);
        btnLogin = (Button) findViewById(R.id.btn_ped_login);
        imgClose = (ImageView) findViewById(R.id.imgCloseLogin);
        checkBox = (CheckBox) findViewById(R.id.ped_login_checkbox);
        // Setting the choice on dismissal covers every way the dialog closes, including both
        // buttons below.
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            
            @Override
            public void onDismiss(DialogInterface dialog) {
                User user = SYUserManager.getInstance().getUser();
                // Without a user or a user name, nothing is stored, even with the box ticked.
                if (user != null && user.userName() != null) {
                    if (checkBox.isChecked()) {
                        TradeSharedPreferences
                                .getInstance()
                                .putInt(user.userName() + PedLoginDialog.DIALOG_PRE_KEY,
                                        1);
                    }
                }
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String url = TradeSharedPreferences
                        .getInstance()
                        .getString("key_ped_signup_url",
                                TradeUrlConfig.PED_DEFAULT_SIGNUP_URL);
                Intent intent = new Intent(mContext, WebSrcViewActivity.class);
                intent.putExtra("page_type", "nopara");
                intent.putExtra("sourceUrl", url);
                mContext.startActivity(intent);
                // Dismissing after starting the page lets the dismiss listener still record the
                // checkbox choice.
                PedLoginDialog.this.dismiss();
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {

            	PedLoginDialog.this.dismiss();
            }
        });
    }
}
