// Stand-in for ShareSDK (not served here): a share target and the parameters handed to it.
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {

    public abstract String getName();

    public static class ShareParams {
        private HashMap<String, Object> mParams = new HashMap<String, Object>();

        public <T> T get(String key, Class<T> type) {
            return type.cast(mParams.get(key));
        }

        public void set(String key, Object value) {
            mParams.put(key, value);
        }
    }
}
