/*
 * Converts text to numbers and falls back to defaults instead of throwing.
 */
package core.helper;

/**
 * 文本转换
 */
public class DoTextHelper {
	/**
	 * 文本为null或不是数字时返回_defaultValue
	 */
	public static double strToDouble(String _value, double _defaultValue) {
		try {
			return Double.parseDouble(_value);
		} catch (Exception _err) {
			return _defaultValue;
		}
	}

	/**
	 * 拆分逗号分隔的数字，如"0,0,0,0"
	 */
	public static int[] split(String _value) {
		String[] _items = _value.split(",");
		int[] _result = new int[_items.length];
		for (int i = 0; i < _items.length; i++) {
			// Each item is parsed on its own, so "1,x,3" gives [1,0,3] and decimals truncate
			// toward zero.
			_result[i] = (int) strToDouble(_items[i], 0);
		}
		return _result;
	}
}
