package app.audio;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import fileio.FileUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.regex.Pattern;

/**
 * Coroutine body that turns an audio Uri into a readable path plus a title and stores them in
 * $resultHolder.element. A null there means nothing usable was found or copied. It never suspends.
 */
public final class ResolveAudioCoroutine {
    public final Ref.ObjectRef<ImportedFile> $resultHolder;
    public final Function1<Integer, Unit> $progressCallback;
    public final Uri $uri;
    public final AudioImporter this$0;

    public ResolveAudioCoroutine(Ref.ObjectRef<ImportedFile> resultHolder, AudioImporter audioImporter, Uri uri,
                               Function1<Integer, Unit> progressCallback) {
        this.$resultHolder = resultHolder;
        this.this$0 = audioImporter;
        this.$uri = uri;
        this.$progressCallback = progressCallback;
    }

    /**
     * Runs the body straight through on the caller's thread. The return value is always Unit, so
     * callers read the outcome only from $resultHolder.
     */
    public final Object invoke() {
        Function1<Integer, Unit> itemSelectListener = this.$progressCallback;
        // Wraps the progress callback; it is invoked with percentages during the copy below.
        Function1<Integer, Unit> adapter = progress -> itemSelectListener == null ? Unit.INSTANCE : itemSelectListener.invoke(progress);

        File file;

        AudioImporter audioImporter = this.this$0;
        audioImporter.getClass();
        Uri uri = this.$uri;
        String string = uri.toString();
        Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
        Context context = audioImporter.context;

        // Try to map the URI to a local file path
        resolvePath:
        {
            // A string starting with "/" is already an absolute path and is kept unchanged.
            if (!string.startsWith("/")) {
                if (string.startsWith("file://")) {
                    string = string.substring(7);
                    Intrinsics.checkNotNullExpressionValue(string, "this as java.lang.String).substring(startIndex)");
                } else {
                    try {
                        String authority = uri.getAuthority();
                        // For the app's own provider with a path containing "Music/", the last
                        // segment is looked up in the music directory. Only an existing file skips
                        // the other lookups.
                        if (authority != null && authority.contains("com.pellania")) {
                            String path = uri.getPath();
                            if (path != null && path.contains("Music/")) {
                                int lastSlashIndex = path.lastIndexOf("/") + 1;
                                String substring = path.substring(lastSlashIndex);
                                Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String).substring(startIndex)");
                                File file2 = new File(FileUtils.getMusicDir(context), substring);
                                if (file2.exists()) {
                                    string = file2.getAbsolutePath();
                                    break resolvePath;
                                }
                            }
                        }
                        string = FileUtils.resolvePath(context, uri);
                        // Falls back to the "_data" column. A missing column or a failed read
                        // leaves the path null.
                        if (string == null) {
                            String[] strArr = {"_data"};
                            ContentResolver contentResolver = context.getContentResolver();
                            Cursor query = contentResolver.query(uri, strArr, null, null, null);
                            if (query != null) {
                                query.moveToFirst();
                                int columnIndex = query.getColumnIndex(strArr[0]);
                                if (columnIndex >= 0) {
                                    try {
                                        string = query.getString(columnIndex);
                                    } catch (Exception e) {
                                        string = null;
                                    }
                                } else {
                                    string = null;
                                }
                                query.close();
                            }
                        }
                    } catch (Exception e) {
                        // Any failure during resolution means there is no local path.
                        string = null;
                    }
                }
            }
        }

        if (string != null) {
            file = new File(string);
        } else {
            file = null;
        }

        String title = "audio";
        String defaultTitle;
        // A title is derived only when a path was produced but nothing exists there. Otherwise it
        // stays "audio".
        if (file != null && !file.exists()) {
            Intrinsics.checkNotNull(string);
            try {
                // Non-content strings are URL-decoded. URLDecoder also turns '+' into a space.
                if (!string.startsWith("content://com.")) {
                    string = URLDecoder.decode(string, "UTF-8");
                }
            } catch (Exception e) {
                // A malformed escape makes decode throw. Then only %20, %2B, %3D and %3F are
                // replaced, in that order.
                Pattern pattern = Pattern.compile("%20");
                Intrinsics.checkNotNullExpressionValue(pattern, "compile(pattern)");
                String replacement = pattern.matcher(string).replaceAll(" ");
                Intrinsics.checkNotNullExpressionValue(replacement, "nativePattern.matcher(in…).replaceAll(replacement)");

                Pattern pattern2 = Pattern.compile("%2B");
                Intrinsics.checkNotNullExpressionValue(pattern2, "compile(pattern)");
                String replacement2 = pattern2.matcher(replacement).replaceAll("+");
                Intrinsics.checkNotNullExpressionValue(replacement2, "nativePattern.matcher(in…).replaceAll(replacement)");

                Pattern pattern3 = Pattern.compile("%3D");
                Intrinsics.checkNotNullExpressionValue(pattern3, "compile(pattern)");
                String replacement3 = pattern3.matcher(replacement2).replaceAll("=");
                Intrinsics.checkNotNullExpressionValue(replacement3, "nativePattern.matcher(in…).replaceAll(replacement)");

                Pattern pattern4 = Pattern.compile("%3F");
                Intrinsics.checkNotNullExpressionValue(pattern4, "compile(pattern)");
                String replacement4 = pattern4.matcher(replacement3).replaceAll("?");
                Intrinsics.checkNotNullExpressionValue(replacement4, "nativePattern.matcher(in…).replaceAll(replacement)");
                string = replacement4;
            }

            String absolutePath = file.getAbsolutePath();
            Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
            // The title is the file name without its extension, e.g. "/x/My%20Song.mp3" gives
            // "My%20Song". file was built before decoding, so encoded characters stay.
            int lastSlashIndex = absolutePath.lastIndexOf("/") + 1;
            String substring = absolutePath.substring(lastSlashIndex);
            Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String).substring(startIndex)");
            
            int dotIndex = substring.lastIndexOf(".");
            // A name with no dot is kept whole.
            if (dotIndex == -1) {
                dotIndex = substring.length();
            }
            String substring2 = substring.substring(0, dotIndex);
            Intrinsics.checkNotNullExpressionValue(substring2, "this as java.lang.String…ing(startIndex, endIndex)");
            defaultTitle = substring2;
        } else {
            defaultTitle = "audio";
        }

        ImportedFile importedFile;

        result:
        {
            // An accessible path is used directly, and its base name becomes the title.
            if (string != null && FileUtils.isAccessible(context, new File(string))) {
                Intrinsics.checkNotNull(file);
                // The decoded path: a file Uri's name is percent-encoded ("My%20Song").
                String absolutePath2 = new File(string).getAbsolutePath();
                Intrinsics.checkNotNullExpressionValue(absolutePath2, "getAbsolutePath(...)");
                title = FileUtils.getBaseName(absolutePath2);
            } else {
                // Copy the content into the download directory
                fromContent:
                {
                    ContentResolver contentResolver;
                    String str10;
                    Cursor query;
                    try {
                        // If querying fails, the title falls back and the check below still runs.
                        // A non-null but inaccessible path is then returned as is.
                        contentResolver = context.getContentResolver();
                        // The MIME type is tried first for the extension.
                        str10 = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri));
                        query = contentResolver.query(uri, null, null, null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        title = defaultTitle;
                        break fromContent;
                    }

                    int lastProgress = -1;
                    long size;
                    String str7 = null;
                    if (query != null) {
                        try {
                            int sizeIndex = query.getColumnIndex("_size");
                            int displayNameIndex = query.getColumnIndex("_display_name");
                            query.moveToFirst();
                            size = query.getLong(sizeIndex);
                            str7 = query.getString(displayNameIndex);
                            // The leading "/" guarantees a slash is found, e.g. "song.mp3" becomes
                            // "/song.mp3", which gives the title "song".
                            String namePath = "/" + str7;
                            int lastSlashIndex = namePath.lastIndexOf("/") + 1;
                            String fileName = namePath.substring(lastSlashIndex);
                            Intrinsics.checkNotNullExpressionValue(fileName, "this as java.lang.String).substring(startIndex)");
                            int endIndex = fileName.lastIndexOf(".");
                            String substring3 = fileName.substring(0, endIndex == -1 ? fileName.length() : endIndex);
                            Intrinsics.checkNotNullExpressionValue(substring3, "this as java.lang.String…ing(startIndex, endIndex)");
                            query.close();
                            title = substring3;
                        } catch (Exception e) {
                            e.printStackTrace();
                            query.close();
                            // A size of -1 turns off progress reporting.
                            size = -1L;
                        }
                    } else {
                        size = -1L;
                        title = defaultTitle;
                    }

                    try {
                        // Second attempt via extensionForMime, then the display name's suffix,
                        // e.g. "track.ogg" gives "ogg". With no extension from any source the
                        // result is null.
                        if (str10 == null) {
                            str10 = AudioImporter.getExtensionForMime(contentResolver.getType(uri));
                        }

                        String extension = str10;
                        if (extension == null) {
                            if (str7 == null || str7.length() <= 0) {
                                break result;
                            }
                            int dotIndex = str7.lastIndexOf(".");
                            if (dotIndex == -1) {
                                break result;
                            }
                            extension = str7.substring(dotIndex + 1);
                            Intrinsics.checkNotNullExpressionValue(extension, "this as java.lang.String).substring(startIndex)");
                        }

                        File downloadDir = audioImporter.downloadDir;
                        // A null downloadDir aborts the copy. The catch below logs it, and the
                        // current string is kept.
                        if (downloadDir == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("downloadDir");
                            throw null;
                        }
                        String absolutePath3 = downloadDir.getAbsolutePath();
                        Intrinsics.checkNotNullExpressionValue(absolutePath3, "getAbsolutePath(...)");
                        // A unique name keeps existing files in downloadDir from being
                        // overwritten.
                        String outputFileName = FileUtils.getUniqueFileName(absolutePath3, extension);

                        File outputDir = audioImporter.downloadDir;
                        if (outputDir == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("downloadDir");
                            throw null;
                        }
                        File outputFilePath = new File(outputDir, outputFileName);

                        InputStream inputStream = contentResolver.openInputStream(uri);
                        if (inputStream == null) {
                            // A provider that gives no stream yields a null result.
                            break result;
                        }
                        try (OutputStream outputStream = new FileOutputStream(outputFilePath)) {
                            byte[] buffer = new byte[4096];
                            int totalBytesRead = 0;
                            int bytesRead = inputStream.read(buffer, 0, 4096);

                            while (true) {
                                if (bytesRead < 0) {
                                    break;
                                }
                                outputStream.write(buffer, 0, bytesRead);
                                totalBytesRead += bytesRead;
                                if (size != -1L) {
                                    // Percentage of the reported size, e.g. 8192 of 16384 bytes
                                    // gives 50. It is reported only when it differs from the
                                    // previous value.
                                    int progress = (int) ((totalBytesRead / (size * 1.0f)) * 100);
                                    if (progress != lastProgress) {
                                        adapter.invoke(progress);
                                        lastProgress = progress;
                                    }
                                }
                                bytesRead = inputStream.read(buffer, 0, 4096);
                            }

                            outputStream.close();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            // A copy that failed part way is no import: the partial file goes.
                            inputStream.close();
                            outputFilePath.delete();
                            break result;
                        }
                        inputStream.close();
                        // From here on the result refers to the copy in downloadDir.
                        string = outputFilePath.getPath();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (string != null) {
                importedFile = new ImportedFile(string, title);
                this.$resultHolder.element = importedFile;
                return Unit.INSTANCE;
            }
        }

        // Every early exit from the result block lands here.
        importedFile = null;
        this.$resultHolder.element = importedFile;
        return Unit.INSTANCE;
    }
}
