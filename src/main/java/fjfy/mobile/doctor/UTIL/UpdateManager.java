/*
 * Offers a new version to the user and, if the user accepts, downloads the package on a background
 * thread while a dialog that cannot be cancelled shows progress. The download thread only posts
 * messages. mHandler, which runs on the main looper, updates the bar, closes the dialog and then
 * either asks the system to install the file or shows a toast. Declining the update and a failed
 * download both end in goOn, so the start-up continues either way.
 */
package fjfy.mobile.doctor.UTIL;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ProgressBar;

import fjfy.mobile.doctor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import mycom.widget.MyToast;

/**
 * 版本更新：提示、下载新版本并请求安装，"以后再说"时通知欢迎界面继续
 */
public class UpdateManager {
	/**
	 * These are the message codes the download thread sends to mHandler. For DOWN_UPDATE, arg1
	 * carries the percentage.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_FAIL = 3;

	private Context mContext;
	private String apkUrl;
	private String updateMsg;
	private File apkFile;
	private UpdataDialog downloadDialog;
	private ProgressBar mProgress;

	public UpdateManager(Context context, String apkUrl, String updateMsg) {
		this.mContext = context;
		this.apkUrl = apkUrl;
		this.updateMsg = updateMsg;
	}

	/**
	 * The handler is bound to the main looper, so the dialog, toast and install calls run on the
	 * UI thread even though the messages come from the download thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				// mProgress is null when the dialog has no view with that id. The bar is then
				// skipped and the download goes on.
				if (mProgress != null) {
					mProgress.setProgress(msg.arg1);
				}
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				installApk();
				break;
			case DOWN_FAIL:
				downloadDialog.dismiss();
				MyToast.ShowToast("下载更新失败！", mContext);
				goOn();
				break;
			}
		}
	};

	// 检测软件更新
	public void checkUpdateInfo() {
		new AlertDialog.Builder(mContext).setTitle("软件版本更新")
				.setMessage(updateMsg)
				.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						goOn();
					}
				}).show();
	}

	private void showDownloadDialog() {
		downloadDialog = new UpdataDialog(mContext);
		downloadDialog.setCancelable(false);
		downloadDialog.show();
		mProgress = (ProgressBar) downloadDialog.findViewById(R.id.progress);
		// downloadDialog and mProgress are assigned before the thread starts, so the handler finds
		// them set when the first message arrives.
		new Thread(downApkRunnable).start();
	}

	private Runnable downApkRunnable = new Runnable() {
		public void run() {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl)
						.openConnection();
				// The server may send no length, which gives -1. The length > 0 check then
				// suppresses progress messages. Example: with 2048000 bytes in total and 512000
				// read, arg1 is 512000*100/2048000 = 25.
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				apkFile = new File(mContext.getExternalFilesDir(null),
						"mhdoctor.apk");
				FileOutputStream fos = new FileOutputStream(apkFile);
				int count = 0;
				byte[] buf = new byte[1024];
				int numread;
				while ((numread = is.read(buf)) > 0) {
					fos.write(buf, 0, numread);
					count += numread;
					if (length > 0) {
						mHandler.obtainMessage(DOWN_UPDATE,
								count * 100 / length, 0).sendToTarget();
					}
				}
				fos.close();
				is.close();
				mHandler.sendEmptyMessage(DOWN_OVER);
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_FAIL);
			}
		}
	};

	// 请求安装下载的文件
	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

	// 以后再说：欢迎界面继续打开主界面
	private void goOn() {
		mContext.sendBroadcast(new Intent(mycom.util.Constant.APP_PACKAGE_NAME
				+ ".WelcomeActivity"));
	}
}
