/*
 * Writes one log entry for a business key. It finds the strategy registered for that key and the
 * MMFile writer bound to the strategy's FileWriteConfig, then passes the content and a tag array
 * to the native writer.
 */
package app.filelog;

import app.extra.tools.common.FileLogHelper;

import com.mm.mmfile.MMFile;
import com.mm.mmfile.core.FileWriteConfig;

public class FileLogWriter {

	/**
	 * @param business 业务标识。通过这个标识映射配置
	 * @param content  写入日志的content
	 */
	public static void writeLog(String business, String content) {
		// A business that was never registered gives a null strategy, and reading its config on
		// the next line throws a NullPointerException.
		LogStrategy strategy = StrategyRegistry.strategyByBusiness.get(business);
		FileWriteConfig config = strategy.fileWriteConfig;
		MMFile.WriterHolder holder = MMFile.writerHolders.get(config);
		MMFile mold = null;
		if (holder != null) {
			mold = holder.getWriter();
		}
		if (mold == null) {
			throw new RuntimeException(business + " do not bind strategy: " + strategy);
		}
		// tag 依次为当前时间戳和业务标识
		String[] args = {business};
		// The tags are the current millis followed by the business, e.g. {"<millis>", "chat"} for
		// business "chat".
		String[] tags = new String[args.length + 1];
		System.arraycopy(args, 0, tags, 1, args.length);
		tags[0] = String.valueOf(System.currentTimeMillis());
		long handle = mold.handle;
		// A handle of -1 skips the native call, so the entry is dropped without an error.
		if (handle != -1L) {
			try {
				mold.nativeWrite(handle, tags, content);
			} catch (UnsatisfiedLinkError e) {
				FileLogHelper.logError("MMFile", e);
				// Setting -1 after a missing native method makes every later write on this writer
				// skip the native call.
				mold.handle = -1L;
			}
		}

	}
}
