/*
 * Signs a user in by phone number and password. onClick validates the input and posts "login".
 * onResponse, on code "100", reads the user fields from the reply, calls app.exit(), saves a User
 * built from the reply plus the typed phone and password, then posts "getIndex" through
 * EHttpClient. The getIndex handler stores the returned counts and profit as the app's HomeBean
 * and finishes the activity. The register and forgot-password links open NormalRegister and
 * ForgetPasswordActivity, and the checkbox toggles password visibility.
 */
package com.renbetix.education.activity.admin;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.renbetix.education.AppDelegate;
import com.renbetix.education.R;
import com.renbetix.education.activity.BaseActivity;
import com.renbetix.education.activity.admin.reg.NormalRegister;
import com.renbetix.education.support.EHttpClient;
import com.renbetix.education.support.ResponseHandler;
import com.renbetix.education.support.UIHelper;
import com.renbetix.education.support.entity.HomeBean;
import com.renbetix.education.support.entity.User;
import com.renbetix.education.util.StringUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{
	private EditText phoneEdit,passwordEdit;
	private CheckBox cbEye;
    /**
     * Created on the first successful login and reused afterwards.
     */
    private ResponseHandler indexHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);
		
		initialize();
	}
    
    private void initialize() {
    	passwordEdit = (EditText) findViewById(R.id.passwordEdit);
    	phoneEdit = (EditText) findViewById(R.id.phoneEdit);
        cbEye = (CheckBox) findViewById(R.id.cbEye);
        cbEye.setOnCheckedChangeListener(this);
        // setChecked notifies the listener only when the state changes, so this just ensures the
        // box starts unchecked; the password field's initial input type comes from the layout.
        cbEye.setChecked(false);
	}
	
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.registerText:
                // 注册
                startActivity(new Intent(this, NormalRegister.class));
                break;
            case R.id.forgetText:
                // 忘记密码
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            case R.id.loginButton:
                // 登陆
                String phone = phoneEdit.getText().toString();
                String psw = passwordEdit.getText().toString();
                // Checks run in order (phone present, phone format, password present, length at
                // least six); the first failure shows a toast and returns before super.onClick, so
                // "12345" is stopped by the length check.
                if (UIHelper.IsEmpty(this, R.string.register_phone, phone))
                    return;
                if (!StringUtils.isMobile(phone)) { 
                    UIHelper.ToastMessage(this, R.string.error_phonenum); 
                    return; 
                }
                if (UIHelper.IsEmpty(this, R.string.register_psw, psw))
                    return;
                
                if(psw.length()<6){
                    UIHelper.ToastMessage(this, R.string.psw_length); 
                    return;
                }
                
                RequestParams params = new RequestParams();
                params.put("phone_num", phone);
                params.put("password", psw);

                post("login", params);
                break;
            default:
                break;
        }
        super.onClick(v);
    }
    
	@Override
	protected void onResponse(JSONObject response) throws JSONException {
        if (response.getString("code").equals("100")) {
            Log.e("setAvatar", "" + response);
            UIHelper.ToastMessage(this, R.string.login_success);

            // Each field is read with getString, which throws JSONException if a key is missing;
            // that happens before app.exit() and before anything is saved.
            JSONObject data = response.getJSONObject("data");
            String uid = data.getString("id");
            String username = data.getString("username");
            String rootId = data.getString("root_id");
            String father_id = data.getString("father_id");
            String inviteCode = data.getString("invite_code");
            String avatar = data.getString("avatar");
            String type = data.getString("type");
            String grandpa_id = data.getString("grandpa_id");
            String alipay = data.getString("alipay");
            String address = data.getString("address");
            String shopName = data.getString("shop_name");

            app.exit();

            User user = new User();
            user.setId(uid);
            user.setUsername(username);
            // Phone and password come from the input fields, not from the reply, so the saved
            // credentials are exactly what the user typed.
            user.setPassword(passwordEdit.getText().toString());
            user.setPhone(phoneEdit.getText().toString());
            user.setType(type);
            user.setAvatar(avatar);
            user.setAlipay(alipay);
            user.setAddress(address);
            user.setShopName(shopName);
            Log.e("inviteCode---", inviteCode);
            user.setInviteCode(inviteCode);
            user.setRootId(rootId);
            app.saveLoginInfo(user);

            // getIndex is posted with empty parameters.
            RequestParams params = new RequestParams();
            if(indexHandler==null) {
                indexHandler = new ResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            JSONObject jb = response.getJSONObject("response");
                            String code = jb.getString("code");
                            // The inner data object is read before the code is checked, so a reply
                            // without it throws into the catch below.
                            JSONObject data = jb.getJSONObject("data");
                            if (code.equals("100")) {
                                // The counts sit two levels deep: response, then data, then data
                                // again.
                                JSONObject member = data.getJSONObject("data");
                                String first_num=member.getString("first_num");
                                String second_num=member.getString("second_num");
                                String profit=member.getString("profit");
                                HomeBean homeBean = new HomeBean();
                                homeBean.setFirst_num(first_num);
                                homeBean.setSecond_num(second_num);
                                homeBean.setProfit(profit);
                                // This is the HomeBean that AlertPasswordActivity clears after a
                                // password change.
                                AppDelegate.getInstance().setHomeBean(homeBean);
                                Log.e("homeBean----222", homeBean.getProfit());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // finish runs after the try/catch, so the screen closes whenever onSuccess
                        // runs, even if the code is not "100" or the JSON cannot be parsed.
                        finish();
                    }
                };
            }
            EHttpClient.post("getIndex",params,indexHandler);
        } else {
            // For any other code the server's msg is shown and the screen stays open.
            Toast.makeText(this, response.getString("msg"), Toast.LENGTH_SHORT).show();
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
}
