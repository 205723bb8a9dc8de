/*
 * Collects a coupon name, an amount, a validity and a remark, checks them in that order, and opens
 * a web preview with them. initView binds the four inputs and gives the share button a listener.
 * The listener stops at the first check that fails. Only when every check passes does it start
 * WebActivity, with the preview URL, a title and the trimmed texts as extras.
 */
package com.renbetix.education.activity.main.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renbetix.education.R;
import com.renbetix.education.activity.BaseActivity;
import com.renbetix.education.activity.WebActivity;
import com.renbetix.education.support.UIHelper;

public class SendCardActivity extends BaseActivity {
    private Button shareButton;
    private EditText textView;
    private EditText textView2;
    private EditText textView3;
    private EditText textView4;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_send_layout);


        initView();
    }
    /**
     * Must run after setContentView, since it looks up views in card_send_layout.
     */
    public void initView(){
            shareButton=(Button)findViewById(R.id.sharebutton);
        textView=(EditText)findViewById(R.id.text);
        textView2=(EditText)findViewById(R.id.text2);
        textView3=(EditText)findViewById(R.id.text3);
        textView4=(EditText)findViewById(R.id.extratext);
        shareButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){

                String youhuiquan = textView.getText().toString().trim();
                String money = textView2.getText().toString().trim();
                String date2 = textView3.getText().toString().trim();
                String extra = textView4.getText().toString().trim();
                // Each check runs only when the earlier ones pass, and UIHelper.IsEmpty receives
                // the prompt for its field. The name may have at most 3 characters, so a
                // 4-character name gets the length toast.
                if(!UIHelper.IsEmpty(SendCardActivity.this,"请输入优惠券！",youhuiquan)){
                    if (youhuiquan.length() >3){
                        UIHelper.ToastMessage(SendCardActivity.this, "优惠券字数不能超过3个！");
                    }else if(!UIHelper.IsEmpty(SendCardActivity.this,"请输入金额！",money)){
                        // The amount limit counts characters, not value: "100" passes, while
                        // "1000" and "12.5" are both too long.
                        if(money.length()>3){
                            UIHelper.ToastMessage(SendCardActivity.this,"金额数不能超过三位数！");
                        }else if(!UIHelper.IsEmpty(SendCardActivity.this,"请输入有效期！",date2)){
                            if(!UIHelper.IsEmpty(SendCardActivity.this,"请填写备注！",extra)){
                                Intent introduceIntent = new Intent(SendCardActivity.this, WebActivity.class)
                                        .putExtra("extra_url","http://www.app.example/index.php?s=/Home/wap/sendcard/")
                                        .putExtra("extra_title", "卡券预览");
                                // The extras take the trimmed texts the checks above used.
                                introduceIntent.putExtra("card_name",youhuiquan);
                                introduceIntent.putExtra("card_value",money);
                                introduceIntent.putExtra("card_date",date2);
                                introduceIntent.putExtra("extrainfo",extra);
                                // Time of the tap in milliseconds since the epoch, sent as a long.
                                introduceIntent.putExtra("currenttime",System.currentTimeMillis());
                                startActivity(introduceIntent);}
                            }
                        }
                    }

                }




        });

    }
}
