/*
 * Shows a popup menu inflated from a menu resource, lets callers force chosen item ids visible or
 * hidden, and always displays item icons.
 */
package com.lannoro.android.ui

import android.content.Context
import android.view.MenuItem
import android.view.View
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu

object PopupMenuWrapper {
    fun showPopup(context: Context,
                  view: View,
                  res: Int,
                  itemListener: ((MenuItem) -> Boolean)?,
                  forceShowList: List<Int> = emptyList(),
                  forceHideList: List<Int> = emptyList()) {
        PopupMenu(context, view).apply {
            inflate(res)
            forceShowList.forEach { menu.findItem(it)?.isVisible = true }
            // Hiding runs after showing, so an id in both lists ends hidden, and ids not found in
            // the menu are skipped.
            forceHideList.forEach { menu.findItem(it)?.isVisible = false }

            // A null itemListener clears the click listener instead of setting one.
            setOnMenuItemClickListener(itemListener?.let { fn ->
                PopupMenu.OnMenuItemClickListener { fn(it) }
            })
            (MenuPopupHelper(context, (menu as MenuBuilder), view)).apply {
                setForceShowIcon(true)
                show()
            }
        }
    }
}
