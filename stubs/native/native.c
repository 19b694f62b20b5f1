/*
 * Stand-in for the app's native converter library (libnative.so), which is not in the repo.
 * It implements the natives the Java/Kotlin code calls and does the real work through
 * libsndfile (WAV, FLAC, OGG, AIFF in) and libmp3lame (MP3 out).
 *
 *   app.audio.NativeHolder.renderAudio(in, out) -> 0 done, -200 input already MP3 (the caller
 *       copies it), -100 unreadable input or write failure, -1024 cancelled.
 *       Progress 0..100 goes to NativeHolder.listener.onProgress(int) when it changes.
 *   app.audio.NativeHolder.stopItJni(boolean)  -> sets / clears the cancelled flag.
 *   com.pellania.mp3converter.JNI.Companion.initialize() / cancelAudioCreation() -> clear / set it.
 * getRawSamplesJni / getFrameGainsJni are used by no reachable code and are left out.
 *
 * Build: gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *        stubs/native/native.c -lsndfile -lmp3lame -o target/native/libnative.so
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sndfile.h>
#include <lame/lame.h>

#define CHUNK 1152 /* frames read per step: one MP3 frame */

static volatile int cancelled = 0;

/* An MP3 by its extension, an ID3v2 tag or an MPEG audio frame sync. */
static int is_mp3(const char *path)
{
    size_t len = strlen(path);
    unsigned char h[3] = {0, 0, 0};
    FILE *f;
    if (len >= 4 && strcasecmp(path + len - 4, ".mp3") == 0) return 1;
    if (!(f = fopen(path, "rb"))) return 0;
    len = fread(h, 1, 3, f);
    fclose(f);
    if (len == 3 && memcmp(h, "ID3", 3) == 0) return 1;
    /* 11 sync bits, version not reserved (01), layer not reserved (00, as in AAC ADTS) */
    return len >= 2 && h[0] == 0xFF && (h[1] & 0xE0) == 0xE0
        && ((h[1] >> 3) & 3) != 1 && ((h[1] >> 1) & 3) != 0;
}

static int convert(JNIEnv *env, jclass holder, const char *in, const char *out)
{
    SF_INFO info;
    SNDFILE *snd;
    lame_t lame;
    FILE *f;
    jobject listener = NULL;
    jfieldID fid;
    jmethodID onProgress = NULL;
    short *pcm, *st;
    unsigned char *mp3;
    int ch, och, mp3size = (int)(1.25 * CHUNK + 7200), last = -1, rc = 0, n, i, c;
    sf_count_t done = 0, got;

    if (is_mp3(in)) return -200;
    memset(&info, 0, sizeof info);
    if (!(snd = sf_open(in, SFM_READ, &info))) return -100;
    ch = info.channels;
    och = ch == 1 ? 1 : 2;
    lame = lame_init();
    if (ch < 1 || !lame) { sf_close(snd); if (lame) lame_close(lame); return -100; }
    lame_set_in_samplerate(lame, info.samplerate);
    lame_set_num_channels(lame, och);
    lame_set_mode(lame, och == 1 ? MONO : JOINT_STEREO);
    lame_set_VBR(lame, vbr_default);
    lame_set_VBR_quality(lame, 4);
    lame_set_bWriteVbrTag(lame, 1);
    lame_set_write_id3tag_automatic(lame, 0);
    if (lame_init_params(lame) < 0) { sf_close(snd); lame_close(lame); return -100; }
    if (!(f = fopen(out, "wb"))) { sf_close(snd); lame_close(lame); return -100; }

    pcm = malloc(sizeof(short) * CHUNK * ch);
    st = malloc(sizeof(short) * CHUNK * 2);
    mp3 = malloc(mp3size);

    fid = (*env)->GetStaticFieldID(env, holder, "listener", "Lapp/audio/IoThread;");
    if (fid) listener = (*env)->GetStaticObjectField(env, holder, fid);
    else (*env)->ExceptionClear(env);
    if (listener) {
        jclass lc = (*env)->GetObjectClass(env, listener);
        onProgress = (*env)->GetMethodID(env, lc, "onProgress", "(I)V");
        (*env)->DeleteLocalRef(env, lc);
    }
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); onProgress = NULL; }

    while (rc == 0) {
        if (cancelled) { rc = -1024; break; }
        got = sf_readf_short(snd, pcm, CHUNK);
        if (got <= 0) break;
        if (ch == 1) {
            n = lame_encode_buffer(lame, pcm, NULL, (int)got, mp3, mp3size);
        } else {
            short *src = pcm;
            if (ch > 2) { /* downmix: even channels to the left, odd ones to the right */
                for (i = 0; i < got; i++) {
                    long l = 0, r = 0;
                    for (c = 0; c < ch; c++)
                        if (c & 1) r += pcm[i * ch + c]; else l += pcm[i * ch + c];
                    st[2 * i] = (short)(l / ((ch + 1) / 2));
                    st[2 * i + 1] = (short)(r / (ch / 2));
                }
                src = st;
            }
            n = lame_encode_buffer_interleaved(lame, src, (int)got, mp3, mp3size);
        }
        if (n < 0 || fwrite(mp3, 1, n, f) != (size_t)n) { rc = -100; break; }
        done += got;
        if (onProgress && info.frames > 0) {
            int p = (int)(done * 100 / info.frames);
            if (p > 100) p = 100;
            if (p != last) {
                last = p;
                (*env)->CallVoidMethod(env, listener, onProgress, p);
                if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
            }
        }
    }
    if (rc == 0 && cancelled) rc = -1024;
    if (rc == 0 && sf_error(snd) != SF_ERR_NO_ERROR) rc = -100;
    if (rc == 0) { /* flush, then the LAME/Xing tag over the placeholder first frame */
        n = lame_encode_flush(lame, mp3, mp3size);
        if (n < 0 || fwrite(mp3, 1, n, f) != (size_t)n) rc = -100;
    }
    if (rc == 0) {
        size_t t = lame_get_lametag_frame(lame, mp3, mp3size);
        if (t > 0 && t <= (size_t)mp3size
            && (fseek(f, 0, SEEK_SET) != 0 || fwrite(mp3, 1, t, f) != t)) rc = -100;
    }
    if (fclose(f) != 0 && rc == 0) rc = -100;
    if (rc != 0) remove(out);
    else if (onProgress && last != 100) (*env)->CallVoidMethod(env, listener, onProgress, 100);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    if (listener) (*env)->DeleteLocalRef(env, listener);
    free(pcm); free(st); free(mp3);
    sf_close(snd);
    lame_close(lame);
    return rc;
}

JNIEXPORT jint JNICALL Java_app_audio_NativeHolder_renderAudio(JNIEnv *env, jclass cls, jstring in, jstring out)
{
    const char *i, *o;
    jint rc = -100;
    if (!in || !out) return -100;
    i = (*env)->GetStringUTFChars(env, in, NULL);
    o = (*env)->GetStringUTFChars(env, out, NULL);
    if (i && o) rc = convert(env, cls, i, o);
    if (i) (*env)->ReleaseStringUTFChars(env, in, i);
    if (o) (*env)->ReleaseStringUTFChars(env, out, o);
    return rc;
}

JNIEXPORT void JNICALL Java_app_audio_NativeHolder_stopItJni(JNIEnv *env, jclass cls, jboolean stop)
{
    cancelled = stop ? 1 : 0;
}

JNIEXPORT void JNICALL Java_com_pellania_mp3converter_JNI_00024Companion_initialize(JNIEnv *env, jobject self)
{
    cancelled = 0;
}

JNIEXPORT void JNICALL Java_com_pellania_mp3converter_JNI_00024Companion_cancelAudioCreation(JNIEnv *env, jobject self)
{
    cancelled = 1;
}
