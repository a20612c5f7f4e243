/*
 * Shows or hides a view and reports completion through the listener. Only the type "fade"
 * animates: alpha changes over the given milliseconds and the report comes from onAnimationEnd.
 * Any other type changes visibility at once and reports status 0 before returning.
 */
package core.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import core.interfaces.DoIScriptEngine;
import core.object.DoInvokeResult;

/**
 * 显示与隐藏视图："fade"为渐变动画，其它类型立即显示或隐藏
 */
public class DoAnimatorHelper {
	/**
	 * 动画完成时通知，status：0完成，1取消
	 */
	public interface OnAnimatorListener {
		void animatorFinish(DoIScriptEngine _scriptEngine,
				DoInvokeResult _invokeResult, String _callbackFuncName,
				int status);
	}

	/**
	 * Must be set before showUIView or hideUIView, because every path of both calls it.
	 */
	private OnAnimatorListener onAnimatorListener;

	public void setOnAnimatorListener(OnAnimatorListener _listener) {
		this.onAnimatorListener = _listener;
	}

	public void showUIView(DoIScriptEngine _scriptEngine,
			DoInvokeResult _invokeResult, String _callbackFuncName,
			View _view, String _animationType, int _animationTime) {
		// Made visible first so that a fade-in from alpha 0 can be seen; hiding leaves visibility
		// to the animate step.
		_view.setVisibility(View.VISIBLE);
		animate(_scriptEngine, _invokeResult, _callbackFuncName, _view,
				_animationType, _animationTime, true);
	}

	public void hideUIView(DoIScriptEngine _scriptEngine,
			DoInvokeResult _invokeResult, String _callbackFuncName,
			View _view, String _animationType, int _animationTime) {
		animate(_scriptEngine, _invokeResult, _callbackFuncName, _view,
				_animationType, _animationTime, false);
	}

	private void animate(final DoIScriptEngine _scriptEngine,
			final DoInvokeResult _invokeResult, final String _callbackFuncName,
			final View _view, String _animationType, int _animationTime,
			final boolean _show) {
		// Any type but "fade", including null, skips animation: hiding sets GONE at once and the
		// listener fires before returning.
		if (!"fade".equals(_animationType)) {
			if (!_show) {
				_view.setVisibility(View.GONE);
			}
			onAnimatorListener.animatorFinish(_scriptEngine, _invokeResult,
					_callbackFuncName, 0);
			return;
		}
		// Showing animates alpha from 0 to 1 and hiding from 1 to 0.
		ObjectAnimator _animator = ObjectAnimator.ofFloat(_view, "alpha",
				_show ? 0 : 1, _show ? 1 : 0);
		_animator.setDuration(_animationTime);
		_animator.addListener(new AnimatorListenerAdapter() {
			private int status = 0;

			@Override
			public void onAnimationCancel(Animator _animation) {
				// Android also calls onAnimationEnd after a cancel, so this flag makes that single
				// report carry status 1.
				status = 1;
			}

			@Override
			public void onAnimationEnd(Animator _animation) {
				if (!_show) {
					// 隐藏后恢复透明度，以便再次显示
					_view.setVisibility(View.GONE);
					_view.setAlpha(1);
				}
				onAnimatorListener.animatorFinish(_scriptEngine,
						_invokeResult, _callbackFuncName, status);
			}
		});
		_animator.start();
	}
}
