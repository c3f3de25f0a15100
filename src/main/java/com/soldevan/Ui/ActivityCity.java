/*
 * Shows a city picker built from a server response. On creation it copies the located city from
 * MyApplication and requests the city list. The callback tags hot and regular cities from the JSON
 * "info" object with a section string, sorts them with PinyinComparator and hands them to
 * CityListViewAdapter. Touching a SideBar letter scrolls the list to that section through the
 * adapter. Tapping a row with a non-empty city code stores the code and name through SharedUtil
 * and closes the screen. The adapter exists only after a successful response, so letter touches
 * before then throw inside a try and are ignored.
 */
package com.soldevan.Ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bririzo.klx59.R;
import com.loopj.android.http.RequestParams;
import com.soldevan.Adapter.CityListViewAdapter;
import com.soldevan.AppData.CityItem;
import com.soldevan.Application.MyApplication;
import com.soldevan.HttpUtil.API;
import com.soldevan.HttpUtil.ActivityUtil;
import com.soldevan.Utils.CharacterParser;
import com.soldevan.Utils.PinyinComparator;
import com.soldevan.Utils.SharedUtil;
import com.soldevan.Utils.StringUtils;
import com.soldevan.Utils.SystemConst;
import com.soldevan.Widget.LoadView;
import com.soldevan.Widget.SideBar;
import com.soldevan.http.LoadDatahandler;
import com.soldevan.http.RequstClient;
import com.soldevan.http.ResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市
 */
public class ActivityCity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener {
    private TextView title_textView;
    private ImageView left_imageView_button;
    private ListView comm_normal_listview;
    private CityListViewAdapter adapter;
    private SideBar sideBar;
    private TextView dialog;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    /**
     * Every row in display order; onItemClick indexes it by row position, which matches the list
     * because this same instance is given to the adapter.
     */
    private List<CityItem> list;
    /**
     * Copied from MyApplication in onCreate and used only for the located-city row.
     */
    private String locationCityName = null;
    private String locationCityId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        // Registered with ActivityUtil; the back button leaves through ActivityUtil.finsh.
        ActivityUtil.getIntence().addActivity(this);
        locationCityName = MyApplication.locationCityName;
        locationCityId = MyApplication.LocationCityId;
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        initView();
        // Created after the views and before the request, so the response callback always has a
        // list to append to.
        list = new ArrayList<CityItem>();
        downloadDate();// 获取城市列表数据
    }

    public void initView() {
        title_textView = (TextView) findViewById(R.id.title_textView);
        title_textView.setText("城市");
        left_imageView_button = (ImageView) findViewById(R.id.left_imageView_button);
        left_imageView_button.setOnClickListener(this);
        comm_normal_listview = (ListView) findViewById(R.id.comm_normal_listview);
        comm_normal_listview.setOnItemClickListener(this);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        sideBar.setOnTouchingLetterChangedListener(this);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
    }

    @Override
    public void onClick(View v) {
        if (v == left_imageView_button) {
            ActivityUtil.finsh(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {

        // Acts only when rows exist; position is used directly as an index into list.
        if (list.size() != 0 && list != null) {
            String cityName = list.get(position).getCityName();
            String cityId = list.get(position).getCityCode();
            // Rows with an empty code are not selectable; for the rest the chosen code and name go
            // to SharedUtil before the activity finishes.
            if (!StringUtils.isEmpty(cityId)) {
                SharedUtil.getInstance(this).setCityId(cityId);
                SharedUtil.getInstance(this).setCityName(cityName);
                finish();
            }
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        try {
            if (!StringUtils.isEmpty(s)) {
                // Uses the first character of the touched letter as the section key; a result of 0
                // or -1 leaves the list where it is.
                if (s.charAt(0) != '\0'
                        && adapter.getPositionForSection(s.charAt(0)) != 0) {
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        comm_normal_listview.setSelection(position);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * httpUtil 获取城市列表数据
     */
    private void downloadDate() {
        // The request carries only the W_KEY/W_VALUE pair.
        RequestParams param = new RequestParams();
        param.put(SystemConst.W_KEY, SystemConst.W_VALUE);
        RequstClient.get(API.CITY_LIST_API, param,
                new ResponseHandler(new LoadDatahandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        LoadView.startProgressDialog(ActivityCity.this,
                                "加载中...");
                    }

                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        try {
                            JSONObject object = new JSONObject(data);
                            // Without a usable "info" object only two rows are added: an entry
                            // with code "000" and type "3", then the located city with type "0",
                            // both under section "##".
                            if (object.isNull("info")
                                    || !object.has("info")) {
                                list.add(0, new CityItem("GPS定位城市", "000", "3",
                                        "##"));
                                list.add(1, new CityItem(locationCityName,
                                        locationCityId, "0", "##"));
                            } else {
                                // With "info" present, the located-city row is added only when a
                                // "hot" array exists, and it is tagged "GPS" instead of "##".
                                JSONObject info = object.getJSONObject("info");
                                // 热门城市
                                if (!info.isNull("hot") && info.has("hot")) {
                                    JSONArray hotCity = info.getJSONArray("hot");
                                    list.add(0, new CityItem(locationCityName,
                                            locationCityId, "0", "GPS"));
                                    for (int i = 0; i < hotCity.length(); i++) {
                                        JSONObject jsonItem = hotCity.optJSONObject(i);
                                        String city = jsonItem.optString("title");// 热门城市名
                                        String id = jsonItem.optString("id");// 编码
                                        // Each hot city gets type "1" and the fixed section "热门",
                                        // whatever its pinyin.
                                        String type = "1";// 热门
                                        String pinyin = characterParser.getSelling(city);
                                        String sortStr = pinyin.substring(0, 1).toUpperCase();
                                        String sortString = "热门";
                                        list.add(new CityItem(city, id, type, sortString));
                                    }
                                }

                                // 普通城市列表
                                if (!info.isNull("city") && info.has("city")) {
                                    JSONArray otherCity = info.getJSONArray("city");
                                    for (int i = 0; i < otherCity.length(); i++) {
                                        JSONObject jsonItem = otherCity.optJSONObject(i);
                                        String city = jsonItem.optString("title");// 城市名
                                        String id = jsonItem.optString("id");// 编码
                                        String type = "2";
                                        String pinyin = characterParser.getSelling(city);
                                        // The upper-cased first pinyin letter becomes the section;
                                        // for example a name whose pinyin starts with "b" goes
                                        // under "B", while any first character outside A-Z falls
                                        // under "其他".
                                        String sortStr = pinyin.substring(0, 1).toUpperCase();
                                        String sortString = null;
                                        if (sortStr.matches("[A-Z]")) {
                                            sortString = sortStr;
                                        } else {
                                            sortString = "其他";
                                        }
                                        list.add(new CityItem(city, id, type, sortString));
                                    }
                                }
                            }
                            // Rows are appended in arrival order, so display order comes only from
                            // this sort; PinyinComparator decides where the "##", "GPS", "热门" and
                            // "其他" sections land.
                            Collections.sort(list, pinyinComparator);
                            // A new adapter is built on each successful response and replaces the
                            // one on the list view.
                            adapter = new CityListViewAdapter(ActivityCity.this,
                                    list);
                            comm_normal_listview.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Malformed JSON leaves the list empty and shows a retry message.
                            MyApplication.showToastS("城市数据有误，请稍候再试");
                        }
                    }

                    @Override
                    public void onFailure(String err, String ex) {
                        super.onFailure(err, ex);
                        MyApplication.showToastS(ex);
                    }
                }));
    }
}
