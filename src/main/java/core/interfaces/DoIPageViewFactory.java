/*
 * Host-implemented factory that exposes the Activity used as the app context.
 */
package core.interfaces;

import android.app.Activity;

/**
 * 页面视图工厂，由调用方实现
 */
public interface DoIPageViewFactory {
	Activity getAppContext();
}
