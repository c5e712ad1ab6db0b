/*
 * Runs the login screen: it checks that both fields are filled, sends the login request and, if
 * the returned user id is non-empty, a second authentication-status request, then saves the trial
 * duration and auth status, clears the cache and starts the next activity. The fragment is
 * registered on the event bus between onAttach and onDetach. Its input views are made visible only
 * when a SettingsBackgroundIsLoaded event with true arrives, which the welcome-screen path posts
 * itself after the stored background image loads. Network callbacks check the view state before
 * touching views, because a reply can arrive after the view is destroyed.
 */
package ua.solletec.olltv.ui.common.fragments.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.squareup.picasso.Callback;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.UserService;
import ua.solletec.olltv.datalayer.cache.CacheController;
import ua.solletec.olltv.entities.AuthStatus;
import ua.solletec.olltv.entities.LoginEntity;
import ua.solletec.olltv.event.LoadSettingsBackGround;
import ua.solletec.olltv.event.SettingsBackgroundIsLoaded;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.activity.Authorizator;
import ua.solletec.olltv.ui.common.activity.SamsungCongratulationActivity;
import ua.solletec.olltv.ui.common.activity.SamsungWelcomeActivity;
import ua.solletec.olltv.ui.common.activity.StartActivity;
import ua.solletec.olltv.ui.common.activity.WelcomeActivity;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.phone.activity.OldSettingsActivity;
import ua.solletec.olltv.ui.tablet.activity.SettingsActivity;
import ua.solletec.olltv.utils.BannerManager;
import ua.solletec.olltv.utils.KeyboardUtils;
import ua.solletec.olltv.utils.StringUtils;

public class OllLoginFragment extends CommonFragment {

    private static final String TAG = OllLoginFragment.class.getName();
    private Authorizator authorizator;
    private UserService mUserService;
    /**
     * Image file read from the activity's files directory and used as the background when the host
     * is a welcome activity.
     */
    private static final String SCREEN_FILE_NAME = "welcome_screen.png";
    /**
     * Taken from the login response and read later by launchStartActivity to pick the next screen.
     */
    private boolean isSamsungPromo;

    @BindView(R.id.login_name_field)
    EditText login;
    @BindView(R.id.login_pass_field)
    EditText pass;
    @BindView(R.id.login_background)
    ImageView mLoginBackground;
    @BindView(R.id.back_button)
    ImageView mBackButton;
    @BindView(R.id.login_edit_clear)
    ImageButton mLoginClearButton;
    @BindView(R.id.pass_edit_clear)
    ImageButton mPasswordClearButton;
    @BindView(R.id.login_button)
    Button mButton;
    @BindView(R.id.login_error_message)
    TextView mErrorMessage;
    @BindView(R.id.cardProgress)
    ProgressBar mProgressBar;

    private Unbinder unbinder;

    public OllLoginFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mUserService = ServiceGenerator.createService(UserService.class);
        View rootView = inflater.inflate(R.layout.oll_login_fragment, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // On phones the action-bar title is set, except when the host is one of the two welcome
        // activities.
        if (!getResources().getBoolean(R.bool.isTablet) &&
                !(getActivity() instanceof WelcomeActivity) &&
                !(getActivity() instanceof SamsungWelcomeActivity))
            setNativeActionBarTitle(R.string.welcome_screen_enter, true);

        // Settings hosts only post a request for the background on the bus. Welcome hosts load the
        // saved image themselves and post SettingsBackgroundIsLoaded(true) on success, which
        // onBackgroundLoaded then receives because the fragment has been registered since
        // onAttach. Any other host does neither.
        if (getActivity() instanceof SettingsActivity ||
                getActivity() instanceof ua.solletec.olltv.ui.phone.activity.SettingsActivity ||
                getActivity() instanceof OldSettingsActivity) {
            BusWrapper.INSTANCE.post(new LoadSettingsBackGround(true));
        } else if (getActivity() instanceof WelcomeActivity || getActivity() instanceof SamsungWelcomeActivity) {
            File background = new File(getActivity().getFilesDir(), SCREEN_FILE_NAME);
            PicassoHelper.INSTANCE.load(background).into(mLoginBackground, new Callback() {
                @Override
                public void onSuccess() {
                    BusWrapper.INSTANCE.post(new SettingsBackgroundIsLoaded(true));
                }

                // On a failed image load no event is posted, so this path does not reveal the
                // input views.
                @Override
                public void onError(Exception e) {

                }
            });
        }
        login.addTextChangedListener(new EditTextWatcher(login, mLoginClearButton));
        pass.addTextChangedListener(new EditTextWatcher(pass, mPasswordClearButton));
        pass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either an Enter key event or the Done action id; returning true consumes
                // the event, while returning false leaves any other action to the default
                // handling.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
                        actionId == EditorInfo.IME_ACTION_DONE) {
                    enterAction();
                    return true;
                }
                return false;
            }
        });
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enterAction();
            }
        });
        // Applied to the whole inflated tree before returning, so a touch anywhere except an input
        // field closes the keyboard.
        setupHideKeyboardOnTouch(rootView, getActivity());
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tells bus listeners that the settings background is no longer wanted, then
                // removes this fragment.
                BusWrapper.INSTANCE.post(new LoadSettingsBackGround(false));
                returnToWelcomeActivity();
            }
        });

        return rootView;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    private void enterAction() {
        String logText = login.getText().toString();
        String passText = pass.getText().toString();
        // True when either field is null or empty. For example, login "a" with an empty password
        // gives hasError true, so only the error message is shown and no request is sent.
        boolean hasError = !(!StringUtils.nullOrEmpty(logText) && !StringUtils.nullOrEmpty(passText));

        if (hasError) {
            mErrorMessage.setVisibility(View.VISIBLE);
        } else {
            mErrorMessage.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            makeLoginRequest(logText, passText);
        }
    }

    /**
     * Shows the clear button and widens the right padding once a field has text, and wires the
     * clear button to empty the field and set the right padding back to zero.
     */
    private class EditTextWatcher implements TextWatcher {
        EditText editText;
        ImageButton imageButton;

        public EditTextWatcher(EditText editText, ImageButton imageButton) {
            this.editText = editText;
            this.imageButton = imageButton;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Stops early once viewsAreDestroyed reports true, before any bound view is touched.
            if (viewsAreDestroyed())
                return;
            int bottom = editText.getPaddingBottom();
            int top = editText.getPaddingTop();
            int left = editText.getPaddingLeft();
            // An emptied field does not hide the button or reset the padding here; only the clear
            // click does that.
            if (!editText.getText().toString().equals("")) {
                imageButton.setVisibility(View.VISIBLE);
                mErrorMessage.setVisibility(View.GONE);
                editText.setPadding(left, top,
                        (int) getActivity().getResources().getDimension(R.dimen.edit_text_p_r), bottom);
            }

            // A fresh listener replaces the previous one on every change, and it captures the
            // left, top and bottom paddings read in this call.
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // setText fires onTextChanged again with empty text, which only re-attaches
                    // this listener, so the hide and padding reset below are what clear the state.
                    editText.setText("");
                    imageButton.setVisibility(View.GONE);
                    mErrorMessage.setVisibility(View.GONE);
                    editText.setPadding(left, top, 0, bottom);
                }
            });
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    private void setViewsVisibility() {
        if (viewsAreAvailable()) {
            login.setVisibility(View.VISIBLE);
            pass.setVisibility(View.VISIBLE);
            mButton.setVisibility(View.VISIBLE);
        }
        // The back button is shown on tablets and on the two welcome hosts, exactly the cases
        // where onCreateView skips the action-bar title.
        if (getResources().getBoolean(R.bool.isTablet) || getActivity() instanceof WelcomeActivity
                || getActivity() instanceof SamsungWelcomeActivity)
            mBackButton.setVisibility(View.VISIBLE);
    }

    private void returnToWelcomeActivity() {
        // Removes only this fragment from the host's fragment manager; the host activity itself
        // stays open.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    private void makeLoginRequest(String loginName, String password) {
        mUserService.login(loginName, password)
                .enqueue(new retrofit2.Callback<LoginEntity>() {
                    @Override
                    public void onResponse(Call<LoginEntity> call, Response<LoginEntity> response) {
                        // Retrofit delivers these callbacks on the main thread, but possibly after
                        // the view is gone, in which case the reply is dropped.
                        if (viewsAreDestroyed())
                            return;
                        if (response.body() != null) {
                            LoginEntity entity = response.body();
                            // Stored before the user id check, so it is set even when the login
                            // then fails.
                            isSamsungPromo = entity.isSamsungPromo();
                            // A null or empty user id is handled like a missing body: the error
                            // message is shown and the progress bar is hidden.
                            if (entity.getUserId() != null && !entity.getUserId().equals("")) {
                                // The second request sends the device's Android API level and
                                // returns the auth status.
                                mUserService.checkAuthentication(Build.VERSION.SDK_INT)
                                        .enqueue(new retrofit2.Callback<AuthStatus>() {
                                            @Override
                                            public void onResponse(Call<AuthStatus> call, Response<AuthStatus> response) {
                                                if (viewsAreDestroyed())
                                                    return;
                                                AuthStatus status = response.body();
                                                // A missing status body still goes on to save and
                                                // launch, with a trial duration of 0.
                                                if (status != null) {
                                                    BannerManager.Companion.saveTrialDuration(status.getTrialDuration());
                                                } else {
                                                    BannerManager.Companion.saveTrialDuration(0);
                                                }
                                                // The cache is cleared and the status is saved to
                                                // the XTRA.TV.PREFS.FILE preferences before the next
                                                // activity is started.
                                                CacheController.getInstance().clearCache();
                                                authorizator = Authorizator.getInstance(getActivity().getApplicationContext());
                                                authorizator.saveAuthStatus(status,
                                                        getActivity().getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE));
                                                StringUtils.printResponseBody(response);
                                                Log.i(TAG, "success");
                                                mProgressBar.setVisibility(View.GONE);
                                                launchStartActivity();
                                            }

                                            @Override
                                            public void onFailure(Call<AuthStatus> call, Throwable t) {
                                                // The trial duration is reset to 0 even if the view
                                                // is gone; only the view updates are guarded.
                                                BannerManager.Companion.saveTrialDuration(0);
                                                if (viewsAreAvailable()) {
                                                    mErrorMessage.setVisibility(View.VISIBLE);
                                                    mProgressBar.setVisibility(View.GONE);
                                                }
                                                // The toast needs only the activity, so it is shown
                                                // whenever one is still attached.
                                                if (getActivity() != null)
                                                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.login_fragment_error), Toast.LENGTH_SHORT).show();
                                                Log.e(TAG, "Can't get authorization data", t);
                                            }
                                        });

                            } else {
                                mErrorMessage.setVisibility(View.VISIBLE);
                                mProgressBar.setVisibility(View.GONE);
                            }
                        } else {
                            mErrorMessage.setVisibility(View.VISIBLE);
                            mProgressBar.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onFailure(Call<LoginEntity> call, Throwable t) {
                        // A failed login request only hides the progress bar; unlike the other
                        // failure paths, it does not show the error message.
                        if (viewsAreAvailable())
                            mProgressBar.setVisibility(View.GONE);
                    }
                });

    }

    private void launchStartActivity() {
        // isSamsungPromo from the login response picks SamsungCongratulationActivity, otherwise
        // StartActivity; the login host is finished after the new activity starts.
        Intent intent = isSamsungPromo ? new Intent(getActivity(), SamsungCongratulationActivity.class) :
                new Intent(getActivity(), StartActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Walks the view tree depth-first. Every view that is not an EditText, including each
     * ViewGroup, gets a touch listener that hides the keyboard and returns false, so the touch is
     * still handled normally; this replaces any touch listener those views already had. The
     * children of each ViewGroup are visited recursively.
     */
    public static void setupHideKeyboardOnTouch(final View view, final Activity activity) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    KeyboardUtils.hideSoftKeyboard(activity);
                    return false;
                }

            });
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupHideKeyboardOnTouch(innerView, activity);
            }
        }
    }

    @Subscribe
    public void onBackgroundLoaded(SettingsBackgroundIsLoaded event) {
        // Only a true event with live views reveals the fields, focuses the login field and opens
        // the keyboard.
        if (event.isSettingsBackgroundLoaded() && viewsAreAvailable()) {
            setViewsVisibility();
            login.requestFocus();
            KeyboardUtils.showSoftKeyboard(getActivity());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registration lasts from attach to detach and can outlive a single view, which is why the
        // subscriber checks viewsAreAvailable.
        BusWrapper.INSTANCE.register(this);
    }

    @Override
    public void onDetach() {
        // The keyboard is hidden before unregistering and before the base detach runs.
        KeyboardUtils.hideSoftKeyboard(getActivity());
        BusWrapper.INSTANCE.unregister(this);
        super.onDetach();
    }
}
