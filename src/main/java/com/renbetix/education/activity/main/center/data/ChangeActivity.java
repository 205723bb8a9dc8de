/*
 * Lets a logged-in user edit their profile: the avatar, then either a nickname or a company
 * address depending on the account type, and the Alipay field. The avatar follows a chain of
 * activity results. The chooser dialog opens the gallery (request 0) or the camera (request 3).
 * Either path goes to the cropper (request 2), which writes a file under FILE_SAVEPATH; that file
 * is previewed, base64-encoded and posted to "uploadImage", and onResponse stores the returned
 * path in imagePath. Submitting sends imagePath and the text fields to "updateBaseInfo"; on
 * success it saves a rebuilt User and finishes. The portrait fields are set by the temp-file
 * helpers before a request starts and are read when its result arrives.
 */
package com.renbetix.education.activity.main.center.data;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renbetix.education.AppDelegate;
import com.renbetix.education.R;
import com.renbetix.education.activity.BaseActivity;
import com.renbetix.education.anno.CAuthority;
import com.renbetix.education.support.EHttpClient;
import com.renbetix.education.support.ResponseHandler;
import com.renbetix.education.support.UIHelper;
import com.renbetix.education.support.entity.User;
import com.renbetix.education.util.DateTimeUtil;
import com.renbetix.education.util.FileUtils;
import com.renbetix.education.util.ImageUtils;
import com.sp.lib.support.util.ImageOptions;
import com.sp.lib.support.util.ImageUtil;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@CAuthority(needlogin = true)
public class ChangeActivity extends BaseActivity {

	// 从相册或者相机获取图片需要用到的变量
	private Uri protraitUri;
	/**
	 * After a crop this names the cropped image that request 2 decodes.
	 */
	private String protraitPath;// 收到图片的路径
	private File protraitFile;
	// 裁剪图片大小(目前默认是300, 300)
	private static final int CROP = 300;
	/**
	 * Ends with a slash so generated file names can be appended directly.
	 */
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/dpw/Portrait/";

	private EditText nickEdit;
	private EditText phoneEdit;
	private EditText alipayEdit;
	private EditText adressEdit;
	
	/**
	 * Server path from a successful uploadImage reply; it stays null until then.
	 */
	private String imagePath;
	private ImageView avatarImage;
	private LinearLayout btnUpload;
	private Button btnEdit;
	private ResponseHandler updateHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change);
		initialize();
		// Must follow initialize, because initDate writes into the views that initialize looks up.
		initDate();
	}

	private void initialize() {

		btnUpload = (LinearLayout) findViewById(R.id.uploadImg);
		nickEdit = (EditText) findViewById(R.id.nickEdit);
		alipayEdit = (EditText) findViewById(R.id.alipayEdit);
		phoneEdit = (EditText) findViewById(R.id.phoneEdit);
		avatarImage = (ImageView) findViewById(R.id.avatarImage);
		btnEdit = (Button) findViewById(R.id.editComplete);
		adressEdit = (EditText)findViewById(R.id.addressEdit);
		
		// Type "0" shows the nickname row and hides the address row, and any other type does the
		// reverse; uploadPerson makes the same check to decide which field is required.
		if(AppDelegate.getInstance().getLoginInfo().getType().equals("0")){
			findViewById(R.id.addressRow).setVisibility(View.GONE);
			findViewById(R.id.line2).setVisibility(View.GONE);
			findViewById(R.id.nickRow).setVisibility(View.VISIBLE);
			findViewById(R.id.line1).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.addressRow).setVisibility(View.VISIBLE);
			findViewById(R.id.line2).setVisibility(View.VISIBLE);
			findViewById(R.id.nickRow).setVisibility(View.GONE);
			findViewById(R.id.line1).setVisibility(View.GONE);
		}
		
		btnUpload.setOnClickListener(this);
		btnEdit.setOnClickListener(this);
		// The label depends on isAgent, which is a separate check from the type test above.
		boolean isAgent = AppDelegate.getInstance().isAgent();
		TextView text1 = (TextView)findViewById(R.id.text1);
		text1.setText(isAgent ? R.string.company_image : R.string.user_image);
	}
	
	/**
	 * Fills the form from the stored login info, with the avatar loaded through ImageLoader at
	 * avatar_size.
	 */
	private void initDate(){
		User u = AppDelegate.getInstance().getLoginInfo();
		ImageLoader.getInstance().displayImage(
				u.getAvatar(),
				avatarImage,
				ImageOptions.getAvatarInstance(getResources().getDimensionPixelOffset(
								R.dimen.avatar_size)));
		nickEdit.setText(u.getUsername());
		phoneEdit.setText(u.getPhone());
		adressEdit.setText(u.getAddress());
		alipayEdit.setText(u.getAlipay());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.uploadImg:
			imageChooseItem();
			break;
		case R.id.editComplete:
			uploadPerson();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order: avatar, then nickname or address by type, then Alipay. When
	 * UIHelper.IsEmpty reports true the method returns before any request is sent.
	 */
	private void uploadPerson() {
		final String nickname = nickEdit.getText().toString();
		final String alipay = alipayEdit.getText().toString();
		String phone = phoneEdit.getText().toString();
		final String adress = adressEdit.getText().toString();
		// 判断图像
		RequestParams params = new RequestParams();
		User u = AppDelegate.getInstance().getLoginInfo();
		
		// With no new upload, the current avatar URL is sent instead, so "avatar" is always
		// present in the request.
		if (imagePath != null && !TextUtils.isEmpty(imagePath)) {
			params.put("avatar", imagePath);
		} else {
			imagePath = u.getAvatar().toString();
			params.put("avatar", imagePath);
		}
		//判断姓名或地址
		if(AppDelegate.getInstance().getLoginInfo().getType().equals("0")){
			if(UIHelper.IsEmpty(this, "请输入昵称", nickname)){
				return;
			}else {
				params.put("address", "");
				params.put("username", nickname);
			}
		}else{
			if(UIHelper.IsEmpty(this, "请输入企业地址", adress)){
				return;
			}else{
				params.put("username", "");
				params.put("address", adress);
			}
		}
		
		//判断支付宝 
		if(UIHelper.IsEmpty(ChangeActivity.this, "请输入支付宝", alipay)){
			return;
		}else{
			params.put("alipay", alipay);
		
		
			// A new handler for each submit, as it saves the values of this submit.
				updateHandler = new ResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							JSONObject data = response.getJSONObject("response");
							// Code "100" means success, and "data" then holds the message to show;
							// any other code shows "msg".
							if(data.getString("code").equals("100")){
								UIHelper.ToastMessage(ChangeActivity.this, data.getString("data"));
								User u = AppDelegate.getInstance().getLoginInfo();
								
								// Builds the new User from the edited values. An empty nickname or
								// address keeps the stored value, and the other fields are copied
								// from the stored login.
								User user = new User();
								user.setId(u.getId());
								if(!nickname.equals("") && nickname != null){
									user.setUsername(nickname);
									Log.e("name====", u.getUsername()+"   "+nickname);
								}else{
									user.setUsername(u.getUsername());
									Log.e("name====", u.getUsername()+"   "+nickname);
								}
								user.setAvatar(imagePath);
								user.setAlipay(alipay);
								if(!adress.equals("") && adress != null){
									user.setAddress(adress);
								}else{
									user.setAddress(u.getAddress());
								}
								
								user.setId(u.getId());
								user.setPassword(u.getPassword());
								user.setPhone(u.getPhone());
								user.setType(u.getType());
								user.setInviteCode(u.getInviteCode());
								user.setShopName(u.getShopName());
								user.setRootId(u.getRootId());
								// After this activity finishes, DataActivity re-reads getLoginInfo
								// in onResume.
								app.exit();
								app.saveLoginInfo(user);
								finish();
							}else{
								UIHelper.ToastMessage(ChangeActivity.this, data.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				};
		
			EHttpClient.post("updateBaseInfo", params, updateHandler);
		}
	
	}

	/**
	 * 选择图片来源的对话框
	 */
	public void imageChooseItem() {
		CharSequence[] items = { "从相册中选取", "现在拍摄" };

		AlertDialog imageDialog = new AlertDialog.Builder(this)
				.setTitle("上传图像").setIcon(android.R.drawable.btn_star)
				.setItems(items, new DialogInterface.OnClickListener() {
					// Item 0 is the gallery and item 1 is the camera, matching the order of items.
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
	 * 从相册中取图片
	 */
	private void startImagePick() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		// Request code 0 makes onActivityResult send the picked URI to the cropper.
		startActivityForResult(Intent.createChooser(intent, "选择图片"), 0);
	}

	/**
	 * 用相机拍照
	 */
	private void startActionCamera() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes to the EXTRA_OUTPUT file and the result intent is not read. If storage
		// is unmounted, getCameraTempFile returns null and the extra is null.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
		startActivityForResult(cameraIntent, 3);
	}

	/**
	 * 截取图片(所有调用相册得到的图片都需要截取)
	 * 
	 * @param uri
	 *            裁剪的图片路径
	 * @param outputSize
	 *            输出大小(outputSize, outputSize)
	 */
	private void startActionCrop(Uri uri, int outputSize) {
		// Asks for a square crop of outputSize pixels, scaled up if the source is smaller, written
		// to a new file from getCropTempFile; it returns with request code 2.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getCropTempFile(uri)); // 输出目录
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputSize);
		intent.putExtra("outputY", outputSize);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);

		startActivityForResult(intent, 2);
	}

	/**
	 * 拍照后保存图片的文件
	 * 
	 */
	private Uri getCameraTempFile() {
		// Example: a timestamp of 1000 gives FILE_SAVEPATH + "dpw_camera_1000.jpg".
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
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
		protraitPath = FILE_SAVEPATH + cropFileName;
		protraitFile = new File(protraitPath);
		protraitUri = Uri.fromFile(protraitFile);
		return protraitUri;
	}

	/**
	 * Resolves the source path from a non-standard URI first, then through ImageUtils for standard
	 * ones, to keep its extension. A source "a.png" at timestamp 1000 gives "dpw_crop_1000.png";
	 * with no extension the file ends in ".jpg".
	 */
	private Uri getCropTempFile(Uri uri) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		} else {
			UIHelper.ToastMessage(this, "无法保存上传图片，请检查SD卡是否挂载");
			return null;
		}

		String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);
		int timeStamp = DateTimeUtil.unixTimestamp();

		// 如果是标准Uri
		if (TextUtils.isEmpty(thePath)) {
			thePath = ImageUtils.getAbsoluteImagePath(this, uri);
		}
		String ext = FileUtils.getFileFormat(thePath);
		ext = TextUtils.isEmpty(ext) ? "jpg" : ext;
		// 照片命名
		String cropFileName = "dpw_crop_" + timeStamp + "." + ext;
		// 裁剪头像的绝对路径
		protraitPath = FILE_SAVEPATH + cropFileName;
		protraitFile = new File(protraitPath);

		protraitUri = Uri.fromFile(protraitFile);
		return protraitUri;
	}

	/**
	 * 保存裁剪之后的图片数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so the portrait fields and imagePath keep their
		// earlier values.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case 0:
			startActionCrop(data.getData(), CROP);// 选图后裁剪
			break;
		case 2:
			// Reads the crop output from the path set by getCropTempFile when the crop started.
			Bitmap head = BitmapFactory.decodeFile(protraitPath);
			// The crop app may answer OK without writing the file, or no file could be made.
			if (head == null) {
				UIHelper.ToastMessage(this, "上传失败，请重新上传");
				break;
			}
			avatarImage.setImageBitmap(ImageUtil.roundBitmap(head,
					(int) getResources().getDimension(R.dimen.avatar_size_big)));
			// The decoded bitmap is used only for the preview, so it is recycled here and the
			// upload reads the file again below.
			if(!head.isRecycled()){
				head.recycle();
			}
			
			if (protraitFile != null) {

				// The upload goes through BaseActivity's post, and its reply arrives in
				// onResponse.
				Bitmap photo = ImageUtils.getBitmapByFile(protraitFile);
				String protrait = ImageUtils.base64Encode(photo);

				RequestParams params = new RequestParams();
				params.put("image", protrait);
				post("uploadImage", params);
			} else {
				UIHelper.ToastMessage(this, "上传失败，请重新上传");
			}
			break;
		case 3:
			// 拍照后裁剪
			startActionCrop(protraitUri, CROP);
			break;
		}
	}

	@Override
	protected void onResponse(JSONObject response) throws JSONException {
		if (response.getString("code").equals("100")) {
			Toast.makeText(this, R.string.image_success, Toast.LENGTH_SHORT)
					.show();
			imagePath = response.getString("data");
		} else {
			Toast.makeText(this, response.getString("msg"), Toast.LENGTH_SHORT)
					.show();
		}

	}
}
