/*
 * Host-implemented script engine that runs script text with init data and delivers results to
 * named callbacks.
 */
package core.interfaces;

import core.object.DoInvokeResult;

/**
 * 脚本引擎，由调用方实现
 */
public interface DoIScriptEngine {
	void callback(String _callbackFuncName, DoInvokeResult _invokeResult);

	DoIApp getCurrentApp();

	DoIPage getCurrentPage();

	void loadScripts(String _scripts, String _initData) throws Exception;
}
