/*
 * Declares the two external calls that control the native converter; they work only after the
 * native library has been loaded.
 */
package com.pellania.mp3converter

/**
 * The native converter's control calls. The library ("native") is loaded by app.audio.NativeHolder,
 * which also holds this companion as its jniCompanion.
 */
class JNI {
    companion object {
        /** Resets the native state, clearing a pending cancel. */
        external fun initialize()

        /** Makes a running NativeHolder.renderAudio stop and return -1024. */
        external fun cancelAudioCreation()
    }
}
