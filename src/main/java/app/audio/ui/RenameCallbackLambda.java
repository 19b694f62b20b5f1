package app.audio.ui;

import app.audio.AudioItem;

import com.pellania.mp3converter.fragments.MyAudiosFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Handles a two-string dialog result. The first string is the title passed to renameAudio
 * with the captured item, and the second is checked but ignored.
 */
public final class RenameCallbackLambda implements Function2<String, String, Unit> {
    public final MyAudiosFragment fragment;
    public final AudioItem item;

    public RenameCallbackLambda(AudioItem audioItem, MyAudiosFragment myAudiosFragment) {
        this.fragment = myAudiosFragment;
        this.item = audioItem;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Unit invoke(String title, String extension) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(extension, "<anonymous parameter 1>");
        this.fragment.renameAudio(this.item, title);
        return Unit.INSTANCE;
    }
}
