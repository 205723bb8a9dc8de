package com.renbetix.education.activity.main.center.book;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.renbetix.education.R;
import com.renbetix.education.activity.BaseActivity;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class CashActivity extends BaseActivity {
	private TextView thaw, freeze, handling;
	private EditText inputmoney;
	private Button cashBtn;
	private TextView account;
	/**
	 * Name of the last request sent. onResponse tells a balance reply from an apply reply by its
	 * data, which is an object only in a balance reply, as replies may come back in any order.
	 */
	private String method = null;
	private Double handle = 0.00;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash);
		thaw = ((TextView) findViewById(R.id.thaw));
		freeze = ((TextView) findViewById(R.id.freeze));
		handling = ((TextView) findViewById(R.id.handling));
		inputmoney = ((EditText) findViewById(R.id.inputmoney));
		cashBtn = ((Button) findViewById(R.id.cashBtn));
		account = ((TextView) findViewById(R.id.account));

		cashBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				postEnchashment();
			}
		});

		getThawData();

	}

	/**
	 * Asks for balances with no parameters. The reply fills thaw, freeze and handling.
	 */
	private void getThawData() {
		RequestParams requestparams = new RequestParams();
		method = "takeOutMoney";
		post(method, requestparams);
	}

	private void postEnchashment() {

		// Checks run in this order: empty input, input that is not a number (such as a lone "."),
		// zero balance, balance below the input, then zero input. The apply request is sent only
		// when all of them pass.
		if (TextUtils.isEmpty(inputmoney.getText().toString())) {
			Toast.makeText(CashActivity.this, "请输入提现金额", Toast.LENGTH_SHORT)
					.show();
		} else if (!inputmoney.getText().toString().matches("\\d+\\.?\\d*|\\.\\d+")) {
			Toast.makeText(CashActivity.this, "请输入正确的提现金额", Toast.LENGTH_SHORT)
					.show();
		} else if (Double.valueOf(thaw
				.getText()
				.toString()
				.substring(1, thaw.getText().toString().length())) == 0.00) {
			Toast.makeText(CashActivity.this, "可提现金额为0", Toast.LENGTH_SHORT)
					.show();
		} else if (Double.valueOf(thaw
				.getText()
				.toString()
				.substring(1, thaw.getText().toString().length())) < Double
				.valueOf(inputmoney.getText().toString())) {
			Toast.makeText(CashActivity.this, "可提现金额不足", Toast.LENGTH_SHORT)
					.show();
		} else if (Float.valueOf(inputmoney.getText().toString()) == 0.00f) {
			Toast.makeText(CashActivity.this, "提现金额为0", Toast.LENGTH_SHORT)
					.show();
		} else {
			RequestParams requestparams = new RequestParams();
			method = "applyTakeOutMoney";
			requestparams.put("apply_num",
					Double.valueOf(inputmoney.getText().toString()));
			post(method, requestparams);
		}

	}

	@Override
	protected void onResponse(JSONObject object) throws JSONException,
			PackageManager.NameNotFoundException {
		super.onResponse(object);
		Log.e("object", object.toString());
		if (object.optString("code").equals("100")
				&& object.optJSONObject("data") != null) {

			JSONObject Jsondata = object.optJSONObject("data");
			// optString returns the text "null" for a JSON null, which is why that literal is
			// compared.
			if (!Jsondata.optString("is_handle").equals("null")) {
				handling.setText("正在处理金额￥"
						+ new DecimalFormat("#0.00").format(Double
								.valueOf(Jsondata.optString("is_handle"))));
			} else {
				handling.setText("正在处理金额:￥0");
			}
			if (!Jsondata.optString("thaw").equals("null")) {
				thaw.setText("￥"
						+ new DecimalFormat("#0.00").format(Double
								.valueOf(Jsondata.optString("thaw"))));
			} else {
				// Keeps the "￥" prefix so the substring parse in postEnchashment still reads 0.
				thaw.setText("￥0");
			}
			if (!Jsondata.optString("freeze").equals("null")) {
				freeze.setText("￥"
						+ new DecimalFormat("#0.00").format(Double
								.valueOf(Jsondata.optString("freeze"))));
			} else {
				freeze.setText("￥0");
			}

		} else if (object.optString("code").equals("100")) {
			Toast.makeText(CashActivity.this, "申请成功，等待处理",
					Toast.LENGTH_SHORT).show();
			inputmoney.setText("");
			// After a successful apply the balances are requested again.
			getThawData();

		}

	}
}
