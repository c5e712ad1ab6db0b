/*
 * Shows football teams as rows with a name, a logo and a favourite marker, and lets the user
 * narrow them by typing. mFootballMenus keeps the full list and mFilteredMenus holds the rows on
 * screen. Both start as the same list, and each filter pass replaces only mFilteredMenus. The
 * favourite marker depends on whether a team's params id is in the favourites set.
 */
package ua.solletec.olltv.ui.phone.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.FootballMenu;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;

public class FootballTeamsAdapter extends BaseAdapter implements Filterable, IAdapterForFloatingButtons {

    static class ViewHolder {
        TextView text;
        ImageView icon;
        View favIcon;
    }

    /**
     * Full list. Filtering always searches this one, so a shorter query widens the result again.
     */
    List<FootballMenu> mFootballMenus;
    /**
     * Rows currently shown. Every position passed to getItem and getView indexes into this list,
     * not the full one.
     */
    List<FootballMenu> mFilteredMenus;
    /**
     * Holds team ids that are compared with getParams().getId(). The constructor and
     * setFootballFavouritesTeams replace the initial empty set.
     */
    private Set<String> mFootballFavouritesTeams = new HashSet<>();

    public FootballTeamsAdapter(List<FootballMenu> ftbMenu, Set<String> favList) {
        mFootballMenus = ftbMenu;
        mFilteredMenus = ftbMenu;
        mFootballFavouritesTeams = favList;
    }

    @Override
    public int getCount() {
        return mFilteredMenus == null ? 0 : mFilteredMenus.size();
    }

    @Override
    public Object getItem(int i) {
        return mFilteredMenus == null ? null : mFilteredMenus.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position in the filtered list, so the same team gets a different id after
        // filtering.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_of_football_teams, null);
            holder = new ViewHolder();
            holder.text = (TextView) view.findViewById(R.id.team_name);
            holder.icon = (ImageView) view.findViewById(R.id.logo);
            holder.favIcon = view.findViewById(R.id.match_is_favourite);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The title comes from the filtered list, which matches the logo loaded through getItem on
        // the next line.
        holder.text.setText(mFilteredMenus.get(i).getTitle());
        // PicassoHelper loads the logo into the icon. The grey placeholder shows until the image
        // arrives, and fit with centerInside scales it to the view's bounds.
        PicassoHelper.INSTANCE.load(((FootballMenu) getItem(i)).getLogo())
                .placeholder(R.drawable.football_team_logo_placeholder_grey)
                .fit()
                .centerInside()
                .into(holder.icon);
        String id = mFilteredMenus.get(i).getParams().getId();
        // Both branches set the visibility because a recycled row may still show the previous
        // team's marker.
        if(mFootballFavouritesTeams.contains(id)) {
            holder.favIcon.setVisibility(View.VISIBLE);
        } else {
            holder.favIcon.setVisibility(View.GONE);
        }
        return view;
    }

    public void setFootballFavouritesTeams(Set<String> favouritesIds){
        // Copies the ids into a fresh set, so later changes to the caller's set have no effect
        // here. No redraw is requested, so rows pick up the new set only when they are bound
        // again.
        mFootballFavouritesTeams = new HashSet<>();
        mFootballFavouritesTeams.addAll(favouritesIds);
    }

    public List<FootballMenu> getFilteredMenus(){
        // Returns the live filtered list, so its positions match the rows on screen.
        return mFilteredMenus;
    }
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                //noinspection unchecked
                mFilteredMenus = (List<FootballMenu>) filterResults.values;
                // Android's Filter delivers results on the UI thread, where swapping the shown
                // list and redrawing is done.
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                ArrayList<FootballMenu> filteredArrList = new ArrayList<>();

                // Matching is a case-insensitive substring test. The query "ALP" becomes "alp" and
                // matches a title "Team Alpha". An empty query matches every title, because
                // contains("") is true.
                String filterBy = charSequence.toString().toLowerCase();
                for (FootballMenu ftb : mFootballMenus) {
                    if (ftb.getTitle().toLowerCase().contains(filterBy)) {
                        filteredArrList.add(ftb);
                    }
                }

                results.count = filteredArrList.size();
                results.values = filteredArrList;
                Log.d("VALUES", results.values.toString());

                return results;
            }
        };
    }
}
