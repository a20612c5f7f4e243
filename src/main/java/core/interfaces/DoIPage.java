/*
 * Host-implemented page that builds and drops UI modules, supplies the script engine and the
 * screen zoom factors, and resolves multiton modules by address.
 */
package core.interfaces;

import core.object.DoMultitonModule;
import core.object.DoUIContainer;
import core.object.DoUIModule;

import org.json.JSONObject;

/**
 * 页面，由调用方实现
 */
public interface DoIPage {
	/**
	 * 按节点的type创建组件：设置页面与容器，loadModel，设置视图，loadView，按id注册到容器
	 */
	DoUIModule createUIModule(DoUIContainer _container, JSONObject _moduleNode)
			throws Exception;

	void removeUIModule(DoUIModule _uiModule);

	DoIScriptEngine getScriptEngine();

	double getXZoom();

	double getYZoom();

	DoMultitonModule getMultitonModuleByAddress(String _address);
}
