package com.zenmevan.icarehere.children.arrival;

import com.zenmevan.icarehere.R;
import com.zenmevan.icarehere.children.ChildrenActivity;

/**
 * Portrait arrival screen: children are logged by NFC tag, beacon or by hand.
 */
public class ArrivalPortraitActivity extends ChildrenActivity {

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_transition_portrait);
    }
}
