/*
 * Gson model of an update notice holding a url, content, title, build number and force flag, each
 * read through a plain getter.
 */
package app.update;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateInfo {
	@Expose
	@SerializedName("url")
	public String url;
	@Expose
	@SerializedName("content")
	public String content;
	@Expose
	@SerializedName("title")
	public String title;
	@Expose
	@SerializedName("force_update")
	public int forceUpdate;
	@Expose
	@SerializedName("build")
	public int build;

	public String getUrl() {
		return url;
	}

	public String getContent() {
		return content;
	}

	public String getTitle() {
		return title;
	}

	public int getBuild() {
		return build;
	}

	/**
	 * Only the value 1 means a forced update; 0, any other number or a missing key (left at 0)
	 * reads as false.
	 */
	public boolean isForceUpdate() {
		return forceUpdate == 1;
	}
}
