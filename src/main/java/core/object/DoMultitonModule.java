/*
 * Base for non-UI multiton modules; it adds nothing to the module base.
 */
package core.object;

/**
 * 非UI的多例组件基类，如动画
 */
public abstract class DoMultitonModule extends DoModuleBase {
	protected DoMultitonModule() throws Exception {
		super();
	}
}
