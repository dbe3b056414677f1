/*
 * Lets the user create a delivery address or edit a passed-in one, checks the form and sends it
 * with an add or edit request filter. The region comes from three linked wheels backed by name and
 * id arrays and maps parsed from a bundled XML file. The wheels and onChanged keep the mCurrent
 * province, city and district fields in step with each other. The chosen names are stored in
 * tvAddress as 'province city district', and setInitial turns that text back into wheel positions
 * before ids are read. Constants.functionCode 9 means create, any other value means edit, and 8
 * pre-fills the form. Layout resizes reach InputHandler, which hides or restores the top rows.
 */
package com.garbedor.zgorderassistant.module.address;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.httputil.BaseRequestFilterLayer.AccessResultFromFilter;
import com.example.responsejavabean.RequestError;
import com.umeng.analytics.MobclickAgent;
import com.garbedor.zgorderassistant.R;
import com.garbedor.zgorderassistant.common.util.CenterAlertViewUtil;
import com.garbedor.zgorderassistant.common.util.JudgeNumberLegal;
import com.garbedor.zgorderassistant.common.util.JudgePhoneResolution;
import com.garbedor.zgorderassistant.common.util.MyDateUtils;
import com.garbedor.zgorderassistant.common.util.SharedPreferencesUtil;
import com.garbedor.zgorderassistant.common.util.XmlParserHandler;
import com.garbedor.zgorderassistant.common.view.ResizeLayout;
import com.garbedor.zgorderassistant.common.widget.OnWheelChangedListener;
import com.garbedor.zgorderassistant.common.widget.WheelView;
import com.garbedor.zgorderassistant.common.widget.adapters.ArrayWheelAdapter;
import com.garbedor.zgorderassistant.constant.Constants;
import com.garbedor.zgorderassistant.entity.CityEntity;
import com.garbedor.zgorderassistant.entity.DistrictEntity;
import com.garbedor.zgorderassistant.entity.ProvinceEntity;
import com.garbedor.zgorderassistant.module.BaseActivity;
import com.garbedor.zgorderassistant.module.login.LoginActivity;
import com.garbedor.zgorderassistant.network.javabean.AddAddress;
import com.garbedor.zgorderassistant.network.javabean.AddressList;
import com.garbedor.zgorderassistant.network.javabean.EditAddress;
import com.garbedor.zgorderassistant.network.requestfilter.AddAddressRequestFilter;
import com.garbedor.zgorderassistant.network.requestfilter.EditAddressRequestFilter;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Registered as the change listener of all three wheels in processCitys, so wheel changes arrive
 * in onChanged, which tells the wheels apart by reference.
 */
public class AddressEditActivity extends BaseActivity implements
        OnWheelChangedListener {
    private TextView tvSave;
    private ImageView ivBack;
    private Intent intent;
    private EditText etConsignee;
    private EditText etPhone;
    // 所在地区
    private RelativeLayout rlSelectAddress;
    // 详细地址
    private EditText etDetailAddress;
    // 所在地区
    private TextView tvAddress;
    // 屏幕的根布局
    private LinearLayout llTouch;
    /**
     * Root layout whose size changes feed InputHandler. Touches on it close the picker and
     * keyboard, and it is the view passed to offerErrorParams by both request filters.
     */
    private ResizeLayout rlBaseLayout;
    /**
     * Message code and arg1 values for InputHandler. OnResize sends MSG_RESIZE with SMALLER when
     * the new height is below the old one and BIGGER otherwise, including when the height is
     * unchanged.
     */
    private static final int MSG_RESIZE = 1;
    private static final int HEIGHT_THREADHOLD = 30;
    private static final int BIGGER = 1;
    private static final int SMALLER = 2;
    private RelativeLayout rlTitle;
    private TextView tvServiceTitle;
    private AddAddressRequestFilter addAddressRequestFilter;
    private EditAddressRequestFilter editAddressRequestFilter;
    private int functionCode;
    /**
     * Address taken from the intent under Constants.editAddress. It stays null when the intent has
     * no extras, and is read in edit mode for the pre-fill, the address id and defaultFlag.
     */
    private AddressList.Address mAddressEntity;
    private TextView tvDetailCount;
    private RelativeLayout rlPhone;
    private RelativeLayout rlConsignee;
    /**
     * Panel holding the three region wheels. Tapping the region row shows it. Close, finish, the
     * dim background, a root touch or a layout shrink hide it.
     */
    private RelativeLayout rlSelectAddressForms;
    private TextView tvFormsClose;
    private TextView tvFormsFinish;
    private WheelView wvProvince;
    private WheelView wvCity;
    private WheelView wvDistrict;
    private TextView tvFormsBackground;
    /**
     * Start of the current visit, set in onCreate and again in every onResume. onPause subtracts
     * it from the current time for the duration event.
     */
    private long pageStartTime;
    Handler handler = new Handler();
    private String provinceName;
    private String cityName;
    private String townName;
    private boolean submitStatus = true;
    /**
     * Region text split on single spaces by setInitial: index 0 is the province, 1 the city and 2
     * the district.
     */
    private String[] initialCity;
    private String inputAfterText;
    private int cursorPos;
    /**
     * True while the detail address field has focus. InputHandler only hides or shows the top rows
     * when this is true.
     */
    private boolean adressState = false;
    /**
     * Receives MSG_RESIZE from the resize listener. It also runs the delayed popup dismissal
     * posted by centerShowPopwindow.
     */
    private InputHandler mHandler = new InputHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_address_edit);
        // 页面开始时间统计
        pageStartTime = MyDateUtils.getStringToDate(MyDateUtils
                .getCurrentDate());
        // getDataFromOtherComponent must run before processUI, which reads mAddressEntity in edit
        // mode. findViewFromLayout must run before any listener is attached to a view.
        getDataFromOtherComponent();
        findViewFromLayout();
        processUI();
        processUIByNet();
    }

    @Override
    public void getDataFromOtherComponent() {
        this.intent = getIntent();
        // Without extras, mAddressEntity stays null; only the edit-mode branches read it.
        if (this.intent.getExtras() != null) {
            mAddressEntity = (AddressList.Address) this.intent
                    .getSerializableExtra(Constants.editAddress);
        }
    }

    /**
     * 监听返回键的操作
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event is handled, where the repeat count is 0. Returning true
        // consumes it, so the default back handling does not run and the list screen is started
        // explicitly instead.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            intent = new Intent(this, AddressListActivity.class);
            submitStatus = false;
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void findViewFromLayout() {
        rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);// 顶部标题栏
        tvServiceTitle = (TextView) findViewById(R.id.tvServiceTitle);// 标题
        etConsignee = (EditText) findViewById(R.id.etConsignee);// 收货人
        etPhone = (EditText) findViewById(R.id.etPhone);// 手机号
        rlSelectAddress = (RelativeLayout) findViewById(R.id.rlSelectAddress);// 所在地区
        etDetailAddress = (EditText) findViewById(R.id.etDetailAddress);// 详细地址
        tvSave = (TextView) findViewById(R.id.tvSave);// 保存按钮
        ivBack = (ImageView) findViewById(R.id.ivBack);// 返回按钮
        tvAddress = (TextView) findViewById(R.id.tvAddress);// 所在地区
        llTouch = (LinearLayout) findViewById(R.id.llTouch);// 屏幕的根布局
        rlBaseLayout = (ResizeLayout) findViewById(R.id.rlBaseLayout);// 屏幕的根布局
        tvDetailCount = (TextView) findViewById(R.id.tvDetailCount);// 详细地址计数器
        rlPhone = (RelativeLayout) findViewById(R.id.rlPhone);
        rlConsignee = (RelativeLayout) findViewById(R.id.rlConsignee);
        rlSelectAddressForms = (RelativeLayout) findViewById(R.id.rlSelectAddressForms);
        tvFormsClose = (TextView) findViewById(R.id.tvFormsClose);
        tvFormsFinish = (TextView) findViewById(R.id.tvFormsFinish);
        wvProvince = (WheelView) findViewById(R.id.wvProvince);
        wvCity = (WheelView) findViewById(R.id.wvCity);
        wvDistrict = (WheelView) findViewById(R.id.wvDistrict);
        tvFormsBackground = (TextView) findViewById(R.id.tvFormsBackground);
    }

    /**
     * 负责处理界面UI
     */
    @Override
    public void processUI() {
        // 处理完全父局检测到尺寸改变事件
        processResizeLayout();
        // Builds the region data and wheels first. setInitial, called later in this method and in
        // the region row's click listener, reads mProvinceDatas and the maps filled here, so this
        // call must stay ahead of them.
        processCitys();
        // Tapping the dim background only hides the panel. Unlike the finish button, it leaves
        // tvAddress with its previous text.
        tvFormsBackground.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                rlSelectAddressForms.setVisibility(View.GONE);
            }
        });
        // 返回按钮
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Event sign 0 sends a plain click event with no duration value.
                MobStatistics(0,"click_addAddress_back",0);
                intent = new Intent(AddressEditActivity.this,
                        AddressListActivity.class);
                submitStatus = false;
                startActivity(intent);
                finish();
            }
        });

        // 判断是新建地址还是编辑地址
        processTitle();
        // 编辑情况下设置数据
        if (Constants.functionCode == 8) {
            // Pre-fills every field from the passed address. This branch dereferences
            // mAddressEntity, so code 8 needs the intent extra.
            etConsignee.setText(mAddressEntity.receiverName);
            etPhone.setText(mAddressEntity.mobilePhoneNum);
            etDetailAddress.setText(mAddressEntity.detailedAddress);
            // Joins the names with single spaces, the same format the finish button writes, so
            // setInitial can split it back. For example, '浙江省 杭州市 西湖区' splits into three names.
            tvAddress.setText(new StringBuilder()
                    .append(mAddressEntity.provinceName).append(" ")
                    .append(mAddressEntity.cityName).append(" ")
                    .append(mAddressEntity.townName).toString());
            // The picker starts on the address's own region, so a save without opening it keeps
            // that region's ids.
            setInitial();
            // The detail text was set before edittextCount attaches its watcher, so the counter is
            // filled by hand here. A 12-character address shows 12/50.
            tvDetailCount.setText(new StringBuilder().append(
                    mAddressEntity.detailedAddress.length()).append("/50")
                    .toString());
        }

        // 更新剩余条数
        edittextCount();
        // 保存按钮
        processSaveButton();
        // 所在地区
        rlSelectAddress.setOnClickListener(new OnClickListener() {
            // Hides the keyboard and shows the top rows again in case InputHandler hid them.
            // Clearing the detail field's focus sets adressState to false through its focus
            // listener, so later resizes stop toggling those rows. setInitial then moves the
            // wheels to the region shown, or to the default region when none is shown.
            @Override
            public void onClick(View view) {
                // 隐藏输入的键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                rlTitle.setVisibility(View.VISIBLE);
                rlPhone.setVisibility(View.VISIBLE);
                rlConsignee.setVisibility(View.VISIBLE);
                etConsignee.clearFocus();
                etPhone.clearFocus();
                etDetailAddress.clearFocus();
                rlSelectAddressForms.setVisibility(View.VISIBLE);
                setInitial();
            }
        });

        // 点击其他区域隐藏所在地区的popwindow,和输入键盘
        rlBaseLayout.setOnTouchListener(new OnTouchListener() {
            // Returning false leaves the touch unconsumed, so it still reaches normal handling
            // after the keyboard and the region panel are hidden.
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // 隐藏输入的键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                rlSelectAddressForms.setVisibility(View.GONE);
                return false;
            }
        });
        // 设置收货人的文字输入
        processConsignee();
    }

    /**
     * 友盟统计
     * 
     * @param eventSign
     */
    private void MobStatistics(int eventSign, String eventOrder,int pageTime) {
        // eventSign 0 sends a plain event named eventOrder. Any other value sends eventOrder with
        // a one-entry map keyed by the page label, plus pageTime as the numeric event value. For
        // example, a duration of 5000 goes out both as the map value '5000' and as the event
        // value.
        if (eventSign == 0) {
            MobclickAgent.onEvent(AddressEditActivity.this, eventOrder);
        }else {
            Map<String, String> map_value = new HashMap<String, String>();
            map_value.put("新建收货人页面",new StringBuilder().append(pageTime).toString());
            MobclickAgent.onEventValue(AddressEditActivity.this, eventOrder, map_value, pageTime);
            Log.i("统计",new StringBuilder().append(pageTime).toString());
        }
        
    }

    /**
     * 保存按钮
     */
    private void processSaveButton() {
        // Checks the form in a fixed order and shows only the first failure, as a popup that keeps
        // the user on this screen (status false). The consignee must be non-blank, at least 2
        // characters, and letters or CJK only. The phone must be non-empty, a mobile or landline
        // number, and not all zeros. A region must be chosen. The detail address must be at least
        // 2 characters from the allowed set. Only when every check passes is the save event sent
        // and the address uploaded.
        tvSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 隐藏输入的键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                // The blank test trims, but the length test counts the raw text. So ' a' passes as
                // two characters here, and the letter-only pattern below then rejects it because
                // of the space.
                if (etConsignee.getText().toString().trim().length() == 0)
                    centerShowPopwindow("收货人不能为空", false, 0);
                else if (etConsignee.length() < 2)
                    centerShowPopwindow("收货人不能少于2个字符", false, 0);
                else {
                    // 验证收货人只能输入中英文
                    Pattern patternOne = Pattern.compile("[a-zA-Z\u4e00-\u9fa5]+");
                    Matcher matcherOne = patternOne
                            .matcher(etConsignee.getText().toString());
                    // matches() needs the whole text to fit the class. '张三' and 'Tom' pass, while
                    // 'Tom Lee' fails on the space and 'Tom2' fails on the digit.
                    boolean checkTypeConsignee = matcherOne.matches();
                    if (!checkTypeConsignee) {
                        centerShowPopwindow("收货人只能中英文", false, 0);
                    } else {
                        if (etPhone.getText().toString().equals("")) {
                            centerShowPopwindow("请输入手机号", false, 0);
                        } else {
                            // 验证手机号是否可以使用,手机和电话都可以
                            // 验证电话
                            Pattern patternTwo = Pattern.compile("^(^0\\d{2}-?\\d{8}$)|(^0\\d{3}-?\\d{7}$)|(^\\(0\\d{2}\\)-?\\d{8}$)|(^\\(0\\d{3}\\)-?\\d{7}$)$");
                            // Landline shapes accepted: 0 plus 2 digits then 8 digits, or 0 plus 3
                            // digits then 7 digits, each with an optional hyphen, and the same
                            // with the area code in parentheses. For example, '010-12345678' and
                            // '(0571)1234567' both match.
                            Matcher matcherTwo = patternTwo
                                    .matcher(etPhone.getText().toString());
                            // && binds tighter than ||. The error shows when the text is neither a
                            // mobile number per JudgeNumberLegal nor a landline, and also whenever
                            // it is exactly eleven zeros.
                            if ((!JudgeNumberLegal.isMobileNum(etPhone
                                    .getText().toString()))
                                    && (!matcherTwo.matches())
                                    || etPhone.getText().toString()
                                            .equals("00000000000"))
                                centerShowPopwindow("联系方式错误", false, 0);
                            else if (tvAddress.getText().length() == 0)
                                centerShowPopwindow("请选择所在地区", false, 0);
                            else if (etDetailAddress.getText().length() == 0)
                                centerShowPopwindow("详细地址不能为空", false, 0);
                            else if (etDetailAddress.getText().length() < 2)
                                centerShowPopwindow("地址长度在2-50个字之间",
                                        false, 0);
                            else {
                                // The detail address may contain only characters from this class:
                                // CJK ideographs, CJK and full-width punctuation, ASCII letters,
                                // digits, spaces, ASCII punctuation and the Latin-1 range. Because
                                // matches() must cover the whole text, one character outside the
                                // class rejects all of it.
                                Pattern patternThree = Pattern
                                        .compile("^[\u4e00-\u9fa5,\u3000-\u301e,\ufe10-\ufe19,\ufe30-\ufe44,\ufe50-\ufe6b,\uff01-\uffee,\\u0020,a-z,A-Z,0-9,\\-,\\/,\\|,\\$,\\+,\\%,\\&,\\',\\(,\\),\\*,\\x20-\\x2f,\\x3a-\\x40,\\x5b-\\x60,\\x7b-\\x7e,\\x80-\\xff,\u3000-\u3002,\u300a,\u300b,\u300e-\u3011,\u2014,\u2018,\u2019,\u201c,\u201d,\u2026,\u203b,\u25ce,\uff01-\uff5e,\uffe5]+$");
                                Matcher matcherThree = patternThree
                                        .matcher(etDetailAddress.getText()
                                                .toString());
                                if (!matcherThree.matches())
                                    centerShowPopwindow("详细地址不能含有特殊字符", false,
                                            0);
                                else {
                                    MobStatistics(0,"click_addAddress_save",0);
                                    // Reached only after every check above has passed.
                                    upLoadAddressToServer();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 处理收货人的文字输入
     */
    private void processConsignee() {
        // Caps the consignee at 20 characters. Longer text shows a popup, is cut to its first 20
        // characters, and the cursor moves to the end. The setText call fires this watcher again,
        // but the text is then exactly 20 long, so the branch is skipped and nothing loops.
        // Pasting 25 characters leaves the first 20.
        etConsignee.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                String input = etConsignee.getText().toString();
                if (input.length() > 20) {
                    centerShowPopwindow("收货人姓名长度在2-20位之间", false, 0);
                    etConsignee.setText(input.substring(0, 20));
                    etConsignee.setSelection(20);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 处理标题
     */
    private void processTitle() {
        // Code 9 is a new address and any other value gets the edit title. This matches
        // upLoadAddressToServer, which sends an edit request for every value but 9.
        if (Constants.functionCode == 9)
            tvServiceTitle.setText("新建收货人");
        else
            tvServiceTitle.setText("修改收货人");
    }

    /**
     * 根据省市县返回具体的文字信息
     * 
     * @param provinceId
     * @param cityId
     * @param townId
     */
    private String seekCitys(String provinceId, String cityId, String townId) {
        provinceName = mProvinceIdDatasMap.get(provinceId);
        cityName = mCitisIdDatasMap.get(cityId);
        townName = mDistrictIdDatasMap.get(townId);
        return new StringBuilder().append(provinceName).append(" ")
                .append(cityName).append(" ").append(townName).toString();
    }


    /**
     * 计算详细地址的字数
     */
    private void edittextCount() {
        // 监听文字输入的个数
        etDetailAddress.addTextChangedListener(new TextWatcher() {
            // Keeps tvDetailCount as 'length/50' on every change; typing a third character shows
            // 3/50. This watcher only displays the count.
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                tvDetailCount.setText(new StringBuilder().append(
                        etDetailAddress.getText().toString().length())
                        .append("/50").toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 监听详细地址输入框的焦点
        etDetailAddress.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Mirrors the detail field's focus into adressState for InputHandler.
                adressState = hasFocus;
            }
        });
    }

    /**
     * 设置检测屏幕的布局变化
     */
    private void processResizeLayout() {
        // Turns each size change into a MSG_RESIZE message on mHandler rather than changing views
        // inside the resize callback. The visibility changes therefore run on a later turn of the
        // main looper.
        rlBaseLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                int change = BIGGER;
                // Only a strict height drop counts as SMALLER. For example, 1920 to 1100 is
                // SMALLER, while 1100 to 1920 or an unchanged height is BIGGER.
                if (h < oldh) {
                    change = SMALLER;
                }
                Message msg = new Message();
                msg.what = MSG_RESIZE;
                msg.arg1 = change;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * popwindow集合
     * 
     * @param message
     * @param status
     */
    private void centerShowPopwindow(String message, final boolean status,
            int submitAddress) {
        // Shows a centred popup with the message and posts its dismissal after
        // CenterAlertViewUtil.defaultDissmissTime. When status is true, the same delayed task also
        // opens AddressListActivity and finishes this screen, which is how save results return to
        // the list. Validation errors pass false and leave the user on the form.
        CenterAlertViewUtil.createView(AddressEditActivity.this,
                R.layout.item_popupwindow_simple, true);
        // The popup size comes from the x500 and y120 dimension resources, so it follows the
        // device's dimen set.
        CenterAlertViewUtil.setDiaglogSize(
                this.getResources().getDimensionPixelOffset(R.dimen.x500),
                this.getResources().getDimensionPixelOffset(R.dimen.y120));
        TextView tvContent = (TextView) CenterAlertViewUtil.getParentView()
                .findViewById(R.id.tvPopContent);
        tvContent.setText(message);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // status is final so the anonymous Runnable can still read it when it runs after
                // the delay.
                if (status) {
                    intent = new Intent(AddressEditActivity.this,
                            AddressListActivity.class);
                    startActivity(intent);
                    finish();
                }
                CenterAlertViewUtil.dimissDiaglog();
            }
        }, CenterAlertViewUtil.defaultDissmissTime);
    }

    @Override
    public void processUIByNet() {

    }

    /**
     * 键盘监听的handler
     */
    class InputHandler extends Handler {
        /**
         * Acts only on MSG_RESIZE. When the layout shrinks, judgePhone returns true and the detail
         * field has focus, the title, phone and consignee rows are hidden. Growth under the same
         * two conditions shows them again. Any shrink also closes the region panel, whatever the
         * focus or device.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_RESIZE:
                if (msg.arg1 == BIGGER) {
                    if (JudgePhoneResolution.judgePhone(AddressEditActivity.this)
                            && adressState) {
                        rlTitle.setVisibility(View.VISIBLE);
                        rlPhone.setVisibility(View.VISIBLE);
                        rlConsignee.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (JudgePhoneResolution.judgePhone(AddressEditActivity.this)
                            && adressState) {
                        rlTitle.setVisibility(View.GONE);
                        rlPhone.setVisibility(View.GONE);
                        rlConsignee.setVisibility(View.GONE);
                    }

                    rlSelectAddressForms.setVisibility(View.GONE);
                }
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

    // /////////////////////////城市选择////////////////////////////////

    /**
     * 当前选中省
     */
    protected String mCurrentProviceName;
    /**
     * 当前选中省的ID
     */
    protected String mCurrentProviceId;
    /**
     * 所有省
     */
    protected String[] mProvinceDatas;
    /**
     * 所有省的ID
     */
    protected String[] mProvinceDatasId;
    /**
     * 根据省的ID得到省的名字
     */
    protected Map<String, String> mProvinceIdDatasMap = new HashMap<String, String>();
    /**
     * key - 省 value - 市
     */
    protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    /**
     * key - 省 市 value - 区
     */
    protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
    /**
     * key-省id value-城市id
     */
    protected Map<String, String[]> mCitisDatasIdMap = new HashMap<String, String[]>();
    /**
     * key-城市id value-区域id
     */
    protected Map<String, String[]> mDistrictDatasIdMap = new HashMap<String, String[]>();
    /**
     * 根据城市的ID得到城市的名字
     */
    protected Map<String, String> mCitisIdDatasMap = new HashMap<String, String>();
    /**
     * 根据地区的ID得到地区的名字
     */
    protected Map<String, String> mDistrictIdDatasMap = new HashMap<String, String>();
    /**
     * 当前选中市
     */
    protected String mCurrentCityName;
    /**
     * 当前选中市的ID
     */
    protected String mCurrentCityId;
    /**
     * 当前选中区县
     */
    protected String mCurrentDistrictName = "";
    /**
     * 当前选中区县的ID
     */
    protected String mCurrentDistrictId = "";
    /**
     * 当前选中市的邮政编码
     */
    protected String mCurrentZipCode = "";

    private String[] submitCities;

    // 初始化省市县
    protected void initProvinceDatas() {
        // Fills every region array and map from assets/address_data.xml, parsed with SAX through
        // XmlParserHandler. Province and city arrays follow the XML order, and each level's name
        // and id arrays share index order; updateAreas and onChanged rely on this when they read a
        // name and an id at the same position. Any Throwable is printed and swallowed, so a failed
        // parse leaves the structures only as far as they were filled.
        AssetManager asset = getAssets();
        try {
            InputStream input = asset.open("address_data.xml");
            // 创建一个解析xml的工厂对象
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // 解析xml
            SAXParser parser = spf.newSAXParser();
            XmlParserHandler handler = new XmlParserHandler();
            parser.parse(input, handler);
            input.close();
            // 获取解析出来的数据
            List<ProvinceEntity> provinceList = handler.getDataList();
            // * 初始化默认选中的省、市、区
            if (provinceList != null && !provinceList.isEmpty()) {
                // The default names come from index 0 of each level. Province and city ids are not
                // set here; updateCities and updateAreas set them.
                mCurrentProviceName = provinceList.get(0).getName();
                List<CityEntity> cityList = provinceList.get(0).getCityList();
                if (cityList != null && !cityList.isEmpty()) {
                    mCurrentCityName = cityList.get(0).getName();
                    List<DistrictEntity> districtList = cityList.get(0)
                            .getDistrictList();
                    mCurrentDistrictName = districtList.get(0).getName();
                    mCurrentDistrictId = districtList.get(0).getId();
                }
            }
            mProvinceDatas = new String[provinceList.size()];
            mProvinceDatasId = new String[provinceList.size()];
            for (int i = 0; i < provinceList.size(); i++) {
                // 遍历所有省的数据
                mProvinceDatas[i] = provinceList.get(i).getName();
                mProvinceDatasId[i] = provinceList.get(i).getId();
                mProvinceIdDatasMap.put(provinceList.get(i).getId(),
                        mProvinceDatas[i]);
                List<CityEntity> cityList = provinceList.get(i).getCityList();
                String[] cityNames = new String[cityList.size()];
                String[] cityId = new String[cityList.size()];
                for (int j = 0; j < cityList.size(); j++) {
                    // 遍历省下面的所有市的数据
                    cityNames[j] = cityList.get(j).getName();
                    cityId[j] = cityList.get(j).getId();
                    List<DistrictEntity> districtList = cityList.get(j)
                            .getDistrictList();
                    String[] distrinctNameArray = new String[districtList.size()];
                    String[] distrinctIdArray = new String[districtList.size()];
                    DistrictEntity[] distrinctArray = new DistrictEntity[districtList
                            .size()];
                    for (int k = 0; k < districtList.size(); k++) {
                        // 遍历市下面所有区/县的数据
                        DistrictEntity districtModel = new DistrictEntity(
                                districtList.get(k).getName(), districtList
                                        .get(k).getId());
                        mDistrictIdDatasMap.put(districtList.get(k).getId(),
                                districtList.get(k).getName());
                        distrinctArray[k] = districtModel;
                        distrinctNameArray[k] = districtModel.getName();
                        distrinctIdArray[k] = districtModel.getId();
                    }
                    // 市-区/县的数据，保存到mDistrictDatasMap
                    mDistrictDatasMap.put(new StringBuilder()
                            .append(mProvinceDatas[i]).append(" ")
                            .append(cityNames[j]).toString(),
                            distrinctNameArray);
                    // District ids are keyed by city id, while district names are keyed by
                    // 'province city' names; province '北京市' with city '北京市' gives the key '北京市
                    // 北京市'. Two cities sharing a name within one province would share a name key,
                    // and the later one's districts would overwrite the earlier.
                    mDistrictDatasIdMap.put(cityId[j], distrinctIdArray);
                    mCitisIdDatasMap.put(provinceList.get(i).getCityList()
                            .get(j).getId(), cityNames[j]);
                }
                // 省-市的数据，保存到mCitisDatasMap
                mCitisDatasMap.put(provinceList.get(i).getName(), cityNames);
                // Province names key the city-name map and province ids key the city-id map. Both
                // arrays come from the same j loop, so index j means the same city in each.
                mCitisDatasIdMap.put(provinceList.get(i).getId(), cityId);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers this activity on the three wheels, loads the data and sets the first wheel
     * contents through setUpData, then wires the panel buttons. Finish copies the current names
     * into tvAddress; close only hides the panel and leaves tvAddress unchanged.
     */
    private void processCitys() {
        wvProvince.addChangingListener(this);
        wvCity.addChangingListener(this);
        wvDistrict.addChangingListener(this);
        setUpData();
        tvFormsFinish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Writes the names with single spaces because setInitial splits the text on ' ' to
                // find the wheel positions again.
                tvAddress.setText(new StringBuilder()
                        .append(mCurrentProviceName).append(" ")
                        .append(mCurrentCityName).append(" ")
                        .append(mCurrentDistrictName).toString());
                // Clearing the detail field's focus here also resets adressState through its focus
                // listener.
                etConsignee.clearFocus();
                etPhone.clearFocus();
                etDetailAddress.clearFocus();
                rlSelectAddressForms.setVisibility(View.GONE);
            }
        });
        tvFormsClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                rlSelectAddressForms.setVisibility(View.GONE);
            }
        });
    }

    /**
     * initProvinceDatas must run first because the province adapter wraps mProvinceDatas.
     * updateCities and updateAreas then fill the city and district wheels and set the mCurrent
     * fields from position 0.
     */
    private void setUpData() {
        initProvinceDatas();
        wvProvince.setViewAdapter(new ArrayWheelAdapter<String>(this,
                mProvinceDatas));
        // 设置可见条目数量
        wvProvince.setVisibleItems(7);
        wvCity.setVisibleItems(7);
        wvDistrict.setVisibleItems(7);
        updateCities();
        updateAreas();
    }

    /**
     * 获取默认的城市
     */
    private void setInitial() {
        // Moves the three wheels to the region named in tvAddress, using '北京市 北京市 东城区' when the
        // text is empty. Each level searches its list by name. For '浙江省 杭州市 西湖区', the province
        // wheel goes to that province's index, cities are searched under '浙江省', and districts
        // under '浙江省 杭州市'.
        initialCity = tvAddress.getText().toString().split(" ");
        if (tvAddress.getText().toString().length() == 0) {
            initialCity = new StringBuilder().append("北京市 北京市 东城区").toString()
                    .split(" ");
        }
        // Resetting all wheels to 0 before the search means a name not found leaves that wheel at
        // 0 rather than at a position from an earlier pick.
        wvProvince.setCurrentItem(0);
        wvCity.setCurrentItem(0);
        wvDistrict.setCurrentItem(0);

        for (int i = 0; i < mProvinceDatas.length; i++) {
            if (mProvinceDatas[i].equals(initialCity[0]))
                wvProvince.setCurrentItem(i);
        }
        // A lookup for a name absent from the data returns null, and that level's search is then
        // skipped.
        if (mCitisDatasMap.get(initialCity[0]) != null) {
            for (int i = 0; i < mCitisDatasMap.get(initialCity[0]).length; i++) {
                if (mCitisDatasMap.get(initialCity[0])[i]
                        .equals(initialCity[1]))
                    wvCity.setCurrentItem(i);
            }
        }
        if (mDistrictDatasMap.get(new StringBuilder().append(initialCity[0])
                .append(" ").append(initialCity[1]).toString()) != null) {
            for (int i = 0; i < mDistrictDatasMap.get(new StringBuilder()
                    .append(initialCity[0]).append(" ").append(initialCity[1])
                    .toString()).length; i++) {
                if (mDistrictDatasMap.get(new StringBuilder()
                        .append(initialCity[0]).append(" ")
                        .append(initialCity[1]).toString())[i]
                        .equals(initialCity[2]))
                    wvDistrict.setCurrentItem(i);
            }
        }
    }

    /**
     * A province change rebuilds the city wheel and, through updateAreas, the district wheel. A
     * city change rebuilds only the districts. A district change reads the name and the id at
     * newValue, from the arrays for the current province and city names and the current city id.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == wvProvince) {
            updateCities();
        } else if (wheel == wvCity) {
            updateAreas();
        } else if (wheel == wvDistrict) {
            mCurrentDistrictName = mDistrictDatasMap.get(new StringBuilder()
                    .append(mCurrentProviceName).append(" ")
                    .append(mCurrentCityName).toString())[newValue];
            // The name and id arrays were filled in the same k loop, so newValue picks the same
            // district in both.
            mCurrentDistrictId = mDistrictDatasIdMap.get(mCurrentCityId)[newValue];
        }
    }

    /**
     * 根据当前的市，更新区WheelView的信息
     */
    private void updateAreas() {
        // Reads the city at the city wheel's position from the current province's arrays, then
        // shows that city's district list with its first entry selected. When there is no district
        // list for the 'province city' key, the wheel shows one blank row and the district name
        // and id become empty strings.
        int pCurrent = wvCity.getCurrentItem();
        mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
        mCurrentCityId = mCitisDatasIdMap.get(mCurrentProviceId)[pCurrent];
        String[] areas = mDistrictDatasMap.get(new StringBuilder()
                .append(mCurrentProviceName).append(" ")
                .append(mCurrentCityName).toString());

        if (areas == null) {
            areas = new String[] { "" };
            mCurrentDistrictName = "";
            mCurrentDistrictId = "";
        } else {
            mCurrentDistrictName = areas[0];
            // Index 0 of the id array matches areas[0], since both arrays were filled in the same
            // order.
            mCurrentDistrictId = mDistrictDatasIdMap.get(mCurrentCityId)[0];
        }
        // setCurrentItem(0) after swapping the adapter keeps the shown row in line with the
        // index-0 values just stored.
        wvDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
        wvDistrict.setCurrentItem(0);
    }

    /**
     * 根据当前的省，更新市WheelView的信息
     */
    private void updateCities() {
        // Reads the province at the province wheel's position, shows its cities with the first one
        // selected, and calls updateAreas so the city and district fields follow. A province
        // without a city list shows one blank row.
        int pCurrent = wvProvince.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent];
        mCurrentProviceId = mProvinceDatasId[pCurrent];
        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
        if (cities == null) {
            cities = new String[] { "" };
        }
        wvCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        wvCity.setCurrentItem(0);
        updateAreas();
    }

    /**
     * 上传编辑的地址到服务器
     */
    private void upLoadAddressToServer() {
        // 获取地区的文字信息
        submitCities = tvAddress.getText().toString().split(" ");
        // The ids follow the region shown, not wheels turned and closed without 完成
        setInitial();
        // 根据功能吗判断是编辑还是新建
        if (Constants.functionCode == 9)
            addAddressRequest();
        else
            editAddressRequest();
    }

    /**
     * 编辑地址
     */
    private void editAddressRequest() {
        // Builds an edit request from the token, the passed address's id and defaultFlag, the
        // three region ids parsed from the mCurrent fields, and the form text. The ids must hold
        // numeric text at this point, since Integer.parseInt throws NumberFormatException
        // otherwise, including on the empty district id updateAreas can set. Every response error
        // is logged; code '2002' also clears the stored login flag and opens LoginActivity.
        editAddressRequestFilter = new EditAddressRequestFilter(
                AddressEditActivity.this);
        // 加token
        editAddressRequestFilter.editAddressRequestBean.tokenId = EditAddressRequestFilter.tokenId;
        // 加收货人id
        editAddressRequestFilter.editAddressRequestBean.paras.addressId = mAddressEntity.receiverAddressId;
        // 加城市id
        editAddressRequestFilter.editAddressRequestBean.paras.cityId = Integer
                .parseInt(mCurrentCityId);
        // 加省id
        editAddressRequestFilter.editAddressRequestBean.paras.provinceId = Integer
                .parseInt(mCurrentProviceId);
        // 加地区id
        editAddressRequestFilter.editAddressRequestBean.paras.townId = Integer
                .parseInt(mCurrentDistrictId);
        // 加收货人姓名
        editAddressRequestFilter.editAddressRequestBean.paras.receiverName = etConsignee
                .getText().toString();
        // 加是否是默认收货地址
        editAddressRequestFilter.editAddressRequestBean.paras.defaultFlag = mAddressEntity.defaultFlag;
        // 加详细地址
        editAddressRequestFilter.editAddressRequestBean.paras.detailAddress = etDetailAddress
                .getText().toString();
        // 加手机号码
        editAddressRequestFilter.editAddressRequestBean.paras.mobilePhoneNum = etPhone
                .getText().toString();
        editAddressRequestFilter.isNeedLoaddingLayout = true;
        editAddressRequestFilter
                .upLoaddingJson(editAddressRequestFilter.editAddressRequestBean);
        editAddressRequestFilter.setDebug(false);
        editAddressRequestFilter.offerErrorParams(rlBaseLayout);
        editAddressRequestFilter
                .sendRequest(new AccessResultFromFilter<EditAddress>() {
                    @Override
                    public void onSuccess(EditAddress result) {
                        if (editAddressRequestFilter.isResponseError) {
                            // The login flag is set to false before LoginActivity starts, and then
                            // this screen finishes.
                            if (editAddressRequestFilter.requestError.errCode
                                    .equals("2002")) {
                                Intent backToLogin = new Intent(AddressEditActivity.this,
                                        LoginActivity.class);
                                SharedPreferencesUtil.setBooleanValue(AddressEditActivity.this, 
                                        Constants.spXmlName, Constants.spLoginStatus, false);
                                startActivity(backToLogin);
                                finish();
                            }

                            Log.i("网关错误", editAddressRequestFilter.requestError.mess);
                        } else {
                            // Every response code disables the save button and returns to the list
                            // after the popup. '0' shows a success message, '1001' a not-found
                            // message, and any other code shows the server's message text.
                            if (result.respCode.equals("0")) {
                                // 防止连续点击两次
                                tvSave.setClickable(false);
                                centerShowPopwindow("修改成功", true, 1);
                            } else if (result.respCode.equals("1001")) {
                                // 防止连续点击两次
                                tvSave.setClickable(false);
                                centerShowPopwindow("地址不存在", true, 1);
                            } else {
                                // 防止连续点击两次
                                tvSave.setClickable(false);
                                centerShowPopwindow(result.message, true, 1);
                            }
                            Log.i("修改地址", new StringBuilder()
                                    .append(result.respCode).append(" | ")
                                    .append(result.message).append(" | ")
                                    .toString());
                        }
                    }

                    @Override
                    public void onFailed(View errorLayout,
                            RequestError serverError, int failedType) {
                    }
                });
    }

    /**
     * 新增地址
     */
    private void addAddressRequest() {
        // Builds a create request like editAddressRequest, but with no address id and with
        // defaultFlag fixed at 1. The same numeric-id precondition applies to the three parseInt
        // calls.
        addAddressRequestFilter = new AddAddressRequestFilter(
                AddressEditActivity.this);
        // 加token
        addAddressRequestFilter.addAddressRequestBean.tokenId = AddAddressRequestFilter.tokenId;
        // 加城市id
        addAddressRequestFilter.addAddressRequestBean.paras.cityId = Integer
                .parseInt(mCurrentCityId);
        // 加省id
        addAddressRequestFilter.addAddressRequestBean.paras.provinceId = Integer
                .parseInt(mCurrentProviceId);
        addAddressRequestFilter.addAddressRequestBean.paras.townId = Integer
                .parseInt(mCurrentDistrictId);
        addAddressRequestFilter.addAddressRequestBean.paras.receiverName = etConsignee
                .getText().toString();
        addAddressRequestFilter.addAddressRequestBean.paras.defaultFlag = 1;
        addAddressRequestFilter.addAddressRequestBean.paras.detailAddress = etDetailAddress
                .getText().toString();
        addAddressRequestFilter.addAddressRequestBean.paras.mobilePhoneNum = etPhone
                .getText().toString();
        addAddressRequestFilter.isNeedLoaddingLayout = true;
        addAddressRequestFilter
                .upLoaddingJson(addAddressRequestFilter.addAddressRequestBean);
        addAddressRequestFilter.offerErrorParams(rlBaseLayout);
        addAddressRequestFilter.setDebug(false);
        addAddressRequestFilter
                .sendRequest(new AccessResultFromFilter<AddAddress>() {
                    @Override
                    public void onSuccess(AddAddress result) {
                        // '0' disables save and returns to the list after the success popup.
                        // '1003' shows the ten-addresses popup and also returns to the list. Any
                        // other code is only logged, so the user stays on the form with no popup.
                        if (result.respCode.equals("0")) {
                            // 防止连续点击两次
                            tvSave.setClickable(false);
                            centerShowPopwindow("添加成功", true, 1);
                        } else if (result.respCode.equals("1003")) {
                            centerShowPopwindow("已经创建了10个收货地址", true, 1);
                        }
                        Log.i("新增地址",
                                new StringBuilder().append(result.respCode)
                                        .append(" | ").append(result.message)
                                        .append(" | ")
                                        .append(result.addressId).toString());
                    }

                    @Override
                    public void onFailed(View errorLayout,
                            RequestError serverError, int failedType) {
                    }
                });
    }

    /**
     * Each pause sends its own duration_addAddress event, so a visit that is paused and resumed
     * twice reports two separate durations.
     */
    @Override
    protected void onPause() {
        super.onPause();
        long pageEndTime = MyDateUtils.getStringToDate(MyDateUtils
                .getCurrentDate());
        // The duration is measured from the last resume. The long difference is cast to int.
        MobStatistics(1,"duration_addAddress", (int) (pageEndTime - pageStartTime));
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageStartTime = MyDateUtils.getStringToDate(MyDateUtils.getCurrentDate());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
