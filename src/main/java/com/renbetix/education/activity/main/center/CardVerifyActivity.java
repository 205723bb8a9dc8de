/*
 * Lets a user enter a card code and check it with the server. On tap, the trimmed text is sent as
 * "card_code" to "checkCard" unless UIHelper.IsEmpty reports it empty. The reply is handled in
 * onResponse. Code "100" toasts the server's "data" text and closes the screen. Any other code
 * toasts "msg" and keeps the screen open for another try.
 */
package com.renbetix.education.activity.main.center;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.renbetix.education.R;
import com.renbetix.education.activity.BaseActivity;
import com.renbetix.education.support.UIHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CardVerifyActivity extends BaseActivity {
	private EditText verifyEdit;
	private Button verify;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_verify_layout);
		
		verify=(Button)findViewById(R.id.verifybutton);
		verifyEdit=(EditText)findViewById(R.id.verifyedit);
		
		verify.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The text is trimmed before the empty check and again before sending, so input of
				// only spaces is never sent.
				if(!UIHelper.IsEmpty(CardVerifyActivity.this, "请输入验证码", verifyEdit.getText().toString().trim())){
					RequestParams requestParams=new RequestParams();
					requestParams.put("card_code", verifyEdit.getText().toString().trim());
					post("checkCard", requestParams);
				}
			}
		});
		
		
	}
	@Override
	protected void onResponse(JSONObject response) throws JSONException,
			PackageManager.NameNotFoundException {
		super.onResponse(response);
		String code = response.getString("code");
		// On success the activity finishes straight after showing the toast; the toast still
		// appears because it is not tied to this screen's view.
		if(code.equals("100")){
			Toast.makeText(this, response.getString("data"), Toast.LENGTH_SHORT).show();
			finish();
		}else{
			Toast.makeText(this, response.getString("msg"), Toast.LENGTH_SHORT).show();
		}
	}
	
	
}
