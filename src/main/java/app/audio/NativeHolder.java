/*
 * Loading the class loads the native library and runs the JNI companion's initialize, once, before
 * any of the static native methods below can run.
 */
package app.audio;

import com.pellania.mp3converter.JNI;

public final class NativeHolder {

  public static IoThread listener;
  public static final JNI.Companion jniCompanion = JNI.Companion;
  public int state;

  static {
    System.loadLibrary("native");
    jniCompanion.initialize();
  }

  public static native int renderAudio(String in, String out);

  public static native void stopItJni(boolean stop);

  public static native int getRawSamplesJni(java.nio.ByteBuffer b, int a, int c);

  public static native int getFrameGainsJni(java.nio.ByteBuffer b, int a, int c);
}
