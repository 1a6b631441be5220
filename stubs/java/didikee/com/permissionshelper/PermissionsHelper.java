// Stand-in for didikee permissionshelper (not served): asks for permissions through the platform.
package didikee.com.permissionshelper;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionsHelper {
	public interface onAllNeedPermissionsGrantedListener {
		void onAllNeedPermissionsGranted();

		void onPermissionsDenied();
	}

	private static final int REQUEST_CODE = 0x4a1;
	private Activity activity;
	private final String[] permissions;
	private onAllNeedPermissionsGrantedListener listener;

	public PermissionsHelper(Activity activity, String[] permissions) {
		this.activity = activity;
		this.permissions = permissions;
	}

	public boolean checkAllPermissions(String[] permissions) {
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	public void startRequestNeedPermissions() {
		ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
	}

	public void setonAllNeedPermissionsGrantedListener(onAllNeedPermissionsGrantedListener listener) {
		this.listener = listener;
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != REQUEST_CODE || listener == null || activity == null) {
			return;
		}
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				listener.onPermissionsDenied();
				return;
			}
		}
		listener.onAllNeedPermissionsGranted();
	}

	/** After this, results are no longer reported. */
	public void onDestroy() {
		activity = null;
	}
}
