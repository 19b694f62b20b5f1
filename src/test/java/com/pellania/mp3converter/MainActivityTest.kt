/*
 * Starts MainActivity under Robolectric and checks its first screen. The navigation host's primary
 * fragment must be the song list, and the drawer menu must hold the My audios and Help entries.
 * Device setup runs before the activity is built.
 */
package com.pellania.mp3converter

import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.navigation.NavigationView
import com.pellania.mp3converter.fragments.ChooseSongFragment
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startsOnTheSongListWithTheDrawer() {
        TestSupport.startDevice()
        // setup() drives the activity through create, start and resume, so the nav host and drawer
        // exist before the lookups below.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        assertTrue(host.childFragmentManager.primaryNavigationFragment is ChooseSongFragment)
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        assertNotNull(menu.findItem(R.id.nav_my_audios))
        assertNotNull(menu.findItem(R.id.nav_help))
    }
}
