/*
 * Builds a one-button dialog from the dialog_single_action layout, filling the title, body text
 * and button label from strings or string resources. Three create overloads turn whichever
 * arguments are resource IDs into strings through the context resources. They then pass everything
 * to the all-string overload, which sets the listener, sets the layout and wires the button.
 * Pressing the button dismisses the dialog before notifying the listener. Pressing back runs the
 * base handling and then passes the dialog to the listener.
 */
package ua.solletec.olltv.ui.common.fragments.tariffs.payment

import android.content.Context
import android.widget.Button
import android.widget.TextView
import ua.solletec.olltv.R
import ua.solletec.olltv.ui.common.view.dialog.SafeDialog

class SingleActionDialog : SafeDialog {

    /**
     * Only the all-string create sets this. It stays null for dialogs built directly through a
     * constructor, and then back presses notify no one.
     */
    protected var singleActionDialogListener: SingleActionDialogListener? = null

    constructor(context: Context) : super(context)
    /**
     * themeId is passed to SafeDialog unchanged; create always uses the single-argument
     * constructor instead.
     */
    constructor(context: Context, themeId: Int) : super(context, themeId)

    interface SingleActionDialogListener {
        fun onDialogButtonClicked()
        // Receives the dialog instance, while onDialogButtonClicked gets no argument.
        fun onBackButtonClicked(dialog: SingleActionDialog)
    }

    companion object {
        fun create(
            context: Context,
            titleResId: Int,
            contentTextResId: Int,
            actionButtonTextResId: Int,
            singleActionDialogListener: SingleActionDialogListener
        ): SingleActionDialog {
            val dialogTitle = context.resources.getString(titleResId)
            val contentText = context.resources.getString(contentTextResId)
            val actionButtonText = context.resources.getString(actionButtonTextResId)

            return create(
                context,
                dialogTitle,
                contentText,
                actionButtonText,
                singleActionDialogListener
            )
        }

        fun create(
            context: Context,
            titleResId: Int,
            contentText: String,
            actionButtonTextResId: Int,
            singleActionDialogListener: SingleActionDialogListener
        ): SingleActionDialog {
            val dialogTitle = context.resources.getString(titleResId)
            val actionButtonText = context.resources.getString(actionButtonTextResId)

            return create(
                context,
                dialogTitle,
                contentText,
                actionButtonText,
                singleActionDialogListener
            )
        }

        fun create(
            context: Context,
            title: String,
            contentTextResId: Int,
            actionButtonTextResId: Int,
            singleActionDialogListener: SingleActionDialogListener
        ): SingleActionDialog {
            val contentText = context.resources.getString(contentTextResId)
            val actionButtonText = context.resources.getString(actionButtonTextResId)

            return create(
                context,
                title,
                contentText,
                actionButtonText,
                singleActionDialogListener
            )
        }

        fun create(
            context: Context,
            title: String,
            contentText: String,
            actionButtontText: String,
            singleActionDialogListener: SingleActionDialogListener
        ): SingleActionDialog {
            val singleActionDialog = SingleActionDialog(context)

            singleActionDialog.singleActionDialogListener = singleActionDialogListener

            // The layout must be set before the findViewById lookups below, which depend on its
            // view IDs.
            singleActionDialog.setContentView(R.layout.dialog_single_action)

            singleActionDialog.findViewById<TextView>(R.id.dialogSingleActionTitle).text =
                title
            singleActionDialog.findViewById<TextView>(R.id.dialogPaymentSingleActionText).text =
                contentText

            singleActionDialog.findViewById<Button>(R.id.dialogSingleActionButton).apply {
                text = actionButtontText
                setOnClickListener {
                    // Dismissed first, so the dialog is already closing when the listener runs.
                    singleActionDialog.dismiss()
                    singleActionDialogListener.onDialogButtonClicked()
                }
            }

            return singleActionDialog
        }
    }

    override fun onBackPressed() {
        // Base handling runs before the listener is called. The field is read here rather than the
        // create argument, so it may be null.
        super.onBackPressed()
        singleActionDialogListener?.onBackButtonClicked(this)
    }
}
