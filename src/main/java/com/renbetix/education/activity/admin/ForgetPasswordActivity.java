/*
 * Resets a forgotten password through phone verification. The code button posts "getRegisterCode";
 * when onResponse receives the reply, it shows the reply's data text and starts a 60-second
 * countdown that disables the button. A Timer thread lowers remainTime each second and passes it
 * through handler, which updates the label and re-enables the button at zero. The commit button
 * runs getPsw, which validates phone, password and code and posts "findPassword" through
 * EHttpClient with its own handler, finishing on code "100"; the checkbox toggles password
 * visibility.
 */
package com.renbetix.education.activity.admin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.renbetix.education.R;
import com.renbetix.education.activity.BaseActivity;
import com.renbetix.education.support.EHttpClient;
import com.renbetix.education.support.ResponseHandler;
import com.renbetix.education.support.UIHelper;
import com.renbetix.education.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{
	
	private EditText yzmEdit,passwordEdit;
	private Button btnCommit;
	private CheckBox cbEye;
	private EditText phoneEdit;
	private Button getYzm;

    private ResponseHandler responseHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.forget_password);
		
		initialize();
	}

	private void initialize() {
		yzmEdit = (EditText) findViewById(R.id.yzmEdit);
		passwordEdit = (EditText) findViewById(R.id.passwordEdit);
		cbEye = (CheckBox) findViewById(R.id.cbEye);
        cbEye.setOnCheckedChangeListener(this);

		phoneEdit = (EditText) findViewById(R.id.phoneEdit);
		getYzm = (Button) findViewById(R.id.getYzm);
		getYzm.setOnClickListener(this);

		btnCommit = (Button) findViewById(R.id.commitBtn);
		btnCommit.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

            case R.id.getYzm:
                // 验证码
                RequestParams params = new RequestParams();
                // The phone number is sent as typed; the format checks in getPsw apply only to the
                // commit step.
                params.put("phone_num", phoneEdit.getText().toString());
                post("getRegisterCode", params);
                break;
            case R.id.commitBtn:
                // 提交密码
                getPsw();
               break;
            default:
                break;
		}
	}

    public void getPsw() {
        String phone = phoneEdit.getText().toString();
        String psw = passwordEdit.getText().toString();
        String code = yzmEdit.getText().toString();
        // Checks run in order (phone present, phone format, password present, code present); the
        // first failure shows a toast and nothing is sent.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this,"请输入注册的手机号！",Toast.LENGTH_SHORT).show();
        } else if (!StringUtils.isMobile(phone)) {
            UIHelper.ToastMessage(this, "手机号码格式有误");
        } else if (TextUtils.isEmpty(psw)) {
            Toast.makeText(this, "请输入新密码！", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
        } else {
            RequestParams params = new RequestParams();
            params.put("phone_num", phone);
            params.put("password", psw);
            params.put("code", code);

            // The handler is created on the first valid submit and reused for later ones.
            if(responseHandler == null){
                responseHandler = new ResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            // This reply is wrapped in a "response" object, unlike the flat object
                            // that onResponse receives.
                            if (response.getJSONObject("response").getString("code").equals("100")) {
                                Toast.makeText(ForgetPasswordActivity.this, response.getJSONObject("response").getString("data"), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(ForgetPasswordActivity.this, response.getJSONObject("response").getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
            }

            EHttpClient.post("findPassword", params, responseHandler);
        }
    }

    /**
     * 显示或隐藏密码
     * @param buttonView
     * @param isChecked
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows the password as plain text; unchecked restores the masked password input
        // type.
        if(isChecked){
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        }else{
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        //把光标移动到最后
        passwordEdit.setSelection(passwordEdit.getText().length());
    }
	
	@Override
	protected void onResponse(JSONObject response) throws JSONException {

		// Every reply arriving here starts the countdown; getString throws if "data" is missing,
		// and then startTimer is not reached.
		String data = response.getString("data");
		Toast.makeText(this, data, Toast.LENGTH_SHORT).show();

        startTimer();
	}

    Timer timer;
    int remainTime;
    final int MAX_TIME = 60;
    void startTimer() {
        // The button stays disabled for the whole countdown, so another code cannot be requested
        // until it ends.
        getYzm.setEnabled(false);
        remainTime = MAX_TIME;
        timer = new Timer();
        // With delay 0 and a 1000 ms period the first tick runs at once and sends 59, then one
        // less each second, so 0 arrives about 59 seconds after the start.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                remainTime --;
                // The tick runs on the Timer thread; the remaining seconds travel in msg.what to
                // handler, which updates the button on the thread that created the handler.
                handler.sendEmptyMessage(remainTime);

            }
        }, 0, 1000);
    }

    /**
     * Created in a field initializer, so it is bound to the thread that constructs the activity.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int time = msg.what;
            // At zero or below, the label is restored, the button is re-enabled and the timer is
            // cancelled, so no further ticks arrive.
            if (time <= 0) {
                getYzm.setText("获取验证码");
                getYzm.setEnabled(true);
                timer.cancel();
            } else {
                getYzm.setText(getString(R.string.remain_time_d, time));
            }
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the ticks once the activity is destroyed, so they do not keep
        // posting to handler.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
