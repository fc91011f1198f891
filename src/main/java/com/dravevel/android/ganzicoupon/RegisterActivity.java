/*
 * Runs a registration form. onCreate parses a three-level JSON address tree from the "address"
 * intent extra into dataList and fills the three labels with its first province, city and area. It
 * also starts a GaoDeLocation lookup on a new thread that stores latitude and longitude. Each
 * label opens a ShowDialog picker whose callback replaces the matching list and resets the levels
 * below it, keeping areaName and areaRegion set to the deepest level chosen. commit reads the
 * inputs and checks them in a fixed order; once all pass, it sends the name through
 * RequestData.getName and calls RequestData.commitRegister only if that reply reports success.
 */
package com.dravevel.android.ganzicoupon;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravevel.android.ganzicoupon.common.RequestData;
import com.dravevel.android.ganzicoupon.common.ShowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import z.com.basic.Log;
import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;

/**
 * Acts both as the target of the view binder and as the listener of the registration-type radio
 * group, whose onCheckedChanged sets type.
 */
public class RegisterActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @Bind(R.id.iv_register_back)
    ImageView ivRegisterBack;
    @Bind(R.id.rbtn_register_hotel)
    RadioButton rbtnRegisterHotel;
    @Bind(R.id.rbtn_register_family)
    RadioButton rbtnRegisterFamily;
    @Bind(R.id.rg_register_type)
    RadioGroup rgRegisterType;
    @Bind(R.id.et_register_name)
    EditText etRegisterName;
    @Bind(R.id.et_register_code)
    EditText etRegisterCode;
    @Bind(R.id.et_register_range)
    EditText etRegisterRange;
    @Bind(R.id.et_register_person)
    EditText etRegisterPerson;
    @Bind(R.id.et_register_phone)
    EditText etRegisterPhone;
    @Bind(R.id.tv_register_province)
    TextView tvRegisterProvince;
    @Bind(R.id.tv_register_city)
    TextView tvRegisterCity;
    @Bind(R.id.tv_register_area)
    TextView tvRegisterArea;
    @Bind(R.id.btn_register)
    Button btnRegister;
    @Bind(R.id.activity_register)
    LinearLayout activityRegister;
    @Bind(R.id.et_register_pwd)
    EditText etRegisterPwd;
    @Bind(R.id.et_register_email)
    EditText etRegisterEmail;
    @Bind(R.id.et_register_repwd)
    EditText etRegisterRepwd;
    /**
     * Name and region code of the deepest address level chosen. Every picker callback rewrites
     * both together, and commit refuses to submit while either is empty.
     */
    private String areaName = "";
    private String areaRegion = "";
    /**
     * Province list, then the cities of the chosen province, then the areas of the chosen city;
     * each Address carries its children via getList, and the pickers swap these references as the
     * user chooses.
     */
    public List<Address> dataList = new ArrayList<>();
    public List<Address> cityList = new ArrayList<>();
    public List<Address> areaList = new ArrayList<>();
    String name;
    String code;
    String range;
    String person;
    String phone;
    String area;
    /**
     * Both stay 0 until the location callback fires, and commit treats 0 for both as no fix yet,
     * so the form cannot be sent before a location arrives.
     */
    private double longitude = 0;
    private double latitude = 0;
    private int type = 0;//0:酒店，1:农家乐，默认为0
    String pwd;
    String rePwd;
    String email;
    /**
     * Raw JSON text of the address tree, taken from the intent.
     */
    private String address = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        address = getIntent().getStringExtra("address");
        // initAddress must run before the check below because it is what fills dataList; an empty
        // or unparsable extra leaves the list empty and the screen closes with a toast.
        initAddress(address);
        if (HelpUtils.isnotNull(dataList)) {
            // Starts with the first entry at each level, so areaName and areaRegion already hold a
            // matching pair if the user never opens a picker; this needs the first province to
            // have a city and that city to have an area.
            cityList = dataList.get(0).getList();
            areaList = cityList.get(0).getList();
            tvRegisterProvince.setText(dataList.get(0).getName());
            tvRegisterCity.setText(cityList.get(0).getName());
            tvRegisterArea.setText(areaList.get(0).getName());
            areaName = areaList.get(0).getName();
            areaRegion = areaList.get(0).getRegion();
        } else {
            ShowToast.showText("数据获取失败，请重试！");
            finish();
        }
        rgRegisterType.setOnCheckedChangeListener(this);
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("温馨提示");
        alertDialog.setMessage("手机端自动定位，请在酒店/农家乐本地注册！");
        alertDialog.show();
        // The lookup is started from a separate thread, and its callback only writes the two
        // coordinate fields that commit reads later.
        new Thread(new Runnable() {
            @Override
            public void run() {
                new GaoDeLocation().init(RegisterActivity.this, new GaoDeLocation.OnGetCurrentLocationLisner() {
                    @Override
                    public void onResult(String location, double latitude, double longitude) {
                        RegisterActivity.this.latitude = latitude;
                        RegisterActivity.this.longitude = longitude;
                        Log.e(location + "---" + latitude + "----" + longitude);
                    }

                    @Override
                    public void onError() {
                        ShowToast.showText("定位失败，请稍后重试");
                    }
                });
            }
        }).start();
    }

    //切换注册类型
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the two radio buttons leave type unchanged, so it stays 0 until the
        // second button is checked.
        switch (checkedId) {
            case R.id.rbtn_register_hotel:
                type = 0;
                break;
            case R.id.rbtn_register_family:
                type = 1;
                break;
        }
    }

    @OnClick({R.id.btn_register, R.id.iv_register_back, R.id.tv_register_province,
            R.id.tv_register_city, R.id.tv_register_area})
    public void onClick(View view) {
        // One handler serves all five bound views and branches on the id of the tapped view.
        switch (view.getId()) {
            case R.id.btn_register:
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Closes the soft keyboard attached to this window before commit runs.
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                commit();
                break;
            case R.id.iv_register_back:
                finish();
                break;
            case R.id.tv_register_province:
                // Picking a province swaps in its city list and resets city and area to that
                // province's first entries, so a city from the old province cannot stay selected.
                ShowDialog.showDialog(this, dataList, new ShowDialog.Interface() {
                    @Override
                    public void getData(Address address, List<Address> dataList1) {
                        Log.e(address.toString());
                        dataList = dataList1;
                        cityList = address.getList();
                        tvRegisterProvince.setText(address.getName());
                        if (cityList.size() > 0) {
                            tvRegisterArea.setVisibility(View.VISIBLE);
                            tvRegisterCity.setVisibility(View.VISIBLE);
                            // The new first city, and its first area below, are marked state "0",
                            // the same mark initAddress gives each first province and city.
                            cityList.get(0).setState("0");
                            tvRegisterCity.setText(cityList.get(0).getName());
                            areaList = cityList.get(0).getList();
                            // An empty area list makes the first city the last level, as in the
                            // city picker: the area row is hidden and the city supplies both.
                            if (areaList.size() > 0) {
                                tvRegisterArea.setText(areaList.get(0).getName());
                                areaList.get(0).setState("0");
                                areaName = areaList.get(0).getName();
                                areaRegion = areaList.get(0).getRegion();
                            } else {
                                areaName = cityList.get(0).getName();
                                areaRegion = cityList.get(0).getRegion();
                                tvRegisterArea.setVisibility(View.GONE);
                            }
                        } else {
                            // A province with no cities is itself the deepest level: picking one
                            // whose child list is empty sends its own name and region, and both
                            // lower labels are hidden.
                            areaName = address.getName();
                            areaRegion = address.getRegion();
                            tvRegisterArea.setVisibility(View.GONE);
                            tvRegisterCity.setVisibility(View.GONE);
                        }
                    }
                });
                break;
            case R.id.tv_register_city:
                // Shows the current province's cities. Choosing one swaps in its area list and
                // resets to the first area, or, when it has no areas, hides the area row and uses
                // the city itself.
                ShowDialog.showDialog(this, cityList, new ShowDialog.Interface() {
                    @Override
                    public void getData(Address address, List<Address> cityList1) {
                        Log.e(address.getName() + "-----" + address.toString());
                        cityList = cityList1;
                        areaList = address.getList();
                        tvRegisterCity.setText(address.getName());
                        if (areaList.size() > 0) {
                            tvRegisterArea.setVisibility(View.VISIBLE);
                            areaList.get(0).setState("0");
                            tvRegisterArea.setText(areaList.get(0).getName());
                            areaName = areaList.get(0).getName();
                            areaRegion = areaList.get(0).getRegion();
                        } else {
                            areaName = address.getName();
                            tvRegisterArea.setVisibility(View.GONE);
                            areaRegion = address.getRegion();
                        }
                    }
                });
                break;
            case R.id.tv_register_area:
                // Choosing an area changes only the last level, so only the area label and the
                // areaName and areaRegion pair change.
                ShowDialog.showDialog(this, areaList, new ShowDialog.Interface() {
                    @Override
                    public void getData(Address address, List<Address> areaList1) {
                        Log.e(address.toString());
                        areaList = areaList1;
                        tvRegisterArea.setText(address.getName());
                        areaName = address.getName();
                        areaRegion = address.getRegion();
                    }
                });
                break;
        }
    }

    //注册提交
    public void commit() {
        // All text inputs are trimmed, so an entry made only of spaces counts as empty in the
        // checks below.
        name = etRegisterName.getText().toString().trim();
        code = etRegisterCode.getText().toString().trim();
        range = etRegisterRange.getText().toString().trim();
        person = etRegisterPerson.getText().toString().trim();
        phone = etRegisterPhone.getText().toString().trim();
        // area is areaName, the deepest level picked, so it matches areaRegion even when the area
        // row is hidden and still holds an earlier name. It is what gets sent as the area.
        area = areaName;
        pwd = etRegisterPwd.getText().toString().trim();
        rePwd = etRegisterRepwd.getText().toString().trim();
        email = etRegisterEmail.getText().toString().trim();
        // Matches 11-digit numbers that start with 1 followed by 3, 4, 5, 7 or 8. For example,
        // 13812345678 passes, while 12812345678 and the 10-digit 1381234567 fail.
        Pattern pattern = Pattern.compile("^[1][34758][0-9]{9}$");
        Matcher matcher = pattern.matcher(phone);
        // The checks form one else-if chain, so only the first failing check shows a toast and
        // nothing is sent; location is checked before any field.
        if (longitude == 0 && latitude == 0) {
            ShowToast.showText("定位失败，请稍后重试！");
        } else if (!HelpUtils.isnotNull(name)) {
            ShowToast.showText("请输入住宿名称！");
        } else if (!HelpUtils.isnotNull(code)) {
            ShowToast.showText("请输入营业执照号码！");
        } else if (!HelpUtils.isnotNull(range)) {
            ShowToast.showText("请输入经营范围！");
        } else if (!HelpUtils.isnotNull(person)) {
            ShowToast.showText("请输入法人姓名！");
        } else if (!HelpUtils.isnotNull(phone)) {
            ShowToast.showText("请输入联系电话！");
        } else if (!matcher.matches()) {
            // Reached only for a non-empty phone that fails the pattern; the field is cleared for
            // retyping.
            ShowToast.showText("请输入正确的联系电话！");
            etRegisterPhone.setText("");
        } else if (!(HelpUtils.isnotNull(areaName) && HelpUtils.isnotNull(areaRegion))) {
            ShowToast.showText("请选择地址！");
        } else if (!HelpUtils.isnotNull(pwd)) {
            ShowToast.showText("请输入密码！");
        } else if (pwd.length() < 6) {
            // Six characters is the minimum, so "abc12" fails and "abc123" passes; both password
            // fields are cleared.
            ShowToast.showText("密码至少六位！");
            etRegisterPwd.setText("");
            etRegisterRepwd.setText("");
        } else if (!HelpUtils.isnotNull(rePwd)) {
            ShowToast.showText("请再次输入密码！");
        } else if (!HelpUtils.isnotNull(email)) {
            ShowToast.showText("请输入邮箱！");
        } else if (!Pattern.compile("^([a-z0-9A-Z]+[-|_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$")
                .matcher(email).matches()) {
            ShowToast.showText("请输入正确的邮箱！");
            etRegisterEmail.setText("");
        } else if (!pwd.equals(rePwd)) {
            // The match check comes after the email checks, so a mismatch is reported only once
            // the email is valid; only the confirmation field is cleared.
            ShowToast.showText("两次密码输入不正确，请重新输入！");
            etRegisterRepwd.setText("");
        } else {
            // The entered name goes to RequestData.getName first, and registration is sent only
            // from that reply's callback.
            RequestData.getName(this, name, new RequestData.RequestInterface() {
                @Override
                public void returnData(String data) {
                    Log.e(data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // A reply missing the "success" key, or the "message" key on failure,
                        // throws a JSONException that is only printed, so the user sees no toast.
                        if (jsonObject.getString("success").equals("true")) {
                            // type + "" gives "0" or "1", and the coordinates go as
                            // Double.toString text, so 30.65 becomes "30.65".
                            RequestData.commitRegister(RegisterActivity.this, name, pwd, email,
                                    code, range, person, area, phone, type + "", areaRegion, longitude + "", latitude + "");
                        } else {
                            ShowToast.showText(jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void returnFailer(int codeId) {
                    // A failed request is only logged; nothing is shown to the user.
                    Log.e("codeId" + codeId);
                }
            });

        }
    }

    /**
     * Expects data.list to hold provinces, each with name, region and a child array of cities, and
     * each city with a child array of areas. dataList is cleared first, and each province is added
     * only after its whole subtree parses. A JSONException midway therefore keeps the earlier
     * provinces and drops the rest.
     */
    public void initAddress(String data) {
        if (!data.equals("")) {
            try {
                dataList.clear();
                JSONObject object = new JSONObject(data);
                JSONObject jsonObject = object.getJSONObject("data");
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object1 = jsonArray.getJSONObject(i);
                        Address provinceAddress;
                        // The first province, and the first city of each province, get state "0"
                        // and the others "1"; every area gets "1" in both branches below.
                        if (i == 0) {
                            provinceAddress = new Address(object1.getString("name"), object1.getString("region"), "0");
                        } else {
                            provinceAddress = new Address(object1.getString("name"), object1.getString("region"), "1");
                        }
                        JSONArray jsonArray1 = object1.getJSONArray("child");
                        List<Address> list = new ArrayList<>();
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            JSONObject object2 = jsonArray1.getJSONObject(j);
                            Address cityAddress;
                            if (j == 0) {
                                cityAddress = new Address(object2.getString("name"), object2.getString("region"), "0");
                            } else {
                                cityAddress = new Address(object2.getString("name"), object2.getString("region"), "1");
                            }
                            JSONArray jsonArray2 = object2.getJSONArray("child");
                            List<Address> list1 = new ArrayList<>();
                            for (int m = 0; m < jsonArray2.length(); m++) {
                                JSONObject object3 = jsonArray2.getJSONObject(m);
                                if (m == 0) {
                                    list1.add(new Address(object3.getString("name"), object3.getString("region"), "1"));
                                } else {
                                    list1.add(new Address(object3.getString("name"), object3.getString("region"), "1"));
                                }
                            }
                            // Children are attached before the parent is added, so every Address
                            // in dataList already carries its full list.
                            cityAddress.setList(list1);
                            list.add(cityAddress);
                        }
                        provinceAddress.setList(list);
                        dataList.add(provinceAddress);
                    }
                    new Message().what = 1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
