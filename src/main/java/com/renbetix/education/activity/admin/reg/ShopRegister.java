/*
 * Runs an agent application screen holding two forms in one container: a personal form that is
 * added hidden and a store form. Their fragments write their views into this activity's static
 * fields and send clicks and checkbox changes back to it. Each form can request an SMS code for
 * its phone, which posts getRegisterCode and starts a 60-second countdown on that form's code
 * button through a Timer and a main-thread Handler. The personal form also needs a hand-held
 * photo, taken from the gallery or camera, cropped square and uploaded as base64, and the returned
 * path is kept in imagePath. Applying posts applyAgent with type2 1 for a store or 2 for a person,
 * and a reply code "100" shows a notice whose button closes the screen.
 */
package com.renbetix.education.activity.admin.reg;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.renbetix.education.R;
import com.renbetix.education.activity.BaseFragment;
import com.renbetix.education.support.EHttpClient;
import com.renbetix.education.support.ResponseHandler;
import com.renbetix.education.support.UIHelper;
import com.renbetix.education.util.DateTimeUtil;
import com.renbetix.education.util.FileUtils;
import com.renbetix.education.util.ImageUtils;
import com.renbetix.education.util.StringUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代理商申请
 */
public class ShopRegister extends BaseRegisterActivity implements RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Width and height in pixels of the square crop output, passed to startActionCrop as outputX
     * and outputY.
     */
    private static final int CROP = 300;
    /**
     * Static so the static nested fragments below can assign them from onCreateView; they are
     * filled only once each fragment's view has been created, and cleared in onDestroy.
     */
    private static EditText inputUserName, inputPhone, inputPsw, inputCode, inputIDCard, entity_UserName, entity_Phone, entity_Psw, entity_Code;
    /**
     * Shared by both fragments: each assigns its own eye checkbox here, so the fragment whose view
     * was created last holds the reference.
     */
    private static CheckBox cbEye;
    private static Button btnYzm, btnUpload, btnApply, btnEntity_Yzm;
    private static ImageView avatar;

    /**
     * Its isHidden() state decides which form's code button counts down after a code request
     * succeeds.
     */
    private PersonalShop personalShop;
    private EntityShop entityShop;

    private static EditText entity_ShopName, entity_ShopAdr, entity_OrganCode;

    /**
     * Computed once when the class loads, so it uses the external storage directory of that
     * moment; camera and crop files both go here.
     */
    private static final String FILE_SAVEPATH = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/dpw/Portrait/";// 头像文件

    /**
     * Set by getCameraTempFile and then replaced by getCropTempFile, so once a crop returns, these
     * three fields point at the cropped file.
     */
    private File protraitFile;
    private String protraitPath;
    private Uri protraitUri;

    /**
     * phone is written by onClick and by both apply methods before use. imagePath starts empty, so
     * the personal application is blocked until an upload reply fills it.
     */
    private String phone, username, psw, imagePath = "", code;
    /**
     * Each handler is created lazily on first use and reused afterwards; applyHandler serves both
     * the personal and the store application.
     */
    private ResponseHandler responseHandler, applyHandler;

    public ShopRegister() {
        // Required empty public constructor
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_register);
        // On recreation the fragment manager has already put both forms back (the personal one
        // still hidden); the photo paths come back for a camera or crop result sent to this instance.
        if (savedInstanceState == null) {
            initialize();
        } else {
            // Looked up by its tag because the code-request handler calls personalShop.isHidden().
            // The store fragment was added without a tag, so it is not looked up here.
            personalShop = (PersonalShop) getFragmentManager().findFragmentByTag("personal");
            protraitPath = savedInstanceState.getString("protraitPath");
            protraitFile = (File) savedInstanceState.getSerializable("protraitFile");
            protraitUri = savedInstanceState.getParcelable("protraitUri");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera writes to the URI passed as EXTRA_OUTPUT and its result may carry no data, so
        // onActivityResult depends on these fields surviving recreation.
        outState.putString("protraitPath", protraitPath);
        outState.putSerializable("protraitFile", protraitFile);
        outState.putParcelable("protraitUri", protraitUri);
    }

    private void initialize() {
        personalShop = new PersonalShop();
        entityShop = new EntityShop();

        // Both fragments share one container, and hiding the personal one leaves the store form as
        // the visible one.
        getFragmentManager().beginTransaction()
                .add(R.id.fragmentContainer, personalShop, "personal")
                .add(R.id.fragmentContainer, entityShop)
                .hide(personalShop)
                .commit();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The two checkboxes are told apart by id; each one toggles only the password field of its
        // own form.
        if (buttonView.getId() == R.id.cbEye) {
            if (isChecked) {// 显示密码
                inputPsw.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                inputPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            // Changing the input type can move the caret, so it is put back at the end of the
            // current text.
            inputPsw.setSelection(inputPsw.getText().length());
        } else if (buttonView.getId() == R.id.entity_cbEye) {
            if (isChecked) {// 显示密码
                entity_Psw.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                entity_Psw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            entity_Psw.setSelection(entity_Psw.getText().length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both code buttons copy the number from their own form into phone before calling the
            // shared getYzm.
            case R.id.getYzm:
                phone = inputPhone.getText().toString();
                getYzm();
                break;
            case R.id.applyBtn:
                nowApply();
                break;
            case R.id.entity_getYzm:
                phone = entity_Phone.getText().toString();
                getYzm();
                break;
            case R.id.applyStoreBtn:
                nowStoreApply();
                break;
            case R.id.uploadBtn:
                imageChooseItem();
                break;
        }
    }

    private void getYzm() {
        // Stops with a message when the number is empty or fails StringUtils.isMobile; only a
        // valid number is posted.
        if (!UIHelper.IsEmpty(this, R.string.register_phone,
                phone)) {
            if (!StringUtils.isMobile(phone)) {
                UIHelper.ToastMessage(this,
                        R.string.error_phonenum);
            } else {
                RequestParams params = new RequestParams();
                params.put("phone_num", phone);
                // Built once and reused for both phone fields; on success it shows the server's
                // data string and starts the countdown on the button of the form that is shown.
                if (responseHandler == null) {
                    responseHandler = new ResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);

                            try {
                                String data = response.getJSONObject("response").getString("data");
                                UIHelper.ToastMessage(ShopRegister.this, data);
                                // A reply that arrives after the screen is gone has no button to count down.
                                if (isDestroyed()) return;
                                // A hidden personal form means the store form is showing, so its
                                // button and timer are used; otherwise the personal countdown
                                // starts.
                                if (personalShop.isHidden()) entry_startTimer(); else startTimer();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                }

                EHttpClient.post("getRegisterCode", params, responseHandler);
            }
        }
    }

    private void nowApply() {
        RequestParams params = new RequestParams();
        username = inputUserName.getText().toString();
        phone = inputPhone.getText().toString();
        psw = inputPsw.getText().toString();
        code = inputCode.getText().toString();
        String IDCard = inputIDCard.getText().toString();

        // Only the ID number and imagePath are checked before sending; imagePath is non-empty only
        // after onResponse stores an upload reply.
        if (!UIHelper.IsEmpty(this, R.string.card_id, IDCard)) {
            if (!UIHelper.IsEmpty(this, R.string.upload_photo, imagePath)) {
                params.put("id_num", IDCard);
                params.put("id_image", imagePath);
                params.put("phone_num", phone);
                params.put("contact", username);
                params.put("password", psw);
                params.put("code", code);
                // type2 tells the server the kind of applicant: 2 here for a person, 1 in
                // nowStoreApply for a store.
                params.put("type2", 2);//个人

                if (applyHandler == null) {
                    applyHandler = new ResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);

                            try {
                                JSONObject data = response.getJSONObject("response");
                                // Only code "100" counts as accepted; any other code shows the
                                // server's msg text, and a JSONException is only printed.
                                if (data.getString("code").equals("100")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ShopRegister.this);
                                    builder.setTitle("温馨提示")
                                            .setMessage("你的申请已提交，我们会在7个工作日内审核，审核结果将会发送到你的手机！")
                                            .setPositiveButton("好的，返回首页", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Finishing from the dialog button closes the screen
                                                    // once the application is in.
                                                    finish();
                                                }
                                            });
                                    builder.show();
                                } else
                                    UIHelper.ToastMessage(ShopRegister.this, data.getString("msg"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    };
                }

                EHttpClient.post("applyAgent", params, applyHandler);
            }
        }
    }

    private void nowStoreApply() {
        RequestParams params = new RequestParams();
        username = entity_UserName.getText().toString();
        phone = entity_Phone.getText().toString();
        psw = entity_Psw.getText().toString();
        code = entity_Code.getText().toString();
        String shopName = entity_ShopName.getText().toString();
        String shopAdr = entity_ShopAdr.getText().toString();
        String shopCode = entity_OrganCode.getText().toString();

        // Checks run in order and stop at the first failure: shop name, address, organization
        // code, contact name, phone, mobile format, password, password length, then code.
        if (!UIHelper.IsEmpty(this, R.string.shop_name, shopName))
            if (!UIHelper.IsEmpty(this, R.string.shop_adr, shopAdr))
                if (!UIHelper.IsEmpty(this, R.string.shop_code, shopCode))
                    if (!UIHelper.IsEmpty(this, R.string.user_name, username))
                        if (!UIHelper.IsEmpty(this, R.string.register_phone, phone)) {
                            if (!StringUtils.isMobile(phone)) {
                                UIHelper.ToastMessage(this,
                                        R.string.error_phonenum);
                            } else if (!UIHelper.IsEmpty(this, R.string.register_psw,
                                    psw)) {
                                // For example, a password "12345" has length 5, so the psw_length
                                // message shows and nothing is posted.
                                if (psw.length() < 6) {
                                    UIHelper.ToastMessage(this,
                                            R.string.psw_length);
                                } else if (!UIHelper.IsEmpty(this, R.string.code, code)) {
                                    params.put("shop_name", shopName);
                                    params.put("shop_address", shopAdr);
                                    params.put("shop_code", shopCode);
                                    params.put("type2", 1);//门店
                                    params.put("contact", username);
                                    params.put("phone_num", phone);
                                    params.put("code", code);
                                    params.put("password", psw);

                                    // If the personal application already created applyHandler,
                                    // that instance is reused; both versions handle the reply in
                                    // the same way.
                                    if (applyHandler == null) {
                                        applyHandler = new ResponseHandler() {
                                            @Override
                                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                                super.onSuccess(statusCode, headers, response);

                                                try {
                                                    JSONObject data = response.getJSONObject("response");

                                                    if (data.getString("code").equals("100")) {
                                                        AlertDialog.Builder builder = new AlertDialog.Builder(ShopRegister.this);
                                                        builder.setTitle("温馨提示")
                                                                .setMessage("你的申请已提交，我们会在7个工作日内审核，审核结果将会发送到你的手机！")
                                                                .setPositiveButton("好的，返回首页", new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        finish();
                                                                    }
                                                                });
                                                        builder.show();
                                                    } else
                                                        UIHelper.ToastMessage(ShopRegister.this, data.getString("msg"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        };
                                    }

                                    EHttpClient.post("applyAgent", params, applyHandler);
                                }
                            }
                        }
    }

    /**
     * 选择上传方式
     */
    public void imageChooseItem() {
        // The index of the tapped item picks the source: 0 opens the gallery picker, 1 opens the
        // camera.
        CharSequence[] items = {"从相册选取", "现在拍摄"};
        AlertDialog imageDialog = new AlertDialog.Builder(this).setTitle("上传手持照")
                .setIcon(android.R.drawable.btn_star)
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {
                            startImagePick();
                        } else if (item == 1) {
                            startActionCamera();
                        }
                    }
                }).create();

        imageDialog.show();
    }

    /**
     * 选择图片裁剪
     */
    private void startImagePick() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // Request code 0 marks a gallery pick in onActivityResult.
        startActivityForResult(
                Intent.createChooser(intent, "选择图片"),
                0);
    }

    /**
     * 相机拍照
     */
    private void startActionCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // getCameraTempFile returns null when external storage is not mounted, and that null is
        // then passed as the output.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                this.getCameraTempFile());
        // Request code 3 marks a camera capture; the photo is expected at protraitUri, not in the
        // result Intent.
        this.startActivityForResult(intent,
                3);
    }

    /**
     * 拍照后裁剪
     *
     * @param data 原始图片
     */
    private void startActionCrop(Uri data, int Crop) {
        // Uses the crop action with a square output of Crop by Crop pixels, written to a new file
        // from getCropTempFile; request code 2 brings the result back.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");// 设置数据源
        intent.putExtra("output", this.getCropTempFile(data));// 存储在本地
        intent.putExtra("crop", "true");// 设置裁剪
        intent.putExtra("aspectX", 1);// aspectX,aspectY 是宽高的比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", Crop);
        intent.putExtra("outputY", Crop);
        intent.putExtra("scale", true);// 支持缩放
        intent.putExtra("scaleUpIfNeeded", true);// 支持缩放
        startActivityForResult(intent, 2);
    }

    /**
     * 拍照保存路径
     */
    private Uri getCameraTempFile() {
        // The folder is created on demand. Without mounted storage a message shows and null is
        // returned before any photo field is changed.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File savedir = new File(FILE_SAVEPATH);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        } else {
            UIHelper.ToastMessage(this,
                    "无法保存上传的头像，请检查SD卡是否挂载");
            return null;
        }
        int timeStamp = DateTimeUtil.unixTimestamp();
        String cropFileName = "dpw_camera_" + timeStamp + ".jpg";
        // File name has the form dpw_camera_<timestamp>.jpg, where the timestamp comes from
        // DateTimeUtil.unixTimestamp().
        protraitPath = FILE_SAVEPATH + cropFileName;
        protraitFile = new File(protraitPath);
        protraitUri = Uri.fromFile(protraitFile);

        return protraitUri;
    }

    /**
     * 裁剪保存路径
     */
    private Uri getCropTempFile(Uri uri) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            UIHelper.ToastMessage(this,
                    "无法保存上传的头像，请检查SD卡是否挂载");
            return null;
        } else {
            File savedir = new File(FILE_SAVEPATH);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        }

        // Resolves the source file path in two steps: first for a non-standard URI, then through
        // ImageUtils.getAbsoluteImagePath when the first step gives an empty path.
        String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);
        int timeStamp = DateTimeUtil.unixTimestamp();

        // 如果是标准Uri
        if (TextUtils.isEmpty(thePath))
            thePath = ImageUtils.getAbsoluteImagePath(this, uri);
        // The source file's format becomes the crop file's extension; an empty format gives "jpg",
        // as in dpw_crop_<timestamp>.jpg.
        String ext = FileUtils.getFileFormat(thePath);
        ext = TextUtils.isEmpty(ext) ? "jpg" : ext;
        // 照片命名
        String cropFileName = "dpw_crop_" + timeStamp + "." + ext;
        // 裁剪头像的绝对路径
        protraitPath = FILE_SAVEPATH + cropFileName;
        // Overwrites the camera file fields, so request code 2 later decodes and uploads the
        // cropped file.
        protraitFile = new File(protraitPath);
        protraitUri = Uri.fromFile(protraitFile);

        return protraitUri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 结果码为成功时
        if (resultCode == RESULT_OK) {
            // Results other than RESULT_OK are ignored, so a cancelled pick, capture or crop
            // leaves the fields as they were.
            switch (requestCode) {
                case 3:
                    startActionCrop(protraitUri, CROP);// 拍照后裁剪
                    break;
                case 0:
                    // For a gallery pick, the selected content URI comes back in the result
                    // Intent.
                    startActionCrop(data.getData(), CROP);// 选图后裁剪
                    break;
                case 2:
                    // Shows the cropped image before uploading. The upload runs only when
                    // protraitFile is set; otherwise a retry message shows.
                    avatar.setImageBitmap(BitmapFactory.decodeFile(protraitPath));
                    if (protraitFile != null) {
                        Bitmap photo = ImageUtils.getBitmapByFile(protraitFile);
                        // The cropped bitmap is sent as a base64 string in the image parameter.
                        String protrait = ImageUtils.base64Encode(photo);

                        RequestParams params = new RequestParams();
                        params.put("image", protrait);

                        post("uploadImage", params);
                    } else
                        UIHelper.ToastMessage(this, "上传失败，请重新上传");
                    break;
            }
        }
    }

    @Override
    protected void onResponse(JSONObject response) throws JSONException {
        // On code "100" the data string is saved as imagePath, which nowApply sends as id_image;
        // other codes show the server's msg.
        if (response.getString("code").equals("100")) {
            Toast.makeText(this, R.string.upload_success, Toast.LENGTH_SHORT).show();
            imagePath = response.getString("data");
        } else
            Toast.makeText(this, response.getString("msg"), Toast.LENGTH_SHORT).show();
    }

    /**
     * State for the personal form's countdown: the running Timer and the seconds left, counting
     * down from MAX_TIME.
     */
    Timer timer;
    int remainTime;
    final int MAX_TIME = 60;

    /**
     * Ticks start at once and repeat every 1000 ms on the Timer thread, so UI changes go through
     * handler. From 60 the messages are 59, 58 … 0; the button shows 59 down to 1, then resets
     * about 59 s after starting. A countdown already running is stopped first.
     */
    void startTimer() {
        btnYzm.setEnabled(false);
        // Disabling the button first stops repeat requests while the countdown runs.
        if (timer != null) timer.cancel();
        remainTime = MAX_TIME;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                remainTime--;
                // msg.what carries the seconds left to the handler on the main thread.
                handler.sendEmptyMessage(remainTime);
            }
        }, 0, 1000);
    }

    /**
     * Separate timer state for the store form's button, so the two countdowns run on their own.
     */
    Timer entry_timer;
    int entry_remainTime;
    final int entry_MAX_TIME = 60;

    /**
     * Works like startTimer but drives btnEntity_Yzm through entry_handler.
     */
    void entry_startTimer() {
        btnEntity_Yzm.setEnabled(false);
        if (entry_timer != null) entry_timer.cancel();
        entry_remainTime = entry_MAX_TIME;
        entry_timer = new Timer();
        entry_timer.schedule(new TimerTask() {
            @Override
            public void run() {
                entry_remainTime--;
                entry_handler.sendEmptyMessage(entry_remainTime);
            }
        }, 0, 1000);
    }

    /**
     * Created while the activity is constructed, so it is bound to the main looper, and its
     * callbacks may touch the views.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A value of 0 or less restores the button label, enables the button again and cancels
            // the timer; any other value is shown through the remain_time_d string.
            int time = msg.what;
            if (time <= 0) {
                btnYzm.setText("获取验证码");
                btnYzm.setEnabled(true);
                timer.cancel();
            } else {
                btnYzm.setText(getString(R.string.remain_time_d, time));
            }

            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    /**
     * Mirrors handler for the store form's code button and entry_timer.
     */
    Handler entry_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int time = msg.what;
            if (time <= 0) {
                btnEntity_Yzm.setText("获取验证码");
                btnEntity_Yzm.setEnabled(true);
                entry_timer.cancel();
            } else {
                btnEntity_Yzm.setText(getString(R.string.remain_time_d, time));
            }

            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Timers are cancelled so no new ticks are queued after the screen is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (entry_timer != null) {
            entry_timer.cancel();
            entry_timer = null;
        }
        // Ticks already queued would reach the views cleared below.
        handler.removeCallbacksAndMessages(null);
        entry_handler.removeCallbacksAndMessages(null);
        // The static view fields are cleared so the finished screen's views are no longer
        // referenced.
        inputUserName = inputPhone = inputPsw = inputCode = inputIDCard = entity_UserName = entity_Phone = entity_Psw = entity_Code = null;
        entity_ShopName = entity_ShopAdr = entity_OrganCode = null;
        cbEye = null;
        btnYzm = btnUpload = btnApply = btnEntity_Yzm = null;
        avatar = null;
    }

    /**
     * Personal form; it puts its views into the activity's static fields and uses the host
     * activity as its listener.
     */
    public static class PersonalShop extends BaseFragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflated without a parent; the fragment manager adds the returned view to the
            // container.
            View v = inflater.inflate(R.layout.personal_register, null);

            inputUserName = (EditText) v.findViewById(R.id.userEdit);
            inputPhone = (EditText) v.findViewById(R.id.phoneEdit);
            inputPsw = (EditText) v.findViewById(R.id.passwordEdit);
            inputCode = (EditText) v.findViewById(R.id.yzmEdit);
            inputIDCard = (EditText) v.findViewById(R.id.idEdit);
            avatar = (ImageView) v.findViewById(R.id.avatar);
            cbEye = (CheckBox) v.findViewById(R.id.cbEye);
            // The cast requires the host context to implement both listener interfaces, as
            // ShopRegister does.
            cbEye.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) v.getContext());
            // The listener is attached before this call, so a box that was checked switches the
            // password field back to masked.
            cbEye.setChecked(false);
            btnYzm = (Button) v.findViewById(R.id.getYzm);
            btnYzm.setOnClickListener((View.OnClickListener) v.getContext());
            btnUpload = (Button) v.findViewById(R.id.uploadBtn);
            btnUpload.setOnClickListener((View.OnClickListener) v.getContext());
            btnApply = (Button) v.findViewById(R.id.applyBtn);
            btnApply.setOnClickListener((View.OnClickListener) v.getContext());

            return v;
        }
    }

    /**
     * Store form; it fills the entity_ fields and sends its code and apply buttons to the
     * activity's onClick.
     */
    public static class EntityShop extends BaseFragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_entity_shop, null);
            entity_UserName = (EditText) v.findViewById(R.id.entity_userEdit);
            entity_Phone = (EditText) v.findViewById(R.id.entity_phoneEdit);
            entity_Psw = (EditText) v.findViewById(R.id.entity_passwordEdit);
            entity_Code = (EditText) v.findViewById(R.id.entity_yzmEdit);
            entity_ShopName = (EditText) v.findViewById(R.id.entity_shopEdit);
            entity_ShopAdr = (EditText) v.findViewById(R.id.entity_shopAddress);
            entity_OrganCode = (EditText) v.findViewById(R.id.entity_organCode);
            // Overwrites the static cbEye set by PersonalShop; the activity tells the boxes apart
            // by view id, not by this field.
            cbEye = (CheckBox) v.findViewById(R.id.entity_cbEye);
            cbEye.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) v.getContext());
            cbEye.setChecked(false);
            btnEntity_Yzm = (Button) v.findViewById(R.id.entity_getYzm);
            btnEntity_Yzm.setOnClickListener((View.OnClickListener) v.getContext());
            btnApply = (Button) v.findViewById(R.id.applyStoreBtn);
            btnApply.setOnClickListener((View.OnClickListener) v.getContext());
            return v;
        }
    }
}
