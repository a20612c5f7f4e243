/*
 * Host-implemented view side of a UI module: it loads itself from its model, vetoes or applies
 * property changes, redraws, handles method calls, and is disposed along with the module.
 */
package core.interfaces;

import core.object.DoInvokeResult;
import core.object.DoUIModule;

import java.util.Map;

import org.json.JSONObject;

/**
 * 组件的视图，由调用方实现
 */
public interface DoIUIModuleView {
	void loadView(DoUIModule _doUIModule) throws Exception;

	void onDispose();

	/**
	 * 属性改变前调用，返回false拒绝改变
	 */
	boolean onPropertiesChanging(Map<String, String> _changedValues);

	void onPropertiesChanged(Map<String, String> _changedValues);

	void onRedraw();

	/**
	 * Returning false means this view does not handle the method name.
	 */
	boolean invokeSyncMethod(String _methodName, JSONObject _dictParas,
			DoIScriptEngine _scriptEngine, DoInvokeResult _invokeResult)
			throws Exception;

	boolean invokeAsyncMethod(String _methodName, JSONObject _dictParas,
			DoIScriptEngine _scriptEngine, String _callbackFuncName)
			throws Exception;

	DoUIModule getModel();
}
