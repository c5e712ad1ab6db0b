/*
 * Shows a popup menu dialog at the top right with a favourite toggle row and a share row. The
 * companion factory inflates the layout, sets the favourite label and wires both rows to their
 * callbacks, and each click also dismisses the dialog. show then anchors the window and turns off
 * background dimming before displaying it. updateState relabels the favourite row afterwards.
 */
package ua.solletec.olltv.ui.common.view.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import ua.solletec.olltv.R

class RadioOptionsMenuDialog(context: Context) :
    SafeDialog(context, R.style.Theme_ApplicationDialogTheme) {

    /**
     * Needs the content view set by the factory, because the non-null assertion throws if there is
     * no favorite_action row.
     */
    fun updateState(isFavorite: Boolean) {
        val favoriteRow = findViewById<TextView>(R.id.favorite_action)!!
        favoriteRow.setText(if (isFavorite) R.string.menu_remove_from_favorite else R.string.menu_add_to_favorite)
    }

    override fun show() {
        val window = window!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val lp = window.attributes
        // With RIGHT and TOP gravity, x and y act as offsets from the right and top edges of the
        // screen.
        lp.gravity = Gravity.RIGHT or Gravity.TOP
        lp.x = context.resources.getDimension(R.dimen.popup_menu_window_mr).toInt()
        lp.y = context.resources.getDimension(R.dimen.popup_menu_window_mt).toInt()
        // Убираем атрибут FLAG_DIM_BEHIND чтобы не затенить фон под диалогом
        lp.flags = lp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
        window.attributes = lp
        super.show()
    }

    interface FavoriteClickCallback {
        fun onFavClick()
    }

    interface ShareClickCallback {
        fun onShareClick()
    }

    companion object {
        fun createOptionsMenuPopup(
            context: Context,
            isAuthorized: Boolean,
            isFavorite: Boolean,
            favoriteClickCallback: FavoriteClickCallback,
            shareClickCallback: ShareClickCallback
        ): RadioOptionsMenuDialog {
            val popupMenu = RadioOptionsMenuDialog(context)
            popupMenu.setCanceledOnTouchOutside(true)
            // Must come before setContentView, since window features can't be requested after
            // content is added.
            popupMenu.requestWindowFeature(Window.FEATURE_NO_TITLE)
            popupMenu.setContentView(R.layout.radio_overflow_popup_menu)

            val favoriteRow = popupMenu.findViewById<TextView>(R.id.favorite_action)!!
            favoriteRow.setText(if (isFavorite) R.string.menu_remove_from_favorite else R.string.menu_add_to_favorite)

            // When not authorized the row is only greyed out and gets no click listener, so
            // tapping it does nothing.
            if (!isAuthorized) {
                @Suppress("DEPRECATION") favoriteRow.setTextColor(context.resources.getColor(R.color.inactive_menu_item_color))
            } else {
                favoriteRow.setOnClickListener {
                    favoriteClickCallback.onFavClick()
                    popupMenu.dismiss()
                }
            }

            // Looked up as nullable, so a layout without this row just leaves sharing unwired.
            val shareRow = popupMenu.findViewById<View>(R.id.share_action)
            shareRow?.setOnClickListener {
                shareClickCallback.onShareClick()
                popupMenu.dismiss()
            }
            return popupMenu
        }
    }
}
