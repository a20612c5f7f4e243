/*
 * Holds the latest result of a call as a JSON object or array; each setter replaces the old value,
 * so one instance can be reused across calls.
 */
package core.object;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 方法的返回结果，带组件的唯一标识
 */
public class DoInvokeResult {
	private String uniqueKey;
	private Object result;

	public DoInvokeResult(String _uniqueKey) {
		this.uniqueKey = _uniqueKey;
	}

	public void setResultNode(JSONObject _node) {
		this.result = _node;
	}

	public void setResultArray(JSONArray _array) {
		this.result = _array;
	}

	public Object getResult() {
		return result;
	}
}
