/*
 * Shows help content to a user who is not signed in, as two tabs whose menus and item lists come
 * from one help tree fetched over the network. onCreateView binds the views, shows a shared
 * loading indicator through the event bus, starts the asynchronous request and builds the two
 * hidden tabs. The response handler stores the tree, takes the first grandchild of each of the
 * first two branches as the tabs' starting content and shows the tabs. Choosing a tab rebuilds the
 * menu list from a string array and fills the item list. Clicking a menu row then loads the
 * matching child of the active tab's branch, read through mHelpEntity and the tab flags.
 */
package ua.solletec.olltv.ui.tablet.fragments.settings.help;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.HelpService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.entities.model.SettingsMenuItems;
import ua.solletec.olltv.entities.settings.HelpEntity;
import ua.solletec.olltv.event.ShowLoadingProgressCircle;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.tablet.adapters.settings.MenuSettingsListAdapter;
import ua.solletec.olltv.ui.tablet.adapters.settings.help.HelpItemsAdapter;

public class NotAuthorizedHelpFragment extends CommonFragment {

    /**
     * The tag is taken from SettingsHelpFragment, so this class logs under that class's name.
     */
    private static final String TAG = SettingsHelpFragment.class.getCanonicalName();

    /**
     * Whole help tree from the last usable response; null until then.
     */
    private HelpEntity mHelpEntity;
    /**
     * First grandchild of branch 0 and of branch 1, set together in the response handler and shown
     * first when the matching tab loads.
     */
    private HelpEntity mFirstTabContent;
    private HelpEntity mSecondTabContent;

    @BindView(R.id.tabs)
    TabLayout mTabLayout;
    @BindView(R.id.help_items_list)
    ListView mPartnersContent;
    @BindView(R.id.help_list_view)
    ListView mListView;
    @BindView(R.id.help_title)
    TextView mHelpTitle;
    private Unbinder unbinder;

    private TabLayout.Tab mWithContractTab;
    private TabLayout.Tab mNoContractTab;
    /**
     * After any loadTab call exactly one flag is true; the row listener reads mSecondTabLoaded to
     * pick branch 1, otherwise branch 0.
     */
    private boolean mFirstTabLoaded;
    private boolean mSecondTabLoaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View layout = inflater.inflate(R.layout.help_fragment_not_authorized, container, false);

        unbinder = ButterKnife.bind(this, layout);

        // The indicator is turned off again in both the success and failure callbacks of the
        // request.
        BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(true, ShowLoadingProgressCircle.CircleType.COMMON));

        // The request only gets enqueued here; its callback arrives later, after configTabs has
        // created the tab objects that the response handler passes to loadTab.
        getHelpText();
        configTabs();

        // INVISIBLE rather than GONE, so the title still takes up its space in the layout.
        mHelpTitle.setVisibility(View.INVISIBLE);

        return layout;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    private void configTabs() {
        mTabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);

        mWithContractTab = mTabLayout.newTab().setText(getResources().getText(R.string.help_title_with_partners));
        mNoContractTab = mTabLayout.newTab().setText(getResources().getText(R.string.help_title_no_contract));

        mTabLayout.addTab(mWithContractTab);
        mTabLayout.addTab(mNoContractTab);
        // Tabs stay hidden until a usable response arrives; after a failure or an incomplete tree
        // they are never shown.
        mTabLayout.setVisibility(View.GONE);

        TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                loadTab(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // nop
            }

            // Reselecting the current tab reloads it too, rebuilding the menu and going back to
            // row 0.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                loadTab(tab);
            }
        };

        mTabLayout.setOnTabSelectedListener(tabListener);
    }

    /**
     * Rebuilds the menu from the tab's string array, shows the tab's starting content, sets the
     * flags, then simulates a click on row 0. Example: for the second tab the click reads branch 1
     * and binds mHelpEntity.getChild(1).getChild(0), the same entity as mSecondTabContent.
     */
    private void loadTab(TabLayout.Tab tab) {
        if (tab == mWithContractTab) {
            configureListView(R.array.help_items);
            bindHelpList(mFirstTabContent);
            // The flags must be set before the simulated click, because the row listener reads
            // them to choose the branch.
            mSecondTabLoaded = false;
            mFirstTabLoaded = true;
            mListView.performItemClick(mListView, 0, 0);
        }
        if (tab == mNoContractTab) {
            configureListView(R.array.no_auth_help_items);
            bindHelpList(mSecondTabContent);
            mSecondTabLoaded = true;
            mFirstTabLoaded = false;
            mListView.performItemClick(mListView, 0, 0);
        }
    }

    /**
     * Reads exactly the first three strings of the array, so every array passed in needs at least
     * three entries; any further entries are left out.
     */
    private ArrayList<SettingsMenuItems> setHelpListData(int peopleArrayId) {
        String[] people = getResources().getStringArray(peopleArrayId);

        ArrayList<SettingsMenuItems> settingsMenuItemses = new ArrayList<>();

        settingsMenuItemses.add(new SettingsMenuItems(people[0]));
        settingsMenuItemses.add(new SettingsMenuItems(people[1]));
        settingsMenuItemses.add(new SettingsMenuItems(people[2]));

        return settingsMenuItemses;
    }

    private void getHelpText() {
        HelpService service = ServiceGenerator.createService(HelpService.class);
        Call<HelpEntity> call = service.getHelp();
        call.enqueue(new Callback<HelpEntity>() {
            @Override
            public void onResponse(Call<HelpEntity> call, Response<HelpEntity> response) {
                // The indicator is hidden before the detached check, so it goes away even when the
                // views are already gone.
                BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false, ShowLoadingProgressCircle.CircleType.COMMON));
                // The views may have been unbound while the request was running; the rest of this
                // handler writes to them.
                if (viewsAreDestroyed()) {
                    Log.d(TAG, "Detached from activity, break");
                    return;
                }
                Log.d(TAG, call.request().url().toString());
                HelpEntity response_help = response.body();

                // Both tabs need branches 0 and 1, each with a first child; if any level is
                // missing the response is dropped without a message and the tabs stay hidden.
                if (response_help == null
                        || response_help.getChild(0) == null
                        || response_help.getChild(1) == null
                        || response_help.getChild(0).getChild(0) == null
                        || response_help.getChild(1).getChild(0) == null)
                    return;

                mHelpEntity = response_help;
                mFirstTabContent = mHelpEntity.getChild(0).getChild(0);
                mSecondTabContent = mHelpEntity.getChild(1).getChild(0);

                configureListView(R.array.help_items);
                mTabLayout.setVisibility(View.VISIBLE);
                // loadTab is called directly, not through the tab listener; the first tab is
                // already the selected one because it was added first.
                loadTab(mWithContractTab);
            }

            @Override
            public void onFailure(Call<HelpEntity> call, Throwable t) {
                BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false, ShowLoadingProgressCircle.CircleType.COMMON));
                Log.e(TAG, "Help data isn't showHideUi", t);
            }
        });
    }

    /**
     * A new adapter is built on every call, so the list shows only the given entity's children.
     */
    private void bindHelpList(HelpEntity helpEntity) {
        HelpItemsAdapter helpItemsAdapter = new HelpItemsAdapter(getActivity());
        helpItemsAdapter.addAll(helpEntity.getChildren());
        mPartnersContent.setAdapter(helpItemsAdapter);
    }

    /**
     * Each call replaces the listener and adapter; in single choice mode the simulated click in
     * loadTab also marks row 0 as checked.
     */
    private void configureListView(int arrayId) {
        mListView.setOnItemClickListener(new HelpListClickListener());

        MenuSettingsListAdapter adapter = new MenuSettingsListAdapter(getActivity(), setHelpListData(arrayId));
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setAdapter(adapter);
    }

    /**
     * Maps a menu row position to the child at the same index in the active tab's branch.
     */
    private class HelpListClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // the second tab reads child 1, the first tab and the default child 0
            HelpEntity branch = mHelpEntity.getChild(mSecondTabLoaded ? 1 : 0);
            // a row past the branch's last entry is ignored
            if (position >= branch.getChildren().size())
                return;

            // Example: clicking row 2 on the first tab lists the children of
            // mHelpEntity.getChild(0).getChild(2).
            bindHelpList(branch.getChild(position));
        }
    }
}
