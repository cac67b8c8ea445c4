/*
 * Drives a load-status view through loading, error and tip states. While loading it shows a
 * rotating icon with text, and on error it shows a retry text. A tap on the root is passed to the
 * caller as a retry callback. The isShow flag mirrors the root's visibility, so show and dismiss
 * change the view only on a real switch. It starts true, which matches a view that is visible when
 * it is passed in.
 */
package com.veldania.souyue.trade.ui.helper;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldania.liangx.R;

public class CardLoadingHelp {
    private Animation rotateAnim;
    private View ll_root;
    private TextView tv_load;
    private ImageView iv_load;
    private ProgressBar progressBar;
    private boolean isShow;

    public interface LoadingClickListener {
        public void onLoadFromError(CardLoadingHelp cardLoadingHelp);
    }

    /**
     * The click handler covers the whole root, so a tap in any state calls onLoadFromError, not
     * only after an error. A null listener leaves the root with no handler. The view must contain
     * tv_load and iv_load.
     */
    public CardLoadingHelp(View view, final LoadingClickListener listener) {
        super();
        rotateAnim = AnimationUtils.loadAnimation(view.getContext(), R.anim.trade_rotate_anim);
        ll_root = view;
        if (listener != null) {
            ll_root.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onLoadFromError(CardLoadingHelp.this);
                }
            });
        }
        tv_load = (TextView)view.findViewById(R.id.tv_load);
        iv_load = (ImageView)view.findViewById(R.id.iv_load);
        progressBar = (ProgressBar)view.findViewById(R.id.load_more_progress);
        isShow = true;
    }

    public void setText(CharSequence s) {
        tv_load.setText(s);
    }

    public void setText(int resId) {
        tv_load.setText(resId);
    }

    public void show() {
        if (!isShow) {
            isShow = true;
            ll_root.setVisibility(View.VISIBLE);
        }
    }

    public void dismiss() {
        if (isShow) {
            isShow = false;
            ll_root.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the rotation before hiding the icon, so the animation stops along with the icon and
     * does not stay attached while it is gone.
     */
    public void onError() {
        iv_load.clearAnimation();
        iv_load.setVisibility(View.GONE);
        tv_load.setText(R.string.load_retry);
        show();
    }

    public void onLoading() {
        show();
        tv_load.setText(R.string.trade_loading);
        iv_load.setVisibility(View.VISIBLE);
        iv_load.startAnimation(rotateAnim);
    }

    /**
     * Works like onLoading, but the caller picks the string resource in place of trade_loading.
     */
    public void showOtherTipWithProgress(int tipResId) {
        show();
        tv_load.setText(tipResId);
        iv_load.setVisibility(View.VISIBLE);
        iv_load.startAnimation(rotateAnim);
    }

    /**
     * The icon is hidden and its animation cleared before show(), so a spinner left running by
     * onLoading stops.
     */
    public void showOtherTipNoProgress(int tipResId) {
        tv_load.setText(tipResId);
        iv_load.clearAnimation();
        iv_load.setVisibility(View.GONE);
        show();
    }

    /**
     * Replaces the root's layout params with MATCH_PARENT on both sides. The margins are raw
     * pixels, not dp, so on a 3x screen the 40 px top margin is about 13 dp. They take effect only
     * if the root's parent reads LinearLayout margins.
     */
    public void showOtherTipNoProgress(int tipResId, boolean marg) {
        LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        par.setMargins(18, 40, 18,18);
        ll_root.setLayoutParams(par);
        tv_load.setText(tipResId);
        iv_load.clearAnimation();
        iv_load.setVisibility(View.GONE);
        show();
    }

}
