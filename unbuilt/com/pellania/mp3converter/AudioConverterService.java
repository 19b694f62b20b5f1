/*
 * Converts a queue of audio files one after another on the IntentService worker thread.
 * onHandleIntent builds songs, takes a partial wake lock when PowerManager is available, and for
 * each song after the saved last_converted index prepares a readable input, runs the native
 * JniAudioConverter.extractAudio and branches on its return code. Native progress comes back
 * through JniAudioConverter.updateExtractionProgress into broadcastProgress and
 * updateNotificationProgress, which read the songs and currentIndex the loop sets. Finished output
 * goes to onConversionComplete, and the static flags converting, paused, broadcastEnabled and
 * JniAudioConverter.cancelled are shared with other threads and with onTaskRemoved.
 */
package com.pellania.mp3converter;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import d.h.d.f;
import d.o.a.a;

import e.b.b.b.b.h.i;
import app.audio.conversion.ConversionCallback;
import app.audio.conversion.AudioTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class AudioConverterService extends IntentService {

    /**
     * Filled at the start of onHandleIntent; updateNotificationProgress indexes it with
     * currentIndex, so it must exist before any progress callback arrives.
     */
    public ArrayList<AudioTrack> songs;

    /**
     * When false, a run that ends without cancellation posts a separate completion notification
     * under id 198235 that opens MainActivity.
     */
    public static boolean keepNotificationOnComplete = true;
    public static boolean converting = false;

    public static boolean broadcastEnabled = true;
    /**
     * Polled every 50 ms both by the step loop of the -200 branch and by
     * JniAudioConverter.updateExtractionProgress; each of them blocks while it stays true.
     */
    public static boolean paused = false;
    /**
     * Index into songs of the track being converted; broadcasts send it as audio_index, and
     * broadcastError encodes it as -(currentIndex+100), so index 2 becomes -102.
     */
    public int currentIndex;
    /**
     * Loaded before the loop so a restarted run resumes one past the last song that finished; -1
     * makes the loop start at index 0.
     */
    public int lastConvertedIndex;

    public AudioConverterService() {
        super("AudioConverter");
    }

    /**
     * Ends the song loop once true; after each song it is overwritten with
     * JniAudioConverter.cancelled.
     */
    public boolean cancelled = false;

    /**
     * lastProgress and lastUpdateTime are read and updated by the 50 ms-per-percent pacing in
     * JniAudioConverter.updateExtractionProgress.
     */
    public int lastProgress = 0;
    /**
     * Starts at -1 so the first progress value, even 0, always posts a notification.
     */
    public int lastNotifiedProgress = -1;
    public long lastUpdateTime;

    public f notificationBuilder = null;
    public NotificationManager notificationManager = null;
    public PowerManager.WakeLock wakeLock = null;

    @Override
    public void onHandleIntent(Intent intent) {
        // startForeground needs a built notification, so createNotification runs first; id 198234
        // is reused by updateNotificationProgress, so each progress update replaces this
        // notification.
        createNotification();
        startForeground(198234, notificationBuilder.a());

        lastConvertedIndex = i.a(getApplicationContext(), "last_converted",-1);

        ArrayList<String> songsPaths = intent.getStringArrayListExtra("songs");
        // Without a "songs" extra the list comes from i.g applied to the result of i.a for
        // "songs_to_convert.dat".
        if (songsPaths == null) songsPaths = (ArrayList<String>) i.g(i.a(AudioConverterService.this, "songs_to_convert.dat"));

        songs = new ArrayList<>();
        MainActivity.loadSongs(songs, songsPaths);

        cancelled = false;
        converting = true;

        PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);

        if (pm != null) {
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MP3Converter:MyWakeLock");
            // 1000*60*30 ms is 1,800,000 ms, thirty minutes, after which the lock lapses even if
            // the release after the loop is never reached.
            wakeLock.acquire(1000*60*30);
        }

        JniAudioConverter audioConverter = new JniAudioConverter(getApplicationContext());
        // The callback is built around this service; the branches below cast the listener back to
        // ConversionCallback and use its service field.
        JniAudioConverter.ProgressListener listener = new ConversionCallback(this);

        // Baseline for the pacing in updateExtractionProgress, which compares elapsed time against
        // this value.
        lastUpdateTime = System.currentTimeMillis();
        
        // With lastConvertedIndex 3 the loop begins at index 4; setting cancelled stops it before
        // the next song.
        for (int index=lastConvertedIndex+1; index<songs.size() && !cancelled; index++) {
            currentIndex = index;

            AudioTrack tempMusic = songs.get(index);
            String originPath = tempMusic.path;
            // Songs without a path are skipped with no broadcast and no change to last_converted.
            if (originPath == null || originPath.isEmpty()) continue;

            boolean copied = false;
            if (!new File(originPath).canRead()) {
                if (tempMusic.contentUri != null) {
                    // The file can't be read directly, so copy it through its content uri into the cache folder
                    Context context = getApplicationContext();
                    // Keeps the text after the last slash, so "/a/b/song.wav" gives "song.wav";
                    // with no slash lastIndexOf returns -1 and the whole path is kept.
                    String copyName = originPath.substring(originPath.lastIndexOf("/") + 1);
                    File copyFile = new File(i.c(context), copyName);
                    Uri uri = Uri.parse(tempMusic.contentUri);
                    ContentResolver resolver = context.getContentResolver();
                    boolean copySucceeded;
                    try {
                        InputStream in = resolver.openInputStream(uri);
                        try {
                            OutputStream out = new FileOutputStream(copyFile);
                            try {
                                byte[] buffer = new byte[4096];
                                int read;
                                // read returns -1 at end of stream, which ends the loop; a 0-byte
                                // read writes nothing and reads again.
                                while ((read = in.read(buffer, 0, 4096)) >= 0) {
                                    out.write(buffer, 0, read);
                                }
                            } catch (Throwable t) {
                                out.close();
                                throw t;
                            }
                            out.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // A failed copy goes to the catch below, so the song is skipped.
                            if (in != null) in.close();
                            throw ex;
                        }
                        if (in != null) in.close();
                        copySucceeded = true;
                    } catch (Exception ex) {
                        copySucceeded = false;
                    }
                    if (!copySucceeded) continue;
                    // From here the conversion reads the cache copy, and copied marks it for
                    // deletion once the song is done.
                    originPath = copyFile.getAbsolutePath();
                    copied = true;
                } else continue;
            }

            String destinationPath = i.a(
                i.b(getApplicationContext()).getAbsolutePath(),
                i.e(originPath),
                "mp3"
            );
            destinationPath += ".mp3";
            File file = i.b(getApplicationContext());
            file = new File(file, destinationPath);
            // Whatever name i.a builds, the final destinationPath is the absolute path of that
            // name plus ".mp3" inside the File returned by i.b.
            destinationPath = file.getAbsolutePath();

            // Stored before the native call starts and set back to "" by the cancel and success
            // branches.
            i.b(getApplicationContext(), "being_converted", destinationPath);

            String title = tempMusic.title;
            String artist = tempMusic.artist;
            audioConverter.listener = listener;
            // Cleared for every song so a cancel flag left set earlier does not stop this song at
            // its first progress callback.
            JniAudioConverter.cancelled = false;
            // The native code receives an argv-style array with the source at position 1 and the
            // destination at position 2; the call blocks until conversion ends, while progress
            // arrives through the listener.
            audioConverter.returnCode = audioConverter.extractAudio(new String[]{"mockpath", originPath, destinationPath});

            // -100 only reports the error through broadcastError; last_converted is not changed
            // and the loop goes on to the next song.
            if (audioConverter.returnCode == -100) {
                if (audioConverter.listener != null) {
                    broadcastError(((ConversionCallback) audioConverter.listener).service);
                }
            } else if (audioConverter.returnCode == -200) {
                if (audioConverter.listener != null) {
                    ConversionCallback callback = (ConversionCallback) audioConverter.listener;
                    AudioConverterService service = callback.service;
                    File inputFile = new File(originPath);
                    File outputFile = new File(destinationPath);
                    // Copy the input as it is and report the progress in steps of 10%
                    if (i.a(inputFile, outputFile)) {
                        int step = 0;
                        while (true) {
                            if (step >= 11) {
                                service.onConversionComplete(outputFile);
                                break;
                            }
                            try {
                                while (paused) {
                                    Thread.sleep(50);
                                }
                                // A cancel during the steps deletes the output and leaves the loop
                                // without calling onConversionComplete.
                                if (JniAudioConverter.cancelled) {
                                    new File(destinationPath).delete();
                                    break;
                                }
                                // Step 3 gives 3 / 10.0 * 100 = 30.
                                int progress = (int) (step / 10.0f * 100.0f);
                                if (broadcastEnabled) service.broadcastProgress(progress);
                                service.updateNotificationProgress(progress);
                                // No pause after the final 100% step, so completion follows at
                                // once.
                                if (step != 10) {
                                    Thread.sleep(500);
                                }
                                step++;
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                                break;
                            }
                        }
                    }
                    // Runs whether or not i.a returned true and whether the step loop finished or
                    // broke early.
                    callback.service.updateNotificationProgress(100);
                }
            } else if (audioConverter.returnCode < 0) {
                new File(destinationPath).delete();
            } else if (JniAudioConverter.cancelled) {
                new File(destinationPath).delete();
                if (audioConverter.listener != null) {
                    ConversionCallback callback = (ConversionCallback) audioConverter.listener;
                    i.b(callback.service.getApplicationContext(), "being_converted", "");
                    callback.service.cancelled = true;
                }
            } else {
                if (audioConverter.listener != null) {
                    ConversionCallback callback = (ConversionCallback) audioConverter.listener;
                    if (broadcastEnabled) callback.service.broadcastProgress(100);
                    callback.service.updateNotificationProgress(100);
                    i.b(callback.service.getApplicationContext(), "being_converted", "");

                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(callback.service.getApplicationContext()).edit();
                    editor.putInt("last_converted", callback.service.currentIndex);
                    editor.apply();

                    callback.service.onConversionComplete(new File(destinationPath));
                }
            }
            // With the listener null, updateExtractionProgress ignores callbacks until the next
            // song sets it again.
            audioConverter.listener = null;

            // Copies the static flag so a cancel from onTaskRemoved or from elsewhere ends the
            // loop after this song.
            cancelled = JniAudioConverter.cancelled;
            if (copied) {
                file = new File(originPath);
                file.delete();
            }
        }

        // Once the loop ends, converting is cleared and last_converted goes back to -1 so the next
        // run starts from index 0.
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        e.putBoolean("converting", false);
        e.apply();

        e = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        e.putInt("last_converted", -1);
        e.apply();

        converting = false;
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }

        // -5 (cancelled) and -3 (finished) lie outside both the song indexes, 0 and up, and the
        // broadcastError codes, -100 and below.
        if (broadcastEnabled) {
            if (cancelled) {
                Intent localIntent = new Intent("int_from_converter");
                Bundle b = new Bundle();
                b.putInt("audio_index", -5);
                localIntent.putExtras(b);
                a.a(this).a(localIntent);
            } else {
                Intent localIntent = new Intent("int_from_converter");
                Bundle b = new Bundle();
                b.putInt("audio_index", -3);
                localIntent.putExtras(b);
                a.a(this).a(localIntent);
            }
        }

        if (!keepNotificationOnComplete && !cancelled) {
            if (notificationBuilder == null)
                createNotification();

            Intent rIntent = new Intent(this, MainActivity.class);
            Bundle b = new Bundle();
            b.putInt("int_from_converter", 2);
            rIntent.putExtras(b);

            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, rIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.f = resultPendingIntent;

            // FLAG_AUTO_CANCEL makes a tap on the completion notification dismiss it.
            notificationBuilder.M.flags |= Notification.FLAG_AUTO_CANCEL;
            notificationBuilder.b(getResources().getString(R.string.completed));
            notificationBuilder.a(getResources().getString(R.string.successfully_completed));
            notificationBuilder.a(0,0,false);

            // A second id keeps this notification in place when stopForeground(true) below removes
            // the one under 198234.
            notificationManager.notify(198235, notificationBuilder.a());
        }

        stopForeground(true);
        stopSelf();
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Nothing in this file sets broadcastEnabled back to true, so broadcasts stay off for the
        // life of the process.
        broadcastEnabled = false;

        // Stops the native work and sets the flag the song loop copies into cancelled, so
        // onHandleIntent ends after extractAudio returns.
        JniAudioConverter.stopIt();
        JniAudioConverter.cancelled = true;

        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        e.putBoolean("converting", false);
        // commit writes synchronously, so the value is stored before the method goes on.
        e.commit();

        stopForeground(true);
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                try {
                    wakeLock.release();
                    wakeLock = null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the current song index with its percent under the "int_from_converter" action through
     * a.a(this).a; it is called from the native progress thread as well as from the -200 branch.
     */
    public final void broadcastProgress(int progress) {
        Intent localIntent = new Intent("int_from_converter");
        Bundle b = new Bundle();
        b.putInt("audio_index", currentIndex);
        b.putInt("audio_progress", progress);
        localIntent.putExtras(b);
        a.a(this).a(localIntent);
    }

    /**
     * Both this PendingIntent and the completion one target MainActivity with request code 0 and
     * FLAG_UPDATE_CURRENT, so the later one replaces the extras of the earlier; the builder and
     * manager are kept in fields for later updates.
     */
    public final void createNotification() {
        Intent pausePlayIntent = new Intent(this, MainActivity.class);
        Bundle b = new Bundle();
        b.putInt("int_from_converter", 1);
        pausePlayIntent.putExtras(b);

        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, pausePlayIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // From Android O on, a channel must exist before posting; low importance with no sound
        // keeps frequent progress updates quiet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            CharSequence name = getString(R.string.app_name);
            String description = getString(R.string.converting);
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel("my_channel_01", name, importance);
            mChannel.setDescription(description);
            mChannel.setSound(null, null);
            if (notificationManager != null) notificationManager.createNotificationChannel(mChannel);
        }
        int icon;
        // KitKat alone gets the mipmap icon; every other version uses the drawable.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            icon = R.mipmap.ic_stat_icon_48px;
        } else
            icon = R.drawable.ic_stat_icon_24dp;

        f builder = new f(this, "my_channel_01");
        builder.M.icon = icon;
        builder.f = resultPendingIntent;
        builder.b("");
        builder.a(getResources().getString(R.string.converting) + "0%");
        builder.a(100, 0, false);
        notificationBuilder = builder;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * A repeated percent is skipped, so the native callbacks do not re-post the same value; for
     * currentIndex 2 of 10 songs the title reads "(3/10): " plus the song title.
     */
    public final void updateNotificationProgress(int progress) {
        if (progress != lastNotifiedProgress) {
            String title = String.format(Locale.US, "(%d/%d): %s",
                    currentIndex+1,
                    songs.size(),
                    songs.get(currentIndex).title
            );
            if (notificationBuilder == null) createNotification();
            notificationBuilder.b(title);
            notificationBuilder.a(getResources().getString(R.string.converting) + progress + "%");
            notificationBuilder.a(100,progress,false);
            notificationManager.notify(198234, notificationBuilder.a());
            lastNotifiedProgress = progress;
        }
    }

    /**
     * Static and given the service, so the -100 branch can call it through the callback's service
     * field; the progress is sent as 0.
     */
    public static void broadcastError(final AudioConverterService context) {
        Intent localIntent = new Intent("int_from_converter");
        Bundle b = new Bundle();
        b.putInt("audio_index", (context.currentIndex+100)*-1);
        b.putInt("audio_progress", 0);
        localIntent.putExtras(b);
        a.a(context).a(localIntent);
    }

    /**
     * If i.a() is true the bytes are streamed into a new MediaStore row under RELATIVE_PATH folder
     * and the source file is deleted; otherwise a row pointing DATA at the existing file is
     * inserted and checked by reading DATA back. If neither yields a uri, the file is moved and
     * renamed on disk.
     */
    public final void onConversionComplete(final File file) {
        File destinationFile;
        Context context = getApplicationContext();
        String folder = i.b();
        String fileName = i.e(file.getAbsolutePath());
        Uri uriOfInterest = null;
        if (i.a()) {
            // Copy the file into a new media store entry
            String displayName = i.a(context, folder, fileName, "." + i.d(file.getAbsolutePath()));
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
            values.put(MediaStore.MediaColumns.OWNER_PACKAGE_NAME, "com.pellania.mp3converter");
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder);
            Uri insertedUri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            if (insertedUri != null) {
                try {
                    OutputStream out = resolver.openOutputStream(insertedUri);
                    InputStream in = resolver.openInputStream(Uri.fromFile(file));
                    try {
                        byte[] buffer = new byte[4096];
                        int read;
                        while ((read = in.read(buffer, 0, 4096)) >= 0) {
                            out.write(buffer, 0, read);
                        }
                    } catch (Exception copyError) {
                        // A failed copy goes to the catch below, which removes the row and keeps the file.
                        if (out != null) out.close();
                        if (in != null) in.close();
                        throw copyError;
                    }
                    if (out != null) out.close();
                    if (in != null) in.close();
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, insertedUri));
                    file.delete();
                    uriOfInterest = insertedUri;
                } catch (Exception e) {
                    resolver.delete(insertedUri, null, null);
                }
            }
        } else {
            String appName = context.getResources().getString(R.string.app_name);
            String path = file.getAbsolutePath();
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // DATE_ADDED is stored in seconds, hence the division of milliseconds by 1000.
            long dateAdded = c.getTimeInMillis() / 1000L;
            long duration = i.a(context, file);
            long size = file.length();

            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.TITLE, fileName);
            values.put(MediaStore.Audio.Media.ARTIST, appName);
            values.put(MediaStore.Audio.Media.ALBUM, "MP3 Converter");
            values.put(MediaStore.MediaColumns.SIZE, size);
            values.put(MediaStore.Audio.AudioColumns.DURATION, duration);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
            values.put(MediaStore.MediaColumns.DATE_ADDED, dateAdded);
            values.put(MediaStore.MediaColumns.DATA, path);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.MediaColumns.OWNER_PACKAGE_NAME, "com.pellania.mp3converter");
            }

            ContentResolver resolver = context.getContentResolver();
            uriOfInterest = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            if (uriOfInterest != null) {
                String[] projection = {MediaStore.Audio.Media.DATA};
                Cursor cursor = context.getContentResolver().query(uriOfInterest, projection, null, null, null);
                String pathVerif = null;
                if (cursor != null) {
                    if(cursor.moveToFirst()){
                        pathVerif = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                        cursor.close();
                    } else cursor.close();
                }
                // The row is kept only if the path stored for it names an existing file; otherwise
                // it is deleted and the disk fallback below runs.
                if (pathVerif !=null && new File(pathVerif).exists()) {
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uriOfInterest));
                } else {
                    resolver.delete(uriOfInterest, null, null);
                    uriOfInterest = null;
                }
            }
        }

        if (uriOfInterest == null) {
            destinationFile = new File(i.a(context), file.getName());

            // Same parent directory and same name mean the same file, so the move is skipped.
            if (!destinationFile.getParentFile().equals(file.getParentFile())) {
                if (i.a(
                        file,
                        destinationFile)) {
                    file.delete();
                }
            }

            String path;
            path = destinationFile.getAbsolutePath(); 

            // Text after the last dot, so "x.mp3" gives "mp3"; with no dot the whole path is
            // returned.
            String extension = path.substring(path.lastIndexOf(".") + 1);

            File file2 = new File(path);

            uriOfInterest = Uri.fromFile(file2);
            try {
                String fileNameFinal =
                        i.a(context, folder, fileName,
                                "." + extension);

                File to = new File(file2.getParentFile(), fileNameFinal);
                if (file2.renameTo(to)) {
                    uriOfInterest = Uri.fromFile(to);
                } else {
                    // If the first rename fails, i.f changes the name and one more rename is
                    // tried; a second failure leaves the file under its current name.
                    fileNameFinal = i.f(fileNameFinal);

                    to = new File(file2.getParentFile(),
                            i.a(file2.getAbsolutePath(), fileNameFinal, extension));
                    if (file2.renameTo(to)) {
                        uriOfInterest = Uri.fromFile(to);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
