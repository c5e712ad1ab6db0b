/*
 * Shows the detail screen for one tariff package, read from the fragment arguments, and lets the
 * user subscribe or unsubscribe through a one-click dialog. onCreateView reads the arguments, then
 * builds the channel-icon row, then starts one network request per dynamic list of video content;
 * each of those paths ends in setControlVisibility, which fills the feature grid and wires the
 * button. The subscribe button is disabled for five minutes after a state change, using a
 * timestamp and last state stored in shared preferences under keys built from the tariff key. A
 * subscription change event from the event bus re-labels the button immediately and clears that
 * lock.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.OneClickResponse;
import ua.solletec.olltv.datalayer.OneClickService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.VideoLibraryService;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.DynamicItemsEntity;
import ua.solletec.olltv.entities.DynamicListEntity;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.settings.tarrifs.TariffsPhoneEntity;
import ua.solletec.olltv.event.OneClickSubscriptionChangeEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.fragment.TvPlayerFragment;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.common.view.dialog.OneClickDialog;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.phone.adapters.settings.TariffsChannelIconsAdapter;
import ua.solletec.olltv.utils.SocialButtonsController;
import ua.solletec.olltv.utils.StringUtils;

@SuppressWarnings("ConstantConditions")
public class TariffsContentFragment extends CommonFragment implements OneClickDialog.OnPaymentFlowFinishedListener {

    /**
     * Log tag shared by the subscribe and unsubscribe callbacks.
     */
    private static final String TAG = TariffsContentFragment.class.getName();
    /**
     * Both prefixes are joined with mItemKey, so each tariff keeps its own stored button state and
     * timestamp.
     */
    public static final String STATE_PREFIX = "USER_SUBSCRIPTION_STATE_";
    public static final String TIMESTAMP_PREFIX = "USER_SUBSCRIPTION_TIMESTAMP_";
    /**
     * Lock period for the button after a state change: 5 × 60 × 1000 = 300000 ms.
     */
    public static final int DISABLE_BTN_DELAY = 5 * 60 * 1000;
    /**
     * Runs the delayed re-enable of the button; it is bound to the looper of the thread that
     * constructs the fragment.
     */
    private Handler handler = new Handler();
    /**
     * Rows for the feature grid; setControlVisibility replaces this list on each call.
     */
    ArrayList<TariffsDetailElement> mList;
    @BindView(R.id.tariffs_items_grid)GridView mGrid;
    @BindView(R.id.tariff_detail_button)Button mDetailButton;
    @BindView(R.id.additional_text)TextView mAdditionalTitle;
    @BindView(R.id.tariffs_control)TextView mControlTitle;
    @BindView(R.id.tariffs_title)TextView mTariffsTitle;
    @BindView(R.id.rv)RecyclerView mRecyclerView;
    @BindView(R.id.rvTop)LinearLayout rvTop;
    @BindView(R.id.tariffs_trial)TextView tariffsTrial;
    @BindView(R.id.tariffs_extra_title)TextView tariffsExtraTitle;

    @BindView(R.id.tariff_video_Layout) RelativeLayout mVideoLibraryLayout;
    @BindView(R.id.tariff_radio_layout) RelativeLayout mRadioLayout;
    @BindView(R.id.tariff_clip_layout) RelativeLayout mClipsLayout;
    @BindView(R.id.horizontal_line) View mHorizontalLine;
    @BindView(R.id.cardProgress) ProgressBar mCardProgress;
    @BindView(R.id.tariff_poster) ImageView mTariffPoster;
    /**
     * The tariff shown on this screen; every builder method below reads it.
     */
    private TariffsPhoneEntity mRootItem;
    /**
     * Tariff id used for the preference keys, the subscribe and unsubscribe requests and matching
     * bus events.
     */
    private String mItemKey;
    /**
     * "1" means subscribed, and any other value is treated as not subscribed; the value comes from
     * the arguments, defaulting to "0".
     */
    private String subscriptionState;
    private Unbinder unbinder;
    /**
     * Set by getChannelsIcons when the tariff has channels; getTopContent reads it to decide
     * whether to show the poster.
     */
    private boolean hasSomeContent = false;
    /**
     * Maps the keys shown in the channel row to the channel entities opened on a tap.
     */
    private HashMap<String, ChannelVideoItemEntity> icons;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.tariffs_content_fragment, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The tariff and the icon map are serialized entries of the arguments bundle.
            mRootItem = (TariffsPhoneEntity) arguments.getSerializable("TarrifsEntity.MAP");
            icons = (HashMap<String, ChannelVideoItemEntity>) arguments.getSerializable("TarrifsEntity.IconsEntity");
            if (mRootItem != null){
                // The action bar title is a fixed prefix followed by the tariff name.
                setNativeActionBarTitle("\u041f\u0430\u043a\u0435\u0442 " + mRootItem.getName(),true);
            }
            mItemKey = arguments.getString("TarrifsEntity.KEY");
            subscriptionState = arguments.getString("UserSubscriptionState", "0");
        }

        // The progress bar stays visible until getChannelsIcons or showTopIcons hides it.
        mCardProgress.setVisibility(View.VISIBLE);
        // This order matters: getChannelsIcons sets hasSomeContent before getTopContent checks it.
        getChannelsIcons();
        getTopContent();

        setTrialLabel();

        // A tariff with no channels is presented as video content with free options, and the extra
        // title is hidden.
        if (mRootItem.getChannelsEntity().getAllChannels().size()==0) {
            mTariffsTitle.setText( getString(R.string.tariff_vod_content));
            mControlTitle.setText(getString(R.string.tariff_free_options));
            tariffsExtraTitle.setVisibility(View.GONE);
        } else {
            mTariffsTitle.setText(getString(R.string.tariffs_tv_channels));
            mControlTitle.setText(getString(R.string.tariffs_tv_control));
        }

        // This is the first call, so isInitial is true and any stored lock is honoured only if the
        // stored state still matches.
        updateButton(subscriptionState, true, true);

        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        BusWrapper.INSTANCE.register(this);

        return rootView;
    }

    /**
     * The trial label stays hidden unless the trial length is positive; for 7 days the string
     * format fills in 7.
     */
    private void setTrialLabel() {
        int trialDuration = mRootItem.getTrialDurationInDays();
        if (trialDuration > 0) {
            String trialText = String.format(getString(R.string.str_one_click_trial), trialDuration);
            tariffsTrial.setText(trialText);
            tariffsTrial.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    /**
     * Drops any pending re-enable runnable so it cannot touch the button after the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Sets the button text from the state and decides whether it is locked. With
     * shouldUpdateTimeStamp false, the stored timestamp is cleared and the button is enabled.
     * Otherwise a timestamp is chosen, and the button stays disabled while the time elapsed since
     * then is between 0 and 300000 ms.
     */
    private void updateButton(String subscriptionState, boolean shouldUpdateTimeStamp, boolean isInitial) {
        // Only the exact string "1" selects the disable text; the enable text embeds the price and
        // the duration in days.
        boolean isSubscribed = subscriptionState.equals("1");
        String formattedDays = StringUtils.getDaysForMatchCardWithNonBreakSpace(mRootItem.getDurationInDays(), getResources());
        String subscribePrice = String.format(getString(R.string.str_one_click_notification_text_subscribe_price), mRootItem.getPrice(), formattedDays);
        String txt = isSubscribed ? getString(R.string.str_one_click_btn_disable)
                : String.format(getString(R.string.str_one_click_btn_enable), subscribePrice);
        mDetailButton.setText(txt);
        if (shouldUpdateTimeStamp) {
            long ts = getTimestamp();
            // For a change made by the user, a new lock starts only when none is stored or the old
            // one has expired; a lock still running keeps its start time.
            if (!isInitial) {
                if (ts == 0 || (System.currentTimeMillis() - ts > DISABLE_BTN_DELAY)) {
                    ts = System.currentTimeMillis();
                    setTimeStamp(ts);
                }
            } else if (isInitial) {
                if (getLastBtnState().equals("-1") || !getLastBtnState().equals(this.subscriptionState)) {
                    ts = 0;
                }
            }

            // Example: a lock set 120000 ms ago gives delay 120000, so the button is disabled and
            // re-enabled after 180000 ms. With ts 0 the delay is the current epoch time, far
            // beyond the limit.
            long delay = System.currentTimeMillis() - ts;
            if (delay > 0 && delay < DISABLE_BTN_DELAY) {
                mDetailButton.setEnabled(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDetailButton.setEnabled(true);
                    }
                }, DISABLE_BTN_DELAY - delay);
            } else {
                mDetailButton.setEnabled(true);
            }
        } else {
            // Reached from the bus event, where the server state is final, so no lock is kept.
            setTimeStamp(0);
            mDetailButton.setEnabled(true);
        }
    }

    /**
     * commit writes synchronously, so the value is on disk before updateButton goes on.
     */
    private void setTimeStamp(long timeStamp) {
        SharedPreferences prefs = getSharedPreferences();
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong(TIMESTAMP_PREFIX + mItemKey, timeStamp);
        edit.commit();
    }

    /**
     * Returns the start time of the lock, or 0 when none is stored.
     */
    private long getTimestamp() {
        // A user who is not logged in never sees a lock, because 0 makes the button enabled.
        if (!ApiParamsHolder.getHolder().getAuthorizationStatus()) {
            return 0;
        }
        SharedPreferences prefs = getSharedPreferences();
        return prefs.getLong(TIMESTAMP_PREFIX + mItemKey, 0);
    }

    /**
     * Stores the state that was in force when the lock started; updateButton compares it with the
     * state from the arguments on the next visit.
     */
    private void setLastBtnState(String state) {
        SharedPreferences prefs = getSharedPreferences();
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(STATE_PREFIX + mItemKey, state);
        edit.commit();
    }

    /**
     * "-1" marks that no state has been stored for this tariff.
     */
    private String getLastBtnState() {
        SharedPreferences prefs = getSharedPreferences();
        return prefs.getString(STATE_PREFIX + mItemKey, "-1");
    }

    /**
     * Restores the tariff list title in the action bar when this screen's view is torn down.
     */
    @Override
    public void onDestroyView() {
        BusWrapper.INSTANCE.unregister(this);
        super.onDestroyView();
        setNativeActionBarTitle(ua.solletec.olltv.R.string.settings_tariffs_title, false);
    }

    /**
     * Handles subscription changes posted on the bus; events for other tariffs are ignored.
     */
    @Subscribe
    public void onSubscribtionChanged(OneClickSubscriptionChangeEvent oneClickChannelEntity) {
        if (oneClickChannelEntity.getSubId().equals(mItemKey)) {
            // Cancels a pending re-enable so it cannot flip the button after this update.
            handler.removeCallbacksAndMessages(null);
            updateButton(oneClickChannelEntity.getSubState(), false, false);
            setLastBtnState(oneClickChannelEntity.getSubState());
        }
    }

    /**
     * Set in setControlVisibility, which can run several times; each call replaces the previous
     * listener.
     */
    private void setDetailButtonListener() {
        mDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ApiParamsHolder.getHolder().getAuthorizationStatus()) {
                    showSubscriptionPopup();
                } else {
                    startLoginWizard();
                }
            }
        });
    }

    /**
     * Picks the dialog from the local subscriptionState; accepting it sends the matching request
     * for mItemKey.
     */
    private void showSubscriptionPopup() {
        if (!subscriptionState.equals("1")) {
            Dialog dialog = OneClickDialog.createSubscribePopup(getActivity(), mRootItem, new OneClickDialog.ICallback() {
                @Override
                public void onAcceptClick() {
                    subscribeOnChannel(mItemKey);
                }
            });
            dialog.show();
        } else {
            Dialog dialog = OneClickDialog.createUnSubscribePopup(getActivity(), mRootItem, new OneClickDialog.ICallback() {
                @Override
                public void onAcceptClick() {
                    unSubscribeOnChannel(mItemKey);
                }
            });
            dialog.show();
        }
    }

    /**
     * Sends the subscribe request asynchronously and handles the reply on the callback.
     */
    private void subscribeOnChannel(final String id) {
        OneClickService service = ServiceGenerator.createService(OneClickService.class);
        Call<OneClickResponse> call = service.subscribeOnChannel(id);
        call.enqueue(new Callback<OneClickResponse>() {

            @Override
            public void onResponse(Call<OneClickResponse> call, Response<OneClickResponse> response) {
                OneClickResponse subscribeResponse = response.body();
                // Retrofit returns a null body for unsuccessful HTTP responses, so those end here
                // with no message.
                if (subscribeResponse == null) {
                    return;
                }
                Log.i(TAG, "subscribeResponse: " + subscribeResponse);
                if (subscribeResponse.isSuccessful()) {
                    showSuccessResult(true);
                    // The local state becomes "1" only after the server reports success, so the
                    // next tap opens the unsubscribe dialog.
                    subscriptionState = "1";
                } else {
                    Toast.makeText(getActivity(), "error", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<OneClickResponse> call, Throwable t) {
                Log.i(TAG, "subscribeFailure: " + t.toString());
            }
        });
    }

    /**
     * Mirrors subscribeOnChannel for unsubscribing; on success the local state becomes "0".
     */
    private void unSubscribeOnChannel(final String id) {
        OneClickService service = ServiceGenerator.createService(OneClickService.class);
        Call<OneClickResponse> call = service.unSubscribeOnChannel(id);
        call.enqueue(new Callback<OneClickResponse>() {

            @Override
            public void onResponse(Call<OneClickResponse> call, Response<OneClickResponse> response) {
                OneClickResponse unSubscribeResponse = response.body();
                if (unSubscribeResponse == null) {
                    return;
                }
                Log.i(TAG, "unSubscribeResponse: " + unSubscribeResponse);
                if (unSubscribeResponse.isSuccessful()) {
                    showSuccessResult(false);
                    subscriptionState = "0";
                } else {
                    Toast.makeText(getActivity(), "error", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<OneClickResponse> call, Throwable t) {
                Log.i(TAG, "unSubscribeFailure: " + t.toString());
            }
        });
    }

    /**
     * Shows the request-sent dialog with this fragment as listener, so onPaymentFlowFinished runs
     * when its flow ends.
     */
    private void showSuccessResult(boolean subscribe) {
        Dialog dialog = OneClickDialog.createSubscribeSentPopup(getActivity(), this);
        dialog.show();
        // A subscribe passes "0" and an unsubscribe "1"; updateButton takes these with a timestamp
        // update, which starts the five-minute lock.
        String btnState = subscribe ? "0" : "1";
        updateButton(btnState, true, false);
        String lastState = subscribe ? "0" : "1";
        setLastBtnState(lastState);
    }

    private void processServiceInfoEntityForLogin(ServiceInfoEntity serviceInfoEntity, String serviceName) {
        FragmentActivity activity = getActivity();
        AppFactory.getSolutionManager().processServiceInfoEntityForLogin(activity, serviceInfoEntity, serviceName);
    }

    /**
     * The extra "LOGIN_FROM_TARIFFS" tells the login wizard that it was started from this screen.
     */
    public void startLoginWizard() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("LOGIN_FROM_TARIFFS", true);
        FragmentActivity activity = getActivity();
        AppFactory.getSolutionManager().startLoginWizardWithParams(activity, bundle);
    }

    /**
     * Builds the horizontal channel row when the tariff has channels, then hides the progress bar
     * and fills the controls either way.
     */
    private void getChannelsIcons(){
        if (mRootItem.getChannelsEntity().getAllChannels().size()==0){
            mRecyclerView.setVisibility(View.GONE);
        } else {

            hasSomeContent = true;


            LinearLayoutManager llm = new LinearLayoutManager(getActivity().getApplicationContext());
            llm.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(llm);
            // Keys come from a HashMap, so the row order is not defined, but list keeps positions
            // aligned with the adapter.
            Set<String> keys = icons.keySet();


            // Final so that both click callbacks can map a position back to its key.
            final ArrayList<String>list = new ArrayList<>(keys);
            TariffsChannelIconsAdapter adapter = new TariffsChannelIconsAdapter
                    (list, getActivity().getApplicationContext());

            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setVisibility(View.VISIBLE);
            // A tap on an icon opens the TV player activity for that channel; "more" shows the
            // full channel list.
            adapter.setItemCLickListener(new TariffsChannelIconsAdapter.ITariffsClickListener() {
                @Override
                public void onItemClick(int position) {
                    FragmentActivity activity = getActivity();
                    if (activity != null){
                        String key = list.get(position);
                        ChannelVideoItemEntity channelVideoItemEntity = icons.get(key);
                        if (channelVideoItemEntity != null){
                            Bundle bundle = new Bundle();
                            bundle.putParcelable(TvPlayerFragment.Companion.getKEY_CHANNEL_ENTITY(), channelVideoItemEntity);
                            Intent intent = new Intent(activity, TVActivityPhone.class);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }
                    }
                }

                @Override
                public void onMoreClick() {
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("Tariffs.All.Channels",list);
                    bundle.putString("Tariffs.Channel.Name",mRootItem.getName());
                    TariffsAllChannelsFragment allChannelsFragment= new TariffsAllChannelsFragment();
                    allChannelsFragment.setArguments(bundle);
                    // The all-channels screen replaces the root_view container and is added to the
                    // back stack, so Back returns here.
                    FragmentManager fragmentManager = getFragmentManager();
                    if (fragmentManager != null){
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.root_view, allChannelsFragment).addToBackStack(null);
                        transaction.commit();
                    }
                }
            });

        }
        // Reached on both branches, so the grid and button appear even for a tariff without
        // channels.
        mCardProgress.setVisibility(View.GONE);
        setControlVisibility();
    }

    /**
     * Starts one request per dynamic list id. Each successful reply adds its own row, so two ids
     * give two rows, in the order the replies arrive.
     */
    private void getTopContent() {
        List<String> dynamicLists = mRootItem.getDynamicLists();

        // With no lists, the poster is shown only if the channel row was not shown either, so the
        // screen is never empty.
        if (dynamicLists == null || dynamicLists.size() == 0) {
            if(!hasSomeContent) {
                PicassoHelper.INSTANCE.load(mRootItem.getPoster()).into(mTariffPoster);
                mTariffPoster.setVisibility(View.VISIBLE);
            }
            rvTop.setVisibility(View.GONE);
            return;
        }

        tariffsExtraTitle.setVisibility(View.VISIBLE);
        tariffsExtraTitle.setText(getString(R.string.tariff_vod_content));
        // Failed requests are ignored, which leaves the extra title visible without rows under it.
        VideoLibraryService service = ServiceGenerator.createService(VideoLibraryService.class);
        for (String listId : dynamicLists) {
            service.dynamicListItems(listId).enqueue(new Callback<DynamicListEntity>() {

                @Override
                public void onResponse(Call<DynamicListEntity> call, Response<DynamicListEntity> response) {
                    DynamicListEntity dynamicListEntity = response.body();
                    if (dynamicListEntity != null) {
                        DynamicItemsEntity data = dynamicListEntity.getData();
                        if (data != null) {
                            ArrayList<MediaEntity> items = data.getItems();
                            if (items != null) {
                                showTopIcons(items);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<DynamicListEntity> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Runs once per dynamic list reply; returns when the fragment is no longer attached to an
     * activity.
     */
    private void showTopIcons(final ArrayList<MediaEntity> items){
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The adapter gets image paths, while clicks use the same index into items to get the full
        // entity.
        final ArrayList<String> list = new ArrayList<>();
        for (MediaEntity entity: items){
            list.add(entity.getImagePath());
        }
        RecyclerView recyclerView = new RecyclerView(activity);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(llm);
        TariffsChannelIconsAdapter adapter = new TariffsChannelIconsAdapter(list,activity);
        adapter.disableMoreButton(items.size());
        adapter.setItemCLickListener(new TariffsChannelIconsAdapter.ITariffsClickListener() {
            @Override
            public void onItemClick(int position) {
                showFilmCard(getContext(), items.get(position));
            }

            @Override
            public void onMoreClick() {

            }
        });
        recyclerView.setAdapter(adapter);
        // Each row is 125 dp high and fills the width of rvTop.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,convertDpToPx(125));
        rvTop.addView(recyclerView,layoutParams);
        rvTop.setVisibility(View.VISIBLE);
        // Calls setControlVisibility again, which rebuilds the grid and the button listener from
        // the same tariff data.
        mCardProgress.setVisibility(View.GONE);
        setControlVisibility();
    }

    private void showTvCard(final Context context, final ChannelVideoItemEntity entity) {
        SocialButtonsController.checkIfUnderParentalControl(entity, getContext(), new ParentalAccessCallback() {
            @Override
            public void accessIsProvided() {
            }
        });
    }

    /**
     * Opens the video card activity only after the parental-control check grants access and the
     * entity has an id.
     */
    private void showFilmCard(final Context context, final MediaEntity entity) {
        SocialButtonsController.checkIfUnderParentalControl(entity, context, new ParentalAccessCallback() {
            @Override
            public void accessIsProvided() {
                if (entity.getId() != null){
                    Intent intent = new Intent(context,
                            AppFactory.getFeatureManager().getVideoCardClass());
                    intent.putExtra("ID", entity.getId());
                    intent.putExtra("movie.title", entity.getTitle());
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Scales by xdpi over the 160 dpi baseline: 125 dp at an xdpi of 320 gives 250 px.
     */
    private int convertDpToPx(int dp){
        return Math.round(dp*(getResources().getDisplayMetrics().xdpi/ DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Makes the control section visible and rebuilds the feature grid from the tariff flags.
     * Because it is called after every content load, the grid always reflects the latest call.
     */
    private void setControlVisibility(){
        mDetailButton.setVisibility(View.VISIBLE);
        mList = new ArrayList<>();
        setDetailButtonListener();
        mTariffsTitle.setVisibility(View.VISIBLE);
        mControlTitle.setVisibility(View.VISIBLE);
        mAdditionalTitle.setVisibility(View.VISIBLE);
        // Divides by 86400, so 172800 gives "2" days; the timeshift below divides by 60, so 7200
        // gives "120" minutes.
        if (mRootItem.hasDvr()) {
            String string =  getString(R.string.tariff_tv_dvr) + " " + String.valueOf(mRootItem.getDvr() / (24 * 60 * 60)) + " " + getString(R.string.tariff_days);
            mList.add(new TariffsDetailElement(R.drawable.record,string));
        }
        if (mRootItem.getChannelsEntity().getAllChannels().size()>0) {
            String s = getString(R.string.tariffs_tv_program);
            mList.add(new TariffsDetailElement(R.drawable.e_p_g,s));
        }
        if (mRootItem.hasTimeshift()) {
            String s = getString(R.string.tariff_tv_pause) + " " + String.valueOf(mRootItem.getTimeshift() / 60) + " " + getString(R.string.tariff_minutes);
            mList.add(new TariffsDetailElement(R.drawable.pause_icon,s));
        }
        // Parental control and favourites are always listed, so the grid has at least two rows.
        mList.add(new TariffsDetailElement(R.drawable.parental_control, getString(R.string.tariffs_parental_control)));
        if (mRootItem.hasAudioTracks()) {
            mList.add(new TariffsDetailElement(R.drawable.wave, getString(R.string.tariffs_audio_tracks)));
        }
        if (mRootItem.hasSubtitles()) {
            mList.add(new TariffsDetailElement(R.drawable.sub, getString(R.string.tariff_subtitle_text)));
        }
        if (mRootItem.getChannelsEntity().getAllChannels().size()>0) {
            mList.add(new TariffsDetailElement(R.drawable.group, getString(R.string.tariffs_theme_tv)));
        }
        mList.add(new TariffsDetailElement(R.drawable.fav, getString(R.string.tariffs_favorites)));

        mHorizontalLine.setVisibility(View.VISIBLE);
        // The video library block appears only for tariffs that also have channels.
        if (mRootItem.hasVodContent()&& mRootItem.getChannelsEntity().getAllChannels().size()>0) {
            mVideoLibraryLayout.setVisibility(View.VISIBLE);
        }
        if (mRootItem.hasRadioContent()) {
            mRadioLayout.setVisibility(View.VISIBLE);
        }

        TariffsDetailElementAdapter tariffsDetailElementAdapter = new TariffsDetailElementAdapter(getActivity(), mList);
        mGrid.setAdapter(tariffsDetailElementAdapter);
        mGrid.setNumColumns(2);
        // Consumes move events so the grid does not scroll; its height is set below to fit every
        // row.
        mGrid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });
        ViewGroup.LayoutParams params = mGrid.getLayoutParams();
        // Two columns, so the height is item height × rows, with an odd count rounded up to a full
        // row. For example, a 100 px item with 8 entries gives 400 px, and with 7 entries 400 px.
        params.height = (int) getResources().getDimension(R.dimen.tariff_grid_item_height) * ((mList.size() + 1) / 2);
        mGrid.setLayoutParams(params);
        mGrid.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the hosting activity after payment only when the boolean parameter
     * "tariff_launched_not_from_settings" is true.
     */
    @Override
    public void onPaymentFlowFinished() {
        boolean shouldFinishActivity = getBooleanParam("tariff_launched_not_from_settings");
        if (shouldFinishActivity) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

}
