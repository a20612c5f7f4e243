/*
 * Non-UI animation module that animates a given view and reports back through a script engine
 * callback.
 */
package core.interfaces.datamodel;

import android.view.View;

import core.interfaces.DoIScriptEngine;
import core.object.DoInvokeResult;

/**
 * 动画组件，由调用方实现
 */
public interface DoIAnimation {
	void setViewAnimation(View _view, DoIScriptEngine _scriptEngine,
			DoInvokeResult _invokeResult, String _callbackFuncName)
			throws Exception;
}
