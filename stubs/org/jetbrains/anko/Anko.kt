// Stands in for Anko (org.jetbrains.anko, the anko-sdk15 0.8/0.9 DSL), which no registry serves: only the
// names that SettingLoginPasswordActivity.kt uses. The builders make the real Android views and add each to
// its parent (an Activity's top-level layout becomes its content view), as Anko's do.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

const val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT
const val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun Context.toast(message: Int) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

fun Context.toast(message: CharSequence) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()

fun View.onClick(l: (v: View?) -> Unit) = setOnClickListener(l)

/**
 * Reading this property throws UnsupportedOperationException here, while Anko throws its own
 * AnkoException for the missing getter.
 */
var View.backgroundResource: Int
    get() = throw UnsupportedOperationException()
    set(v) = setBackgroundResource(v)

var ImageView.imageResource: Int
    get() = throw UnsupportedOperationException()
    set(v) = setImageResource(v)

var TextView.textColor: Int
    get() = currentTextColor
    set(v) = setTextColor(v)

/**
 * Reading singleLine gives maxLines == 1 here, while Anko's property has no getter and throws.
 */
var TextView.singleLine: Boolean
    get() = maxLines == 1
    set(v) = setSingleLine(v)

fun RelativeLayout.LayoutParams.centerVertically() = addRule(RelativeLayout.CENTER_VERTICAL)

fun RelativeLayout.LayoutParams.centerInParent() = addRule(RelativeLayout.CENTER_IN_PARENT)

open class _LinearLayout(ctx: Context) : LinearLayout(ctx) {
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                             init: LinearLayout.LayoutParams.() -> Unit = {}): T {
        layoutParams = LinearLayout.LayoutParams(width, height).apply(init)
        return this
    }
}

open class _RelativeLayout(ctx: Context) : RelativeLayout(ctx) {
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                             init: RelativeLayout.LayoutParams.() -> Unit = {}): T {
        layoutParams = RelativeLayout.LayoutParams(width, height).apply(init)
        return this
    }
}

open class _FrameLayout(ctx: Context) : FrameLayout(ctx) {
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                             init: FrameLayout.LayoutParams.() -> Unit = {}): T {
        layoutParams = FrameLayout.LayoutParams(width, height).apply(init)
        return this
    }
}

private fun ViewManager.context(): Context = when (this) {
    is View -> context
    else -> throw IllegalArgumentException("$this is not a view")
}

/** Runs init on the new view, then adds it to this parent. */
private fun <T : View> ViewManager.add(view: T, init: T.() -> Unit): T {
    view.init()
    // A view added without lparams gets wrap_content in both directions here, whereas Anko's
    // addView(view) leaves the parent's defaults in place, such as match_parent width inside a
    // vertical LinearLayout.
    addView(view, view.layoutParams ?: ViewGroup.LayoutParams(wrapContent, wrapContent))
    return view
}

fun Activity.verticalLayout(init: _LinearLayout.() -> Unit): LinearLayout {
    val layout = _LinearLayout(this)
    layout.orientation = LinearLayout.VERTICAL
    layout.init()
    setContentView(layout)
    return layout
}

fun ViewManager.relativeLayout(init: _RelativeLayout.() -> Unit): RelativeLayout = add(_RelativeLayout(context()), init)

fun ViewManager.linearLayout(init: _LinearLayout.() -> Unit): LinearLayout = add(_LinearLayout(context()), init)

fun ViewManager.frameLayout(init: _FrameLayout.() -> Unit): FrameLayout = add(_FrameLayout(context()), init)

fun ViewManager.imageView(init: ImageView.() -> Unit): ImageView = add(ImageView(context()), init)

fun ViewManager.textView(init: TextView.() -> Unit): TextView = add(TextView(context()), init)

fun ViewManager.editText(init: EditText.() -> Unit): EditText = add(EditText(context()), init)

fun ViewManager.button(init: Button.() -> Unit): Button = add(Button(context()), init)

fun ViewManager.view(init: View.() -> Unit): View = add(View(context()), init)
