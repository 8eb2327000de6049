/*
 * Posts the toast to the main looper, so callers on any thread can show one.
 */
package mycom.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * A short toast that may be asked for from any thread; it is always shown on the main thread.
 */
public class MyToast {

	public static void ShowToast(final String text, final Context context) {
		// A new Handler is made on each call. The toast appears only after the current main-thread
		// work, even when called from the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
