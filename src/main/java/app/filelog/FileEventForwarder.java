/*
 * Wraps another file event listener. An event of type 10000 first makes LogDirectory check the
 * message as a path. When the config sets a positive maximum file count, it then calls
 * FileLogHelper.trimFiles with FLASHBACK order and that count, and passes the event on as type 6.
 * Every other event reaches the delegate unchanged.
 */
package app.filelog;

import app.extra.tools.common.FileLogHelper;

import com.mm.mmfile.core.FileWriteConfig;
import com.mm.mmfile.core.IMMFileEventListener;

public class FileEventForwarder implements IMMFileEventListener {
	public IMMFileEventListener delegate;
	public final FileWriteConfig config;

	public FileEventForwarder(IMMFileEventListener delegate, FileWriteConfig config) {
		this.delegate = delegate;
		this.config = config;
	}

	@Override
	public void onEvent(int type, String msg) {
		if (type == 10000) {
			LogDirectory.Holder.instance.checkPath(msg);
			if (config != null) {
				int maxFileCounts = config.getMaxFileCounts();
				if (maxFileCounts > 0) {
					FileLogHelper.trimFiles(config, SortOrder.FLASHBACK, -1, maxFileCounts, false, true);
				}
			}
			// After this rewrite the delegate sees type 6 and never type 10000.
			type = 6;
		}
		if (delegate != null) {
			delegate.onEvent(type, msg);
		}
	}
}
