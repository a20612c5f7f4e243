/*
 * Host-implemented application whose only duty here is to expose the source file system.
 */
package core.interfaces;

/**
 * 应用，由调用方实现
 */
public interface DoIApp {
	DoISourceFS getSourceFS();
}
