/*
 * Starts the real MainActivity under Robolectric with three songs and the audio permission
 * granted, and makes no assertions. Once the list has rows, it prints the action bar title, every
 * visible non-empty text in the window and the drawer's menu titles. It then draws the window into
 * a PNG file under target/.
 */
package com.pellania.mp3converter

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The start command (see README): starts the real MainActivity under Robolectric with three songs
 * in the media store stand-in, prints what its first screen shows and saves a picture of it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        TestSupport.startDevice()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        TestSupport.addSong(app, "Morning Walk.wav", "The Examples")
        TestSupport.addSong(app, "Evening Rain.wav", "Sample Band")
        TestSupport.addSong(app, "Blue Hour.wav", "<unknown>")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // The wait's result is ignored, so the screen is printed even if no rows arrive within 10
        // s. The safe calls cover a missing list or adapter.
        TestSupport.idleUntil { (list?.adapter?.itemCount ?: 0) > 0 }
        val root = activity.window.decorView
        println("== Screen: ${activity.supportActionBar?.title}")
        printTexts(root)
        println("== Drawer:")
        val menu = activity.findViewById<NavigationView>(R.id.nav_view)!!.menu
        for (i in 0 until menu.size()) println("  ${menu.getItem(i).title}")
        // The window's size comes from Robolectric's layout. The NATIVE graphics mode on the class
        // is what lets drawing fill real pixels.
        val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(picture))
        // The path is relative to the working directory, and its folder is created when missing.
        val file = File("target/start-screen.png").apply { parentFile.mkdirs() }
        // PNG is lossless, so the quality argument of 100 has no effect.
        FileOutputStream(file).use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== Picture: ${file.absolutePath}")
    }

    private fun printTexts(view: View) {
        // An invisible view is skipped together with all of its children. Texts are printed
        // depth-first in child order, and buttons print too because they are TextViews.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println("  ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
