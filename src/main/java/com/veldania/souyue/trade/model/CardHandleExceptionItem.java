/*
 * Plain record whose fields are all strings, filled from a JSON object by
 * JSONUtil.newInstaceFromJson and also carrying whatever ResponseObject provides.
 */
package com.veldania.souyue.trade.model;

import com.veldania.souyue.module.ResponseObject;
import com.veldania.souyue.trade.util.JSONUtil;

import org.json.JSONObject;

public class CardHandleExceptionItem extends ResponseObject {
    public String cid;
    public String isException;
    public String name;
    public String sqTime;
    public String cardDay;
    public String cardTime;
    public String chongxiao;
    public String department;
    public String cardStatus;

    public String position;
    public String message;

    public String logitude;
    public String latitude;
    public String pics;

    /**
     * Makes a new instance on every call and lets JSONUtil fill it from jsonObject, so callers
     * never share one object between parses.
     */
    public static CardHandleExceptionItem newInstanceWithStr(JSONObject jsonObject){
        CardHandleExceptionItem info = new CardHandleExceptionItem();
        JSONUtil.newInstaceFromJson(jsonObject,info);
        return info;
    }
}
