/*
 * Hosts the phone settings screen: onCreate picks a first fragment for root_view, and after that,
 * bus events arriving while the activity is started (onStart to onStop) swap in other settings
 * fragments through replaceFragment, each recorded on the back stack. A CreateFragmentEvent
 * selects the screen; the parental-control entry first goes through ParentalProtectManager, and
 * the logout entry posts a LogoutEvent that logoutEvent turns into an exit dialog, then a server
 * logout, a fresh authentication check and an app restart. A billing service connection is bound
 * at the end of onCreate and stored in mService, which onDestroy reads to decide whether to
 * unbind.
 */
package ua.solletec.olltv.ui.phone.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.vending.billing.IInAppBillingService;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.UserService;
import ua.solletec.olltv.datalayer.cache.CacheController;
import ua.solletec.olltv.entities.AuthStatus;
import ua.solletec.olltv.event.CreateFragmentEvent;
import ua.solletec.olltv.event.LoadSettingsBackGround;
import ua.solletec.olltv.event.LogoutEvent;
import ua.solletec.olltv.event.OfferIsAcceptedEvent;
import ua.solletec.olltv.event.SettingsBackgroundIsLoaded;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.parental.ParentalProtectManager;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessWithPasswordCallback;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.activity.Authorizator;
import ua.solletec.olltv.ui.common.fragments.settings.AboutSettingsFragment;
import ua.solletec.olltv.ui.common.fragments.settings.parentalcontrol.MusicParentalControlFragment;
import ua.solletec.olltv.ui.common.fragments.settings.parentalcontrol.ParentalControlSettingsFragment;
import ua.solletec.olltv.ui.common.fragments.settings.parentalcontrol.TvChannelsParentalControlFragment;
import ua.solletec.olltv.ui.common.fragments.settings.parentalcontrol.VideoParentalControlFragment;
import ua.solletec.olltv.ui.common.fragments.settings.profile.DevicesRecycleFragment;
import ua.solletec.olltv.ui.common.fragments.settings.profile.ProfileSettingsFragment;
import ua.solletec.olltv.ui.common.fragments.settings.profile.SubscriberProfileSettingsFragment;
import ua.solletec.olltv.ui.common.fragments.settings.system.LanguagesSettingsFragment;
import ua.solletec.olltv.ui.common.fragments.settings.system.PlayerSettingsFragment;
import ua.solletec.olltv.ui.common.fragments.settings.system.SystemSettingsFragment;
import ua.solletec.olltv.ui.common.view.dialog.ExitDialog;
import ua.solletec.olltv.ui.common.view.dialog.ParentalActionDialog;
import ua.solletec.olltv.ui.phone.fragments.SettingsInfoFragment;
import ua.solletec.olltv.ui.phone.fragments.settings.SettingsHelpFragment;
import ua.solletec.olltv.ui.phone.fragments.settings.SettingsMainFragment;
import ua.solletec.olltv.ui.phone.fragments.settings.TariffsSettingsFragmentPhone;
import ua.solletec.olltv.ui.tablet.activity.ActivityWithMenu;

public class OldSettingsActivity extends ActivityWithMenu
{
	@BindView(R.id.list_slidermenu)                                             ListView      mListSlidermenu;
	@BindView(R.id.mini_player_button)                                          ImageView     mMiniPlayerButton;
	@BindView(R.id.drawer_layout)                                               DrawerLayout  mDrawerLayout;
	@BindView(R.id.root_view)                                                   LinearLayout  mRoot;
	@BindView(R.id.search_content_frame)                                        FrameLayout   mSearchFrame;
	@BindView(R.id.mini_player_text)                                            protected TextView    mMiniPlayerText;
	@BindView(R.id.horizontal_line)                                             protected View        mMiniPlayerLine;
	@BindView(R.id.player_root)                                                 protected View        mMiniPlayerRoot;
	@BindView(tv.xtra.app.R.id.progressBar)                                     protected ProgressBar mProgressBar;
	@BindView(tv.xtra.app.R.id.toolbar)                                         protected Toolbar 	  mToolbar;

	/**
	 * Intent extra key for the tariff ID; onCreate copies its value into the tariffs fragment's
	 * arguments under the same key.
	 */
	public static final String SETTINGS_TARIFF_ID   = "tariffID";
	/**
	 * Boolean intent extra; when true, and no language reload is requested, onCreate opens the
	 * tariffs fragment first instead of the main settings list.
	 */
	public static final String SETTINGS_HOW_TO_CONNECT   = "howToConnect";
	private static final String TAG = OldSettingsActivity.class.getName();

	private ParentalProtectManager mParentalProtectManager;
	/**
	 * Set by mServiceConn once the billing service connects and cleared on disconnect; null before
	 * that.
	 */
	IInAppBillingService mService;
	ServiceConnection    mServiceConn = new ServiceConnection()
	{
		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name,
				IBinder service)
		{
			mService = IInAppBillingService.Stub.asInterface(service);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Removes the window background, so only the layout draws behind the content.
		getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.activity_settings);
		// Must follow setContentView, because binding looks the annotated views up in the inflated
		// layout, and every later step uses those fields.
		ButterKnife.bind(this);
		addCastFragment();
		setSupportActionBar(mToolbar);
		isSearchNeed = false;
		mParentalProtectManager = new ParentalProtectManager();
		configureDrawerLayout(mDrawerLayout);
		configureSlideMenu(mListSlidermenu, mDrawerLayout);

		setMiniPlayerLayouts(mMiniPlayerButton, mMiniPlayerText, mMiniPlayerLine, mMiniPlayerRoot);
		configureMiniPlayer();
		configureActionBar();
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu_horizontal);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// The first fragment is chosen in priority order. A language reload opens the language
		// list with the toggle shown as an arrow. Otherwise a true howToConnect extra opens
		// tariffs with the tariff ID forwarded. Otherwise the main settings list opens. It is
		// added without a back-stack entry, so Back from it leaves the activity.
		if(isLangReload())
		{
			updateToggleToArrow();
			LanguagesSettingsFragment fragment = new LanguagesSettingsFragment();
			transaction.add(R.id.root_view, fragment);
		}
		else if(getIntent().getExtras() != null && getIntent().getExtras().getBoolean(SETTINGS_HOW_TO_CONNECT))
		{
			TariffsSettingsFragmentPhone tariffsSettingsFragmentPhone = new TariffsSettingsFragmentPhone();
			getIntent().getExtras().getString(SETTINGS_TARIFF_ID);
			Bundle args = new Bundle();
			args.putString(SETTINGS_TARIFF_ID, getIntent().getExtras().getString(SETTINGS_TARIFF_ID));
			tariffsSettingsFragmentPhone.setArguments(args);
			transaction.add(R.id.root_view, tariffsSettingsFragmentPhone);
		}
		else
		{
			transaction.add(R.id.root_view, new SettingsMainFragment());
		}
		transaction.commit();
		// Binding is asynchronous; mService stays null until onServiceConnected fires.
		bindBillingService();
	}

	/**
	 * Inflates the cast mini-controller stub. Any RuntimeException, such as a missing stub or one
	 * already inflated, is printed and swallowed, so onCreate carries on without the controller.
	 */
	private void addCastFragment()
	{
		try
		{
			ViewStub stub = (ViewStub) findViewById(R.id.cast_minicontroller);
			stub.inflate();
		}
		catch(RuntimeException e)
		{
			e.printStackTrace();
		}
	}

	private void bindBillingService()
	{
		// The explicit package is needed because current Android versions reject bindService with
		// an implicit service intent.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Unbinds only while a connection is held; if the service never connected, or has
		// disconnected, no unbind is attempted.
		if(mService != null)
			unbindService(mServiceConn);
	}

	/**
	 * True only when the launching intent carries LANGUAGE_RELOAD set to true; a missing extras
	 * bundle counts as false.
	 */
	private boolean isLangReload()
	{
		Bundle extras = getIntent().getExtras();
		return extras != null && extras.getBoolean("LANGUAGE_RELOAD", false);
	}

	@Override
	public FrameLayout getSearchFragmentLayout()
	{
		return mSearchFrame;
	}

	@Override
	public View getRootLayout()
	{
		return mRoot;
	}

	/**
	 * Swaps the fragment in root_view and records the transaction on the back stack, so Back
	 * returns to the previous settings screen. All fragment navigation from onCreateFragmentEvent
	 * goes through here.
	 */
	public void replaceFragment(Fragment fragment)
	{
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.root_view, fragment).addToBackStack(null);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
		transaction.commit();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Highlights the drawer list entry at the position the feature manager reports for
		// settings.
		int settingsPhoneMenuPosition = AppFactory.getFeatureManager().getSettingsPhoneMenuPosition();
		mListSlidermenu.setItemChecked(settingsPhoneMenuPosition, true);
		// Events reach the @Subscribe methods only between onStart and onStop; while the activity
		// is stopped, nothing is delivered here.
		BusWrapper.INSTANCE.register(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		BusWrapper.INSTANCE.unregister(this);
	}

	/**
	 * Maps the requested screen to an action. Most cases replace the content directly. Parental
	 * control asks for access first, login starts the login wizard, logout is re-posted as a
	 * LogoutEvent, and values not listed do nothing.
	 */
	@Subscribe
	public void onCreateFragmentEvent(CreateFragmentEvent event)
	{
		switch(event.getFragmentClass())
		{
			case SETTINGS_PROFILE_FRAGMENT:
				replaceFragment(new ProfileSettingsFragment());
				break;
			case SETTINGS_PROFILE_ABONENT_FRAGMENT:
				replaceFragment(new SubscriberProfileSettingsFragment());
				break;
			case SETTINGS_PROFILE_DEVICES_FRAGMENT:
				replaceFragment(new DevicesRecycleFragment());
				break;
			case SETTINGS_SYSTEM_FRAGMENT:
				replaceFragment(new SystemSettingsFragment());
				break;
			case SETTINGS_TARRIFS_FRAGMENT:
				replaceFragment(new TariffsSettingsFragmentPhone());
				break;
			case SETTINGS_SYSTEM_LANG_FRAGMENT:
				replaceFragment(new LanguagesSettingsFragment());
				break;
			case SETTINGS_SYSTEM_PLAYER_FRAGMENT:
				replaceFragment(new PlayerSettingsFragment());
				break;
			case SETTINGS_PARENTAL_FRAGMENT:
				// The progress bar is shown while the entered password is being checked (doAction)
				// and hidden on every outcome: access granted, rejected or dialog cancelled. On
				// success the password is passed to the parental settings fragment as an argument.
				mParentalProtectManager.getAccessTo(this, new ParentalAccessWithPasswordCallback()
				{
					@Override
					public void accessIsProvided(String password)
					{
						mProgressBar.setVisibility(View.GONE);
						ParentalControlSettingsFragment fragment = new ParentalControlSettingsFragment();
						Bundle args = new Bundle();
						args.putString("OLL_TV_PARENTAL_PASSWORD", password);
						fragment.setArguments(args);
						replaceFragment(fragment);
					}

					@Override
					public void accessIsRejected()
					{
						mProgressBar.setVisibility(View.GONE);
					}
				}, new ParentalActionDialog.RemoveProtectAction()
				{
					@Override
					public void doAction(String message)
					{
						mProgressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onCancel()
					{
						mProgressBar.setVisibility(View.GONE);
					}
				});
				break;
			case SETTINGS_PARENTAL_TV_FRAGMENT:
				replaceFragment(new TvChannelsParentalControlFragment());
				break;
			case SETTINGS_PARENTAL_VIDEO_FRAGMENT:
				replaceFragment(new VideoParentalControlFragment());
				break;
			case SETTINGS_PARENTAL_MUSIC_FRAGMENT:
				replaceFragment(new MusicParentalControlFragment());
				break;
			case SETTINGS_HELP_FRAGMENT:
				replaceFragment(new SettingsHelpFragment());
				break;
			case SETTINGS_HELP_INFO_FRAGMENT:
				// Passes the help entity carried by the event to the info fragment as a parcelable
				// argument.
				SettingsInfoFragment fragment = new SettingsInfoFragment();
				Bundle args = new Bundle();
				args.putParcelable("SettingsInfoFragment.HELP_ENTITY", event.getHelpEntity());
				fragment.setArguments(args);
				replaceFragment(fragment);
				break;
			case SETTINGS_ABOUT_FRAGMENT:
				replaceFragment(new AboutSettingsFragment());
				break;
			case SETTINGS_LOGIN_FRAGMENT:
				AppFactory.getSolutionManager().startLoginWizard(this);
				break;
			case SETTINGS_LOGOUT:
				// Handled by logoutEvent below, because this activity is registered on the bus
				// while started.
				BusWrapper.INSTANCE.post(new LogoutEvent());
				break;
		}
	}

	/**
	 * Marks the push-unbind notice as not to be shown, then asks the user to confirm. Only the
	 * removeDevice callback continues, by logging out on the server. Network failures are only
	 * logged, and the local state is left as it was.
	 */
	@Subscribe
	public void logoutEvent(LogoutEvent logoutEvent)
	{
		final SharedPreferences sharedPreferences = getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE);
		// commit() writes synchronously, so the flag is stored before the dialog appears.
		sharedPreferences.edit().putBoolean("prefs.unbind.push.not.show", true).commit();
		ExitDialog.createPopup(this,
							   getApplicationContext().getResources().getString(R.string.exit),
							   getApplicationContext().getResources().getString(
									   R.string.exit_text),
							   new ExitDialog.ICallback()
							   {
								   @Override
								   public void removeDevice()
								   {
									   final UserService service = ServiceGenerator
											   .createVFService(
													   UserService.class);
									   service.logout()
												.enqueue(new Callback<AuthStatus>()
												{
													@Override
													public void onResponse(
															Call<AuthStatus> call, Response<AuthStatus> response)
													{
														final Authorizator authorizator = Authorizator
																.getInstance(OldSettingsActivity.this.getApplicationContext());
														// After a logout response, the logout auth status is
														// saved, and the contract number and cached data are
														// cleared before the server is asked for a new
														// authentication status.
														authorizator.saveAuthStatusLogout(response.body(), sharedPreferences);
														authorizator.clearContractNumber(sharedPreferences);
														CacheController.getInstance().clearCache();
														// The SDK level is sent with the check. Only a
														// non-null response body is saved and triggers the
														// restart, so an empty body leaves the app where it
														// is.
														service.checkAuthentication(Build.VERSION.SDK_INT).enqueue(new Callback<AuthStatus>()
														{
															@Override
															public void onResponse(Call<AuthStatus> call, Response<AuthStatus> response)
															{
																AuthStatus authStatus = response.body();
																if (authStatus != null)
																{
																	authorizator.saveAuthStatus(authStatus, sharedPreferences);
																	restartApp();
																}
															}

															@Override
															public void onFailure(Call<AuthStatus> call, Throwable t)
															{
																Log.d(TAG, "failure: " + t.getMessage());
															}

															// Starts the home screen or the TV activity,
															// depending on the feature flag. NEW_TASK together
															// with CLEAR_TASK finishes all existing activities
															// in the task, this one included, so the app starts
															// over with the new auth state.
															private void restartApp()
															{
																Intent intent;
																if (AppFactory.getFeatureManager().isHomeScreenPhoneEnabled())
																{
																	intent = new Intent(OldSettingsActivity.this, HomeScreenActivityPhone.class);
																} else
																{
																	intent = new Intent(OldSettingsActivity.this, TVActivityPhone.class);
																}
																intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
																OldSettingsActivity.this.startActivity(intent);
															}
														});
													}

													@Override
													public void onFailure(Call<AuthStatus> call, Throwable t)
													{
														Log.d(TAG, "failure: " + t.getMessage());
													}
												});
								   }
							   }).show();
	}

	@Subscribe
	public void onLoadBackground(LoadSettingsBackGround loadBg)
	{
		// Answers a load request with SettingsBackgroundIsLoaded(true); a false flag gets no
		// reply.
		if (loadBg.isLoadBackground())
		{
			BusWrapper.INSTANCE.post(new SettingsBackgroundIsLoaded(true));
		}
	}

	/**
	 * An accepted offer goes straight to the login wizard, skipping its checks.
	 */
	@Subscribe
	public void onLoadBackground(OfferIsAcceptedEvent offerIsAcceptedEvent)
	{
		AppFactory.getSolutionManager().startLoginWizardWithoutChecks(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 with RESULT_OK also continues to the login wizard without checks; any
		// other result is ignored.
		if (requestCode == 0 && resultCode == RESULT_OK)
		{
			AppFactory.getSolutionManager().startLoginWizardWithoutChecks(this);
		}
	}

	/**
	 * This screen has no sliding menu, since navigation uses the DrawerLayout set up in onCreate,
	 * so callers always get null.
	 */
	@Override
	public SlidingMenu getSlidingMenu()
	{
		return null;
	}
}
