/*
 * Gson model of a version entry that maps the JSON keys version, innerVersion, url, desc and time
 * onto fields read through plain getters.
 */
package app.update;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VersionInfo {
	@Expose
	@SerializedName("version")
	public String version;

	/**
	 * A missing innerVersion key leaves the int at 0.
	 */
	@Expose
	@SerializedName("innerVersion")
	public int innerVersion;

	@Expose
	@SerializedName("url")
	public String url;

	/**
	 * The JSON key "desc" fills the field named description.
	 */
	@Expose
	@SerializedName("desc")
	public String description;

	@Expose
	@SerializedName("time")
	public String time;

	public String getVersion() {
		return this.version;
	}

	public int getInnerVersion() {
		return this.innerVersion;
	}

	public String getUrl() {
		return this.url;
	}

	public String getDescription() {
		return this.description;
	}

	public String getTime() {
		return this.time;
	}
}
