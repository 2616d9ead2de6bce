package app.ads

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pelledex.hls.app.AppApplication

/**
 * Local JSON cache in the "cache_store" SharedPreferences: lists per home channel id, lists keyed
 * by their element class, and single objects keyed by their class.
 */
object CacheStore {
    private val gson = Gson()

    private fun prefs(ctx: Context?) =
        (ctx?.applicationContext ?: AppApplication.getInstance())
            .getSharedPreferences("cache_store", Context.MODE_PRIVATE)

    private fun <T> parseList(json: String?, cls: Class<T>): List<T>? {
        if (json.isNullOrEmpty()) return null
        return try {
            gson.fromJson<List<T>>(json, TypeToken.getParameterized(List::class.java, cls).type)
        } catch (e: Exception) {
            null
        }
    }

    /** The list last saved for this channel, or null when none is stored. */
    fun <T> getList(ctx: Context?, channelId: Int, cls: Class<T>): List<T>? {
        return parseList(prefs(ctx).getString("channel_list_$channelId", null), cls)
    }

    fun <T> saveList(ctx: Context?, channelId: Int, list: List<T>) {
        prefs(ctx).edit().putString("channel_list_$channelId", gson.toJson(list)).apply()
    }

    /** The list last saved for elements of this class; empty when none is stored. */
    fun <T> readList(ctx: Context?, cls: Class<T>): List<T> {
        return parseList(prefs(ctx).getString("list_${cls.name}", null), cls) ?: emptyList()
    }

    /** Keyed by the class of the first element, so an empty list stores nothing. */
    fun <T : Any> saveList(ctx: Context?, list: List<T>) {
        val first = list.firstOrNull() ?: return
        prefs(ctx).edit().putString("list_${first.javaClass.name}", gson.toJson(list)).apply()
    }

    /** Replaces the one stored object of obj's class. */
    fun saveObject(ctx: Context?, obj: Any) {
        prefs(ctx).edit().putString("object_${obj.javaClass.name}", gson.toJson(obj)).apply()
    }

    /** The object last saved for this class, or null when none is stored. */
    fun <T> load(ctx: Context?, cls: Class<T>): T? {
        val json = prefs(ctx).getString("object_${cls.name}", null)
        if (json.isNullOrEmpty()) return null
        return try {
            gson.fromJson(json, cls)
        } catch (e: Exception) {
            null
        }
    }
}
