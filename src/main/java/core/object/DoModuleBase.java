/*
 * Base for modules with named string properties and a random unique key, both created in onInit
 * during construction. setPropertyValue passes each change through onPropertiesChanging, then
 * stores the value, then calls onPropertiesChanged, so subclasses can veto a change or react to
 * it. The method dispatch hooks return false here, meaning no method is handled.
 */
package core.object;

import core.interfaces.DoIPage;
import core.interfaces.DoIScriptEngine;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 组件基类
 */
public abstract class DoModuleBase {
	protected Map<String, DoProperty> dictProperties;
	private String uniqueKey;
	private DoIPage currentPage;

	/**
	 * onInit runs inside the base constructor, before subclass field initializers, so overrides
	 * must not rely on subclass fields.
	 */
	protected DoModuleBase() throws Exception {
		onInit();
	}

	public void onInit() throws Exception {
		dictProperties = new HashMap<String, DoProperty>();
		uniqueKey = UUID.randomUUID().toString();
	}

	/**
	 * 组件类型
	 */
	public abstract String getTypeID();

	public String getUniqueKey() {
		return uniqueKey;
	}

	public DoIPage getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(DoIPage currentPage) {
		this.currentPage = currentPage;
	}

	/**
	 * 注册属性
	 */
	public void registProperty(DoProperty _property) {
		// Registering a second property with the same name replaces the first.
		dictProperties.put(_property.getName(), _property);
	}

	/**
	 * 返回属性值，没有该属性时返回null
	 */
	public String getPropertyValue(String _name) {
		DoProperty _property = dictProperties.get(_name);
		return _property == null ? null : _property.getValue();
	}

	/**
	 * 设置属性值，onPropertiesChanging拒绝时不改变
	 */
	public void setPropertyValue(String _name, String _value) throws Exception {
		DoProperty _property = dictProperties.get(_name);
		// Only registered names can be set; an unknown name throws instead of creating a property.
		if (_property == null) {
			throw new Exception("不存在的属性:" + _name);
		}
		// Both hooks receive the same one-entry map, so onPropertiesChanged sees exactly the
		// change that was approved.
		Map<String, String> _changedValues = new HashMap<String, String>();
		_changedValues.put(_name, _value);
		if (!onPropertiesChanging(_changedValues)) {
			return;
		}
		_property.setValue(_value);
		onPropertiesChanged(_changedValues);
	}

	/**
	 * 属性改变前调用，返回false拒绝改变
	 */
	public boolean onPropertiesChanging(Map<String, String> _changedValues) {
		return true;
	}

	/**
	 * 属性改变后调用
	 */
	public void onPropertiesChanged(Map<String, String> _changedValues) {
	}

	/**
	 * 同步方法，基类没有自己的方法
	 */
	public boolean invokeSyncMethod(String _methodName, JSONObject _dictParas,
			DoIScriptEngine _scriptEngine, DoInvokeResult _invokeResult)
			throws Exception {
		return false;
	}

	/**
	 * 异步方法，基类没有自己的方法
	 */
	public boolean invokeAsyncMethod(String _methodName, JSONObject _dictParas,
			DoIScriptEngine _scriptEngine, String _callbackFuncName)
			throws Exception {
		return false;
	}

	public void dispose() {
		dictProperties.clear();
	}
}
