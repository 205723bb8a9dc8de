/*
 * Feedback screen. It shows the launcher icon rounded to avatar size and posts the typed text as
 * "postSuggest" when submit is pressed. A "100" reply toasts the server's "data" text and closes
 * the screen. Any other code keeps the screen open and toasts "msg".
 */
package com.renbetix.education.activity.main.center.settings;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.renbetix.education.R;
import com.renbetix.education.activity.BaseActivity;
import com.renbetix.education.support.UIHelper;
import com.sp.lib.support.util.ImageUtil;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 意见反馈
 */
public class SuggestionActivity extends BaseActivity{

	private ImageView avatarImage;
	private Button btnCommet;
	private EditText inputContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestion);
		initView();
	}


	private void initView() {
		avatarImage = (ImageView) findViewById(R.id.suggectImg);
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
		avatarImage.setImageBitmap(ImageUtil.roundBitmap(bitmap,(int)getResources().getDimension(R.dimen.avatar_size)));
		// The decoded launcher bitmap is recycled once roundBitmap's result has been set on the
		// view.
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}
		inputContent  = (EditText) findViewById(R.id.contentEdit);
		btnCommet  = (Button) findViewById(R.id.suggestSubmit);
		btnCommet.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.suggestSubmit:
				String content = inputContent.getText().toString();
				// The request goes out only when UIHelper.IsEmpty returns false for the typed
				// text.
				if (!UIHelper.IsEmpty(this,R.string.suggest,content)){
					RequestParams params = new RequestParams();
					params.put("content",content);
					post("postSuggest",params);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResponse(JSONObject response) throws JSONException {
		// getString throws JSONException if "code", "data" or "msg" is missing from the reply.
		if (response.getString("code").equals("100")) {
			UIHelper.ToastMessage(this, response.getString("data"));
				finish();
		} else {
			UIHelper.ToastMessage(this, response.getString("msg"));
		}

	}
}
