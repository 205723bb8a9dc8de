/*
 * Lets a signed-in user change their password. onClick checks that all three fields are filled and
 * that the new entry matches its confirmation, then posts the old and new passwords as
 * "changePassword". onResponse, on code "100", shows the server's text, drops the cached HomeBean,
 * calls app.exit() and opens LoginActivity before finishing this screen.
 */
package com.renbetix.education.activity.admin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.renbetix.education.AppDelegate;
import com.renbetix.education.R;
import com.renbetix.education.activity.BaseActivity;
import com.renbetix.education.anno.CAuthority;
import com.renbetix.education.support.UIHelper;

import org.json.JSONException;
import org.json.JSONObject;

@CAuthority(needlogin = true)
public class AlertPasswordActivity extends BaseActivity {
    private EditText passwordEdit,newPasswordEdit,confirmPasswordEdit;
    private Button doneBtn;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_alert_password);
		
		initialize();
	}
    
    private void initialize() {
    	passwordEdit = (EditText) findViewById(R.id.passwordEdit);
    	newPasswordEdit = (EditText) findViewById(R.id.newPasswordEdit);
    	confirmPasswordEdit = (EditText) findViewById(R.id.confirmPasswordEdit);
    	doneBtn = (Button) findViewById(R.id.doneBtn);
    	
    	doneBtn.setOnClickListener(this);
	}
	
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.doneBtn:
                // 修改密码
                String oldpsw = passwordEdit.getText().toString();
                String newpsw = newPasswordEdit.getText().toString();
                String conpsw = confirmPasswordEdit.getText().toString();
                // The checks short-circuit, so only the first empty field is reported; any failed
                // check returns before super.onClick runs.
                if (UIHelper.IsEmpty(this, R.string.old_psw, oldpsw)||UIHelper.IsEmpty(this, R.string.new_psw, newpsw)
                        ||UIHelper.IsEmpty(this, R.string.con_psw, conpsw))
                {
                    return;
                }
                if(!newpsw.equals(conpsw)){
                    UIHelper.ToastMessage(this, R.string.two_psw);
                    return;
                }
                RequestParams params = new RequestParams();
                params.put("old_password", oldpsw);
                // The confirmation entry is compared locally only and is not sent.
                params.put("new_password", newpsw);

                post("changePassword", params);
                break;
            default:
                break;
        }
        super.onClick(v);
    }
    
	@Override
	protected void onResponse(JSONObject response) throws JSONException {
		if (response.getString("code").equals("100")) {
            UIHelper.ToastMessage(this, response.getString("data"));
            // The cached HomeBean is dropped here; LoginActivity's getIndex reply sets a new one
            // after the next sign-in.
            AppDelegate.getInstance().setHomeBean(null);
            app.exit();
            
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            this.finish();
        } else {
            // Any other code shows the server's "msg" and keeps the screen open for another try.
            UIHelper.ToastMessage(this, response.getString("msg"));
        }
	}
}
