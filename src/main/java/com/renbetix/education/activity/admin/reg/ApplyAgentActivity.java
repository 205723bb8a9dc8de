/*
 * Collects an agent application in one of two forms and posts it to the "Zagent" endpoint. The
 * personal form takes a contact name, an ID number and a hand-held photo, and the store form takes
 * a contact, shop name, address and organization code. Both forms are fragments in one container,
 * with only the store form visible at first; each fragment hands its views to static fields of the
 * activity and routes its button clicks to onClick. The photo goes from the gallery or camera to a
 * 300-pixel square crop, then to a base64 upload whose returned file name, kept in imagePath,
 * becomes the personal form's id_image. Each submit checks its fields, sends them with type2 2
 * (personal) or 1 (store) and shows a confirmation dialog when the nested response code is "100".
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
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.renbetix.education.R;
import com.renbetix.education.activity.BaseActivity;
import com.renbetix.education.activity.BaseFragment;
import com.renbetix.education.support.EHttpClient;
import com.renbetix.education.support.ResponseHandler;
import com.renbetix.education.support.UIHelper;
import com.renbetix.education.util.DateTimeUtil;
import com.renbetix.education.util.FileUtils;
import com.renbetix.education.util.ImageUtils;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyAgentActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Side length in pixels passed to startActionCrop as both outputX and outputY, so the cropped
     * photo is requested as 300 x 300.
     */
    private static final int CROP = 300;

    /**
     * These view fields are static because the static nested fragments assign them in
     * onCreateView, so they hold the views of the most recently created fragment until onDestroy
     * clears them.
     */
    private static EditText p_username;
    private static EditText p_idcard;
    private String pusername;
    private String idcard;
    private static Button btnUpload;
    private static ImageView avatar;
    private static Button btnApply;
    /**
     * Directory under the external storage root where camera captures and crop outputs are
     * written; both temp-file helpers create it on demand and return null when storage is not
     * mounted.
     */
    private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dpw/Portrait/";
    /**
     * The three protrait fields are set together, by getCameraTempFile, getCropTempFile or state
     * restore, so they name the same file; after a crop they point at the crop output, which
     * request 2 in onActivityResult decodes and uploads.
     */
    private String protraitPath;
    private File protraitFile;
    private Uri protraitUri;

    private ResponseHandler applyHandler, storeApplyHandler;
    private static EditText s_username;
    private String susername;
    private static EditText s_shopname;
    private String shopname;
    private static EditText s_shopadr;
    private String shopadr;
    private static EditText s_organCode;
    private String shoporgan;
    private Personal personalShop;
    private Store entityShop;
    /**
     * Server-side file name of the uploaded photo, set by onResponse after a successful upload and
     * checked with UIHelper.IsEmpty in nowApply before the personal form is sent.
     */
    private String imagePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_agent);
        // On recreation the fragment manager has already put both forms back (the personal one
        // still hidden); the photo paths come back for a camera or crop result sent to this instance.
        if (savedInstanceState == null) {
            initialize();
        } else {
            protraitPath = savedInstanceState.getString("protraitPath");
            protraitFile = (File) savedInstanceState.getSerializable("protraitFile");
            protraitUri = savedInstanceState.getParcelable("protraitUri");
        }
    }

    /**
     * Saved because the camera and crop activities write to the file these fields name, and
     * requests 3 and 2 in onActivityResult read them back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("protraitPath", protraitPath);
        outState.putSerializable("protraitFile", protraitFile);
        outState.putParcelable("protraitUri", protraitUri);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Static fields outlive the activity and each view holds its context, so leaving them set
        // would keep the destroyed activity reachable.
        p_username = p_idcard = s_username = s_shopname = s_shopadr = s_organCode = null;
        btnUpload = btnApply = null;
        avatar = null;
    }

    /**
     * Both fragments are added in one transaction and the personal one is hidden in the same
     * commit, so the store form is what the user first sees.
     */
    private void initialize() {
        personalShop = new Personal();
        entityShop = new Store();
        getFragmentManager()
                .beginTransaction()
                .add(R.id.fragmentContainer, personalShop)
                .add(R.id.fragmentContainer, entityShop)
                .hide(personalShop)
                .commit();
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    /**
     * Click target for the buttons of both fragments, which wire themselves to this activity
     * through their view context; dispatch is by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.applyBtn:
                nowApply();
                break;
            case R.id.applyBtnStore:
                nowStoreApply();
                break;
            case R.id.uploadBtn:
                imageChooseItem();
            default:
                break;
        }
    }

    /**
     * Reads the personal form and posts only when UIHelper.IsEmpty clears the name, the ID number
     * and imagePath; because of && the checks run left to right and stop at the first empty value.
     */
    private void nowApply() {
        RequestParams params = new RequestParams();
        pusername = p_username.getText().toString();
        idcard = p_idcard.getText().toString();
        if (!UIHelper.IsEmpty(this, R.string.user_name, pusername) && !UIHelper.IsEmpty(this, R.string.card_id, idcard) && !UIHelper.IsEmpty(this, R.string.upload_photo, imagePath)) {
            params.put("contact", pusername);
            params.put("id_num", idcard);
            params.put("id_image", imagePath);
            // type2 2 marks a personal application; nowStoreApply sends 1 to the same endpoint.
            params.put("type2", 2);
            // The handler is built on first use and kept for this form; the store form has its own.
            if (applyHandler == null) {
                applyHandler = new ResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            // Here the success code is nested under a "response" object, unlike
                            // the top-level "code" read in onResponse; a missing key throws
                            // JSONException, which is only printed.
                            if (response.getJSONObject("response").getString("code").equals("100")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(ApplyAgentActivity.this);
                                builder.setTitle("温馨提示")
                                        .setMessage("你的申请已提交，我们会在7个工作日内审核！");
                                builder.setPositiveButton("好的，返回首页", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Closes the activity without setting a result, unlike the
                                        // store form, which sets RESULT_OK first.
                                        finish();
                                    }
                                });
                                builder.show();
                            } else {
                                UIHelper.ToastMessage(ApplyAgentActivity.this, "您还有未完成的订单");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
            EHttpClient.post("Zagent", params, applyHandler);
        }

    }

    /**
     * Same flow as nowApply for the store form: four text fields checked in order with
     * UIHelper.IsEmpty, no photo, and type2 1.
     */
    private void nowStoreApply() {
        RequestParams params = new RequestParams();
        susername = s_username.getText().toString();
        shopname = s_shopname.getText().toString();
        shopadr = s_shopadr.getText().toString();
        shoporgan = s_organCode.getText().toString();
        if (!UIHelper.IsEmpty(this, R.string.user_name, susername) && !UIHelper.IsEmpty(this, R.string.shop_name, shopname) && !UIHelper.IsEmpty(this, R.string.shop_adr, shopadr)
                && !UIHelper.IsEmpty(this, R.string.shop_code, shoporgan)) {
            params.put("contact", susername);
            params.put("shop_name", shopname);
            params.put("shop_address", shopadr);
            params.put("shop_code", shoporgan);
            params.put("type2", 1);
            if (storeApplyHandler == null) {
                storeApplyHandler = new ResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            if (response.getJSONObject("response").getString("code").equals("100")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(ApplyAgentActivity.this);
                                builder.setTitle("温馨提示")
                                        .setMessage("你的申请已提交，我们会在7个工作日内审核！");
                                builder.setPositiveButton("好的，返回首页", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // RESULT_OK lets a caller that started this screen for a
                                        // result know the store application was accepted.
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                });
                                builder.show();
                            } else {
                                UIHelper.ToastMessage(ApplyAgentActivity.this, "接口正在调试中");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
            EHttpClient.post("Zagent", params, storeApplyHandler);
        }
    }

    /**
     * The host activity must implement View.OnClickListener, because the buttons are wired by
     * casting the inflated view's context to it.
     */
    public static class Personal extends BaseFragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.personal_apply, null);
            p_username = (EditText) v.findViewById(R.id.userEdit);
            p_idcard = (EditText) v.findViewById(R.id.idEdit);
            btnUpload = (Button) v.findViewById(R.id.uploadBtn);
            btnApply = (Button) v.findViewById(R.id.applyBtn);
            avatar = (ImageView) v.findViewById(R.id.avatar);
            btnUpload.setOnClickListener((View.OnClickListener) v.getContext());
            btnApply.setOnClickListener((View.OnClickListener) v.getContext());
            return v;
        }
    }

    /**
     * Also assigns the shared static btnApply, so once both fragments are built that field holds
     * whichever apply button was inflated last.
     */
    public static class Store extends BaseFragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_entity_apply, null);
            s_username = (EditText) v.findViewById(R.id.userEdit);
            s_shopname = (EditText) v.findViewById(R.id.shopEdit);
            s_shopadr = (EditText) v.findViewById(R.id.shopAddress);
            s_organCode = (EditText) v.findViewById(R.id.organCode);
            btnApply = (Button) v.findViewById(R.id.applyBtnStore);
            btnApply.setOnClickListener((View.OnClickListener) v.getContext());
            return v;
        }
    }

    /**
     * Index 0 of the dialog list opens the gallery picker and index 1 the camera; any other index
     * does nothing.
     */
    public void imageChooseItem() {
        CharSequence[] items = {"相册中选择",
                "现在拍摄"};
        AlertDialog imageDialog = new AlertDialog.Builder(this).setTitle("上传手持照").setIcon(
                android.R.drawable.btn_star).setItems(items,
                new DialogInterface.OnClickListener() {
                    @Override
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
     * Request code 0; onActivityResult sends the returned content URI on to cropping.
     */
    private void startImagePick() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "选择图片"), 0);
    }

    /**
     * Request code 3. The output URI comes from getCameraTempFile, which returns null when
     * external storage is not mounted, and the extra then carries null.
     */
    private void startActionCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
        startActivityForResult(intent, 3);

    }

    /**
     * Request code 2. The data URI is set from the argument before getCropTempFile replaces
     * protraitUri with the crop destination, so a crop started with protraitUri after a camera
     * shot still reads the camera file.
     */
    private void startActionCrop(Uri uri, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getCropTempFile(uri));
        intent.putExtra("crop", "true");// 才能出剪辑的小方框，不然没有剪辑功能，只能选取图片
        intent.putExtra("aspectX", 1); // 放大缩小比例的X
        intent.putExtra("aspectY", 1);// 放大缩小比例的Y  这里设置的是正方形（长宽比为1:1）
        intent.putExtra("outputX", size); //限制输出头像的大小，宽高均为size
        intent.putExtra("outputY", size);
        intent.putExtra("scale", true);//黑边
        intent.putExtra("scaleUpIfNeeded", true);//黑边
        startActivityForResult(intent, 2);
    }

    /**
     * 拍照时保存图片到外部存储
     */
    private Uri getCameraTempFile() {
        // With a timestamp of T seconds the capture goes to FILE_SAVEPATH + "dpw_camera_T.jpg".
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File savedir = new File(FILE_SAVEPATH);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        } else {
            UIHelper.ToastMessage(this, "无法保存上传图片，请检查SD卡是否挂载");
            return null;
        }

        int timeStamp = DateTimeUtil.unixTimestamp();
        String cropFileName = "dpw_camera_" + timeStamp + ".jpg";

        //拍照图片的绝对路径
        protraitPath = FILE_SAVEPATH + cropFileName;
        protraitFile = new File(protraitPath);

        protraitUri = Uri.fromFile(protraitFile);
        return protraitUri;
    }


    /**
     * 保存裁剪之后的图片数据
     */
    private Uri getCropTempFile(Uri uri) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File savedir = new File(FILE_SAVEPATH);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        } else {
            UIHelper.ToastMessage(this, "无法保存上传图片，请检查SD卡是否挂载");
            return null;
        }

        //从文件中创建uri
        String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);

        int timeStamp = DateTimeUtil.unixTimestamp();
        //如果是标准Uri
        if (TextUtils.isEmpty(thePath)) {
            thePath = ImageUtils.getAbsoluteImagePath(this, uri);
        }
        // The extension comes from the source image path and falls back to jpg when none is found;
        // a source with no recognised format gives dpw_crop_T.jpg, and the dpw_crop_ prefix keeps
        // it apart from a camera file made in the same second.
        String ext = FileUtils.getFileFormat(thePath);
        ext = TextUtils.isEmpty(ext) ? "jpg" : ext;
        //照片命名
        String cropFileName = "dpw_crop_" + timeStamp + "." + ext;
        //裁剪头像的绝对路径
        protraitPath = FILE_SAVEPATH + cropFileName;
        protraitFile = new File(protraitPath);

        protraitUri = Uri.fromFile(protraitFile);
        return protraitUri;
    }

    /***
     * 发起上传请求
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //从相册取图片，有些手机有异常情况，请注意
        if (resultCode == RESULT_OK) {
            // Cancelled or failed results are ignored. The chain is 0 or 3, then 2: both pick and
            // capture end in a crop, and only the crop result is uploaded.
            switch (requestCode) {
                case 0:
                    startActionCrop(data.getData(), CROP);// 选图后裁剪
                    break;
                case 3:
                    startActionCrop(protraitUri, CROP);// 拍照后裁剪
                    break;
                case 2:
                    // At this point protraitPath names the crop output, set by getCropTempFile
                    // when the crop was started.
                    avatar.setImageBitmap(BitmapFactory.decodeFile(protraitPath));
                    if (protraitFile != null) {
                        // The photo is sent inline as a base64 string under "image", and the reply
                        // is handled in onResponse.
                        Bitmap photo = ImageUtils.getBitmapByFile(protraitFile);
                        String protrait = ImageUtils.base64Encode(photo);

                        RequestParams params = new RequestParams();
                        params.put("image", protrait);
                        post("uploadImage", params);
                    } else {
                        UIHelper.ToastMessage(this, "上传失败，请重新上传");
                    }
                    break;
                default:
                    break;
            }
        }

    }


    /**
     * Receives the result of the "uploadImage" post from onActivityResult; a "100" code stores the
     * returned name in imagePath so the next nowApply can send it as id_image, and any other code
     * shows the server's msg.
     */
    @Override
    protected void onResponse(JSONObject response) throws JSONException {
        //上传成功返回图片文件名
        if (response.getString("code").equals("100")) {
            Toast.makeText(this, R.string.upload_success, Toast.LENGTH_SHORT).show();
            imagePath = response.getString("data");
        } else {
            Toast.makeText(this, response.getString("msg"), Toast.LENGTH_SHORT).show();
        }
    }
}
