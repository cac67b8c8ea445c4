/*
 * Lets the user browse, add, edit and delete a company's saved map positions, each with a name, an
 * address text, a distance value and a default flag, against a server list keyed by companyId. The
 * server list is parsed into addressInfos, which backs the left tab indicator through the inner
 * adapter. Selecting an entry copies it into the right-hand form and moves the single map marker,
 * while index and isNewAddressTag decide which entry and which endpoint a save or delete targets.
 * Coordinates for a save come from locationLat and locationLong, set by selecting an entry, by a
 * one-shot network location fix, or by a map long press that starts a reverse geocode on a
 * background thread. Geocoding and location results reach the views through the handler's message
 * codes, and each successful save or delete reloads the whole list from the server.
 */
package com.veldania.souyue.trade.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.search.core.AMapException;
import com.amap.api.search.geocoder.Geocoder;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.veldania.liangx.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.ent.util.ToastUtil;
import com.veldania.souyue.trade.model.CardAddressInfo;
import com.veldania.souyue.trade.model.CardUser;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.ILoadData;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.CardLoadingHelper;
import com.veldania.souyue.trade.ui.helper.DialogHelper;
import com.veldania.souyue.trade.ui.helper.LoadingHelp;
import com.veldania.souyue.trade.util.TradeAMapUtil;
import com.veldania.souyue.trade.util.TradeFileUtils;
import com.veldania.souyue.trade.util.TradeStringUtil;
import com.veldania.souyue.ui.SouYueToast;
import com.veldania.souyue.ui.indicator.TabPageIndicator;
import com.veldania.souyue.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the click, location, long-press and loading listener, and the network
 * requests below name their callback methods by string: onUpdateAddressCallback,
 * onDeleteAddressCallback and onloadOrHistoryDataCallback.
 */
@SuppressLint("ResourceAsColor")
public class CardAddressManagerActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, LocationSource, ILoadData, AMap.OnMapLongClickListener, LoadingHelp.LoadingClickListener {

    private LinearLayout rightView;
    /**
     * Holds the value saved as the entry's error field; a save rejects an empty value or one above
     * 99999.
     */
    private EditText diatance;

    private CardAddressCategoryAdapter categoryAdapter;
    private AQuery aquery;
    /**
     * Entries in display order, with the loader putting a default entry first; the adapter reads
     * this list directly, so each change needs a notifyDataSetChanged.
     */
    private List<CardAddressInfo> addressInfos = new ArrayList<CardAddressInfo>();
    private TabPageIndicator leftListView;
    private View rootView;
    private EditText addressName;
    private TextView address;
    private Button saveAddress;
    private CheckBox isDefaultAddress;
    private ImageButton addAddress,deleteAdress;
    /**
     * Shows the loading, progress and network-error states, and doubles as the progress indicator
     * for saving and for waiting on a location fix.
     */
    private CardLoadingHelper loadingHelp;

    private LocationSource.OnLocationChangedListener mListener;
    private LocationManagerProxy mAMapLocManager = null;
    /**
     * Current coordinates start at these defaults and are overwritten by updateMapMarker, a
     * location fix or a map long press; updateAddress sends whatever they hold at the moment of
     * saving.
     */
    private double locationLong = 116.3972282409668;
    private double locationLat = 39.90960456049752;
    /**
     * Set only when a location fix carries an address description; the add button resets it before
     * requesting a fix.
     */
    private boolean loadSuccess = false;
    /**
     * Address text of the latest fix or selected entry; the handler shows it when REOCODER_CODE
     * arrives.
     */
    private String myAddress = "天安门";
    /**
     * Message codes for the handler below: ERROR and REOCODER_RESULT come from the geocoding
     * thread, REOCODER_CODE from a location fix.
     */
    public static final int ERROR = 1001;
    private static int zoomLevel = 15;
    /**
     * Static so the geocoding thread and the handler share it; the thread writes it before posting
     * REOCODER_RESULT.
     */
    private static String mapAddress;
    private MarkerOptions mOptions;
    /**
     * The single marker on the map: addMarkersToMap clears the map and replaces it, and
     * updateMapMarker moves it.
     */
    private Marker marker;
    private AMap aMap;
    public static final int REOCODER_RESULT = 3000;// 获取地址
    public static final int REOCODER_CODE = 8888;// 地址成功
    private Geocoder coder;
    /**
     * Position of the selected entry; save, delete, updateData and deleteData all act on
     * addressInfos.get(index).
     */
    private int index = 0;
    /**
     * True while the selected entry has not been saved; it picks CARD_ADD_ADDRESS over
     * CARD_UPDATE_ADDRESS and makes delete drop the entry locally instead of calling the server.
     */
    private boolean isNewAddressTag = false;

    /**
     * Created during construction on the main thread, so it handles messages there; the geocoding
     * thread and the location callback reach the views only through these messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REOCODER_RESULT) {
                address.setText(mapAddress);
            } else if (msg.what == ERROR) {
                ToastUtil.show(MainApplication.getInstance(), R.string.map_search_no_result);
            } else if (msg.what == REOCODER_CODE) {
                setAddress(myAddress);
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated first so the loading helper can be bound to load_root_card inside
        // it.
        rootView = View.inflate(this, R.layout.trade_card_address_manager, null);
        setContentView(rootView);
        aquery = new AQuery(this);
        View lhroot = rootView.findViewById(R.id.load_root_card);
        loadingHelp = new CardLoadingHelper(this, lhroot, true);
        loadingHelp.setProgressBarClickListener(new CardLoadingHelper.ProgressBarClickListener() {
            @Override
            public void clickRefresh() {
                loadOrHistoryData();
            }
        });
        // Order matters: initMap creates aMap and the marker, and initView creates the form and
        // adapter. Only then is the list requested, because its callback fills both through
        // initCurrentData.
        initMap();
        initView();
        loadOrHistoryData();
    }

    private void initTitleBar(){
        // Called only from the list callback, so the add and delete buttons become visible and
        // clickable once a list response has been parsed.
        addAddress = (ImageButton) findViewById(R.id.trade_card_titlebar_add);
        deleteAdress = (ImageButton) findViewById(R.id.trade_card_titlebar_delete);
        addAddress.setVisibility(View.VISIBLE);
        deleteAdress.setVisibility(View.VISIBLE);
        addAddress.setOnClickListener(this);
        deleteAdress.setOnClickListener(this);
    }

    private void initMap(){
        // If the Geocoder cannot be built, coder stays null and the error is only logged.
        try {
            coder = new Geocoder(this);
        } catch (Exception e) {
            Log.e("Geocoder", "Geocoder error =" + e.getMessage());
        }
        if (aMap == null) {
            // The map comes from the fragment declared in the layout; the first marker and the
            // location source are set up only when TradeAMapUtil.checkReady accepts it.
            aMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_location)).getMap();
            if (TradeAMapUtil.checkReady(this, aMap)) {
                aMap.setMapType(1);

                // Places the first marker at the default coordinates with the default address
                // until a list entry is selected.
                LatLng locationLatLng = new LatLng(locationLat, locationLong);
                setUpMap(myAddress, locationLatLng);
            }
        }
        registerListener();
    }

    private void initView() {
        ((TextView) findViewById(R.id.activity_bar_title)).setText("位置管理");
        rightView = (LinearLayout)findViewById(R.id.ll_right_rootview);
        saveAddress = (Button) findViewById(R.id.btn_card_address_save);
        isDefaultAddress = (CheckBox)findViewById(R.id.cb_isDefault_address);

        saveAddress.setOnClickListener(this);
        leftListView = (TabPageIndicator) findViewById(R.id.lv_category_list);
        addressName = (EditText)findViewById(R.id.et_address_name);
        diatance = (EditText)findViewById(R.id.et_address_diatance);
        address = (TextView)findViewById(R.id.tv_address);

        categoryAdapter = new CardAddressCategoryAdapter();
        leftListView.setViewAdapter(categoryAdapter);
        // Stays hidden until initCurrentData finds at least one entry.
        leftListView.setVisibility(View.INVISIBLE);
        leftListView.setOnTabSelectedItemListener(new TabPageIndicator.OnTabSelectedItemListener() {
            @Override
            public void onTabSelectedItem(View itemView, int position) {

                // The tab callback sets index before initCurrentData, which also moves the marker.
                index = position;
                initCurrentData(position);
                updateMapMarker(position);

            }
        });
    }

    private void initCurrentData(int position) {
        // Selecting a saved entry leaves add mode, so a later save calls the update endpoint; an entry
        // not saved yet (no poid) stays in add mode.
        isNewAddressTag = position < addressInfos.size() && addressInfos.get(position).poid == null;
        // With an empty list both panes are hidden, so no form is left to save from.
        if(addressInfos.size()>0){
            index = position;
            leftListView.setVisibility(View.VISIBLE);
            rightView.setVisibility(View.VISIBLE);
            categoryAdapter.setSelectedPosition(position);
            address.setText(addressInfos.get(position).poaddress);
            addressName.setText(addressInfos.get(position).poname);
            diatance.setText(addressInfos.get(position).error);
            // The entry counts as default only when ismoren is exactly "1".
            isDefaultAddress.setChecked("1".equals(addressInfos.get(position).ismoren));
            updateMapMarker(position);
        }else{
            rightView.setVisibility(View.INVISIBLE);
            leftListView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads the entry's weidu as latitude and jingdu as longitude through
     * TradeStringUtil.stringToDouble and stores them in the fields a later save sends, then moves
     * the marker and the camera at zoom 15.
     */
    public void updateMapMarker(int position) {
        myAddress = addressInfos.get(position).poaddress;
        locationLat = TradeStringUtil.stringToDouble(addressInfos.get(position).weidu);
        locationLong = TradeStringUtil.stringToDouble(addressInfos.get(position).jingdu);
        LatLng locationLatLng = new LatLng(locationLat, locationLong);
        marker.setPosition(locationLatLng);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(locationLatLng, zoomLevel));
        categoryAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_card_address_save:
                // Validation and the choice between add and update endpoints both happen in
                // updateAddress.
                updateAddress(isNewAddressTag);
                break;
            case R.id.trade_card_titlebar_add:
                if (Http.isNetworkAvailable()) {
                    // A new entry starts with a placeholder name, distance 500, no default flag
                    // and no poid, so initCurrentData leaves add mode on for it.
                    CardAddressInfo item = new CardAddressInfo();
                    item.poname="新建位置";
                    item.error="500";
                    item.ismoren="0";
                    loadSuccess = false;
                    addressInfos.add(item);
                    index = addressInfos.size()-1;
                    initCurrentData(addressInfos.size() - 1);
                    categoryAdapter.notifyDataSetChanged();
                    isNewAddressTag = true;
                    // Requests network location updates; the result arrives later in
                    // onLocationChanged, which fills the address view and moves the marker.
                    enableMyLocation();
                    // The else branch runs only if loadSuccess became true during
                    // enableMyLocation; otherwise the progress stays until a fix arrives or
                    // onPause hides it.
                    if (!loadSuccess) {
                        showProgressDialog(getString(R.string.location));
                    }else {
                        item.poaddress=myAddress;
                        setAddress(myAddress);
                    }
                } else {
                    ToastUtil.show(MainApplication.getInstance(), R.string.check_network);
                }
                break;
            case R.id.trade_card_titlebar_delete:
                if (Http.isNetworkAvailable()) {
                    DialogHelper.showAlert(this, R.string.trade_card_abbdress_delete, R.string.trade_card_rule_dialog_title,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // At least one entry must remain, so the last one cannot be
                                    // deleted.
                                    if(addressInfos.size()==1){
                                        ToastUtil.show(MainApplication.getInstance(), R.string.trade_card_abbdress_save);
                                    }else if(isNewAddressTag){
                                        addressInfos.remove(index);
                                        categoryAdapter.notifyDataSetChanged();
                                        loadOrHistoryData();
                                    }else{
                                        // Saved entries are deleted on the server, and the list
                                        // reloads only when the server reports success.
                                        deleteAddress();
                                    }
                                }
                            }, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                } else {
                    ToastUtil.show(MainApplication.getInstance(), R.string.check_network);
                }
                break;

            default:
                break;
        }
    }

    private void updateAddress(boolean isNewAddressTag) {
        // Names may contain only ASCII letters, digits and CJK characters from U+4E00 to U+9FA5;
        // for example "门店A1" matches, while "门店 A1" with a space does not.
        String re="([0-9a-zA-Z]|[\\u4e00-\\u9fa5])+";
        Pattern pattern=Pattern.compile(re);
        Matcher m=pattern.matcher(addressName.getText().toString());
        // Checks run in this order and stop at the first failure: distance above 99999, empty
        // name, name weight above 10 by getStringLength, name failing the pattern, empty distance,
        // unchecking the current default, then a new entry without an address.
        if(!StringUtils.isEmpty(diatance.getText().toString()) && Double.parseDouble(diatance.getText().toString())>99999){
            ToastUtil.show(MainApplication.getInstance(), R.string.trade_card_address_distance_notice);
        }else if(StringUtils.isEmpty(addressName.getText().toString())){
            ToastUtil.show(MainApplication.getInstance(), R.string.trade_card_abbdress_name_null);
        }else if(getStringLength(addressName.getText().toString())>10){
            ToastUtil.show(MainApplication.getInstance(), R.string.trade_card_abbdress_name_tolong);
        }else if(!m.matches()){
            ToastUtil.show(MainApplication.getInstance(), R.string. trade_card_abbdress_name_error);
        }else if(StringUtils.isEmpty(diatance.getText().toString())){
            ToastUtil.show(MainApplication.getInstance(), R.string.trade_card_abbdress_distance_null);
        }else if(!isDefaultAddress.isChecked()&&"1".equals(addressInfos.get(index).ismoren)){
            ToastUtil.show(MainApplication.getInstance(), R.string.trade_card_abbdress_default_only);
        }else if(isNewAddressTag && StringUtils.isEmpty(address.getText().toString())){
            // A new entry that no fix or long press has placed has no address and no coordinates.
            ToastUtil.show(MainApplication.getInstance(), R.string.location_failure);
        }else{
            showProgressDialog(getString(R.string.trade_card_save));
            Map<String, Object> params = new HashMap<String, Object>();
            // The coordinates are whatever the fields hold now, so a save after selecting,
            // locating or long-pressing sends that position.
            params.put("weidu", String.valueOf(locationLat));
            params.put("jingdu", String.valueOf(locationLong));
            params.put("error", diatance.getText().toString());
            params.put("posiname", addressName.getText().toString());

            params.put("posiaddress", address.getText().toString());
            // Without a logged-in CardUser the company id is sent as "0", here and in the other
            // requests.
            params.put("companyId", CardUser.getCardUser() == null ? "0" : CardUser.getCardUser().companyId);
            // poid is null for a new entry; otherwise it identifies the entry to update.
            params.put("poid", addressInfos.get(index).poid);
            params.put("ismoren", isDefaultAddress.isChecked()?"1":"0");
            // The callback is passed by its method name as a string.
            AQueryHelper.loadOrHistoryData(aquery, isNewAddressTag?TradeUrlConfig.CARD_ADD_ADDRESS:TradeUrlConfig.CARD_UPDATE_ADDRESS, params, this, "onUpdateAddressCallback", true);
        }

    }
    /**
     * Weighs CJK characters in U+4E00 to U+9FA5 and U+FE30 to U+FFA0 as 2 and every other UTF-16
     * unit as 1. For example, "门店A1" gives 2+2+1+1 = 6, while six CJK characters give 12 and
     * exceed the limit of 10.
     */
    private static int getStringLength(String str) {
        int valueLength = 0;
        for (int i = 0; i < str.length(); i++) {
            String temp = str.substring(i, i + 1);
            if (temp.matches("[\\u4e00-\\u9fa5]|[\\uFE30-\\uFFA0]")) {
                valueLength += 2;
            } else {
                valueLength += 1;
            }
        }
        return valueLength;

    }



    public void onUpdateAddressCallback(String url, File cacheFile, AjaxStatus status){
        // The progress is hidden for any status, but only a 200 response is parsed, so other
        // statuses end without a message.
        loadingHelp.goneLoading();
        if (status.getCode() == 200) {
            try {
                String info = TradeFileUtils.readDataFromFile(cacheFile);
                JSONObject jsonObject = new JSONObject(info);
                boolean result = jsonObject.getBoolean("status");
                // getString throws when msg is absent, and the catch then skips both toasts.
                String msg = jsonObject.getString("msg");


                if (result) {//成功
                    ToastUtil.show(MainApplication.getInstance(), R.string.trade_card_abbdress_save_sucess);
                    // Add mode ends at once; the reload's initCurrentData then recomputes it from
                    // the first entry's poid.
                    isNewAddressTag = false;
                    loadOrHistoryData();
                } else {//失败
                    ToastUtil.show(MainApplication.getInstance(), StringUtils.isEmpty(msg)?"保存失败":msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the form into the selected entry in memory. Checking default moves the entry to the
     * front, selects it and clears the flag on the entry that was first, the only one cleared:
     * [A(default), B, C] with C checked becomes [C(default), A, B].
     */
    private void updateData() {
        CardAddressInfo item = addressInfos.get(index);
        item.poaddress = address.getText().toString();
        item.poname = addressName.getText().toString();
        item.error = diatance.getText().toString();
        item.companyId = CardUser.getCardUser()==null?"0":CardUser.getCardUser().companyId;
        item.ismoren = isDefaultAddress.isChecked()?"1":"0";

        if(isDefaultAddress.isChecked()){
            addressInfos.remove(index);
            addressInfos.add(0,item);
            initCurrentData(0);
            if(addressInfos.size()>1){
                addressInfos.get(1).ismoren = "0";
            }
        }
	    categoryAdapter.notifyDataSetChanged();
    }
    /**
     * Removes the selected entry locally; if it was default, the new first entry takes the flag.
     * Position 0 is then selected, which hides both panes when the list is empty.
     */
    public void deleteData() {
        CardAddressInfo item = addressInfos.get(index);
        addressInfos.remove(index);
        if("1".equals(item.ismoren) && addressInfos.size()>0){
            addressInfos.get(0).ismoren = "1";
        }
        initCurrentData(0);
        categoryAdapter.notifyDataSetChanged();
    }
    /**
     * Deletes the entry at index by its poid; no progress is shown for this request.
     */
    private void deleteAddress() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("companyId", CardUser.getCardUser() == null ? "0" : CardUser.getCardUser().companyId);
        params.put("poid", addressInfos.get(index).poid);
        AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.CARD_DELETE_ADDRESS, params, this, "onDeleteAddressCallback", true);
    }

    public void onDeleteAddressCallback(String url, File cacheFile, AjaxStatus status) {
        if (status.getCode() == 200) {
            try {
                String info = TradeFileUtils.readDataFromFile(cacheFile);
                JSONObject json = new JSONObject(info);
                // The status is read in its string form and compared with "true"; any other value
                // shows the failure message.
                String statue = json.getString("status");

                if ("true".equals(statue)) {
                    ToastUtil.show(MainApplication.getInstance(), "地址删除成功");
                    loadOrHistoryData();
                } else {
                    ToastUtil.show(MainApplication.getInstance(), "地址删除失败,有员工正在用此考勤位置!");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void enableMyLocation() {
        // 定位初始化
        mAMapLocManager = LocationManagerProxy.getInstance(this);
        // Uses the network provider only, with updates at most every 5000 ms or 10 m; deactivate
        // stops them after the first callback.
        mAMapLocManager.requestLocationUpdates(LocationProviderProxy.AMapNetwork, 5000, 10, this);

    }

    /**
     * The platform Location variant is left empty; fixes are handled by the AMapLocation overload.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (mListener != null) {
            mListener.onLocationChanged(location);
        }
        if (location != null) {
            Bundle locBundle = location.getExtras();
            // Only a fix with a desc extra counts. Its text, with the location_close_to string
            // removed and location_near appended, becomes the address.
            if (locBundle != null && locBundle.getString("desc") != null) {
                loadSuccess = true;
                myAddress = locBundle.getString("desc");
                myAddress = myAddress.replace(getString(R.string.location_close_to), "") + getString(R.string.location_near);
                locationLat = location.getLatitude();
                locationLong = location.getLongitude();
                if (loadingHelp != null && loadingHelp.isShowLoading()) {
                    loadingHelp.goneLoading();
                }
                // The address view is filled through the handler, and the marker then replaces
                // whatever the map showed.
                handler.sendEmptyMessage(REOCODER_CODE);
                LatLng locationLatLng = new LatLng(locationLat, locationLong);
                addMarkersToMap(myAddress, locationLatLng);

            }
        }
        // A fix without its address ends the locating too: the progress goes and the failure shows.
        if (!loadSuccess && loadingHelp != null && loadingHelp.isShowLoading()) {
            loadingHelp.goneLoading();
            ToastUtil.show(MainApplication.getInstance(), R.string.location_failure);
        }
        // Each callback ends the updates, so each add click yields at most one fix.
        deactivate();
    }

    /**
     * An empty address shows the location failure message instead of clearing the view.
     */
    public void setAddress(String address) {
        if (!TextUtils.isEmpty(address)) {
            this.address.setText(address);
        } else {
            ToastUtil.show(MainApplication.getInstance(), R.string.location_failure);
        }
    }

    private void registerListener() {
        aMap.setOnMapLongClickListener(this);
    }

    private void releaseListener() {
        aMap.setOnMapLongClickListener(null);
    }

    /**
     * Also runs after each fix and in onPause. It destroys the manager, so enableMyLocation
     * fetches a new instance next time.
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mAMapLocManager != null) {
            mAMapLocManager.removeUpdates(this);
            mAMapLocManager.destory();
        }
        mAMapLocManager = null;
    }

    /**
     * Does nothing when address is empty or mLatLng is null; otherwise it makes this activity the
     * map's location source and turns on the my-location layer.
     */
    private void setUpMap(String address, LatLng mLatLng) {
        if (!TextUtils.isEmpty(address) && mLatLng != null) {
            // 定位初始化
            mAMapLocManager = LocationManagerProxy.getInstance(this);
            aMap.setLocationSource(this);
            aMap.setMyLocationEnabled(true);
            addMarkersToMap(address, mLatLng);
        }
    }

    /**
     * aMap.clear removes every overlay, so after this call one marker exists and the marker field
     * points at it.
     */
    private void addMarkersToMap(String address, LatLng mLatLng) {
        mOptions = new MarkerOptions();
        mOptions.position(mLatLng);
        mOptions.snippet(address);// 设置描述
        mOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
        aMap.clear();
        marker = aMap.addMarker(mOptions);

        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, zoomLevel));
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {

    }

    public void getAddress(final double mlat, final double mLon) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on a new thread; only the first address of the first result list is
                    // used.
                    List<List<Address>> lists = coder.getFromLocation(mlat, mLon, 3, 3, 3, 500);
                    if (lists != null && lists.size() > 0) {
                        List<Address> address = lists.get(0);
                        if (address != null && address.size() > 0) {
                            Address addres = address.get(0);
                            // Joins admin area, sub-locality and feature name without separators
                            // and appends location_near. An empty result posts nothing, so the
                            // address view keeps its text.
                            mapAddress = addres.getAdminArea()+addres.getSubLocality()+addres.getFeatureName()+getString(R.string.location_near);
                            handler.sendMessage(Message.obtain(handler, REOCODER_RESULT));
                        }
                    }
                } catch (AMapException e) {
                    // Only an AMapException reports an error to the user.
                    handler.sendMessage(Message.obtain(handler, ERROR));
                }

            }
        }).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen drops any progress and stops location updates, so a pending add fix
        // is abandoned.
        if (loadingHelp != null && loadingHelp.isShowLoading()) {
            loadingHelp.goneLoading();
        }
        deactivate();
    }

    @Override
    protected void onDestroy() {
        // Removes the long-press listener and stops any remaining updates before the base class
        // tears down.
        releaseListener();
        if (mAMapLocManager != null) {
            mAMapLocManager.removeUpdates(this);
            mAMapLocManager.destory();
        }
        mAMapLocManager = null;
        loadSuccess = false;
        super.onDestroy();
    }


    // / 数据处理---------------------------------------------------------------------------------------
    public void showProgressDialog(String message) {
        // Reuses the loading helper with a message, both for saving and for waiting on a location
        // fix.
        if (loadingHelp != null) {
            loadingHelp.setText(message);
            loadingHelp.showLoading();
        }
    }

    @Override
    public void loadOrHistoryData() {
        // Without network only a toast appears, and the current list stays as it is.
        if (!Http.isNetworkAvailable()) {
            SouYueToast.makeText(this, R.string.neterror, Toast.LENGTH_SHORT).show();
        } else {
            loadingHelp.showLoading();
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("companyId", CardUser.getCardUser() == null ? "0" : CardUser.getCardUser().companyId);
            AQueryHelper.loadOrHistoryData(aquery, TradeUrlConfig.CARD_ADDRESS_INFO, params, this, "onloadOrHistoryDataCallback", true);
        }
    }

    @Override
    public void onloadOrHistoryDataCallback(String url, File cacheFile, AjaxStatus status) {
        // Any non-200 status switches the helper to its network error state, whose refresh calls
        // loadOrHistoryData again.
        if (status.getCode() != 200) {
            loadingHelp.setText("网络不可用");
            loadingHelp.showNetError();
        } else {
            try {
                loadingHelp.goneLoading();
                // The list is rebuilt from scratch, so unsaved local entries are lost on every
                // reload.
                addressInfos.clear();
                String file = TradeFileUtils.readDataFromFile(cacheFile);
                JSONObject json = new JSONObject(file);
                JSONArray jsonArray = json.getJSONArray("pos");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject cateObj = jsonArray.getJSONObject(i);
                    CardAddressInfo info = CardAddressInfo.newInstanceWithStr(cateObj);
                    // Each default entry is inserted at position 0, so [A, B(default), C] becomes
                    // [B, A, C]; with two defaults, the one parsed later ends up first.
                    if("1".equals(info.ismoren)){//默认第一个放在首位

                        addressInfos.add(0, info);
                    }else{
                        addressInfos.add(info);
                    }

                }
                if(addressInfos.size()==0){
                    loadingHelp.setText(R.string.trade_card_no_data);
                    initTitleBar();
                }else{
                    // Selecting entry 0 fills the form, recomputes add mode and moves the marker.
                    initCurrentData(0);
                    initTitleBar();
                }

                leftListView.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMapLongClick(LatLng latng) {
        if (aMap != null) {
            aMap.clear();
        }
        locationLat = latng.latitude;
        locationLong = latng.longitude;
        getAddress(latng.latitude,latng.longitude);
        addMarkersToMap(mapAddress, latng);
    }


    @Override
    public void onLoadFromError(LoadingHelp loadingHelp) {

    }

    // 适配器--------------------------------------------------------------------------------------

    public class CardAddressCategoryAdapter extends BaseAdapter {

        /**
         * The adapter holds no copy: counts, items and each row's poname come straight from
         * addressInfos.
         */
        @Override
        public int getCount() {
            return addressInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return addressInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and then recycled, with the text view cached in the tag's
            // ViewHolder.
            if (convertView == null) {
                convertView = View.inflate(CardAddressManagerActivity.this, R.layout.trade_card_list_item, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.tv_left);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text.setText(addressInfos.get(position).poname);
            return convertView;
        }

        private class ViewHolder {
            TextView text;
        }

        /**
         * Positions -1 and addressInfos.size() map to 0, and the value is stored in the activity
         * field selectedPosition.
         */
        public void setSelectedPosition(int position) {
            if (position == -1 || (position == addressInfos.size())) {
                selectedPosition = 0;
            } else {
                selectedPosition = position;
            }
        }
    }
    /**
     * Written by the adapter's setSelectedPosition.
     */
    public int selectedPosition;
}
