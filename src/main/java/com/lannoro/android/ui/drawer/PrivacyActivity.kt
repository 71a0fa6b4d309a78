/*
 * Drawer screen that uses the shared webview layout. It titles the toolbar with the privacy policy
 * string, loads a fixed policy page, and gives menu_privacy as its menu id.
 */
package com.lannoro.android.ui.drawer

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import com.lannoro.android.R

class PrivacyActivity : DrawerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // This must run before the findViewById calls below, since they need the content view to
        // exist.
        super.onCreate(savedInstanceState)

        findViewById<Toolbar>(R.id.toolbar).setTitle(R.string.privacy_policy)
        findViewById<WebView>(R.id.webview).loadUrl("https://music-service.example/privacy/m")
    }

    override fun getMLayoutId() = R.layout.fragment_webview

    override val menuId = R.id.menu_privacy

}
