/*
 * AlertDialog subclass that shows the updata_dialog layout with no title bar. The constructor
 * inflates the layout into a field, and onCreate installs the same layout resource as the window
 * content. Every other override forwards to AlertDialog unchanged, so the dialog behaves like a
 * plain AlertDialog apart from its content and missing title.
 */
package fjfy.mobile.doctor.UTIL;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import fjfy.mobile.doctor.R;

public class UpdataDialog  extends AlertDialog implements DialogInterface{
	 private Context context;
	 private LayoutInflater inflater;
	 private View view;

	public UpdataDialog(Context context) {
		super(context);
		this.context=context;
		// Needs a Context that can supply LAYOUT_INFLATER_SERVICE; because the root is null, the
		// inflated view is not attached to any parent.
		inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view=inflater.inflate(R.layout.updata_dialog, null);
	}
	
	/**
	 * Forwards unchanged; whichButton is one of DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE
	 * or BUTTON_NEUTRAL.
	 */
	@Override
	public Button getButton(int whichButton) {
		
		return super.getButton(whichButton);
	}

	@Override
	public ListView getListView() {
		
		return super.getListView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, because Android rejects window
		// features once content has been added; swapping these two lines throws at runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.updata_dialog);
		
	}

	/**
	 * Returning true from a key handler marks the event as consumed; passing it through to super
	 * keeps the default handling, such as Back dismissing a cancelable dialog.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void setButton(CharSequence text, Message msg) {
	
		super.setButton(text, msg);
	}

	@Override
	public void setButton(CharSequence text, OnClickListener listener) {
		super.setButton(text, listener);
	}

	@Override
	public void setButton(int whichButton, CharSequence text, Message msg) {
		super.setButton(whichButton, text, msg);
	}

	@Override
	public void setButton(int whichButton, CharSequence text,
			OnClickListener listener) {
		super.setButton(whichButton, text, listener);
	}

	/**
	 * setButton2 and setButton3 are the older forms that fill the negative and neutral buttons,
	 * just as setButton fills the positive one.
	 */
	@Override
	public void setButton2(CharSequence text, Message msg) {
		super.setButton2(text, msg);
	}

	@Override
	public void setButton2(CharSequence text, OnClickListener listener) {
		super.setButton2(text, listener);
	}

	@Override
	public void setButton3(CharSequence text, Message msg) {
		super.setButton3(text, msg);
	}

	@Override
	public void setButton3(CharSequence text, OnClickListener listener) {
		super.setButton3(text, listener);
	}

	@Override
	public void setCustomTitle(View customTitleView) {
		super.setCustomTitle(customTitleView);
	}

	@Override
	public void setIcon(Drawable icon) {
		super.setIcon(icon);
	}

	@Override
	public void setIcon(int resId) {
		super.setIcon(resId);
	}

	@Override
	public void setInverseBackgroundForced(boolean forceInverseBackground) {
		super.setInverseBackgroundForced(forceInverseBackground);
	}

	@Override
	public void setMessage(CharSequence message) {
		super.setMessage(message);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
	}

	@Override
	public void setView(View view, int viewSpacingLeft, int viewSpacingTop,
			int viewSpacingRight, int viewSpacingBottom) {
		super.setView(view, viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom);
	}

	@Override
	public void setView(View view) {
		super.setView(view);
	}

}
