/*
 * Shows one full-size poster image whose source comes from the sImgSrc argument, loaded through
 * PicassoHelper into the bound ImageView. It keeps the Unbinder returned by ButterKnife so that
 * the base class can release the binding in onDestroyView.
 */
package ua.solletec.olltv.ui.common.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;

public class ScreenSlidePageFragment extends CommonFragment {

    public static final String sImgSrc = "ScreenSlidePageFragment.IMG_SRC";

    @BindView(R.id.poster)
    ImageView poster;

    private Unbinder unbinder;

    public ScreenSlidePageFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called first so that the base class marks the views as available; the view it returns is
        // discarded.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_video_card_poster_full, container, false);

        unbinder = ButterKnife.bind(this, view);
        String imgSrc = getStringParam(sImgSrc);
        // The image source is read from the arguments each time the view is created.
        PicassoHelper.INSTANCE.load(imgSrc).into(poster);
        return view;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }
}
