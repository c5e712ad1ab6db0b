/*
 * Phone variant of the poster pager that behaves exactly like the base activity.
 */
package ua.solletec.olltv.ui.common.activity;

import android.os.Bundle;

public class PosterSlidePagerActivityPhone extends PosterSlidePagerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
