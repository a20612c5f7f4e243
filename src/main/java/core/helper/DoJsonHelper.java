/*
 * Reads values from JSON nodes with defaults; only strings, numbers and booleans count as text.
 */
package core.helper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON读取
 */
public class DoJsonHelper {
	/**
	 * 字符串、数字、布尔值的文本，其它返回_defaultValue
	 */
	public static String getText(Object _value, String _defaultValue) {
		if (_value instanceof String || _value instanceof Number
				|| _value instanceof Boolean) {
			return _value.toString();
		}
		return _defaultValue;
	}

	public static String getString(JSONObject _node, String _name,
			String _defaultValue) {
		return getText(_node.opt(_name), _defaultValue);
	}

	public static int getInt(JSONObject _node, String _name, int _defaultValue) {
		// A missing key gives null, which strToDouble maps to the default; "12.7" truncates to 12,
		// and true falls back to the default.
		return (int) DoTextHelper.strToDouble(getString(_node, _name, null),
				_defaultValue);
	}

	/**
	 * 没有该数组时返回null
	 */
	public static JSONArray getJSONArray(JSONObject _node, String _name) {
		return _node.optJSONArray(_name);
	}
}
