/*
 * Record of string fields that can also parse a JSON array into a list of new instances of itself,
 * each filled by JSONUtil.newInstaceFromJson.
 */
package com.veldania.souyue.trade.model;

import com.veldania.souyue.module.ResponseObject;
import com.veldania.souyue.trade.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseInfo extends ResponseObject {

    public String srpid;
    public String logo;
    public String com_name;
    public String ei_short_name;
    public String industry;
    public String summary;
    public String ei_category;
    public String ei_name;
    public String shortname;


    /**
     * Uses none of this object's fields; it makes one new EnterpriseInfo per array element. If an
     * element is not a JSON object, the JSONException is printed and the list keeps only the items
     * parsed before it. A null jsonArr throws a NullPointerException, which is not caught.
     */
    public List<EnterpriseInfo> getEnterpriseList(JSONArray jsonArr) {
        List<EnterpriseInfo> enterpriseList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject jsonObj = jsonArr.getJSONObject(i);
                EnterpriseInfo item = new EnterpriseInfo();
                JSONUtil.newInstaceFromJson(jsonObj, item);
                enterpriseList.add(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return enterpriseList;
    }
}
