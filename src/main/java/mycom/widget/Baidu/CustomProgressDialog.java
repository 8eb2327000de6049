/*
 * Builds its layout in code in the constructor, a centred spinner above one line of text, so it
 * needs no layout resource. setMessage changes that line later.
 */
package mycom.widget.Baidu;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载进度框：a spinner with a message under it, built in code, with no title.
 */
public class CustomProgressDialog extends Dialog {

	private TextView messageView;

	public CustomProgressDialog(Context context) {
		super(context);
		// This must come before setContentView, because requesting a window feature after the
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// The padding is 16 dp in pixels; at density 2.0 that is 32.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);

		layout.addView(new ProgressBar(context));
		// The text view is kept in a field so setMessage can reach it. It is the layout's second
		// child, behind the spinner.
		messageView = new TextView(context);
		messageView.setGravity(Gravity.CENTER);
		layout.addView(messageView);

		setContentView(layout);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	/**
	 * 设置提示信息
	 */
	public void setMessage(String message) {
		messageView.setText(message);
	}
}
