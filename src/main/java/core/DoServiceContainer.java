/*
 * Keeps one process-wide page view factory in a static field; reads return null until the host
 * sets it.
 */
package core;

import core.interfaces.DoIPageViewFactory;

/**
 * 服务容器，调用方启动时安装其实现
 */
public class DoServiceContainer {
	private static DoIPageViewFactory pageViewFactory;

	public static DoIPageViewFactory getPageViewFactory() {
		return pageViewFactory;
	}

	public static void setPageViewFactory(DoIPageViewFactory _pageViewFactory) {
		pageViewFactory = _pageViewFactory;
	}
}
