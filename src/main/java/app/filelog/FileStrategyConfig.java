/*
 * Holds a FileWriteConfig with an enabled flag and a ttl, copied from a Builder. The Builder
 * defaults to enabled with a ttl of 900.
 */
package app.filelog;

import com.mm.mmfile.core.FileWriteConfig;

public class FileStrategyConfig {
	public FileWriteConfig config;
	public boolean enabled;
	public long ttl;

	public FileStrategyConfig(Builder builder, ConfigAccessMarker marker) {
		config = builder.config;
		enabled = builder.enabled;
		ttl = builder.ttl;
	}

	public static final class Builder {
		public FileWriteConfig config;
		public boolean enabled = true;
		/**
		 * In integer arithmetic 1000 / 1000 is 1, so the default is 15 * 60 = 900.
		 */
		public long ttl = 1000 / 1000 * 15 * 60;

	}
}
