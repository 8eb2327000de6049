package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the push service's SDK, written for this project so its code runs here; it is not
 * the real SDK. Answer to a request that sets the alias and tags; code 0 is success.
 */
public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
