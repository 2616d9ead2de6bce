/*
 * Shares one Gson instance, created when GsonHolder is first used, for all JSON conversion here;
 * toJson and fromJson delegate to it.
 */
package app.ads;

import app.core.base.util.StringUtil;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.pelledex.hls.entity.DownloadInfoEntry;

import java.lang.reflect.Type;
import java.util.List;

public class JsonUtil {
    public static class GsonHolder {
        public static Gson gson = new Gson();

        public static Gson getGson() {
            return gson;
        }
    }

    public static Gson getGson() {
        return GsonHolder.getGson();
    }

    public static String toJson(Object obj) {
        return getGson().toJson(obj);
    }

    /**
     * The result is cast to whatever T the caller expects, so a Type that does not match that T
     * fails at the caller.
     */
    public static <T> T fromJson(String str, Type type) {
        return getGson().fromJson(str, type);
    }

    /**
     * Returns true when the text parses as a list of DownloadInfoEntry; empty text gives false,
     * and the parsed list is discarded.
     */
    public static boolean isValidDownloadJson(String str, Class cls) {
        if (StringUtil.isEmpty(str)) {
            return false;
        }
        try {
            fromJson(str, new TypeToken<List<DownloadInfoEntry>>() {
            }.getType());
            return true;
        } catch (JsonSyntaxException e) {
            return false;
        }
    }
}
