/*
 * Sends a text topic with "addTopic". onCreate inflates the layout from getLayout and wires the
 * commit button. onClick checks the text and posts it with the id from getFatherTopicId. On
 * success the page returns RESULT_OK and closes. Subclasses change only these two hook methods.
 */
package com.renbetix.education.activity.main.circle;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.renbetix.education.R;
import com.renbetix.education.activity.BaseActivity;
import com.renbetix.education.support.UIHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表话题；话题的回复由 CircleTalkActivity 发表，它传入 father_topic_id.
 */
public class PublishTopic extends BaseActivity {
    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayout is a hook; any layout it returns must define contentEdit and commit.
        setContentView(getLayout());
        contentEdit = (EditText) findViewById(R.id.contentEdit);
        findViewById(R.id.commit).setOnClickListener(this);
    }

    protected int getLayout() {
        return R.layout.activity_publish_topic;
    }

    /** 话题为0，回复为所回复话题的id */
    protected int getFatherTopicId() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        String content = contentEdit.getText().toString().trim();
        // Trimmed text that is empty shows the say_sth prompt and sends nothing.
        if (!UIHelper.IsEmpty(this, R.string.say_sth, content)) {
            RequestParams params = new RequestParams();
            params.put("content", content);
            params.put("father_topic_id", getFatherTopicId());
            // images is always sent empty and system always 1; only content and father_topic_id
            // vary.
            params.put("images", "");
            params.put("system", 1);
            post("addTopic", params);
        }
    }

    @Override
    protected void onResponse(JSONObject response) throws JSONException {
        if (response.getString("code").equals("100")) {
            UIHelper.ToastMessage(this, R.string.publish_topic_ok);
            // RESULT_OK lets a caller that used startActivityForResult know a topic was added.
            setResult(RESULT_OK);
            finish();
        } else {
            // On failure the page stays open with the typed text intact.
            UIHelper.ToastMessage(this, response.getString("msg"));
        }
    }
}
