package com.garmetor.huikebao.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Picking a new head picture: from the camera (request 1, into temp.png on the storage) or from
 * the gallery (request 2), then cropped (request 3, the bitmap returned as "data"). The photo is
 * handed to the camera and the crop step by its content address.
 */
public class UploadingPictureUtils {
	public static final int PHOTOHRAPH = 1;
	public static final int PHOTOZOOM = 2;
	public static final int PHOTORESOULT = 3;

	public static void UpPictureDialog(final Activity activity, int parentId) {
		new AlertDialog.Builder(activity).setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri(activity));
					intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					activity.startActivityForResult(intent, PHOTOHRAPH);
				} else {
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					activity.startActivityForResult(intent, PHOTOZOOM);
				}
			}
		}).setNegativeButton("取消", null).show();
	}

	/** temp.png on the storage, as the app's FileProvider hands it out. */
	public static Uri photoUri(Activity activity) {
		return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
				new File(Environment.getExternalStorageDirectory(), "temp.png"));
	}

	public static void startPhotoZoom(Activity activity, Uri uri, int aspectX, int aspectY, int outputX, int outputY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("return-data", true);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivityForResult(intent, PHOTORESOULT);
	}
}
