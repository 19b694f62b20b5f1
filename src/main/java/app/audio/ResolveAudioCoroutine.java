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
 * resultHolder.element. A null there means nothing usable was found or copied. It never suspends.
 */
public final class ResolveAudioCoroutine {
    /**
     * invoke sets this to the ImportedFile, or to null when no path was resolved and no copy
     * succeeded.
     */
    public final Ref.ObjectRef<ImportedFile> resultHolder;
    /**
     * Optional. It receives copy percentages and may be null.
     */
    public final Function1<Integer, Unit> progressCallback;
    public final Uri uri;
    public final AudioImporter importer;

    public ResolveAudioCoroutine(Ref.ObjectRef<ImportedFile> resultHolder, AudioImporter audioImporter, Uri uri,
                               Function1<Integer, Unit> progressCallback) {
        this.resultHolder = resultHolder;
        this.importer = audioImporter;
        this.uri = uri;
        this.progressCallback = progressCallback;
    }

    /**
     * Runs the body straight through on the caller's thread. The return value is always Unit, so
     * callers read the outcome only from resultHolder.
     */
    public final Object invoke() {
        Function1<Integer, Unit> progressCallback = this.progressCallback;
        // Wraps the optional callback so the copy loop can report progress without checking for
        // null.
        Function1<Integer, Unit> reportProgress = progress -> progressCallback == null ? Unit.INSTANCE : progressCallback.invoke(progress);

        File file;

        AudioImporter audioImporter = this.importer;
        // getClass() here serves only to fail fast: a null importer throws NullPointerException
        // before any work starts.
        audioImporter.getClass();
        Uri uri = this.uri;
        String filePath = uri.toString();
        Intrinsics.checkNotNullExpressionValue(filePath, "toString(...)");
        Context context = audioImporter.context;

        // Try to map the URI to a local file path
        resolvePath:
        {
            if (!filePath.startsWith("/")) {
                if (filePath.startsWith("file://")) {
                    filePath = filePath.substring(7);
                    Intrinsics.checkNotNullExpressionValue(filePath, "this as java.lang.String).substring(startIndex)");
                } else {
                    try {
                        String authority = uri.getAuthority();
                        // For a matching authority whose path contains "Music/", only the last
                        // path segment is checked, so ".../Music/song.mp3" looks for song.mp3 in
                        // FileUtils.getMusicDir. If that file does not exist, resolution falls
                        // through to the generic lookups below.
                        if (authority != null && authority.contains("com.pellania")) {
                            String path = uri.getPath();
                            if (path != null && path.contains("Music/")) {
                                int lastSlashIndex = path.lastIndexOf("/") + 1;
                                String fileName = path.substring(lastSlashIndex);
                                Intrinsics.checkNotNullExpressionValue(fileName, "this as java.lang.String).substring(startIndex)");
                                File musicFile = new File(FileUtils.getMusicDir(context), fileName);
                                if (musicFile.exists()) {
                                    filePath = musicFile.getAbsolutePath();
                                    break resolvePath;
                                }
                            }
                        }
                        // Generic resolution comes first. Only when it returns null is the _data
                        // column of the first row read.
                        filePath = FileUtils.resolvePath(context, uri);
                        if (filePath == null) {
                            String[] projection = {"_data"};
                            ContentResolver contentResolver = context.getContentResolver();
                            Cursor cursor = contentResolver.query(uri, projection, null, null, null);
                            if (cursor != null) {
                                // The result of moveToFirst is not checked. On an empty cursor,
                                // getString throws and the inner catch sets filePath to null.
                                cursor.moveToFirst();
                                int columnIndex = cursor.getColumnIndex(projection[0]);
                                if (columnIndex >= 0) {
                                    try {
                                        filePath = cursor.getString(columnIndex);
                                    } catch (Exception e) {
                                        filePath = null;
                                    }
                                } else {
                                    filePath = null;
                                }
                                cursor.close();
                            }
                        }
                    } catch (Exception e) {
                        // Any exception during lookup leaves filePath null, which sends control to
                        // the copy branch below.
                        filePath = null;
                    }
                }
            }
        }

        if (filePath != null) {
            file = new File(filePath);
        } else {
            file = null;
        }

        String title = "audio";
        String defaultTitle;
        // A fallback title is derived only when a path was found but no file exists there. When
        // the file exists or no path was found, the title stays "audio".
        if (file != null && !file.exists()) {
            Intrinsics.checkNotNull(filePath);
            try {
                if (!filePath.startsWith("content://com.")) {
                    filePath = URLDecoder.decode(filePath, "UTF-8");
                }
            } catch (Exception e) {
                Pattern spacePattern = Pattern.compile("%20");
                Intrinsics.checkNotNullExpressionValue(spacePattern, "compile(pattern)");
                String withSpaces = spacePattern.matcher(filePath).replaceAll(" ");
                Intrinsics.checkNotNullExpressionValue(withSpaces, "nativePattern.matcher(in…).replaceAll(replacement)");

                Pattern plusPattern = Pattern.compile("%2B");
                Intrinsics.checkNotNullExpressionValue(plusPattern, "compile(pattern)");
                String withPlus = plusPattern.matcher(withSpaces).replaceAll("+");
                Intrinsics.checkNotNullExpressionValue(withPlus, "nativePattern.matcher(in…).replaceAll(replacement)");

                Pattern equalsPattern = Pattern.compile("%3D");
                Intrinsics.checkNotNullExpressionValue(equalsPattern, "compile(pattern)");
                String withEquals = equalsPattern.matcher(withPlus).replaceAll("=");
                Intrinsics.checkNotNullExpressionValue(withEquals, "nativePattern.matcher(in…).replaceAll(replacement)");

                Pattern questionPattern = Pattern.compile("%3F");
                Intrinsics.checkNotNullExpressionValue(questionPattern, "compile(pattern)");
                String withQuestion = questionPattern.matcher(withEquals).replaceAll("?");
                Intrinsics.checkNotNullExpressionValue(withQuestion, "nativePattern.matcher(in…).replaceAll(replacement)");
                filePath = withQuestion;
            }

            // The title uses the File built before decoding, so escapes may remain:
            // "/x/My%20Song.mp3" yields "My%20Song".
            String absolutePath = file.getAbsolutePath();
            Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
            int lastSlashIndex = absolutePath.lastIndexOf("/") + 1;
            String fileName = absolutePath.substring(lastSlashIndex);
            Intrinsics.checkNotNullExpressionValue(fileName, "this as java.lang.String).substring(startIndex)");
            
            // A name with no dot is kept whole: "track" stays "track", while "a.b.mp3" becomes
            // "a.b".
            int dotIndex = fileName.lastIndexOf(".");
            if (dotIndex == -1) {
                dotIndex = fileName.length();
            }
            String baseName = fileName.substring(0, dotIndex);
            Intrinsics.checkNotNullExpressionValue(baseName, "this as java.lang.String…ing(startIndex, endIndex)");
            defaultTitle = baseName;
        } else {
            defaultTitle = "audio";
        }

        ImportedFile importedFile;

        result:
        {
            // The possibly decoded path is used when FileUtils.isAccessible accepts it. Otherwise
            // the content itself is copied.
            if (filePath != null && FileUtils.isAccessible(context, new File(filePath))) {
                Intrinsics.checkNotNull(file);
                // The decoded path: a file Uri's name is percent-encoded ("My%20Song").
                String decodedPath = new File(filePath).getAbsolutePath();
                Intrinsics.checkNotNullExpressionValue(decodedPath, "getAbsolutePath(...)");
                title = FileUtils.getBaseName(decodedPath);
            } else {
                // Copy the content into the download directory
                fromContent:
                {
                    ContentResolver contentResolver;
                    String mimeExtension;
                    Cursor cursor;
                    try {
                        contentResolver = context.getContentResolver();
                        mimeExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri));
                        // If getting the resolver, the type or the cursor fails, the copy is
                        // abandoned. The title falls back to defaultTitle, and filePath keeps
                        // whatever the lookup left, which may be null.
                        cursor = contentResolver.query(uri, null, null, null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        title = defaultTitle;
                        break fromContent;
                    }

                    // Starting at -1 means the first chunk's percentage is always treated as a
                    // change and reported.
                    int lastProgress = -1;
                    long size;
                    String displayName = null;
                    if (cursor != null) {
                        try {
                            // Any exception in this block leaves size at -1, so no progress is
                            // reported, and leaves the title as "audio" rather than defaultTitle.
                            // displayName keeps its value if it was already read.
                            int sizeIndex = cursor.getColumnIndex("_size");
                            int displayNameIndex = cursor.getColumnIndex("_display_name");
                            cursor.moveToFirst();
                            size = cursor.getLong(sizeIndex);
                            displayName = cursor.getString(displayNameIndex);
                            // Prefixing "/" makes the last-slash cut work for names without a
                            // slash: "song.mp3" stays "song.mp3", and cutting the extension gives
                            // "song".
                            String namePath = "/" + displayName;
                            int lastSlashIndex = namePath.lastIndexOf("/") + 1;
                            String fileName = namePath.substring(lastSlashIndex);
                            Intrinsics.checkNotNullExpressionValue(fileName, "this as java.lang.String).substring(startIndex)");
                            int endIndex = fileName.lastIndexOf(".");
                            String displayTitle = fileName.substring(0, endIndex == -1 ? fileName.length() : endIndex);
                            Intrinsics.checkNotNullExpressionValue(displayTitle, "this as java.lang.String…ing(startIndex, endIndex)");
                            cursor.close();
                            title = displayTitle;
                        } catch (Exception e) {
                            e.printStackTrace();
                            cursor.close();
                            size = -1L;
                        }
                    } else {
                        // Without a cursor, the size is unknown, so no progress is reported, and
                        // the path-derived fallback title is used.
                        size = -1L;
                        title = defaultTitle;
                    }

                    try {
                        // The extension is taken from MimeTypeMap first, then from
                        // AudioImporter.getExtensionForMime, then from the text after the display
                        // name's last dot ("clip.m4a" gives "m4a"). If none of these yields an
                        // extension, the result is null.
                        if (mimeExtension == null) {
                            mimeExtension = AudioImporter.getExtensionForMime(contentResolver.getType(uri));
                        }

                        String extension = mimeExtension;
                        if (extension == null) {
                            if (displayName == null || displayName.length() <= 0) {
                                break result;
                            }
                            int dotIndex = displayName.lastIndexOf(".");
                            if (dotIndex == -1) {
                                break result;
                            }
                            extension = displayName.substring(dotIndex + 1);
                            Intrinsics.checkNotNullExpressionValue(extension, "this as java.lang.String).substring(startIndex)");
                        }

                        File downloadDir = audioImporter.downloadDir;
                        // A null downloadDir aborts the copy. The catch below logs it, and the
                        // current filePath is kept.
                        if (downloadDir == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("downloadDir");
                            throw null;
                        }
                        String downloadPath = downloadDir.getAbsolutePath();
                        Intrinsics.checkNotNullExpressionValue(downloadPath, "getAbsolutePath(...)");
                        String outputFileName = FileUtils.getUniqueFileName(downloadPath, extension);

                        File outputDir = audioImporter.downloadDir;
                        if (outputDir == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("downloadDir");
                            throw null;
                        }
                        File outputFile = new File(outputDir, outputFileName);

                        InputStream inputStream = contentResolver.openInputStream(uri);
                        // When the provider returns no stream, the result is null and nothing has
                        // been written to disk yet.
                        if (inputStream == null) {
                            break result;
                        }
                        try (OutputStream outputStream = new FileOutputStream(outputFile)) {
                            byte[] buffer = new byte[4096];
                            int totalBytesRead = 0;
                            // Copies in 4096-byte chunks until read returns a negative count.
                            int bytesRead = inputStream.read(buffer, 0, 4096);

                            while (true) {
                                if (bytesRead < 0) {
                                    break;
                                }
                                outputStream.write(buffer, 0, bytesRead);
                                totalBytesRead += bytesRead;
                                if (size != -1L) {
                                    // Progress is a percentage of the provider's size, computed in
                                    // float: 1,024,000 bytes read of a 2,048,000-byte file gives
                                    // 50. Only changed values are passed to the callback.
                                    int progress = (int) ((totalBytesRead / (size * 1.0f)) * 100);
                                    if (progress != lastProgress) {
                                        reportProgress.invoke(progress);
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
                            outputFile.delete();
                            break result;
                        }
                        inputStream.close();
                        // Only a completed copy replaces filePath with the new file. The title
                        // stays as set from the display name or the fallback.
                        filePath = outputFile.getPath();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Any non-null filePath produces a result, even when the copy was abandoned and the
            // path is the unverified lookup result.
            if (filePath != null) {
                importedFile = new ImportedFile(filePath, title);
                this.resultHolder.element = importedFile;
                return Unit.INSTANCE;
            }
        }

        // Reached from every "break result" and whenever filePath is null.
        importedFile = null;
        this.resultHolder.element = importedFile;
        return Unit.INSTANCE;
    }
}
