/*
 * Updates a login field's look as its text changes: a non-empty field hides the given layout and
 * shows the clear icon, an empty one hides only the clear icon, and the background drawable
 * follows the field's focus. The right padding is set to the login_padding dimension on every
 * change.
 */
package ua.solletec.olltv.ui.common.fragments.login;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ua.solletec.olltv.R;

public class LoginPassTextWatcher implements TextWatcher {
    private EditText editText;
    private RelativeLayout layout;
    private ImageView clear;
    private Context context;

    public LoginPassTextWatcher(EditText editText, RelativeLayout layout, ImageView clear, Context context){
        this.editText = editText;
        this.layout = layout;
        this.clear = clear;
        this.context = context;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Paddings are read first because setBackgroundResource below can replace the view's
        // padding with the drawable's own; they are put back afterwards.
        int bottom = editText.getPaddingBottom();
        int top = editText.getPaddingTop();
        int tr = editText.getPaddingRight();
        int tl = editText.getPaddingLeft();
        if (!editText.getText().toString().equals("")) {
            layout.setVisibility(View.GONE);
            clear.setVisibility(View.VISIBLE);
        }else {
            // The layout is not made visible again when the text is cleared.
            clear.setVisibility(View.GONE);
        }

        if (editText.isFocused()) {
            editText.setBackgroundResource(R.drawable.oll_login_edittext_active);
        } else {
            editText.setBackgroundResource(R.drawable.oll_login_edittext);
        }
        editText.setPadding(tl,top,(int) context.getResources().getDimension(R.dimen.login_padding),bottom);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
