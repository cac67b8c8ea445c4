/*
 * A LinearLayout that inflates one of two item layouts into itself and hands out its icon, title
 * and subtitle views for callers to fill; setText styles the title only.
 */
package com.veldania.souyue.trade.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldania.liangx.R;
import com.veldania.souyue.utils.StringUtils;

/**
 * 如获至宝之搜读库支持类
 */
public class SoDuKuView extends LinearLayout{

    private TextView tv;
    private TextView subTv;
    private ImageView iv;
    private View view;

    /**
     * isCrouseCenter picks trade_soduku_item when true and trade_soduku_item2 when false. Because
     * attachToRoot is true, inflate returns this view, so the lookups below search the merged
     * children. Each layout needs iv_items, tv_items and tv_subitems, or the matching field is
     * null.
     */
    public SoDuKuView(Context context, AttributeSet attrs,boolean isCrouseCenter) {
        super(context, attrs);
        if(isCrouseCenter){
            view = LayoutInflater.from(context).inflate(R.layout.trade_soduku_item, this, true);
        }else{
            view = LayoutInflater.from(context).inflate(R.layout.trade_soduku_item2, this, true);
        }
        
        iv = (ImageView)view.findViewById(R.id.iv_items);
        tv = (TextView)view.findViewById(R.id.tv_items);
        subTv = (TextView)view.findViewById(R.id.tv_subitems);
    }
    
    /**
     * Builds the view from code, with no XML attributes.
     */
    public SoDuKuView(Context context,boolean isCrouseCenter){
        this(context,null,isCrouseCenter);
    }
    
    public ImageView getImage(){
        return iv;
    }
    
    public TextView getTv(){
        return tv;
    }

    public TextView getSubTv() {
        return subTv;
    }
    
    /**
     * A color that StringUtils.isEmpty reports as empty falls back to black. Any other color must
     * be a string Color.parseColor accepts, such as "#FF6600". textSize is applied in sp, so 14f
     * gives 14 scaled pixels.
     */
    public void setText(String text,String color,Float textSize){
        tv.setText(text);
        if(!StringUtils.isEmpty(color)){
           tv.setTextColor(Color.parseColor(color)); 
        }else{
            tv.setTextColor(Color.parseColor("#000000")); 
        }
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
    }
    
}
