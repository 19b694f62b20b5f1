/*
 * Kotlin extension shorthands that forward to the visibility helpers in AppUtils.
 */
package app.util

import android.view.View

fun View.hide() = AppUtils.hide(this)

fun View.show() = AppUtils.show(this)

fun View.showIf(visible: Boolean) = AppUtils.setVisible(this, visible)
