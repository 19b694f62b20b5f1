/*
 * Tells AsyncListDiffer whether two entries are the same row and whether that row must be redrawn,
 * casting both items to the type chosen by viewType. Rows are identified by path for songs and
 * audios and by id for actions. Content checks compare the displayed fields plus the selected
 * flag.
 */
package app.ui.adapter;

import androidx.recyclerview.widget.DiffUtil;

import java.util.Objects;

import app.audio.ActionModel;
import app.audio.AudioItem;
import app.audio.SongItem;

/**
 * Passed to AsyncListDiffer as its item callback. The constructor argument is kept as viewType and
 * names the item type: 0 SongItem (song list), 1 AudioItem (My audios), 2 ActionModel (menu).
 */
public final class DiffOptions<T> extends DiffUtil.ItemCallback<T> {
    public final int viewType;

    public DiffOptions(int viewType) {
        super();
        this.viewType = viewType;
    }

    @Override
    public boolean areItemsTheSame(T oldItem, T newItem) {
        // Any viewType other than 0 or 1 falls to the ActionModel branch, so a mismatched type
        // fails with ClassCastException.
        switch (viewType) {
            case 0:
                return ((SongItem) oldItem).path.equals(((SongItem) newItem).path);
            case 1:
                return ((AudioItem) oldItem).path.equals(((AudioItem) newItem).path);
            default:
                return ((ActionModel) oldItem).id == ((ActionModel) newItem).id;
        }
    }

    @Override
    public boolean areContentsTheSame(T oldItem, T newItem) {
        switch (viewType) {
            case 0: {
                SongItem a = (SongItem) oldItem, b = (SongItem) newItem;
                // selected is compared, so toggling selection alone causes a rebind; title, artist
                // and extension use equals, so none may be null on the old item.
                return a.title.equals(b.title) && a.artist.equals(b.artist) && a.extension.equals(b.extension)
                        && a.selected == b.selected;
            }
            case 1: {
                AudioItem a = (AudioItem) oldItem, b = (AudioItem) newItem;
                // Only mimeType goes through Objects.equals, so it alone may be null on either
                // side.
                return a.title.equals(b.title) && a.path.equals(b.path) && Objects.equals(a.mimeType, b.mimeType)
                        && a.selected == b.selected;
            }
            default:
                // ActionModel content equality rests on its own equals.
                return oldItem.equals(newItem);
        }
    }
}
