package app.audio.ui;

import app.audio.AudioItem;

import com.google.android.gms.internal.ads.e71;
import com.pellania.mp3converter.fragments.MyAudiosFragment;
import q8.Lambda;

/**
 * Handles a two-string dialog result. The first string is the title passed to exportAudio with the
 * captured item, and the second is checked but ignored.
 */
public final class RenameCallbackLambda extends Lambda implements p8.Function2 {
    public final MyAudiosFragment fragment;
    public final AudioItem item;

    public RenameCallbackLambda(AudioItem audioItem, MyAudiosFragment myAudiosFragment) {
        super(2);
        this.fragment = myAudiosFragment;
        this.item = audioItem;
    }

    @Override // p8.Function2
    public final Object invoke(Object obj, Object obj2) {
        String str = (String) obj;
        String str2 = (String) obj2;
        e71.n(str, "title");
        e71.n(str2, "<anonymous parameter 1>");
        int initialState = MyAudiosFragment.INITIAL_STATE;
        this.fragment.exportAudio(str, this.item);
        return f8.Unit.INSTANCE;
    }
}
