/*
 * Abstract base for screens that get a photo from the camera or the gallery, crop it, and hand a
 * reduced copy to the subclass through photoProcessingSuccess. showPicDialog offers both sources.
 * The camera saves to a fixed cache file, and onActivityResult then starts a crop into the file
 * named by cropImageName. Both the crop result and the gallery result go to handlePic. handlePic
 * decodes the crop at reduced size, saves it again as a JPEG copy, then decodes that copy even
 * smaller for the callback. All files sit in one folder on external storage, which is created in
 * onCreate and again before processing.
 */
package com.velnemex.dandan.lfapp.ui.baseactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velnemex.dandan.lfapp.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class CameraBaseActivity extends BaseActivity {

	/**
	 * Receives the bitmap decoded from the saved copy at a quarter of its width and height,
	 * together with that copy's path.
	 */
	protected abstract void photoProcessingSuccess(Bitmap bp , String bigImagePath);
	private AlertDialog altDialog;

	/**
	 * These request codes tell onActivityResult which step has just finished.
	 */
	private static final int TAKE_BIG_PICTURE = 1; // 调用相机拍照
	private static final int CROP_BIG_PICTURE = 2; // 裁剪照片
	private static final int CHOOSE_BIG_PICTURE = 3; // 选择照片

	/**
	 * The camera always writes to this fixed name, so each new photo replaces the last one.
	 */
	private String resImageName = "cacheResImg.jpg"; // 拍照后图片保存的名字
	private String SD_DIR = Environment.getExternalStorageDirectory().getPath();
	private String IMAGE_DIR = "/jdBaitiao/image/";
	private Context context;
	
	/**
	 * Sample size for the first decode in handlePic. It is public, static and mutable, so a change
	 * affects every instance.
	 */
	public static int testBeishu = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context= this;
		Log.e("xuliangbo", "onCreate + createPicFile");
		createPicFile();
		
	}

	/**
	 * The subclass supplies the file name for the cropped image; the reduced copy gets the same
	 * name with a copy_ prefix.
	 */
	protected abstract String cropImageName();
	private String imageSdCard(){
		return SD_DIR + IMAGE_DIR;
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so no callback fires for them.
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case TAKE_BIG_PICTURE:
				// Camera path: the raw photo is cropped into the crop file, and that result comes
				// back as CROP_BIG_PICTURE.
				cropImageUri(getImageDir(resImageName), getImageDir(cropImageName()), CROP_BIG_PICTURE);
				break;
			case CROP_BIG_PICTURE:
				handlePic();
				break;
			// The gallery picker was given crop extras and the crop file as output, so its result
			// is processed the same way as a crop.
			case CHOOSE_BIG_PICTURE:
				handlePic();
				break;
			default:
				break;
			}
		}
	}


	/**
	 * 创建照片目录
	 */
	private void createPicFile(){
		Log.e("xuliangbo", "createPicFile");
		File filePath = new File(imageSdCard());
		if(!filePath.exists()){
			// mkdirs also creates any missing parent folders of the image folder.
			filePath.mkdirs();
		}
	}
	
	private void handlePic(){
		// Without mounted external storage, nothing is processed and the subclass is not notified.
		if (! Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Log.i("TestFile",
					"SD card is not avaiable/writeable right now.");
			return;
		}
		createPicFile();
		String testCropPic = imageSdCard()+ cropImageName();
		String testCopyCropPic = imageSdCard()+ "copy_" +cropImageName();
		FileOutputStream b = null;
		// 处理图片
		BitmapFactory.Options opts = new BitmapFactory.Options();  
		opts.inJustDecodeBounds = false;  
		// Example: with testBeishu at 2, a 1200×1600 crop decodes as 600×800 and is saved at JPEG
		// quality 50 as the copy.
		opts.inSampleSize = testBeishu;
		Bitmap bp = BitmapFactory.decodeFile(testCropPic, opts);
		if(bp != null){   
			try {   
				b = new FileOutputStream(testCopyCropPic);  
				bp.compress(Bitmap.CompressFormat.JPEG, 50, b);// 把数据写入文件  
			} catch (FileNotFoundException e) {   
			} finally {   
				try {   
					if (b != null) {
						b.flush();   
						b.close();   
					}
					// The first bitmap is recycled in every case, because only the saved copy is
					// decoded again.
					bp.recycle();
				} catch (IOException e) {   
					e.printStackTrace();   
				}   
			}   
			// Example continued: decoding the 600×800 copy with sample size 4 gives a 150×200
			// bitmap for the callback.
			opts.inSampleSize = 4;
			// This decodes from the copy file. If the copy could not be written, the decode may
			// return null and no callback fires.
			bp = BitmapFactory.decodeFile(testCopyCropPic, opts);
			if (bp != null) {
				photoProcessingSuccess(bp , testCopyCropPic);
				
			}
		}
		
	}


	/**
	 * popwindow 显示并布置好逻辑
	 */
	protected void showPicDialog() {
		View view = getLayoutInflater().inflate(
				R.layout.take_pictrue_popupwindow, null);
		// Being focusable and outside-touchable with a transparent background lets a tap outside
		// the popup dismiss it. It is shown centred horizontally, 500 pixels down.
		final PopupWindow mPop = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.push_bottom_in));
		mPop.setFocusable(true);
		mPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		mPop.setOutsideTouchable(true);
		mPop.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		mPop.showAtLocation(getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL, 0, 500);
		TextView tv_take_pic_popupwindow = (TextView) view.findViewById(R.id.tv_take_pic_popupwindow);
		TextView tv_select_from_photo = (TextView) view.findViewById(R.id.tv_select_from_photo);
		TextView tv_cancel_pic = (TextView) view.findViewById(R.id.tv_cancel_pic);
		tv_take_pic_popupwindow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each option starts its activity first and then dismisses the popup.
				takeaBigPhoto(getImageDir(resImageName));
				mPop.dismiss();
			}
		});
		
		tv_select_from_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CameraBaseActivity.this.chooseBigPic();
				mPop.dismiss();
			}
		});
		
		tv_cancel_pic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPop.dismiss();
			}
		});
		
	}



	/**
	 * 调用手机相机拍照
	 * @param imageUri 拍照后图片保存的路径
	 */
	protected void takeaBigPhoto(Uri imageUri) {
		Intent takePhotoIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set, the camera writes the image to this file URI instead of returning
		// it in the result intent.
		takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(takePhotoIntent, TAKE_BIG_PICTURE);
	}

	
	private void cropImageUri(Uri orgUri, Uri desUri, int requestCode) {
		// The crop target file is created first if it does not already exist.
		File desFile = new File(desUri.getPath());
		if (!desFile.exists()) {
			try {
				desFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(orgUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, desUri);
		// With return-data false, the cropped image is written to desUri instead of being returned
		// in the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", CompressFormat.JPEG.toString()); // 图片格式
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, requestCode);
	}
	
	private Uri getImageDir(String name) {
		return Uri.parse(getImagePath(name));
	}
	
	private String getImagePath(String name) {
		String path = "file://" + imageSdCard() + name;
		return path;
	}
	protected void chooseBigPic() {
		// The picker is asked to crop straight into the crop file, which lets handlePic read it
		// like a normal crop result.
		Intent intent = new Intent(Intent.ACTION_PICK); 
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"); 
		intent.putExtra("crop", "true"); 
		intent.putExtra("scale", true); 
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getImageDir(cropImageName())); 
		intent.putExtra("outputFormat", CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", false);
		startActivityForResult(intent, CHOOSE_BIG_PICTURE);
	}

}
