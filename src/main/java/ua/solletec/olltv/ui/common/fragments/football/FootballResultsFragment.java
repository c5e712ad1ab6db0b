/*
 * Shows a football tournament table in a sticky-header list. onCreateView binds the views, reads
 * category and group from the arguments and requests the table for that pair right away. A
 * successful response installs a new FootballResultTableAdapter built with the tablet flag.
 * Callers set the genre title, click listener and visibility through GenresNavigationHolder, and
 * each setter checks for unbound views.
 */
package ua.solletec.olltv.ui.common.fragments.football;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.football.FootballService;
import ua.solletec.olltv.entities.TournamentTable;
import ua.solletec.olltv.ui.common.adapters.FootballResultTableAdapter;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels.GenresNavigationHolder;

abstract public class FootballResultsFragment extends CommonFragment implements GenresNavigationHolder {

    private static final String TAG = "FootballResultsFragment";
    @BindView(R.id.results_rv)
    StickyListHeadersListView mResultsRv;

    @BindView(R.id.genre_name)
    TextView mGenreName;
    @BindView(R.id.video_library_genres_top)
    View mGenresTop;
    private Unbinder unbinder;
    private String mFootballId;
    private String mFootballGroup;
    FootballService mFootballService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.football_result_table_layout, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        mFootballId = this.getStringParam("OLLTV.CATEGORY");
        mFootballGroup = this.getStringParam("OLLTV.GROUP");

        // Sticky headers sit below an offset read from resources, truncated to whole pixels.
        mResultsRv.setStickyHeaderTopOffset((int) getActivity().getResources().getDimension(R.dimen.sticky_header_offset));
        initService();
        // The table loads on every onCreateView, so recreating the view fetches it again.
        loadTournament();
        return rootView;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    private void initService() {
        mFootballService = ServiceGenerator.createService(FootballService.class);
    }

    private void loadTournament() {
        mFootballService.getTournamentTable(mFootballId, mFootballGroup).enqueue(new Callback<TournamentTable>() {
            @Override
            public void onResponse(Call<TournamentTable> call, Response<TournamentTable> response) {
                TournamentTable body = response.body();
                // Skips responses that arrive after the fragment is detached, since getResources
                // needs an attached fragment, and skips empty bodies.
                if(isAdded() && body!= null){
                    Log.d(TAG, "success: Tournament table is showHideUi " + "\n" + body);
                    FootballResultTableAdapter adapter = new FootballResultTableAdapter(body.getItems(), getResources().getBoolean(R.bool.isTablet));
                    mResultsRv.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<TournamentTable> call, Throwable t) {
                if(!isAdded()){
                    return;
                }
                // A failure shows a short toast only while the fragment is attached. The list
                // keeps its previous contents.
                Toast.makeText(getContext(), R.string.socket_error_text, Toast.LENGTH_SHORT).show();
                Log.e(TAG, "failure: can't load tournament table", t);
            }
        });
    }

    @Override
    public void setGenresTitle(String string) {
        // Bound views are null before binding and after unbinding, so calls made then have no
        // effect.
        if (mGenreName != null) {
            mGenreName.setText(string);

        }
    }

    @Override
    public void setGenresClickListener(View.OnClickListener listener) {
        if (mGenreName != null) mGenresTop.setOnClickListener(listener);
    }

    @Override
    public void setGenresVisible() {
        if (mGenresTop != null) mGenresTop.setVisibility(View.VISIBLE);
    }
}
