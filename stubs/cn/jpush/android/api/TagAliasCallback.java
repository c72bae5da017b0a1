/* Stand-in for the JPush SDK's alias/tag callback: the push service calls it with a result code
 * (0 = alias set) after setAlias. */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
