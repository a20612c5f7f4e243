package core.interfaces;

import core.object.DoSourceFile;

/**
 * 源文件系统，由调用方实现
 */
public interface DoISourceFS {
	/**
	 * 没有该文件时返回null
	 */
	DoSourceFile getSourceByFileName(String _fileName);
}
