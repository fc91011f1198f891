/*
 * Shows a tour team's details from the JSON passed in the "teamInfo" extra and collects the actual
 * head count, vehicle count, remarks and a confirmation date, which it submits with the device's
 * coordinates. initView parses the JSON once, switching between the vehicle rows and the guide row
 * by its "type" field and building the list of selectable dates in mTypes. onResume starts a
 * location lookup each time the screen resumes, writing the result into latitude and longitude.
 * onClick submits only when the network is up, the required counts are filled in, and both
 * coordinates are non-zero.
 */
package com.dravevel.android.ganzicoupon;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravevel.android.ganzicoupon.common.RequestData;

import java.util.ArrayList;

import org.json.JSONObject;

import z.com.basic.DateUtil;
import z.com.basic.SpFile;
import z.com.basic.zShowDialog;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.ui.extend.ShowDialog;
import z.ui.extend.Type;

/**
 * 旅游团队信息填写
 */
public class DetailInfoActivity extends BaseActivity {

    private TextView tvTime;
    private TextView tvTeamNum;
    private TextView tvGuideName;
    private TextView tvTeamPersonNum;
    private TextView tvTravelName;
    /**
     * Raw JSON string from the launching intent; initView reads it once.
     */
    private String strTeamInfo = "";
    private EditText etCar;
    private String strTeamPersonNum = "1";
    private TextView tvRealPersonNum;
    private EditText etSpecial;
    /**
     * Team identifier sent on submit, taken from the "team" key, while tvTeamNum shows the
     * separate "thao" key.
     */
    private String strTeamNum = "";
    /**
     * The JSON "type"; "1" means vehicle rows are shown and a vehicle count is required on submit.
     */
    private String type = "0";
    /**
     * Both stay 0.0 until the location callback fires, and onClick refuses to submit while either
     * is still 0.0.
     */
    double latitude = 0.0;
    double longitude = 0.0;
    private LinearLayout llCarTd;
    private LinearLayout llCarSj;
    private View ll_line;
    private View line_dyou;
    private LinearLayout ll_dyou;
    private View ll_line_car;
    private LinearLayout llHotelTime;
    private boolean isHotel = true;
    private TextView tvHotelTime;
    /**
     * Candidate confirmation dates built in initView and handed to the radio dialog.
     */
    private ArrayList<Type> mTypes = new ArrayList<>();
    private View diliver;
    private TextView tvCar;
    /**
     * The JSON "time" value; it is the latest selectable date and is also sent on submit.
     */
    private String today;
    private String endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.detail_info);
        strTeamInfo = getIntent().getStringExtra("teamInfo");
        // Users whose stored userType is "hotel" also get the date picker row.
        isHotel = SpFile.getString("userType").equals("hotel");
        initView();
    }

    private void initView() {
        setBaseInfo("旅游团队信息", true, "", null);
        tvRealPersonNum = (TextView) findViewById(R.id.tv_choose_personnum);
        llCarTd = (LinearLayout) findViewById(R.id.ll_choose_td_cl);
        llCarSj = (LinearLayout) findViewById(R.id.ll_choose_sj_cl);
        etCar = (EditText) findViewById(R.id.tv_choose_cl_num);
        tvCar = (TextView) findViewById(R.id.tv_team_cl_num);
        ll_dyou = (LinearLayout) findViewById(R.id.ll_dyou);
        line_dyou = findViewById(R.id.line_dyou);
        ll_line = findViewById(R.id.ll_line);
        ll_line_car = findViewById(R.id.ll_line_car);
        llHotelTime = (LinearLayout) findViewById(R.id.ll_choose_time);
        diliver = findViewById(R.id.include_desc_line);
        if (isHotel) {
            llHotelTime.setVisibility(View.VISIBLE);
            diliver.setVisibility(View.VISIBLE);
        }
        tvTravelName = (TextView) findViewById(R.id.tv_travel_name);
        tvTime = (TextView) findViewById(R.id.tv_travel_time);
        tvTeamNum = (TextView) findViewById(R.id.tv_travel_num);
        tvGuideName = (TextView) findViewById(R.id.tv_guide_name);
        tvTeamPersonNum = (TextView) findViewById(R.id.tv_team_num);
        tvHotelTime = (TextView) findViewById(R.id.tv_choose_time);
        etSpecial = (EditText) findViewById(R.id.et_travel_specail);
        try {
            // Any missing key makes getString throw, which jumps to the catch, so views after that
            // point keep their layout defaults.
            JSONObject obj = new JSONObject(strTeamInfo);
            if (obj != null) {
                // Defaults for a non-"1" type: vehicle rows hidden, guide row shown.
                llCarSj.setVisibility(View.GONE);
                llCarTd.setVisibility(View.GONE);
                ll_line_car.setVisibility(View.GONE);
                ll_dyou.setVisibility(View.VISIBLE);
                line_dyou.setVisibility(View.VISIBLE);
                ll_line.setVisibility(View.GONE);
                type = obj.getString("type");
                if (type.equals("1")) {
                    ll_line_car.setVisibility(View.VISIBLE);
                    ll_line.setVisibility(View.VISIBLE);
                    llCarTd.setVisibility(View.VISIBLE);
                    llCarSj.setVisibility(View.VISIBLE);
                    ll_dyou.setVisibility(View.GONE);
                    line_dyou.setVisibility(View.GONE);
                    tvCar.setText(obj.getString("tdcl") + "辆");
                }
                today = obj.getString("time");
                tvTime.setText(today);
                strTeamPersonNum = obj.getString("num") + "人";
                tvTeamPersonNum.setText(strTeamPersonNum);
                tvGuideName.setText(obj.getString("dyou"));
                tvTravelName.setText(obj.getString("name"));
                strTeamNum = obj.getString("team");
                tvTeamNum.setText(obj.getString("thao"));

                String timeStart = "";
                // An empty start value leaves timeStart as "", which also feeds the date loop
                // below.
                if (HelpUtils.isnotNull(obj.getString("kssj"))) timeStart = obj.getString("kssj");
                endTime = HelpUtils.isnotNull(obj.getString("jssj")) ? obj.getString("jssj") : "";
                tvHotelTime.setText(timeStart);
                int sjnum = 0;
                if (HelpUtils.isnotNull(obj.getString("sjnum")))
                    sjnum = obj.getInt("sjnum");
                // 列出从开始日期起不晚于今天的可选确认日期
                for (int i = 0; i <= sjnum; i++) {
                    Type type = new Type();
                    // getNextDay takes the day offset as a string.
                    String itemTime = DateUtil.getNextDay(timeStart, i + "");
                    // Dates are compared as numbers via shortStr2Long, so later days are dropped.
                    if (DateUtil.shortStr2Long(itemTime) <= DateUtil.shortStr2Long(today)) {
                        // The id stores the day offset from the start date.
                        type.setTypeIdL(i);
                        type.setTypeName(itemTime);
                        if (itemTime.equals(today)) {
                            type.setSelect(true);
                        } else {
                            type.setSelect(false);
                        }
                        mTypes.add(type);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_detail_sure) {
            if (InitMainApplication.gethaveNet()) {
                String strPersonNum = tvRealPersonNum.getText().toString().trim();
                String strTeamCl = etCar.getText().toString().trim();
                if (!HelpUtils.isnotNull(strPersonNum)) {
                    ShowDialog.showDialog(this, "请提供准确的实际人数！");
                    return;
                }
                // The vehicle count is only required for type "1" teams.
                if (!HelpUtils.isnotNull(strTeamCl) && type.equals("1")) {
                    ShowDialog.showDialog(this, "请提供准确的实际车辆数！");
                    return;
                }
                String travelSpecial = etSpecial.getText().toString().trim();
                // Reads the text the radio dialog writes into, or the start date set in initView
                // if no choice was made.
                String hotelTime = tvHotelTime.getText().toString().trim();
                // Coordinates still at 0.0 are treated as no fix yet.
                if (latitude != 0.0 && longitude != 0.0) {
                    RequestData.commitTeamInfo(this, latitude, longitude, strTeamNum, strPersonNum, strTeamCl, travelSpecial, hotelTime, today, new RequestData.RequestInterface() {
                        @Override
                        public void returnData(String json) {
                        }

                        @Override
                        public void returnFailer(int code) {
                        }
                    });
                } else {
                    ShowDialog.showDialog(this, "定位失败，请稍后重试！");
                }
            } else {
                ShowDialog.showDialog(this, "网络异常，请检查您的网络！");
            }
        } else if (viewId == R.id.ll_choose_personnum) {
        } else if (viewId == R.id.ll_choose_time) {
            zShowDialog.showRadioDialog(this, "选择确认日期", tvHotelTime, mTypes, new zShowDialog.DialogInterface() {
                @Override
                public void returnData(ArrayList<Type> list, String typeId) {
                    // Keeping the returned list means the next time the dialog opens, it shows the
                    // latest selection.
                    mTypes = list;
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The lookup runs on a new thread started on every resume, and its callback overwrites the
        // stored coordinates.
        new Thread(new Runnable() {
            @Override
            public void run() {
                new GaoDeLocation().init(DetailInfoActivity.this, new GaoDeLocation.OnGetCurrentLocationLisner() {

                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onResult(String address, double latitude, double longitude) {
                        DetailInfoActivity.this.latitude = latitude;
                        DetailInfoActivity.this.longitude = longitude;
                    }
                });
            }
        }).start();

    }
}
