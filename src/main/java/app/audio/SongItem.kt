/*
 * Holds one media-store song along with a mutable selected flag that list selection toggles.
 */
package app.audio

/** One song of the device's media store, as the song list shows and selects it. */
class SongItem(
    @JvmField val path: String,
    @JvmField val title: String,
    @JvmField val artist: String,
    @JvmField val mediaId: Long,
    @JvmField val isInternal: Boolean,
    @JvmField val extension: String
) {
    @JvmField
    var selected = false

    /**
     * It is always the inverse of isInternal and is never stored.
     */
    val isExternal: Boolean get() = !isInternal
}
