package app.ui.adapter;

/**
 * Keeps a final reference to the MyAudiosAdapter it was built with.
 */
public final class ActionSourceHolder {
    public final MyAudiosAdapter source;

    public ActionSourceHolder(MyAudiosAdapter source) {
        this.source = source;
    }
}
