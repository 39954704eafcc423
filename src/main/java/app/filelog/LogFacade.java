/*
 * Static entry points: register forwards strategies to StrategyRegistry, and setEventListener
 * replaces MMFile's static event listener.
 */
package app.filelog;

import com.mm.mmfile.MMFile;

public class LogFacade {
	/**
	 * 注册写入日志的策略
	 *
	 * @param mStrategy LogStrategy
	 */
	public static void register(LogStrategy... mStrategy) {
		StrategyRegistry.registerStrategies(mStrategy);
	}

	public static void setEventListener(com.mm.mmfile.core.IMMFileEventListener listener) {
		MMFile.eventListener = listener;
	}
}
