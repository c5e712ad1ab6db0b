/*
 * Gives ISolutionManager implementations empty defaults. The how-to-connect, login-for-result,
 * unchecked-login and upsell-banner hooks do nothing, and no tariffs fragment is provided.
 */
package ua.solletec.olltv.manager.feature;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ua.solletec.olltv.entities.SubscriptionEntity;

public abstract class AbstractSolutionManager implements ISolutionManager {
	@Override
	public void startHowToConnect(AppCompatActivity activity, ListView trialListView) {
		
	}

	@Override
	public void startLoginWizardForResult(Activity activity) {
		
	}
	
	@Override
	public void startLoginWizardWithoutChecks(FragmentActivity activity) {
		
	}

	@Override
	public Fragment getTariffsFragment() {
		// Returns null, so a subclass that keeps this default gives callers no fragment.
		return null;
	}

	@Override
	public void onUpsellBunnerClicked(Context context, SubscriptionEntity subscription) {

	}
}
