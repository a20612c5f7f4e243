/*
 * Base for UI modules that own child modules. loadModel builds children from the node's "views"
 * array through the page, within this collection's current container, links each back to this
 * collection and records it in childUIModules and in childIDs (unique key to id). Children read
 * their zoom from innerXZoom and innerYZoom, which loadModel sets from this collection's own zoom
 * before creating them. addUI loads a separate file into a new container and attaches its root the
 * same way, then calls addSubview. dispose releases children in reverse, and each child removes
 * itself from both collections.
 */
package core.object;

import android.view.View;

import core.helper.DoJsonHelper;
import core.interfaces.DoIPage;
import core.interfaces.DoIScriptEngine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 集合UI组件ModuleMode的基类
 * 
 */
public abstract class DoUIModuleCollection extends DoUIModule {
	/**
	 * Held in creation order; didLoadView visits children in this order.
	 */
	private List<DoUIModule> childUIModules;
	/**
	 * Unique key to id; insertion order is kept, so getChildren lists ids in the order children
	 * were added.
	 */
	private LinkedHashMap<String, String> childIDs;
	/**
	 * Stays 0 until loadModel; a child's getRealX treats zoom of zero or less as 1.
	 */
	private double innerXZoom;
	private double innerYZoom;

	protected DoUIModuleCollection() throws Exception {
		super();
	}

	@Override
	public void onInit() throws Exception {
		super.onInit();
		childUIModules = new ArrayList<DoUIModule>();
		childIDs = new LinkedHashMap<String, String>();
	}

	@Override
	public void dispose() {
		if (childUIModules != null) {
			// 倒序释放child，释放掉collection时可以将其中的child全部释放
			for (int i = childUIModules.size() - 1; i >= 0; i--) {
				childUIModules.get(i).dispose();
			}
			childUIModules.clear();
			childUIModules = null;
		}
		childIDs.clear();
		childIDs = null;
		super.dispose();
	}

	/**
	 * 返回X缩放比例
	 */
	public double getInnerXZoom() {
		return innerXZoom;
	}

	protected void setInnerXZoom(double innerXZoom) {
		this.innerXZoom = innerXZoom;
	}

	/**
	 * 返回Y缩放比例
	 */
	public double getInnerYZoom() {
		return innerYZoom;
	}

	protected void setInnerYZoom(double innerYZoom) {
		this.innerYZoom = innerYZoom;
	}

	/**
	 * 获取当前Collection中的子组件
	 */
	public List<DoUIModule> getChildUIModules() {
		return childUIModules;
	}

	/**
	 * 返回子ViewId的collection
	 */
	public LinkedHashMap<String, String> getChildIDs() {
		return childIDs;
	}

	@Override
	public void loadModel(JSONObject _scriptNode) throws Exception {
		super.loadModel(_scriptNode);
		// Set before the children below are created, since they read it through getXZoom.
		this.setInnerXZoom(getXZoom());
		this.setInnerYZoom(getYZoom());
		this.childUIModules.clear();
		JSONArray _nodes = DoJsonHelper.getJSONArray(_scriptNode, "views");
		if (_nodes != null) {
			for (int i = 0; i < _nodes.length(); i++) {
				JSONObject _node = _nodes.getJSONObject(i);
				// Children are created in this collection's container, so their IDs share its
				// registry.
				DoUIModule _model = getCurrentPage().createUIModule(
						getCurrentUIContainer(), _node);
				if (_model != null) {
					_model.setParentUICollection(this);
					this.childUIModules.add(_model);
					this.childIDs.put(_model.getUniqueKey(), _model.getID());
				}
			}
		}
	}

	@Override
	public void didLoadView() throws Exception {
		super.didLoadView();
		// 视图载入完成后执行
		for (int i = 0; i < childUIModules.size(); i++) {
			DoUIModule _child = childUIModules.get(i);
			_child.didLoadView();
		}
	}

	/**
	 * 添加子视图
	 * 
	 * @param _scriptEngine
	 * @param _fileName
	 * @param _initData
	 * @param _options
	 * @param _id
	 * @return
	 * @throws Exception
	 */
	public String addUI(DoIScriptEngine _scriptEngine,
			final String _fileName,
			final String _initData,
			final String _options,
			final String _id)
			throws Exception {
		// The id must be non-empty and unused in the current container.
		if (_id == null || _id.length() == 0) {
			throw new Exception("id不能为空");
		}
		if (getCurrentUIContainer().getChildUIModuleByID(_id) != null) {
			throw new Exception("id冲突");
		}
		DoSourceFile _scriptFile = _scriptEngine.getCurrentApp().getSourceFS()
				.getSourceByFileName(_fileName);
		if (_scriptFile == null) {
			throw new Exception("试图打开一个无效的页面文件:" + _fileName);
		}
		DoIPage _page = _scriptEngine.getCurrentPage();
		DoUIContainer _newUI = new DoUIContainer(_page);
		// The file is loaded into a new container on the script engine's current page.
		_newUI.loadFromFile(_scriptFile, _initData, _options);

		DoUIModule _model = _newUI.getRootView();
		if (_model == null) {
			throw new Exception("创建viewModel失败");
		}

		View _view = (View) _model.getCurrentUIModuleView();
		if (_view == null) {
			throw new Exception("创建view失败");
		}
		this.childUIModules.add(_model);
		// Records the given id, not the root's own id property.
		this.childIDs.put(_model.getUniqueKey(), _id);
		_model.getUIContainer().setID(_id);
		// Registering here makes a later addUI with the same id fail the conflict check.
		getCurrentUIContainer().registChildUIModule(_id, _model);
		_model.setParentUICollection(this);
		// The default script runs only after the new root is linked into this collection.
		_newUI.loadDefalutScriptFile(_fileName);
		addSubview(_model);
		// The unique key is returned as the new child's address.
		return _model.getUniqueKey();
	}

	/**
	 * No-op here; subclasses override it to insert the new view.
	 */
	public void addSubview(DoUIModule _model) throws Exception {
		// 由子类实现，在程序中创建view时使用
	}

	@Override
	public boolean invokeSyncMethod(String _methodName, JSONObject _dictParas,
			DoIScriptEngine _scriptEngine, DoInvokeResult _invokeResult)
			throws Exception {
		if (super.invokeSyncMethod(_methodName, _dictParas, _scriptEngine,
				_invokeResult)) {
			return true;
		}
		// Ids come from childIDs values in insertion order.
		if ("getChildren".equals(_methodName)) {
			JSONArray childrenIds = new JSONArray();
			for (String addr : childIDs.keySet()) {
				childrenIds.put(childIDs.get(addr));
			}
			_invokeResult.setResultArray(childrenIds);
			return true;
		}
		return false;
	}
}
