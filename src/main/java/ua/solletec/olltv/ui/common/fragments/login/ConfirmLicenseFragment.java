/*
 * Shows license text built from a string-array resource and, 500 ms later on the main thread,
 * fades the text in and shows an indefinite Snackbar with an accept action. Accepting hands the
 * "email_key" argument back to the host activity as a RESULT_OK result and finishes that activity.
 * Views are bound with ButterKnife in onCreateView and unbound in onDestroyView.
 */
package ua.solletec.olltv.ui.common.fragments.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.snackbar.Snackbar;

import ua.solletec.olltv.R;

public class ConfirmLicenseFragment extends Fragment {

    @BindView(R.id.root_view)
    RelativeLayout mRootView;

    @BindView(R.id.webView)
    TextView mWebView;
    private Unbinder unbinder;

    public ConfirmLicenseFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.offer_layout, container, false);
        unbinder = ButterKnife.bind(this, root);
        // Entries are joined with no separator, so any spaces or line breaks between paragraphs
        // must be inside the array items themselves.
        String[] licenseArray = getResources().getStringArray(R.array.license_array);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < licenseArray.length; i++) {
            sb.append(licenseArray[i]);
        }
        mWebView.setText(sb.toString());
        // Both delayed tasks are posted before the view is returned, and each reads the bound
        // fields only when it runs, 500 ms later.
        showAcceptBarDelayed();
        showLicenseTextDelayed();
        return root;
    }


    private void showLicenseTextDelayed() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mWebView.animate().alpha(1.0f).setDuration(300);
            }
        };
        // A Handler built with no looper uses the calling thread's, here the main thread, so the
        // animation starts on the UI thread.
        new Handler().postDelayed(runnable, 500);
    }

    private void showAcceptBarDelayed() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                showAcceptBar();
            }
        };
        new Handler().postDelayed(runnable, 500);
    }

    private void showAcceptBar() {
        Snackbar bar = Snackbar.make(
                mRootView, "", Snackbar.LENGTH_INDEFINITE);
        bar.setAction(R.string.accept, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Copies the value passed in the fragment arguments under the same key into the
                // result intent.
                intent.putExtra("email_key", getArguments().getString("email_key"));
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
        bar.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null)
            unbinder.unbind();
    }
}
