/*
 * Parses a JSON array of window entries into EnterpriseProducts objects, each holding a
 * WindowContent whose list of Data items is flattened from a nested array. parseActiveInfoList
 * reads the four string keys and the window_content object by hand, then calls getDataList to turn
 * each inner element into a Data filled by JSONUtil.
 */
package com.veldania.souyue.trade.model;

import com.veldania.souyue.module.ResponseObject;
import com.veldania.souyue.trade.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseProducts extends ResponseObject  {
    public String window_id;
    public String mall_id;
    public String title;
    public String window_type;
    public WindowContent windowContent;


    /**
     * Any missing key or wrongly typed value throws a JSONException that ends the whole loop: the
     * exception is printed and the list returned holds only the entries finished before it.
     */
    public List<EnterpriseProducts> parseActiveInfoList(JSONArray jsonArr) {
        List<  EnterpriseProducts  > enterpriseList = new ArrayList<  EnterpriseProducts  >();
        try {
            EnterpriseProducts productViewItem = null;
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject jsonObj = jsonArr.getJSONObject(i);
                productViewItem = new EnterpriseProducts();
                WindowContent windowContent = new WindowContent();

                // getString throws if the key is absent, so every entry must carry window_id,
                // mall_id, title, window_type and a window_content object with a data array.
                productViewItem.window_id = jsonObj.getString("window_id");
                productViewItem.mall_id = jsonObj.getString("mall_id");
                productViewItem.title = jsonObj.getString("title");
                productViewItem.window_type = jsonObj.getString("window_type");
                JSONObject windowContentobj = jsonObj.getJSONObject("window_content");
                // The "data" value is an array of arrays; it is flattened into one list by
                // getDataList.
                windowContent.dataList = getDataList(windowContentobj.getJSONArray("data"),new ArrayList<Data>());
                productViewItem.windowContent = windowContent;
                enterpriseList.add(productViewItem);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return enterpriseList;
    }




    /**
     * Appends to the list passed in and returns that same list. For data [[a, b], [c]] it adds
     * three Data items in the order a, b, c. An inner element that is not an array stops the walk,
     * leaving the items added so far.
     */
    public List<Data> getDataList(JSONArray array, List<Data> list) {
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONArray jsonArray = array.getJSONArray(i);
                for (int j = 0; j < jsonArray.length(); j++) {
                    Data info = new Data();
                    JSONUtil.newInstaceFromJson(jsonArray.getJSONObject(j), info);
                    list.add(info);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Non-static inner class, so instances need an enclosing EnterpriseProducts, which
     * parseActiveInfoList supplies through this.
     */
    public  class  WindowContent{
       public List<Data> dataList;
    }

    /**
     * Also non-static; getDataList creates each Data against the object it is called on.
     */
    public  class  Data{
        public String id;
        public String img;
        public String name;
        public String type;
        public String ids;
    }

}
