/*
 * Keeps the two TextViews of an upsell poster view, a message and a phone message, which
 * ButterKnife binds in the constructor. Their ids come from two different R classes.
 */
package ua.solletec.olltv.ui.tablet.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.valvonex.adv.R;

public class UpSellPosterViewHolder {
    @BindView(R.id.message)
    TextView mMessage;
    @BindView(tv.xtra.app.R.id.phone_message)
    TextView mPhoneMessage;

    public UpSellPosterViewHolder(View view) {
        ButterKnife.bind(this, view);
    }

    public TextView getMessage() {
        return mMessage;
    }

    public TextView getPhoneMessage() {
        return mPhoneMessage;
    }
}
