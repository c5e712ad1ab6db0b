package ua.solletec.olltv.ui.tablet.fragments;

import ua.solletec.olltv.datalayer.NetworkManager;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;

/**
 * Base of the content fragments that show a title above their list and can filter it by a text.
 */
public abstract class CommonFragmentWithTitle extends CommonFragment {

    protected NetworkManager mNetworkManager;

    protected abstract void setTitle();

    /**
     * Reloads the shown data with the subclass's filter text or paging offset.
     */
    protected abstract void swapData(String filter);
}
