package app.ads

import android.widget.ImageView
import com.bumptech.glide.Glide
import java.io.File

/** A missing view, url or file leaves the view as it is. */
object ImageLoader {
    fun load(view: ImageView?, url: String?) {
        if (view == null || url.isNullOrEmpty()) return
        Glide.with(view).load(url).into(view)
    }

    fun loadImage(view: ImageView?, file: File?) {
        if (view == null || file == null) return
        Glide.with(view).load(file).into(view)
    }
}
