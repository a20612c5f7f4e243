/*
 * Base model for script-driven UI components: it registers the shared layout properties, fills
 * them from a JSON node, hands them to the attached view and answers script calls. loadModel
 * copies matching JSON values into the properties and records them in changedProperties. loadView
 * then hands the model to the attached view, replays those recorded changes on the UI thread,
 * drops the record and creates the animator helper, so onInit, loadModel and loadView must run in
 * that order. Position and size getters parse property text and scale it by the zoom of the parent
 * collection or, without one, the current container. Script calls try the base module first, then
 * the built-in methods here, then the view.
 */
package core.object;

import android.view.View;
import android.view.ViewGroup.LayoutParams;

import core.DoServiceContainer;
import core.helper.DoAnimatorHelper;
import core.helper.DoJsonHelper;
import core.helper.DoScriptEngineHelper;
import core.helper.DoTextHelper;
import core.helper.DoUIModuleHelper;
import core.interfaces.DoIScriptEngine;
import core.interfaces.DoIUIModuleView;
import core.interfaces.datamodel.DoIAnimation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * UIView的逻辑实现模块基类，面向开发UIView的开发者
 */
public abstract class DoUIModule extends DoModuleBase
		implements DoAnimatorHelper.OnAnimatorListener {

	/**
	 * Container this module lives in; supplies the zoom when there is no parent collection, and
	 * dispose unregisters this module's ID from it.
	 */
	private DoUIContainer currentUIContainer;
	/**
	 * Container whose root is this module, as in addUI, where its ID is set; dispose unregisters
	 * it from the parent collection's container and disposes it.
	 */
	private DoUIContainer uiContainer;
	private DoIUIModuleView currentUIModuleView;
	/**
	 * When set, zoom is read from this collection, and dispose removes this module from its child
	 * list and ID map.
	 */
	private DoUIModuleCollection parentUICollection;
	/**
	 * Created only at the end of a loadView that found a view; show and hide call into it.
	 */
	private DoAnimatorHelper animatorHelper;
	private String layoutParamsType;
	/**
	 * Cached by the first getID call, so later changes to the "id" property are not seen here.
	 */
	private String id;
	/**
	 * Values applied by loadModel, replayed once by loadView and then set to null.
	 */
	private Map<String, String> changedProperties;

	protected DoUIModule() throws Exception {
		super();
	}

	@Override
	public void onInit() throws Exception {
		super.onInit();
		// Created here because loadModel fills it, so onInit must run before loadModel.
		changedProperties = new HashMap<String, String>();
		// 注册属性
		this.registProperty(new DoProperty("id",
				DoProperty.PropertyDataType.String, "", false));
		// Width and height defaults of 100 and 80 match the fallbacks used by getWidth and
		// getHeight when parsing fails.
		this.registProperty(new DoProperty("x",
				DoProperty.PropertyDataType.Number, "0", false));
		this.registProperty(new DoProperty("y",
				DoProperty.PropertyDataType.Number, "0", false));
		this.registProperty(new DoProperty("alpha",
				DoProperty.PropertyDataType.Number, "1", false));
		this.registProperty(new DoProperty("width",
				DoProperty.PropertyDataType.Number, "100", false));
		this.registProperty(new DoProperty("height",
				DoProperty.PropertyDataType.Number, "80", false));
		this.registProperty(new DoProperty("visible",
				DoProperty.PropertyDataType.Bool, "true", false));
		this.registProperty(new DoProperty("bgColor",
				DoProperty.PropertyDataType.String, "", false));
		this.registProperty(new DoProperty("tag",
				DoProperty.PropertyDataType.String, "", false));
		this.registProperty(new DoProperty("border",
				DoProperty.PropertyDataType.String, "", false));
		// getMargins splits this text into an int array.
		this.registProperty(new DoProperty("margin",
				DoProperty.PropertyDataType.String, "0,0,0,0", false));
	}

	/**
	 * 子类容器清理
	 */
	@Override
	public void dispose() {
		// The view is told to release itself before the module's links are cleared.
		if (currentUIModuleView != null) {
			currentUIModuleView.onDispose();
			currentUIModuleView = null;
		}

		if (changedProperties != null) {
			changedProperties.clear();
			changedProperties = null;
		}
		// 如果currentPage!=null，从页面中移除
		if (getCurrentPage() != null) {
			getCurrentPage().removeUIModule(this);
			setCurrentPage(null);
		}

		// 注销关系
		if (currentUIContainer != null) {
			// Uses the cached ID, so the entry removed is the one registered under the ID first
			// read.
			currentUIContainer.unRegistChildUIModule(getID());
		}

		if (uiContainer != null) {
			// 注销关系
			// 如果父collection不移除，collection的父对象的childs就移除不了
			if (parentUICollection != null
					&& parentUICollection.getCurrentUIContainer() != null)
				parentUICollection.getCurrentUIContainer()
						.unRegistChildUIModule(uiContainer.getID());

			uiContainer.dispose();// 释放uc容器
			uiContainer = null;
		}

		if (parentUICollection != null) {
			// childIDs is keyed by unique key, so this removes this module's entry.
			parentUICollection.getChildIDs().remove(getUniqueKey());// 移除键值对
			parentUICollection.getChildUIModules().remove(this);// 从父collection中将本视图移除
			parentUICollection = null;
		}
		// Base cleanup runs last, after every link above is cut.
		super.dispose();
	}

	/**
	 * 加载UIView，由子类实现创建
	 * 
	 * @throws Exception
	 */
	public void loadView() throws Exception {
		// Without a view nothing is loaded, changedProperties is kept and animatorHelper stays
		// null.
		if (currentUIModuleView == null) {
			return;
		}
		// 加载视图
		currentUIModuleView.loadView(this);
		// 属性加载完成后更新界面
		onPropertiesChanged(changedProperties);

		if (changedProperties != null) {
			changedProperties.clear();
			changedProperties = null;
		}
		// Created only after a successful load; show and hide depend on it.
		animatorHelper = new DoAnimatorHelper();
		animatorHelper.setOnAnimatorListener(this);
	}

	/**
	 * 视图载入完成后执行
	 * 
	 * @throws Exception
	 */
	public void didLoadView() throws Exception {
	}

	// ======================update view property==============
	/**
	 * 获取本控件的UIContainer
	 */
	public DoUIContainer getUIContainer() {
		return uiContainer;
	}

	/**
	 * 设置本控件的UIContainer
	 * 
	 * @param uiContainer
	 */
	public void setUIContainer(DoUIContainer uiContainer) {
		this.uiContainer = uiContainer;
	}

	/**
	 * 获取当前上下文的UIContainer
	 */
	public DoUIContainer getCurrentUIContainer() {
		return currentUIContainer;
	}

	/**
	 * 设置当前上下文的UIContainer
	 * 
	 * @param currentUIContainer
	 */
	public void setCurrentContainer(DoUIContainer currentUIContainer) {
		this.currentUIContainer = currentUIContainer;
	}

	/**
	 * 当前UI对象
	 * 
	 * @return
	 */
	public DoIUIModuleView getCurrentUIModuleView() {
		return currentUIModuleView;
	}

	/**
	 * 设置当前的ui对象
	 * 
	 * @param currentUIModuleView
	 */
	public void setCurrentUIModuleView(DoIUIModuleView currentUIModuleView) {
		this.currentUIModuleView = currentUIModuleView;
	}

	/**
	 * 返回父ViewModel对象
	 */
	public DoUIModuleCollection getParentUICollection() {
		return parentUICollection;
	}

	public void setParentUICollection(DoUIModuleCollection parentUICollection) {
		this.parentUICollection = parentUICollection;
	}

	/**
	 * 返回id
	 */
	public String getID() {
		if (id == null) {
			id = this.dictProperties.get("id").getValue();
			if (id == null)
				id = "";
		}
		return id;
	}

	/**
	 * 返回X
	 */
	public double getX() {
		String value = this.dictProperties.get("x").getValue();
		// Unparsable text falls back to 0.
		return DoTextHelper.strToDouble(value, 0);
	}

	/**
	 * 返回Y
	 */
	public double getY() {
		String value = this.dictProperties.get("y").getValue();
		return DoTextHelper.strToDouble(value, 0);
	}

	/**
	 * 返回宽度
	 */
	public double getWidth() {
		String value = this.dictProperties.get("width").getValue();
		// "-1" is turned into WRAP_CONTENT, which getRealWidth passes through unscaled. Any other
		// text that fails to parse falls back to 100, the registered default.
		if (value != null)
			if ("-1".equals(value))
				return LayoutParams.WRAP_CONTENT;

		return DoTextHelper.strToDouble(value, 100);
	}

	/**
	 * 返回高度
	 */
	public double getHeight() {
		String value = this.dictProperties.get("height").getValue();
		if (value != null)
			if ("-1".equals(value))
				return LayoutParams.WRAP_CONTENT;

		// Same rule as getWidth: "-1" becomes WRAP_CONTENT, other unparsable text falls back to
		// 80.
		return DoTextHelper.strToDouble(value, 80);
	}

	/**
	 * 返回实际的X坐标值
	 */
	public double getRealX() {
		// A zoom of zero or less counts as 1; for example x "50" with zoom 2 passes 100 to
		// getCalcValue.
		return DoUIModuleHelper.getCalcValue(this.getX()
				* (this.getXZoom() <= 0 ? 1 : this.getXZoom()));
	}

	/**
	 * 返回实际的Y坐标值
	 */
	public double getRealY() {
		return DoUIModuleHelper.getCalcValue(this.getY()
				* (this.getYZoom() <= 0 ? 1 : this.getYZoom()));
	}

	/**
	 * 返回实际的宽度值
	 */
	public double getRealWidth() {
		// WRAP_CONTENT is returned unscaled so the marker is not turned into a size; width "100"
		// with zoom 1.5 passes 150 to getCalcValue.
		if (this.getWidth() == LayoutParams.WRAP_CONTENT)
			return LayoutParams.WRAP_CONTENT;
		else
			return DoUIModuleHelper.getCalcValue(this.getWidth()
					* (this.getXZoom() <= 0 ? 1 : this.getXZoom()));
	}

	/**
	 * 返回实际的高度值
	 */
	public double getRealHeight() {
		if (this.getHeight() == LayoutParams.WRAP_CONTENT)
			return LayoutParams.WRAP_CONTENT;
		else
			return DoUIModuleHelper.getCalcValue(this.getHeight()
					* (this.getYZoom() <= 0 ? 1 : this.getYZoom()));
	}

	/**
	 * 返回X坐标的缩放比
	 */
	public double getXZoom() {
		// A collection's inner zoom is set in its loadModel from its own zoom; without a
		// collection, currentUIContainer must already be set.
		if (parentUICollection != null) {
			return this.parentUICollection.getInnerXZoom();
		} else {
			return this.currentUIContainer.getInnerXZoom();
		}
	}

	/**
	 * 返回Y坐标的缩放比
	 */
	public double getYZoom() {
		if (parentUICollection != null)
			return this.parentUICollection.getInnerYZoom();
		else
			return this.currentUIContainer.getInnerYZoom();
	}

	/**
	 * 获取组件外边距值
	 */
	public int[] getMargins() {
		String value = this.dictProperties.get("margin").getValue();
		return DoTextHelper.split(value);
	}

	/**
	 * 返回列表的HeaderView视图
	 * 
	 * @return
	 */
	public String getHeaderView() {
		// This class does not register "headerView", so the result is null unless a subclass does;
		// the same holds for footerView and direction below.
		DoProperty p = this.dictProperties.get("headerView");
		if (p == null)
			return null;
		return p.getValue();
	}

	/**
	 * 返回列表的FooterView视图
	 * 
	 * @return
	 */
	public String getFooterView() {
		DoProperty p = this.dictProperties.get("footerView");
		if (p == null)
			return null;
		return p.getValue();
	}

	/**
	 * 返回线性布局与表格布局的方向
	 * 
	 * @return
	 */
	public String getDirection() {
		DoProperty p = this.dictProperties.get("direction");
		if (p == null)
			return null;
		return p.getValue();
	}

	// ================other method=================
	/**
	 * 属性变化触发事件
	 */
	@Override
	public boolean onPropertiesChanging(Map<String, String> _changedValues) {
		// 通知相关
		if (this.getCurrentUIModuleView() != null)
			if (!this.getCurrentUIModuleView()
					.onPropertiesChanging(_changedValues))
				return false;
		// Reached when there is no view or the view accepts the change; a false from the view
		// vetoes it.
		return true;
	}

	/**
	 * 通知属性改变
	 */
	@Override
	public void onPropertiesChanged(final Map<String, String> _changedValues) {
		// Runs on the UI thread; the view is looked up when the runnable runs, not when it is
		// posted.
		DoServiceContainer.getPageViewFactory().getAppContext()
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (DoUIModule.this.getCurrentUIModuleView() != null)
							DoUIModule.this.getCurrentUIModuleView()
									.onPropertiesChanged(_changedValues);
					}
				});
	}

	/**
	 * 加载jsonNode的值，将值改变属性
	 */
	public void loadModel(JSONObject _moduleNode) throws Exception {
		// Only registered properties are read; other keys in the node are ignored. For example
		// {"x":10,"foo":1} sets x and records only x.
		this.changedProperties.clear();
		for (String _propertyName : dictProperties.keySet()) {
			DoProperty _property = dictProperties.get(_propertyName);
			Object _propertyValue = null;
			// The has check guards the lookup, since JSONObject.get throws for a missing key.
			if (_moduleNode.has(_propertyName)) {
				_propertyValue = _moduleNode.get(_propertyName);
			}
			if (_propertyValue != null) {
				_property.setValue(DoJsonHelper.getText(_propertyValue,
						_property.getDefaultValue()));
				this.changedProperties.put(_propertyName, _property.getValue());
			}
		}
	}

	/**
	 * 同步执行某个方法时调用
	 */
	@Override
	public boolean invokeSyncMethod(String _methodName, JSONObject _dictParas,
			DoIScriptEngine _scriptEngine, DoInvokeResult _invokeResult)
			throws Exception {
		// The base module gets the first chance at every method name.
		if (super.invokeSyncMethod(_methodName, _dictParas, _scriptEngine,
				_invokeResult)) {
			return true;
		}
		// Returns the id, type ID, unique key as "address" and the tag property.
		if ("getInit".equals(_methodName)) {
			JSONObject _result = new JSONObject();
			_result.put("id", this.getID());
			_result.put("type", this.getTypeID());
			_result.put("address", this.getUniqueKey());
			_result.put("tag", this.getPropertyValue("tag"));
			_invokeResult.setResultNode(_result);
			return true;
		}
		if ("redraw".equals(_methodName)) {
			this.currentUIModuleView.onRedraw();
			return true;
		}
		if ("remove".equals(_methodName)) {
			// The module is disposed only when a view exists; true is returned either way.
			View _view = (View) getCurrentUIModuleView();
			if (_view != null) {
				DoUIModuleHelper.hideKeyboard(_view);
				DoUIModuleHelper.removeFromSuperview(_view);
				// 释放资源
				dispose();
			}
			return true;
		}
		if ("getRect".equals(_methodName)) {
			View _view = (View) getCurrentUIModuleView();
			// The view is measured first, and each value is divided by the zoom to return script
			// units; a view at x 150 with zoom 1.5 reports 100.
			DoUIModuleHelper.measureView(_view);
			double _x = _view.getX() / this.getXZoom();
			double _y = _view.getY() / this.getYZoom();
			double _width = _view.getMeasuredWidth() / this.getXZoom();
			double _height = _view.getMeasuredHeight() / this.getYZoom();
			JSONObject _rect = new JSONObject();
			_rect.put("x", _x);
			_rect.put("y", _y);
			_rect.put("height", _height);
			_rect.put("width", _width);
			_invokeResult.setResultNode(_rect);
			return true;
		}
		// Names not handled here go to the view.
		if (this.currentUIModuleView != null)
			return this.currentUIModuleView.invokeSyncMethod(_methodName,
					_dictParas, _scriptEngine, _invokeResult);
		return false;
	}

	/**
	 * 异步执行某个方法时调用
	 */
	@Override
	public boolean invokeAsyncMethod(String _methodName,
			final JSONObject _dictParas, final DoIScriptEngine _scriptEngine,
			final String _callbackFuncName) throws Exception {

		if (super.invokeAsyncMethod(_methodName, _dictParas, _scriptEngine,
				_callbackFuncName)) {
			return true;
		}

		// Keyed by this module's unique key and handed to the animation code, which reports back
		// through the callback.
		DoInvokeResult _invokeResult = new DoInvokeResult(getUniqueKey());
		if ("animate".equals(_methodName)) {
			String _animateName = DoJsonHelper.getString(_dictParas,
					"animation", null);
			// The animation argument must name a multiton module; a missing or empty name throws.
			if (_animateName != null && _animateName.length() > 0) {
				// 解析组件动画
				DoMultitonModule _module = DoScriptEngineHelper.parseMultitonModule(
						_scriptEngine, _animateName);
				if (_module == null) {
					throw new Exception("animate的animation参数无效！");
				} else {
					// A module that is not a DoIAnimation is skipped, and true is still returned.
					if (_module instanceof DoIAnimation) {
						((DoIAnimation) _module).setViewAnimation((View) currentUIModuleView,
								_scriptEngine, _invokeResult, _callbackFuncName);
					}
				}
			} else {
				throw new Exception("未指定animate的animation参数！");
			}
			return true;
		}
		if ("show".equals(_methodName)) {
			View _view = (View) getCurrentUIModuleView();
			String _animationType = DoJsonHelper.getString(_dictParas,
					"animationType", null);
			// Duration defaults to 300 when absent.
			int _animationTime = DoJsonHelper.getInt(_dictParas,
					"animationTime", 300);// 默认时间为0.3
			// Completion comes back through animatorFinish, which fires the script callback.
			animatorHelper.showUIView(_scriptEngine, _invokeResult,
					_callbackFuncName, _view, _animationType, _animationTime);
			// The visible property is updated through the view's model after the animation starts.
			this.getCurrentUIModuleView().getModel()
					.setPropertyValue("visible", "true");
			return true;
		}
		if ("hide".equals(_methodName)) {
			View _view = (View) getCurrentUIModuleView();
			String _animationType = DoJsonHelper.getString(_dictParas,
					"animationType", null);
			int _animationTime = DoJsonHelper.getInt(_dictParas,
					"animationTime", 300);// 默认时间为0.3
			animatorHelper.hideUIView(_scriptEngine, _invokeResult,
					_callbackFuncName, _view, _animationType, _animationTime);
			this.getCurrentUIModuleView().getModel()
					.setPropertyValue("visible", "false");
			return true;
		}
		if (currentUIModuleView != null) {
			return currentUIModuleView.invokeAsyncMethod(_methodName,
					_dictParas, _scriptEngine, _callbackFuncName);
		}

		return false;
	}

	public void setLayoutParamsType(String layoutParamsType) {
		this.layoutParamsType = layoutParamsType;
	}

	public String getLayoutParamsType() {
		return layoutParamsType;
	}

	@Override
	public void animatorFinish(DoIScriptEngine _scriptEngine,
			DoInvokeResult _invokeResult, String _callbackFuncName, int status) {
		// The callback fires for every status value.
		_scriptEngine.callback(_callbackFuncName, _invokeResult);
	}
}
