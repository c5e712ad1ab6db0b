/*
 * Runs the tariff purchase flow inside one fragment container. onCreate shows a TariffFragment for
 * the media passed in the intent. The payment button adds a SubscriptionPaymentFragment on the
 * back stack, and back presses pop it before they finish the activity. On success, tablets show
 * SuccessPaymentFragment as a dialog, while phones clear the back stack, swap it into the
 * container and go full screen. Its button finishes the activity, and so does closing the async
 * transaction popup. isTablet is set once in onCreate and picks both the orientation and how
 * success is shown.
 */
package ua.solletec.olltv.ui.common.activity

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import butterknife.ButterKnife
import ua.solletec.olltv.R
import ua.solletec.olltv.entities.MediaEntity
import ua.solletec.olltv.entities.subscriptions.TariffOption
import ua.solletec.olltv.ui.common.fragments.tariffs.SuccessPaymentFragment
import ua.solletec.olltv.ui.common.fragments.tariffs.payment.SubscriptionPaymentFragment
import ua.solletec.olltv.ui.common.fragments.tariffs.tariff.TariffFragment
import ua.solletec.olltv.ui.common.view.dialog.SubscriptionPurchaseDialog
import ua.solletec.olltv.utils.Navigator

class TariffPurchaseActivity : ActionBarActivity(), TariffFragment.OnPaymentButtonClickListener, SubscriptionPaymentFragment.SubscriptionPaymentResultListener, SuccessPaymentFragment.SuccessPaymentFragmentListener, ToolbarHolder {

    private var isTablet: Boolean = false

    override fun getRootLayout(): View? =
        findViewById(R.id.fragmentContainer)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.setBackgroundDrawable(null)
        setContentView(R.layout.activity_subscr_purchase_card)
        ButterKnife.bind(this)
        isSearchNeed = false
        isTablet = resources.getBoolean(R.bool.isTablet)
        requestedOrientation = if (isTablet) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        configureActionBar()
        showBackToolbarWithSearch(resources.getString(R.string.tariff_fragment_title), true)

        val mediaEntity = intent.getParcelableExtra<MediaEntity>("extra.MEDIA_ENTITY")
        // The launching intent must carry a MediaEntity under this key, or the !! throws and
        // creation fails.
        var tariffFragment = TariffFragment.newInstance(mediaEntity!!)
        // This fragment is not added to the back stack, so a back press while only it is shown
        // finishes the activity.
        supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, tariffFragment).commit()
    }


    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount == 0) {
            super.onBackPressed()
        } else {
            supportFragmentManager.popBackStack()
        }
    }

    override fun onPaymentButtonClicked(tariffOption: TariffOption) {
        // The payment fragment is added over the tariff fragment, which stays underneath, so
        // popping this entry returns to the tariff fragment.
        this.addFragment(SubscriptionPaymentFragment.newInstance(tariffOption), true)
    }

    override fun onPaymentSuccess() {
        if (isTablet) {
            showSuccessDialog()
        } else {
            // Every entry is popped before the replace, so the success screen is the only content
            // and a back press then finishes the activity.
            clearBackStack()
            replaceFragment(SuccessPaymentFragment.newInstance())
            hideStatusBar()
            hideToolbar()
        }
    }

    override fun onPaymentAsync(subsId: String, transactionId: String) {
        // subsId must hold a decimal integer, or toInt throws NumberFormatException.
        SubscriptionPurchaseDialog.createTransactionPopup(this, subsId.toInt(), transactionId, true, object : SubscriptionPurchaseDialog.OnAsyncPaymentListener {
            override fun onSuccess() {
                onPaymentSuccess()
            }

            override fun onClose() {
                Navigator.finishActivity(this@TariffPurchaseActivity)
            }
        }).show()
    }

    override fun onPaymentError() {

    }

    private fun showSuccessDialog() {
        val newFragment = SuccessPaymentFragment.newInstance()
        newFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_ApplicationTheme_Dialog)

        newFragment?.dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        newFragment?.dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        newFragment.show(supportFragmentManager, "dialog")
    }

    private fun hideToolbar() {
        // The casts throw if either view is missing from the layout.
        val toolbar = findViewById(R.id.toolbar) as Toolbar
        toolbar.visibility = View.GONE

        val customTitle = findViewById(R.id.custom_title) as TextView
        customTitle.visibility = View.GONE
    }

    override fun onSuccessPaymentFragmentButtonClicked() {
        Navigator.finishActivity(this)
    }

    private fun replaceFragment(fragment: Fragment, addToBackStack: Boolean = false) {
        val transaction = supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, fragment)
        if (addToBackStack) {
            transaction.addToBackStack(fragment.javaClass.simpleName)
        }
        // This commits even after the activity state is saved instead of throwing, but the change
        // may then be lost on restore.
        transaction.commitAllowingStateLoss()
    }

    private fun addFragment(fragment: Fragment, addToBackStack: Boolean = false) {
        val transaction = supportFragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, fragment)
        if (addToBackStack) {
            transaction.addToBackStack(fragment.javaClass.simpleName)
        }
        transaction.commitAllowingStateLoss()
    }

    private fun clearBackStack() {
        // Passing null with POP_BACK_STACK_INCLUSIVE pops all entries at once, and the pop is
        // skipped while the activity is finishing.
        if (!isFinishing) {
            supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    private fun hideStatusBar() {
        // These flags are never cleared in this class, so the success screen stays full screen
        // until the activity ends.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
    }
}
