/*
 * Collects the Uris an incoming intent names. Each source is read only when the earlier ones gave
 * nothing, so an intent with both clip data and data yields only the clip items. An empty list
 * means the intent named no Uri.
 */
package files

import android.content.Intent
import android.net.Uri
import android.os.Build

/**
 * The Uris an intent carries: the picker's clip data (several documents), else its data (one
 * document or ACTION_VIEW), else EXTRA_STREAM (ACTION_SEND / ACTION_SEND_MULTIPLE).
 */
fun getSelectedUris(intent: Intent): List<Uri> {
    val uris = ArrayList<Uri>()
    val clipData = intent.clipData
    if (clipData != null) {
        // Clip items without a Uri, such as plain text, are skipped.
        for (i in 0 until clipData.itemCount) clipData.getItemAt(i).uri?.let { uris.add(it) }
    }
    if (uris.isEmpty()) intent.data?.let { uris.add(it) }
    if (uris.isEmpty()) {
        if (Intent.ACTION_SEND_MULTIPLE == intent.action) {
            // From Android 13 the typed getter is used; earlier versions only have the untyped
            // one.
            val streams = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java)
            else
                @Suppress("DEPRECATION") intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
            streams?.let { uris.addAll(it) }
        } else {
            val stream = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
            else
                @Suppress("DEPRECATION") intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
            stream?.let { uris.add(it) }
        }
    }
    return uris
}
