/*
 * Named string property with a type tag, a default value and a read-only flag; its value starts at
 * the default.
 */
package core.object;

/**
 * 组件属性
 */
public class DoProperty {
	public enum PropertyDataType {
		String, Number, Bool
	}

	private String name;
	private PropertyDataType dataType;
	private String defaultValue;
	private boolean readOnly;
	private String value;

	public DoProperty(String _name, PropertyDataType _dataType,
			String _defaultValue, boolean _readOnly) {
		this.name = _name;
		this.dataType = _dataType;
		this.defaultValue = _defaultValue;
		this.readOnly = _readOnly;
		this.value = _defaultValue;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Stores any string; the data type and the read-only flag are not checked here.
	 */
	public void setValue(String value) {
		this.value = value;
	}

	public String getDefaultValue() {
		return defaultValue;
	}
}
