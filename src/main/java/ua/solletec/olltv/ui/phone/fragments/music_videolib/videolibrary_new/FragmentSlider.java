/*
 * Shows one slide of a video library slider for a single ChannelVideoItemEntity: a poster, a title
 * and a line with the release date and genre. Tapping the slide opens what the item points to.
 * newInstance stores the entity in the argument Bundle, onCreate reads it back, and onCreateView
 * binds the views and fills them from it. A tap first goes through the parental-control check in
 * SocialButtonsController. Only its accessIsProvided callback navigates, and it uses the item's
 * type id to choose between a collection screen, the TV player and a video card activity.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.thefinestartist.finestwebview.FinestWebView;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.analytics.AnalyticsEventLogger;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.ui.common.activity.VideoLibraryCardActivity;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.fragments.NewVLCollectionContentFragment;
import ua.solletec.olltv.utils.Navigator;
import ua.solletec.olltv.utils.SocialButtonsController;

public class FragmentSlider extends Fragment {

    /**
     * Bundle key that newInstance writes the entity under and onCreate reads it from, so both
     * sides must use this same constant.
     */
    private static final String ARG_URL_ENTITY = FragmentSlider.class.getSimpleName() + ".description";
    private static final String TAG = FragmentSlider.class.getSimpleName();
    @BindView(R.id.ivSlider)
    ImageView ivPoster;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvDescription)
    TextView tvDescription;
    @BindView(R.id.rlSlider)
    RelativeLayout rlSlider;

    /**
     * Set only from the arguments in onCreate. It stays null when newInstance got null, and then
     * onCreateView leaves the views empty and attaches no click listener.
     */
    private ChannelVideoItemEntity entity;

    public FragmentSlider() {
    }

    public static FragmentSlider newInstance(ChannelVideoItemEntity entity) {
        FragmentSlider fragment = new FragmentSlider();

        // A null entity gives a fragment with no arguments at all, which is why onCreate checks
        // getArguments for null.
        if (entity != null) {
            Bundle args = new Bundle();
            args.putSerializable(ARG_URL_ENTITY, entity);
            fragment.setArguments(args);
        }

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The entity travels as a Serializable in the arguments Bundle, and fragment arguments
            // are kept when the fragment is recreated, so it is read back here each time.
            entity = (ChannelVideoItemEntity) getArguments().getSerializable(ARG_URL_ENTITY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fragment_slider, container, false);
        // Fills the @BindView fields through FragmentSlider_ViewBinding, so it must run before any
        // of those views is used below.
        ButterKnife.bind(this, view);
        if (entity != null) {
            // Items flagged isAmedia get their own placeholder image, shown while the poster
            // loads.
            int placeholderRes = entity.isAmedia() ? R.drawable.slideshow_poster_placeholder_amedia : R.drawable.slideshow_poster_placeholder;
            PicassoHelper.INSTANCE.load(entity.getPoster())
                    .placeholder(placeholderRes)
                    .into(ivPoster);

            tvTitle.setText(entity.getTitle());
            String description;
            // When the genre is null or empty the line is just the release date, for example
            // "2019". Otherwise the genre is appended after a comma, giving "2019, Drama".
            if (entity.getGenre() == null || entity.getGenre().isEmpty()) {
                description = entity.getReleaseDate();
            } else {
                description = entity.getReleaseDate() + ", " + entity.getGenre();
            }
            tvDescription.setText(description);


            rlSlider.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialButtonsController.checkIfUnderParentalControl(entity, getActivity(),
                            new ParentalAccessCallback() {
                                @Override
                                public void accessIsProvided() {
                                    // Tablets open VideoLibraryCardActivity. Other devices open
                                    // whatever card class the feature manager supplies.
                                    boolean isTablet = getResources().getBoolean(R.bool.isTablet);
                                    // Switches on the type id as a string. The default branch is
                                    // written first but runs only when the id is neither "6" nor
                                    // "12".
                                    switch (entity.getTypeId()) {
                                        default:
                                            // The banner view is logged only for items opened as a
                                            // video card, and only while analytics is enabled.
                                            AnalyticsEventLogger logger = AnalyticsEventLogger.getInstance();
                                            if (logger.isAnalyticsEnabled()) {
                                                logger.vodViewedBanner(entity.getTitle());
                                            }
                                            Intent i = new Intent(getActivity(), isTablet ? VideoLibraryCardActivity.class : AppFactory.getFeatureManager().getVideoCardClass());
                                            // The card screen gets the item id under "ID" and the
                                            // getName value, not getTitle, under "movie.title".
                                            i.putExtra("ID", entity.getId());
                                            i.putExtra("movie.title", entity.getName());
                                            getActivity().startActivity(i);
                                            break;

                                        // Type "6" replaces the content of the host activity's
                                        // R.id.root_view with the collection screen. Adding it to
                                        // the back stack lets Back undo the replacement.
                                        case "6":
                                            getActivity().getSupportFragmentManager().beginTransaction()
                                                    .replace(R.id.root_view, NewVLCollectionContentFragment.newInstance(entity.getId(), entity.getTitle()))
                                                    .addToBackStack(NewVLCollectionContentFragment.class.getSimpleName())
                                                    .commit();
                                            break;
                                        case "12":
                                            // Type "12" hands the whole entity to the TV player
                                            // navigation.
                                            Navigator.navigateToTvPlayer(getActivity(), entity);
                                            break;

                                    }
                                }
                            }
                    );
                }
            });
        }


        return view;
    }

    private void openSpeialOffer() {
        String baseUrl = String.format("http://tv.operator.example/%s/rules", ApiParamsHolder.getHolder().getRequestLang());
        FragmentActivity activity = getActivity();
        if (activity != null) {
            new FinestWebView.Builder(activity)
                    .showDivider(true)
                    .stringResShareVia(R.string.menu_share)
                    .stringResRefresh(R.string.update)
                    .stringResCopyLink(R.string.copy_link)
                    .stringResCopiedToClipboard(R.string.copied_to_clipboard)
                    .show(baseUrl);
        }
    }

    /**
     * Returns the entity read in onCreate, so it is null before onCreate has run or when no entity
     * was given.
     */
    public ChannelVideoItemEntity getEntity() {
        return entity;
    }
}
