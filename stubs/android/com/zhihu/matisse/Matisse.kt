// Stand-in for Matisse (com.zhihu.matisse.Matisse): hands the choice to the system picker (ACTION_GET_CONTENT for
// images) and turns what was picked into file paths (content:// items are copied into the app's cache dir).
package com.zhihu.matisse

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.File

class Matisse private constructor(internal val activity: Activity) {

    fun choose(mimeTypes: Set<MimeType>, mediaTypeExclusive: Boolean): SelectionCreator =
        SelectionCreator(this, mimeTypes, mediaTypeExclusive)

    companion object {
        internal var context: Context? = null
        internal var maxSelectable = 1

        @JvmStatic
        fun from(activity: Activity): Matisse {
            context = activity.applicationContext
            return Matisse(activity)
        }

        @JvmStatic
        fun obtainPathResult(data: Intent?): List<String> {
            val context = context ?: return emptyList()
            val uris = ArrayList<Uri>()
            val clip = data?.clipData
            if (clip != null) {
                for (i in 0 until clip.itemCount) {
                    clip.getItemAt(i).uri?.let { uris.add(it) }
                }
            } else {
                data?.data?.let { uris.add(it) }
            }
            val paths = ArrayList<String>()
            for (uri in uris.take(maxSelectable)) {
                val path = toPath(context, uri, paths.size)
                if (path != null) paths.add(path)
            }
            return paths
        }

        private fun toPath(context: Context, uri: Uri, index: Int): String? {
            if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
            val input = context.contentResolver.openInputStream(uri) ?: return null
            // Matisse returns the picked files' own paths from its result extras, but here a
            // content item becomes a new copy in the cache dir, so each call writes fresh files.
            val file = File(context.cacheDir, "picked_${System.currentTimeMillis()}_$index")
            input.use { src -> file.outputStream().use { src.copyTo(it) } }
            return file.absolutePath
        }
    }
}
