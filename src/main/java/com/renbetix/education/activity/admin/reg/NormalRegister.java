/*
 * Registers a user account: the form collects username, phone, password, a verification code and
 * an optional invite code, and posts them to "register2" after checks done in a fixed order.
 * Tapping getYzm first validates the phone and posts "getRegisterCode". Both requests answer
 * through onResponse, which tells them apart by the returned code, starting a 60-second resend
 * countdown on "100" and closing the screen on "130". The countdown runs on a java.util.Timer
 * thread and reaches the button only through a main-thread Handler.
 */
package com.renbetix.education.activity.admin.reg;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.renbetix.education.R;
import com.renbetix.education.activity.WebActivity;
import com.renbetix.education.support.ResponseHandler;
import com.renbetix.education.support.UIHelper;
import com.renbetix.education.util.StringUtils;
import com.sp.lib.support.util.TextPainUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class NormalRegister extends BaseRegisterActivity implements CompoundButton.OnCheckedChangeListener {
    private EditText userEdit, phoneEdit, passwordEdit, yzmEdit, invitationEdit;
    private CheckBox cbEye;
    private Button getYzm, registerBtn;
    private TextView tenantText, agreementText;
    private ResponseHandler responseHandler;
    private Boolean flag = false;
    /**
     * Seconds left in the resend countdown; decremented only on the Timer thread and passed to the
     * handler as the message's what.
     */
    int remainTime;
    final int MAX_TIME = 60;
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_register);
        initialize();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getYzm:
                // An empty or malformed phone returns before super.onClick, so the base class sees
                // this click only when the code request is sent.
                String phone = phoneEdit.getText().toString();
                flag = false;
                if (!UIHelper.IsEmpty(this, R.string.register_phone, phone)) {
                    if (!StringUtils.isMobile(phone)) {
                        UIHelper.ToastMessage(this, R.string.error_phonenum);
                        return;
                    }
                    RequestParams params = new RequestParams();
                    params.put("phone_num", phone);
                    post("getRegisterCode", params);
                } else {
                    return;
                }
                break;
            case R.id.registerBtn:
                getSumbit();
                break;
            case R.id.tenantText:
                Intent tenantIntent = new Intent(NormalRegister.this, ShopRegister.class);
                startActivity(tenantIntent);
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    /**
     * Each check gates the next, so the first failing field shows its toast and nothing is posted;
     * a 5-character password, for example, stops at psw_length even with the code filled in. The
     * invite code is optional, but when given it must be exactly 6 characters: "12345" shows
     * red_bag and returns, while "123456" is sent as invite_code.
     */
    public void getSumbit() {
        flag = true;
        String username = userEdit.getText().toString();
        String phoneNum = phoneEdit.getText().toString();
        String psw = passwordEdit.getText().toString();
        String code = yzmEdit.getText().toString();
        String redBag = invitationEdit.getText().toString();
        RequestParams params = new RequestParams();
        if (!UIHelper.IsEmpty(this, R.string.user_name, username)) {
            params.put("username", username);
            if (!UIHelper.IsEmpty(this, R.string.register_phone, phoneNum)) {
                if (!StringUtils.isMobile(phoneNum)) {
                    UIHelper.ToastMessage(this, R.string.error_phonenum);
                } else {
                    params.put("phone_num", phoneNum);
                    if (!UIHelper.IsEmpty(this, R.string.register_psw, psw)) {
                        if (psw.length() < 6) {
                            UIHelper.ToastMessage(this, R.string.psw_length);
                        } else {
                            params.put("password", psw);
                            if (!UIHelper.IsEmpty(this, R.string.code, code)) {
                                params.put("register_code", code);
                                if (!TextUtils.isEmpty(redBag)) {
                                    if (redBag.length() != 6) {
                                        UIHelper.ToastMessage(this, R.string.red_bag);
                                        return;
                                    } else {
                                        params.put("invite_code", redBag);
                                    }
                                }
                                post("register2", params);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Codes handled here are "100" for a sent verification code and "130" for a completed
     * registration; any other code shows the server msg, and a JSONException from a missing key is
     * caught and printed.
     */
    @Override
    protected void onResponse(JSONObject object) throws JSONException, PackageManager.NameNotFoundException {
        super.onResponse(object);
        try {
            Log.e("getRegisterCode", "" + object.toString());
            String code = object.getString("code");
            if (code.equals("100")) {
                Log.e("getRegisterCode", "getRegisterCode");
                startTimer();//开启倒计时
                Toast.makeText(this, "获取验证码成功", Toast.LENGTH_SHORT).show();
            } else if (code.equals("130")) {
                Log.e("getRegisterCode", "register");
                Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(this, object.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initialize() {
        userEdit = (EditText) findViewById(R.id.userEdit);
        phoneEdit = (EditText) findViewById(R.id.phoneEdit);
        passwordEdit = (EditText) findViewById(R.id.passwordEdit);
        cbEye = (CheckBox) findViewById(R.id.cbEye);
        yzmEdit = (EditText) findViewById(R.id.yzmEdit);
        getYzm = (Button) findViewById(R.id.getYzm);
        getYzm.setOnClickListener(this);
        invitationEdit = (EditText) findViewById(R.id.invitationEdit);
        registerBtn = (Button) findViewById(R.id.registerBtn);
        registerBtn.setOnClickListener(this);

        // tenantText opens ShopRegister through onClick, while agreementText has its own listener
        // that opens WebActivity with agreement set to 1.
        tenantText = (TextView) findViewById(R.id.tenantText);
        agreementText = (TextView) findViewById(R.id.agreementText);
        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NormalRegister.this, WebActivity.class);
                intent.putExtra("agreement", 1);
                startActivity(intent);
            }
        });

//        商户注册入口加下划线
        TextPainUtil.addUnderLine(tenantText);
        tenantText.setOnClickListener(this);
        cbEye.setOnCheckedChangeListener(this);
        // The listener is attached first, so setting false calls it only if the box was already
        // checked; otherwise the password field keeps the input type from its layout.
        cbEye.setChecked(false);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows the password as plain text; unchecked masks it again.
        if (isChecked) {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Keeps the cursor after the last character once the input type has changed.
        passwordEdit.setSelection(passwordEdit.getText().length());
    }

    /**
     * The button is disabled for the countdown. The first tick runs at once, so the label shows
     * 59, and at about 59 s the count hits 0 and re-enables it. A countdown already running is
     * stopped first.
     */
    void startTimer() {
        getYzm.setEnabled(false);

        if (timer != null) timer.cancel();
        remainTime = MAX_TIME;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                remainTime--;
                handler.sendEmptyMessage(remainTime);
            }
        }, 0, 1000);
    }

    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there and
     * can change the button, which the TimerTask thread must not do. Returning false lets the
     * Handler's own handleMessage run as well.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int time = msg.what;
            if (time <= 0) {
                getYzm.setText("获取验证码");
                getYzm.setEnabled(true);

                // Stops the ticks after zero; without this remainTime would go negative and reset
                // the button every second.
                timer.cancel();//结束定时
            } else {
                getYzm.setText(getString(R.string.remain_time_d, time));
            }
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops ticks from reaching the handler after the screen is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
