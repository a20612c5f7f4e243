/*
 * Pairs a file name with its text content; only the content is read back.
 */
package core.object;

/**
 * 源文件，由调用方的源文件系统创建
 */
public class DoSourceFile {
	private String fileName;
	private String txtContent;

	public DoSourceFile(String _fileName, String _txtContent) {
		this.fileName = _fileName;
		this.txtContent = _txtContent;
	}

	public String getTxtContent() {
		return txtContent;
	}
}
