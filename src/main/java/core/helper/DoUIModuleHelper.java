/*
 * Small view utilities: rounding to whole pixels, hiding the soft keyboard, detaching a view, and
 * measuring it from its layout params.
 */
package core.helper;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

/**
 * UI组件的视图操作
 */
public class DoUIModuleHelper {
	/**
	 * 取整到像素
	 */
	public static double getCalcValue(double _value) {
		// Rounds half up, so 12.5 becomes 13 and -12.5 becomes -12.
		return Math.round(_value);
	}

	public static void hideKeyboard(View _view) {
		InputMethodManager _imm = (InputMethodManager) _view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		_imm.hideSoftInputFromWindow(_view.getWindowToken(), 0);
	}

	public static void removeFromSuperview(View _view) {
		// A view with no parent, or with a parent that is not a ViewGroup, is left alone.
		if (_view.getParent() instanceof ViewGroup) {
			((ViewGroup) _view.getParent()).removeView(_view);
		}
	}

	/**
	 * 按LayoutParams的宽高测量视图
	 */
	public static void measureView(View _view) {
		ViewGroup.LayoutParams _params = _view.getLayoutParams();
		_view.measure(getMeasureSpec(_params == null
				? ViewGroup.LayoutParams.WRAP_CONTENT : _params.width),
				getMeasureSpec(_params == null
						? ViewGroup.LayoutParams.WRAP_CONTENT : _params.height));
	}

	private static int getMeasureSpec(int _size) {
		// Non-negative sizes are measured exactly; MATCH_PARENT (-1) and WRAP_CONTENT (-2) both
		// become UNSPECIFIED, so the view picks its own size.
		if (_size >= 0) {
			return MeasureSpec.makeMeasureSpec(_size, MeasureSpec.EXACTLY);
		}
		return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	}
}
