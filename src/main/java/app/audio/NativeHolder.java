package app.audio;

import com.pellania.mp3converter.JNI$Companion;

public final class NativeHolder {

  public static IoThread listener;
  public static final JNI$Companion jniCompanion = new JNI$Companion(null);
  public int state;

  static {
    System.loadLibrary("native");
    jniCompanion.initialize();
  }
}
