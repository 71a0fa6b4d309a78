/*
 * Base for screens that sit inside a navigation drawer, under a toolbar. onCreate nests the
 * toolbar layout, then the subclass layout, builds the drawer, titles the toolbar from the menu
 * item matching menuId and binds the header view model. A tap on a drawer item only records a
 * destination key and closes the drawer. The toggle's slide callback then launches that
 * destination once the drawer has nearly finished closing. The drawer can also copy the app
 * database to external storage, asking for write permission with request code 42 first.
 */
package com.lannoro.android.ui.drawer

import android.Manifest
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.databinding.DataBindingUtil
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.lapism.searchview.SearchView
import com.lannoro.android.R
import com.lannoro.android.databinding.LayoutHeaderDrawerLoginBinding
import com.lannoro.android.ui.activity.ToolbarActivity
import org.koin.android.architecture.ext.viewModel
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

abstract class DrawerActivity : ToolbarActivity() {

    /**
     * Must be an item in the navigation_view menu; onCreate reads its title, which fails with a
     * null item.
     */
    abstract val menuId : Int
    override val baseLayoutId: Int get() = R.layout.activity_drawer
    private lateinit var mDrawerToggle: ActionBarDrawerToggle
    /**
     * Pending destination, set when an item is selected and consumed and cleared by onDrawerSlide;
     * null means nothing is pending.
     */
    private var activityKey: String? = null
    private val vmHeader: HeaderDrawerVM by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The toolbar layout goes in before initToolbar and before the subclass layout is attached
        // to R.id.content; initDrawer comes later because its toggle looks up R.id.toolbar.
        LayoutInflater.from(this).inflate(R.layout.activity_toolbar, findViewById<FrameLayout>(R.id.content_for_drawer), true)
        initToolbar()
        LayoutInflater.from(this).inflate(getMLayoutId(), findViewById<FrameLayout>(R.id.content), true)
        initDrawer()
        val menuItem = findViewById<NavigationView>(R.id.navigation_view).menu.findItem(menuId)
        setTitleToolbar(menuItem.title.toString())

        // Binds header view 0 to vmHeader; the safe call skips this when bind returns null.
        DataBindingUtil.bind<LayoutHeaderDrawerLoginBinding?>(findViewById<NavigationView>(R.id.navigation_view).getHeaderView(0))?.apply { vm = vmHeader }

        observeNextScreen(vmHeader)
        vmHeader.onCreate()
        // The search bar's menu button behaves like Back, which closes an open search.
        findViewById<SearchView>(R.id.searchView).setOnMenuClickListener {
            onBackPressed()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The toggle must see configuration changes to keep its indicator right.
        mDrawerToggle.onConfigurationChanged(newConfig)
    }

    override fun onDestroy() {
        findViewById<DrawerLayout>(R.id.drawer_layout).removeDrawerListener(mDrawerToggle)
        super.onDestroy()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Syncs the indicator with the drawer's open state once the state has been restored.
        mDrawerToggle.syncState()
    }

    /**
     * Back closes an open drawer first, then an open search, and only then does the default
     * action.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        } else if(findViewById<SearchView>(R.id.searchView).isSearchOpen()) {
            findViewById<SearchView>(R.id.searchView).close(true)
        } else {
            super.onBackPressed()
        }
    }

    override fun onStart() {
        super.onStart()
        // Re-highlights this screen's entry each time the screen becomes visible.
        findViewById<NavigationView>(R.id.navigation_view).setCheckedItem(menuId)
    }

    /**
     * Lets the anonymous toggle call the plain Activity back action, which skips this class's
     * drawer and search handling.
     */
    private fun superOnBackPressed() {
        super.onBackPressed()
    }

    private fun initDrawer() {
        findViewById<NavigationView>(R.id.navigation_view).setNavigationItemSelectedListener { menuItem: MenuItem ->
            if (menuId == menuItem.itemId) {
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
                return@setNavigationItemSelectedListener true
            }

            when (menuItem.itemId) {
                R.id.exportDatabase -> {
                    exportDatabase()
                    // Clears the key, so closing the drawer after an export launches nothing.
                    activityKey = null
                }
                else -> activityKey = when (menuItem.itemId) {
                    R.id.menu_browse -> "browse"
                    R.id.menu_favorites -> "favorite"
                    R.id.menu_playlists -> "playlists"
                    R.id.menu_saved -> "saved"
                    R.id.menu_terms -> "terms"
                    R.id.menu_privacy -> "privacy"
                    else -> null
                }
            }
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
            true
        }

        mDrawerToggle = object : ActionBarDrawerToggle(this, findViewById<DrawerLayout>(R.id.drawer_layout), findViewById<Toolbar>(R.id.toolbar), R.string.open_drawer, R.string.close_drawer) {

            internal var lastOffset = 0f
            internal val BOUNDS_OFFSET = 0.015f

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                super.onDrawerSlide(drawerView, slideOffset)
                // Fires when the drawer is closing and nearly shut: with offsets 0.3 then 0.01,
                // 0.01 is below 0.015 and below 0.3, so it triggers. Clearing the key stops later
                // callbacks such as 0.0 from firing again, and rising offsets while opening never
                // match.
                if (slideOffset < BOUNDS_OFFSET && slideOffset < lastOffset) {
                    if(activityKey == "browse") {
                        // "browse" goes back through the default back action and starts no new
                        // screen.
                        superOnBackPressed() //don't start browseActivity instance
                    } else {
                        activityKey?.let { launchActivityByKey(it) }
                    }
                    activityKey = null
                }
                lastOffset = slideOffset
            }
        }

        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(mDrawerToggle)
    }

    private fun exportDatabase() {
        // With permission already granted the copy runs now; otherwise request code 42 is sent,
        // and onRequestPermissionsResult copies only if that grant succeeds.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            copyDatabase()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 42)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // A denied or empty result, such as a cancelled request, does nothing.
        if (requestCode == 42 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            copyDatabase()
        }
    }

    private fun copyDatabase() {
        try {
            val sd = Environment.getExternalStorageDirectory()

            // If storage is not writable or the database file is missing, nothing happens and no
            // message is shown.
            if (sd.canWrite()) {
                val currentDBPath = getDatabasePath("Muzone.db")
                val backupDB = File(sd, "Muzone")
                // The mkdir result is ignored, so an existing directory is fine.
                backupDB.mkdir()
                val backupDBPath = File(backupDB, "Muzone.db")

                if (currentDBPath.exists()) {
                    // use closes both channels even on failure; transferFrom writes src.size()
                    // bytes from position 0 of the new file.
                    FileInputStream(currentDBPath).channel.use { src ->
                        FileOutputStream(backupDBPath).channel.use { dst -> dst.transferFrom(src, 0, src.size()) }
                    }
                    AlertDialog.Builder(this)
                            .setMessage("Database successfully exported to /sdcard/Muzone/ directory")
                            .setCancelable(true)
                            .setPositiveButton("Close", null)
                            .show()
                }
            }
        } catch (e: Exception) {
            // Any exception during the copy is logged and reported with a toast.
            e.printStackTrace()
            Toast.makeText(this, "Database export failed", Toast.LENGTH_LONG).show()
        }
    }
}
