/*
 * Loads one UI file into a module tree through the page and keeps that tree's modules by id.
 * loadFromFile must come first: it builds the root and stores the init data that
 * loadDefalutScriptFile later passes to the script engine. Zoom factors come straight from the
 * page.
 */
package core.object;

import core.interfaces.DoIPage;
import core.interfaces.DoIScriptEngine;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * UI文件的容器，按id管理其中的组件
 */
public class DoUIContainer {
	private DoIPage currentPage;
	private String id;
	private DoUIModule rootView;
	private String initData;
	/**
	 * Keyed by id, so registering the same id twice keeps only the last module.
	 */
	private Map<String, DoUIModule> dictUIModules;

	public DoUIContainer(DoIPage _page) {
		this.currentPage = _page;
		this.dictUIModules = new HashMap<String, DoUIModule>();
	}

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public DoUIModule getRootView() {
		return rootView;
	}

	public void registChildUIModule(String _id, DoUIModule _uiModule) {
		dictUIModules.put(_id, _uiModule);
	}

	public void unRegistChildUIModule(String _id) {
		dictUIModules.remove(_id);
	}

	public DoUIModule getChildUIModuleByID(String _id) {
		return dictUIModules.get(_id);
	}

	public double getInnerXZoom() {
		return currentPage.getXZoom();
	}

	public double getInnerYZoom() {
		return currentPage.getYZoom();
	}

	/**
	 * 文件内容是根节点，_options的键覆盖根节点的同名键
	 */
	public void loadFromFile(DoSourceFile _file, String _initData,
			String _options) throws Exception {
		JSONObject _rootNode = new JSONObject(_file.getTxtContent());
		// Option keys overwrite top-level keys only; for example, options {"x":30} on
		// {"type":"Label","width":300} give a root with both x and width.
		if (_options != null && _options.length() > 0) {
			JSONObject _optionsNode = new JSONObject(_options);
			Iterator<String> _keys = _optionsNode.keys();
			while (_keys.hasNext()) {
				String _key = _keys.next();
				_rootNode.put(_key, _optionsNode.get(_key));
			}
		}
		this.initData = _initData;
		rootView = currentPage.createUIModule(this, _rootNode);
		// The root is linked back to this container after the page has built it.
		rootView.setUIContainer(this);
	}

	/**
	 * 执行默认脚本文件：_fileName + ".js"，不存在时不执行
	 */
	public void loadDefalutScriptFile(String _fileName) throws Exception {
		DoIScriptEngine _scriptEngine = currentPage.getScriptEngine();
		DoSourceFile _scriptFile = _scriptEngine.getCurrentApp().getSourceFS()
				.getSourceByFileName(_fileName + ".js");
		if (_scriptFile != null) {
			_scriptEngine.loadScripts(_scriptFile.getTxtContent(), initData);
		}
	}

	/**
	 * 根组件释放时调用，不释放根组件
	 */
	public void dispose() {
		// Only drops references; the modules and their views are not disposed here.
		dictUIModules.clear();
		rootView = null;
	}
}
