/*
 * Registers log strategies. Each strategy gets a fresh writer holder keyed by its FileWriteConfig
 * in MMFile.writerHolders, which FileLogWriter later looks up. Each of its business keys is mapped
 * to it, and LogDirectory checks its log path.
 */
package app.filelog;

import app.util.CommonUtils;

import com.mm.mmfile.MMFile;
import com.mm.mmfile.core.FileWriteConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class StrategyRegistry {

	public static Map<String, LogStrategy> strategyByBusiness = new HashMap<>();
	public static HashSet<LogStrategy> registeredStrategies = new HashSet<>();

	/**
	 * 注册文件日志的写入策略
	 */
	public static void registerStrategies(LogStrategy... strategies) {
		// Strategies handled before a failing one stay registered, because nothing is undone when
		// an exception is thrown.
		for (LogStrategy strategy : strategies) {
			// The strategy joins this set before any check, so it stays in the set even when a
			// check below throws.
			registeredStrategies.add(strategy);

			FileWriteConfig config = strategy.fileWriteConfig;
			// A second strategy that uses the same config object (equal by the config's equals) is
			// rejected.
			if (MMFile.writerHolders.containsKey(config)) {
				throw new RuntimeException("fileWriteConfig is already registered");
			}
			if (config == null) {
				throw new RuntimeException("fileWriteConfig can not be null");
			}
			MMFile.writerHolders.put(config, new MMFile.WriterHolder(config, null));

			if (strategy.businesses != null) {
				for (String business : strategy.businesses) {
					// put replaces first, so on a duplicate business the new strategy is already
					// mapped when the exception is thrown.
					LogStrategy mapStrategy = strategyByBusiness.put(business, strategy);
					if (mapStrategy != null) {
						throw new RuntimeException(CommonUtils.concatThreeStrings("business: ", business, " can not map multiple strategy type"));
					}
				}
			}
			LogDirectory.Holder.instance.checkPath(strategy.logPath);
		}
	}
}
