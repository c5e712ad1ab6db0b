/*
 * Label row that writes and reads the texts of its name and value child views, looking each child
 * up by id on every call.
 */
package ua.solletec.olltv.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import ua.solletec.olltv.R;

public class DescriptionLabelLayout extends LinearLayout {

    public DescriptionLabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Setters do nothing when the child is absent, while the getters below assume it is present
     * and dereference it directly.
     */
    public void setName(String text) {
        TextView textView = (TextView) findViewById(R.id.tv_label_name);
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setValue(String text) {
        TextView textView = (TextView) findViewById(R.id.tv_label_value);
        if (textView != null) {
            textView.setText(text);
        }
    }

    public String getName() {
        TextView textView = (TextView) findViewById(R.id.tv_label_name);
        return textView.getText().toString();
    }

    public String getValue() {
        TextView textView = (TextView) findViewById(R.id.tv_label_value);
        return textView.getText().toString();
    }
}
