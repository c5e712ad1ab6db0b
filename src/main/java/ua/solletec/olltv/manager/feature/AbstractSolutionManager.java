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
		return null;
	}

	@Override
	public void onUpsellBunnerClicked(Context context, SubscriptionEntity subscription) {
		// as the other upsell "details" links: the settings' tariffs (tablets: their own settings), opened at this package
		context.startActivity(new android.content.Intent(context, context.getResources().getBoolean(ua.solletec.olltv.R.bool.isTablet)
				? ua.solletec.olltv.ui.tablet.activity.SettingsActivity.class : AppFactory.getFeatureManager().getSettingClass())
				.putExtra("howToConnect", true).putExtra("tariffID", subscription == null ? null : subscription.getSubsID()));
	}
}
