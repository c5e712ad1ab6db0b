package ua.solletec.olltv.ui.phone.fragments;

import ua.solletec.olltv.datalayer.NetworkManager;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.common.interfaces.SwapAdapter;

/**
 * Base of the phone content fragments: the list adapter the subclass fills and its network
 * manager, both set by the subclass.
 */
public abstract class PhoneFragment extends CommonFragment {

    protected SwapAdapter adapter;

    protected NetworkManager mNetworkManager;
}
