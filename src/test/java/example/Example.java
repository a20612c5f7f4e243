/*
 * Sample host and a runnable walkthrough. Host implements the page, script engine, app and an
 * in-memory source system; BoxView is the view for each module; Label and Layout are the module
 * types; Fade is a multiton animation. open loads a UI file through a container, places the root
 * view in a Robolectric Activity, and then calls didLoadView. The run test drives getInit,
 * getRect, property changes, addUI, hide and show, animate, remove and dispose, printing each
 * result.
 */
package example;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import core.DoServiceContainer;
import core.helper.DoAnimatorHelper;
import core.interfaces.DoIApp;
import core.interfaces.DoIPage;
import core.interfaces.DoIPageViewFactory;
import core.interfaces.DoIScriptEngine;
import core.interfaces.DoISourceFS;
import core.interfaces.DoIUIModuleView;
import core.interfaces.datamodel.DoIAnimation;
import core.object.DoInvokeResult;
import core.object.DoMultitonModule;
import core.object.DoSourceFile;
import core.object.DoUIContainer;
import core.object.DoUIModule;
import core.object.DoUIModuleCollection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * 调用方示例：宿主实现页面、脚本引擎、应用与源文件系统，加载UI文件并调用组件。
 * 运行：mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	/** 设计宽度：UI文件中的坐标按此宽度缩放到屏幕 */
	public static final double DESIGN_WIDTH = 640;

	/**
	 * A root Layout with two Labels; note has no x and a width of "-1", and only title has a
	 * background color.
	 */
	public static final String MAIN_UI = "{\"type\":\"Layout\",\"id\":\"main\",\"width\":640,\"height\":800,"
			+ "\"bgColor\":\"#FFFFFF\",\"views\":["
			+ "{\"type\":\"Label\",\"id\":\"title\",\"x\":20,\"y\":40,\"width\":200,\"height\":60,\"bgColor\":\"#FF0000\"},"
			+ "{\"type\":\"Label\",\"id\":\"note\",\"y\":120,\"width\":\"-1\",\"tag\":\"hello\"}]}";

	/** 宿主：页面、脚本引擎、应用与内存中的源文件系统 */
	public static class Host implements DoIPageViewFactory, DoIPage,
			DoIScriptEngine, DoIApp, DoISourceFS {
		/**
		 * Robolectric builds and starts a real Activity so that views can be created and attached.
		 */
		public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		public final Map<String, String> files = new HashMap<String, String>();
		/**
		 * Tracks each live UI module by unique key; createUIModule adds entries and removeUIModule
		 * drops them.
		 */
		public final Map<String, DoUIModule> modules = new HashMap<String, DoUIModule>();
		public final Map<String, DoMultitonModule> multitons = new HashMap<String, DoMultitonModule>();
		public final List<String> log = new ArrayList<String>();

		public Host() throws Exception {
			// Registers this host in a static field, so the last Host constructed wins.
			DoServiceContainer.setPageViewFactory(this);
			Fade _fade = new Fade();
			// The Fade's random unique key is its address for getMultitonModuleByAddress.
			multitons.put(_fade.getUniqueKey(), _fade);
			files.put("main.ui", MAIN_UI);
			files.put("item.ui", "{\"type\":\"Label\",\"id\":\"item\",\"width\":300}");
			// Script files are looked up by the UI file name plus ".js".
			files.put("item.ui.js", "print('item')");
		}

		/** 加载UI文件，根视图放入Activity */
		public DoUIModuleCollection open(String _fileName) throws Exception {
			DoUIContainer _container = new DoUIContainer(this);
			// The root file gets no init data and no options.
			_container.loadFromFile(getSourceByFileName(_fileName), null, null);
			DoUIModule _root = _container.getRootView();
			activity.setContentView((View) _root.getCurrentUIModuleView());
			// The collection test expects this call to reach each child Label, which logs it.
			_root.didLoadView();
			return (DoUIModuleCollection) _root;
		}

		public void print(String _line) {
			System.out.println(_line);
			log.add(_line);
		}

		@Override
		public Activity getAppContext() {
			return activity;
		}

		@Override
		public DoUIModule createUIModule(DoUIContainer _container, JSONObject _moduleNode)
				throws Exception {
			// Any type other than "Layout" becomes a Label.
			DoUIModule _module = "Layout".equals(_moduleNode.optString("type")) ? new Layout()
					: new Label();
			// Follows the order DoIPage documents: page and container, then the model, then the
			// view and loadView, and finally registration under the id that loadModel read.
			_module.setCurrentPage(this);
			_module.setCurrentContainer(_container);
			_module.loadModel(_moduleNode);
			_module.setCurrentUIModuleView(new BoxView(activity, _module));
			_module.loadView();
			_container.registChildUIModule(_module.getID(), _module);
			modules.put(_module.getUniqueKey(), _module);
			return _module;
		}

		@Override
		public void removeUIModule(DoUIModule _module) {
			modules.remove(_module.getUniqueKey());
		}

		@Override
		public DoIScriptEngine getScriptEngine() {
			return this;
		}

		@Override
		public double getXZoom() {
			// Screen width divided by the 640 design width; Y uses the same factor, so the aspect
			// ratio is kept.
			return activity.getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH;
		}

		@Override
		public double getYZoom() {
			return getXZoom();
		}

		@Override
		public DoMultitonModule getMultitonModuleByAddress(String _address) {
			// Returns null for an unknown address.
			return multitons.get(_address);
		}

		@Override
		public void callback(String _callbackFuncName, DoInvokeResult _invokeResult) {
			print("callback " + _callbackFuncName);
		}

		@Override
		public DoIApp getCurrentApp() {
			return this;
		}

		@Override
		public DoIPage getCurrentPage() {
			return this;
		}

		@Override
		public void loadScripts(String _scripts, String _initData) {
			print("script " + _scripts + " " + _initData);
		}

		@Override
		public DoISourceFS getSourceFS() {
			return this;
		}

		@Override
		public DoSourceFile getSourceByFileName(String _fileName) {
			String _text = files.get(_fileName);
			// A missing file gives null, which leads to an exception for a UI file and to a
			// skipped default script.
			return _text == null ? null : new DoSourceFile(_fileName, _text);
		}
	}

	/** 视图：按模型设置位置、大小、背景色与可见性，id不可修改 */
	public static class BoxView extends FrameLayout implements DoIUIModuleView {
		private final DoUIModule model;

		public BoxView(Context _context, DoUIModule _model) {
			super(_context);
			model = _model;
		}

		private Host host() {
			return (Host) model.getCurrentPage();
		}

		@Override
		public void loadView(DoUIModule _model) {
			if (_model instanceof DoUIModuleCollection) {
				for (DoUIModule _child : ((DoUIModuleCollection) _model).getChildUIModules()) {
					addView((View) _child.getCurrentUIModuleView());
				}
			}
		}

		@Override
		public void onDispose() {
		}

		@Override
		public boolean onPropertiesChanging(Map<String, String> _changedValues) {
			// Vetoes any change set that contains id.
			return !_changedValues.containsKey("id");
		}

		@Override
		public void onPropertiesChanged(Map<String, String> _changedValues) {
			// Runs after every change, so position and size are always reapplied from the model's
			// scaled values.
			String _bgColor = model.getPropertyValue("bgColor");
			// Empty color text is skipped, because parseColor would throw on it.
			if (_changedValues.containsKey("bgColor") && _bgColor.length() > 0)
				setBackgroundColor(Color.parseColor(_bgColor));
			if (_changedValues.containsKey("visible"))
				setVisibility("true".equals(model.getPropertyValue("visible")) ? VISIBLE : GONE);
			setX((float) model.getRealX());
			setY((float) model.getRealY());
			// Real sizes are cast to int; WRAP_CONTENT (-2) passes through unchanged as a layout
			// constant.
			setLayoutParams(new FrameLayout.LayoutParams((int) model.getRealWidth(),
					(int) model.getRealHeight()));
		}

		@Override
		public void onRedraw() {
			host().print("redraw " + model.getID());
		}

		@Override
		public boolean invokeSyncMethod(String _methodName, JSONObject _dictParas,
				DoIScriptEngine _scriptEngine, DoInvokeResult _invokeResult) {
			host().print("view " + _methodName);
			// Logs the name and returns false, so the caller treats the method as unhandled.
			return false;
		}

		@Override
		public boolean invokeAsyncMethod(String _methodName, JSONObject _dictParas,
				DoIScriptEngine _scriptEngine, String _callbackFuncName) {
			host().print("view " + _methodName);
			return false;
		}

		@Override
		public DoUIModule getModel() {
			return model;
		}
	}

	public static class Label extends DoUIModule {
		/**
		 * The empty constructor still runs the base onInit, which creates the property map and the
		 * unique key.
		 */
		public Label() throws Exception {
		}

		@Override
		public String getTypeID() {
			return "Label";
		}

		@Override
		public void didLoadView() {
			((Host) getCurrentPage()).print("didLoadView " + getID());
		}
	}

	public static class Layout extends DoUIModuleCollection {
		public Layout() throws Exception {
		}

		@Override
		public String getTypeID() {
			return "Layout";
		}

		@Override
		public void addSubview(DoUIModule _model) {
			((ViewGroup) getCurrentUIModuleView()).addView((View) _model.getCurrentUIModuleView());
		}
	}

	/** 渐显动画 */
	public static class Fade extends DoMultitonModule implements DoIAnimation {
		public Fade() throws Exception {
		}

		@Override
		public String getTypeID() {
			return "fade";
		}

		@Override
		public void setViewAnimation(View _view, DoIScriptEngine _scriptEngine,
				DoInvokeResult _invokeResult, String _callbackFuncName) {
			DoAnimatorHelper _helper = new DoAnimatorHelper();
			// Ignores the status, so a cancelled fade reports just like a finished one.
			_helper.setOnAnimatorListener((_engine, _result, _callback, _status) -> _engine
					.callback(_callback, _result));
			// Always fades in over 300 milliseconds, whatever the view's current state.
			_helper.showUIView(_scriptEngine, _invokeResult, _callbackFuncName, _view, "fade", 300);
		}
	}

	/** 等待动画结束 */
	public static void idle() {
		// Advances the main looper by 400 ms, past the 300 ms fade, so the end listeners run.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
	}

	@Test
	public void run() throws Exception {
		Host _host = new Host();
		DoUIModuleCollection _main = _host.open("main.ui");
		DoUIModule _title = _main.getCurrentUIContainer().getChildUIModuleByID("title");
		DoInvokeResult _result = new DoInvokeResult(_title.getUniqueKey());
		_title.invokeSyncMethod("getInit", null, _host, _result);
		_host.print("getInit " + _result.getResult());
		_title.invokeSyncMethod("getRect", null, _host, _result);
		_host.print("getRect " + _result.getResult());
		_title.setPropertyValue("bgColor", "#00FF00");
		// BoxView refuses this change, so the id printed below is still "title".
		_title.setPropertyValue("id", "other");
		_host.print("id " + _title.getPropertyValue("id") + ", x " + _title.getRealX()
				+ ", width " + _title.getRealWidth());
		_title.invokeSyncMethod("redraw", null, _host, _result);
		_host.print("addUI " + _main.addUI(_host, "item.ui", "{\"n\":1}", "{\"x\":30}", "item1"));
		_main.invokeSyncMethod("getChildren", null, _host, _result);
		_host.print("getChildren " + _result.getResult());
		// This hide fades, so it finishes only after idle.
		_title.invokeAsyncMethod("hide", new JSONObject("{\"animationType\":\"fade\"}"), _host, "hidden");
		idle();
		_title.invokeAsyncMethod("show", new JSONObject(), _host, "shown");
		// The host registers exactly one Fade, so the first multiton is that Fade.
		Fade _fade = (Fade) _host.multitons.values().iterator().next();
		_title.invokeAsyncMethod("animate",
				new JSONObject().put("animation", _fade.getUniqueKey()), _host, "animated");
		idle();
		_host.print("visible " + _title.getPropertyValue("visible"));
		_title.invokeSyncMethod("remove", null, _host, _result);
		_main.invokeSyncMethod("getChildren", null, _host, _result);
		// getChildren now lists only note and item1.
		_host.print("after remove " + _result.getResult() + ", modules " + _host.modules.size());
		_main.dispose();
		// Dispose cascades to all children, so the module map should be empty.
		_host.print("after dispose, modules " + _host.modules.size());
	}
}
