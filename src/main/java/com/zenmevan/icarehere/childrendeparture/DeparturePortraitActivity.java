package com.zenmevan.icarehere.childrendeparture;

import com.zenmevan.icarehere.R;

/**
 * Portrait departures screen: children are logged by NFC tag, beacon or by hand.
 */
public class DeparturePortraitActivity extends DepartureActivity {

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_transition_portrait);
    }
}
