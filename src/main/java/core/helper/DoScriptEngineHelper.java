/*
 * Finds a non-UI multiton module by address, asking the script engine's current page to do the
 * lookup.
 */
package core.helper;

import core.interfaces.DoIScriptEngine;
import core.object.DoMultitonModule;

/**
 * 脚本引擎相关
 */
public class DoScriptEngineHelper {
	/**
	 * 当前页面中该地址的多例组件，没有时返回null
	 */
	public static DoMultitonModule parseMultitonModule(
			DoIScriptEngine _scriptEngine, String _address) {
		return _scriptEngine.getCurrentPage().getMultitonModuleByAddress(
				_address);
	}
}
