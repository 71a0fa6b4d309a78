// Stand-in for the lapism SearchView library (not served): a search bar with a menu (or back arrow)
// button and a query field that opens and closes; while open it shows the suggestions and a shadow.
package com.lapism.searchview

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Two flags drive what shows: updateVisibility hides the whole view unless version is
 * VERSION_TOOLBAR or isOpen is set, and updateSuggestions shows the list and divider only while
 * open with a non-empty adapter, rerun on each adapter change through the observer that setAdapter
 * registers. Each typed change is reported to the query listener and then filters the adapter,
 * while the search key or Enter submits. Focusing the field opens the bar and tapping the shadow
 * closes it. An animated close fades out only when version is not VERSION_TOOLBAR, and restores
 * alpha before hiding.
 */
class SearchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    companion object {
        /** The bar is always shown. */
        const val VERSION_TOOLBAR = 1000
        /** The bar is shown only while open (opened from a menu item). */
        const val VERSION_MENU_ITEM = 1002
        /** The bar fills its place. */
        const val VERSION_MARGINS_TOOLBAR_SMALL = 2000
        /** The bar floats with a margin around it. */
        const val VERSION_MARGINS_MENU_ITEM = 2002
    }

    interface OnQueryTextListener {
        fun onQueryTextSubmit(query: String): Boolean

        fun onQueryTextChange(newText: String): Boolean
    }

    fun interface OnMenuClickListener {
        fun onMenuClick()
    }

    private val shadow = View(context)
    private val card = LinearLayout(context)
    private val menuButton = ImageButton(context)
    private val editText = EditText(context)
    private val divider = View(context)
    private val suggestions = RecyclerView(context)

    private var adapter: SearchAdapter? = null
    private var onQueryTextListener: OnQueryTextListener? = null
    private var onMenuClickListener: OnMenuClickListener? = null
    private var isOpen = false
    private var hasDivider = true

    var version = VERSION_TOOLBAR
        set(value) {
            field = value
            updateVisibility()
        }

    var versionMargins = VERSION_MARGINS_TOOLBAR_SMALL
        set(value) {
            field = value
            val margin = if (value == VERSION_MARGINS_TOOLBAR_SMALL) 0 else dp(8)
            (card.layoutParams as LayoutParams).setMargins(margin, margin, margin, margin)
            card.requestLayout()
        }

    var textSize = 16f
        set(value) {
            field = value
            editText.textSize = value
        }

    /** There is no voice input here; the flag is only kept. */
    var voice = false

    var animationDuration = 300L

    val query: CharSequence
        get() = editText.text

    init {
        shadow.visibility = GONE
        shadow.setOnClickListener { close(true) }
        addView(shadow, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        card.orientation = LinearLayout.VERTICAL
        card.setBackgroundColor(Color.WHITE)
        card.elevation = dp(4).toFloat()
        addView(card, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP))

        val bar = LinearLayout(context)
        bar.gravity = Gravity.CENTER_VERTICAL
        menuButton.setImageResource(android.R.drawable.ic_menu_search)
        menuButton.setBackgroundColor(Color.TRANSPARENT)
        menuButton.setOnClickListener { onMenuClickListener?.onMenuClick() }
        bar.addView(menuButton, LinearLayout.LayoutParams(dp(48), dp(48)))

        editText.setSingleLine()
        editText.inputType = InputType.TYPE_CLASS_TEXT
        editText.imeOptions = EditorInfo.IME_ACTION_SEARCH
        editText.textSize = textSize
        editText.setTextColor(Color.BLACK)
        editText.setBackgroundColor(Color.TRANSPARENT)
        editText.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                onQueryTextListener?.onQueryTextSubmit(editText.text.toString())
                true
            } else false
        }
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable) {
                onQueryTextListener?.onQueryTextChange(s.toString())
                adapter?.filter(s)
            }
        })
        editText.setOnFocusChangeListener { _, hasFocus -> if (hasFocus && !isOpen) open(true) }
        bar.addView(editText, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        card.addView(bar, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        divider.setBackgroundColor(Color.LTGRAY)
        card.addView(divider, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(1)))

        suggestions.layoutManager = LinearLayoutManager(context)
        card.addView(suggestions, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        updateSuggestions()
    }

    fun setOnQueryTextListener(listener: OnQueryTextListener) {
        onQueryTextListener = listener
    }

    fun setOnMenuClickListener(listener: OnMenuClickListener) {
        onMenuClickListener = listener
    }

    fun setAdapter(adapter: SearchAdapter) {
        this.adapter = adapter
        suggestions.adapter = adapter
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = updateSuggestions()
        })
        adapter.filter(editText.text)
    }

    /**
     * Puts the text into the query field, cursor at its end; it is not submitted.
     */
    fun setQuery(query: CharSequence?) {
        editText.setText(query)
        editText.setSelection(editText.text.length)
    }

    fun setHint(@StringRes hint: Int) {
        editText.setHint(hint)
    }

    /**
     * The menu button becomes a back arrow.
     */
    fun setArrow() {
        menuButton.setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
    }

    fun setDivider(divider: Boolean) {
        hasDivider = divider
        updateSuggestions()
    }

    fun setShadowColor(color: Int) {
        shadow.setBackgroundColor(color)
    }

    fun isSearchOpen() = isOpen

    fun open(animate: Boolean) {
        isOpen = true
        updateVisibility()
        shadow.visibility = VISIBLE
        if (animate) {
            card.alpha = 0f
            card.animate().alpha(1f).setDuration(animationDuration)
        }
        editText.requestFocus()
        adapter?.filter(editText.text)
        updateSuggestions()
    }

    fun close(animate: Boolean) {
        isOpen = false
        shadow.visibility = GONE
        editText.clearFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(windowToken, 0)
        updateSuggestions()
        if (animate && version != VERSION_TOOLBAR) {
            card.animate().alpha(0f).setDuration(animationDuration).withEndAction {
                card.alpha = 1f
                updateVisibility()
            }
        } else {
            updateVisibility()
        }
    }

    private fun updateVisibility() {
        visibility = if (version == VERSION_TOOLBAR || isOpen) VISIBLE else GONE
    }

    private fun updateSuggestions() {
        val shown = isOpen && (adapter?.itemCount ?: 0) > 0
        suggestions.visibility = if (shown) VISIBLE else GONE
        divider.visibility = if (shown && hasDivider) VISIBLE else GONE
    }

    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()
}
