/*
 * Lets a logged-in member view and edit a delivery address and phone number. onCreate requests
 * "getAddress" at once to fill both fields, and the commit button validates the input and sends
 * "saveAddress". Both replies come back through the shared onResponse and are told apart by
 * whether "data" is an object or a message string.
 */
package com.renbetix.education.activity.main.center.address;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.renbetix.education.R;
import com.renbetix.education.activity.BaseActivity;
import com.renbetix.education.anno.CAuthority;
import com.renbetix.education.support.UIHelper;
import com.renbetix.education.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址：显示并保存会员的收货地址和电话.
 */
@CAuthority(needlogin = true)
public class AddressActivity extends BaseActivity {
    private EditText addressEdit, phoneEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_address);
        addressEdit = (EditText) findViewById(R.id.addressEdit);
        phoneEdit = (EditText) findViewById(R.id.phoneEdit);
        findViewById(R.id.commit).setOnClickListener(this);
        post("getAddress", new RequestParams());
    }

    @Override
    public void onClick(View v) {
        String address = addressEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        // Checks run in order and stop at the first failure: empty address, then empty phone, then
        // phone format, each with its own toast.
        if (UIHelper.IsEmpty(this, R.string.hint_Address, address)
                || UIHelper.IsEmpty(this, R.string.register_phone, phone)) {
            return;
        }
        if (!StringUtils.isMobile(phone)) {
            UIHelper.ToastMessage(this, R.string.error_phonenum);
            return;
        }
        RequestParams params = new RequestParams();
        params.put("address", address);
        params.put("phone_num", phone);
        post("saveAddress", params);
    }

    @Override
    protected void onResponse(JSONObject response) throws JSONException {
        // Any code other than "100" means failure. The server's "msg" is shown and the fields keep
        // their current text.
        if (!response.getString("code").equals("100")) {
            UIHelper.ToastMessage(this, response.getString("msg"));
        } else if (response.get("data") instanceof JSONObject) {
            // getAddress
            JSONObject data = response.getJSONObject("data");
            // A "data" object such as {"address":"...","phone_num":"..."} is the getAddress reply
            // and overwrites both fields.
            addressEdit.setText(data.getString("address"));
            phoneEdit.setText(data.getString("phone_num"));
        } else {
            // saveAddress
            UIHelper.ToastMessage(this, response.getString("data"));
            // A successful save shows the server's text and closes the page.
            finish();
        }
    }
}
