/*
 * Drawer screen that uses the shared webview layout. It titles the toolbar with the terms string,
 * loads a fixed terms page, and gives menu_terms as its menu id.
 */
package com.lannoro.android.ui.drawer

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import com.lannoro.android.R

class TermsActivity : DrawerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<Toolbar>(R.id.toolbar).setTitle(R.string.terms)
        findViewById<WebView>(R.id.webview).loadUrl("https://music-service.example/terms/m")
    }

    override fun getMLayoutId() = R.layout.fragment_webview

    override val menuId = R.id.menu_terms

}
