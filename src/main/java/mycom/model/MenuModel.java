/*
 * Jackson fills this class from a server object such as {"Name": ..., "WebViewUrl": ..., "IsTop":
 * true}. The @JsonProperty on each field ties a capitalised key to that field, so renaming a Java
 * field does not change which key it reads.
 */
package mycom.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One menu entry, or one URL setting, as the server sends it. The JSON keys are capitalised;
 * unknown keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MenuModel {

	@JsonProperty("Name")
	private String name;
	@JsonProperty("WebViewUrl")
	private String webViewUrl;
	@JsonProperty("ImageUrl")
	private String imageUrl;
	/**
	 * When the JSON has no IsTop key, the field stays false.
	 */
	@JsonProperty("IsTop")
	private boolean isTop;
	/**
	 * The text is kept exactly as received; nothing here checks that it names an existing class.
	 */
	@JsonProperty("AndroidActivity")
	private String androidActivity;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getWebViewUrl() {
		return webViewUrl;
	}

	public void setWebViewUrl(String webViewUrl) {
		this.webViewUrl = webViewUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public boolean isIsTop() {
		return isTop;
	}

	public void setIsTop(boolean isTop) {
		this.isTop = isTop;
	}

	public String getAndroidActivity() {
		return androidActivity;
	}

	public void setAndroidActivity(String androidActivity) {
		this.androidActivity = androidActivity;
	}
}
