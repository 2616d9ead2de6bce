package app.ads

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pelledex.hls.app.AppApplication
import java.lang.reflect.Type

/**
 * Local JSON cache in the "cache_store" SharedPreferences: lists per home channel id, lists keyed
 * by their element class, and single objects keyed by their class.
 */
object CacheStore {
    private val gson = Gson()

    private fun prefs(ctx: Context?) =
        (ctx?.applicationContext ?: AppApplication.getInstance())
            .getSharedPreferences("cache_store", Context.MODE_PRIVATE)

    private fun put(ctx: Context?, key: String, value: Any) = prefs(ctx).edit().putString(key, gson.toJson(value)).apply()

    /** Null when nothing readable is stored. */
    private fun <T> get(ctx: Context?, key: String, type: Type): T? = try {
        prefs(ctx).getString(key, null)?.let { gson.fromJson<T>(it, type) }
    } catch (e: Exception) {
        null
    }

    private fun listType(cls: Class<*>) = TypeToken.getParameterized(List::class.java, cls).type

    fun <T> getList(ctx: Context?, channelId: Int, cls: Class<T>): List<T>? = get(ctx, "channel_list_$channelId", listType(cls))

    fun <T> saveList(ctx: Context?, channelId: Int, list: List<T>) = put(ctx, "channel_list_$channelId", list)

    fun <T> readList(ctx: Context?, cls: Class<T>): List<T> = get(ctx, "list_${cls.name}", listType(cls)) ?: emptyList()

    /** Keyed by the class of the first element, so an empty list stores nothing. */
    fun <T : Any> saveList(ctx: Context?, list: List<T>) {
        val first = list.firstOrNull() ?: return
        put(ctx, "list_${first.javaClass.name}", list)
    }

    fun saveObject(ctx: Context?, obj: Any) = put(ctx, "object_${obj.javaClass.name}", obj)

    fun <T> load(ctx: Context?, cls: Class<T>): T? = get(ctx, "object_${cls.name}", cls)
}
