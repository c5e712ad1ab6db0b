/*
 * Shows a help tree fetched over the network as a menu of topics beside a list of the chosen
 * topic's entries and its title. onCreateView binds the views, turns on the shared loading
 * indicator and starts the request. The response handler stores the tree, shows the first child of
 * branch 0 and only then builds the menu and its click listener. The menu has one row when the
 * stored authorization status is false and three otherwise; each row maps to the child of branch 0
 * at the same index.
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

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.HelpService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.entities.model.SettingsMenuItems;
import ua.solletec.olltv.entities.settings.HelpEntity;
import ua.solletec.olltv.event.ShowLoadingProgressCircle;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.tablet.adapters.settings.MenuSettingsListAdapter;
import ua.solletec.olltv.ui.tablet.adapters.settings.help.HelpItemsAdapter;

public class SettingsHelpFragment extends CommonFragment {
  private static final String TAG = SettingsHelpFragment.class.getCanonicalName();

  /**
   * Null until a response with branch 0 and its first child arrives; the row listener is attached
   * only after this is set.
   */
  private HelpEntity mHelpEntity;

  @BindView(R.id.currently_selected_item_text) TextView mCurrentlySelectedItemText;
  @BindView(R.id.help_items_list) ListView mPartnersContent;
  @BindView(R.id.help_list_view) ListView mListView;
  private Unbinder unbinder;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View layout = inflater.inflate(R.layout.help_fragment_tab_layout, container, false);

    unbinder = ButterKnife.bind(this, layout);

    BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(true, ShowLoadingProgressCircle.CircleType.COMMON));

    getHelpText();

    return layout;
  }

  @Override
  protected Unbinder getViewUnbinder() {
    return unbinder;
  }

  @Override
  public void onPause() {
    super.onPause();
    // Also hides the indicator on pause, so it does not stay on when the fragment leaves before
    // the response arrives.
    BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false, ShowLoadingProgressCircle.CircleType.COMMON));
  }

  private ArrayList<SettingsMenuItems> getHelpListData(int peopleArrayId) {
    String[] people = getResources().getStringArray(peopleArrayId);

    ArrayList<SettingsMenuItems> settingsMenuItemses = new ArrayList<>();

    // Not authorized gives a single row; authorized gives the first three strings, so the array
    // needs at least three entries.
    if (!ApiParamsHolder.getHolder().getAuthorizationStatus()) {
      settingsMenuItemses.add(new SettingsMenuItems(people[0]));
    } else {
      settingsMenuItemses.add(new SettingsMenuItems(people[0]));
      settingsMenuItemses.add(new SettingsMenuItems(people[1]));
      settingsMenuItemses.add(new SettingsMenuItems(people[2]));
    }

    return settingsMenuItemses;
  }

  private void getHelpText() {
    HelpService service = ServiceGenerator.createService(HelpService.class);
    Call<HelpEntity> call = service.getHelp();
    call.enqueue(new Callback<HelpEntity>() {
      @Override
      public void onResponse(Call<HelpEntity> call, Response<HelpEntity> response) {
        // Hidden before the detached check, so the indicator goes away even when the views are
        // gone.
        BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false, ShowLoadingProgressCircle.CircleType.COMMON));
        if (viewsAreDestroyed()) {
          Log.d(TAG, "Detached from activity, break");
          return;
        }
        HelpEntity response_help = response.body();

        // An empty body or a missing branch 0 or first child leaves the screen empty, with no
        // message shown.
        if (response_help == null || response_help.getChild(0) == null || response_help.getChild(0).getChild(0) == null)
          return;

        mHelpEntity = response_help;
        HelpEntity helpEntity = mHelpEntity.getChild(0).getChild(0);

        mCurrentlySelectedItemText.setText(helpEntity.getTitle());
        // Content for row 0 is bound before the menu exists; configureListView then checks row 0
        // to match what is shown.
        bindHelpList(helpEntity);
        configureListView(R.array.help_items);
      }

      @Override
      public void onFailure(Call<HelpEntity> call, Throwable t) {
        BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false, ShowLoadingProgressCircle.CircleType.COMMON));
        if (viewsAreDestroyed()) {
          Log.d(TAG, "Detached from activity, break");
          return;
        }
        Log.e(TAG, "Help data isn't showHideUi", t);
      }
    });
  }

  private void bindHelpList(HelpEntity helpEntity) {
    HelpItemsAdapter helpItemsAdapter = new HelpItemsAdapter(getActivity());
    helpItemsAdapter.addAll(helpEntity.getChildren());
    mPartnersContent.setAdapter(helpItemsAdapter);
  }

  private void configureListView(int arrayId) {
    mListView.setOnItemClickListener(new HelpListClickListener());

    MenuSettingsListAdapter adapter = new MenuSettingsListAdapter(getActivity(), getHelpListData(arrayId));
    mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    mListView.setAdapter(adapter);
    // setItemChecked does not fire the click listener, so row 0's content is not bound a second
    // time.
    mListView.setItemChecked(0, true);
  }

  private class HelpListClickListener implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // getChild indexes the list directly, so a row past the branch's last entry is ignored.
      if (position >= mHelpEntity.getChild(0).getChildren().size())
        return;
      // Example: clicking row 1, which exists only when authorized, shows the title and children
      // of mHelpEntity.getChild(0).getChild(1).
      HelpEntity helpEntity = mHelpEntity.getChild(0).getChild(position);

      mCurrentlySelectedItemText.setText(helpEntity.getTitle());
      bindHelpList(helpEntity);
    }
  }
}
