package ua.solletec.olltv.ui.common.fragments.welcome

/**
 * Interface that is used to set special behaviour for fragments that use different activities.
 */
interface BannerFragmentActionsListener {

    /**
     * Each method replaces BannerFragment's Navigator fallback for that click.
     */
    fun onSignInClicked()

    fun onSignUpClicked()

    fun onCloseClicked()
}
