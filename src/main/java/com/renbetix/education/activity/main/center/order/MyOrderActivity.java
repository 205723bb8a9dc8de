/*
 * Hosts three order-list fragments behind a radio group, one per tab, and swaps the selected one
 * into fragmentContainer. The fragment instances are created once as fields and reused, so each
 * tab switch reattaches the same object after resetting it to page 1.
 */
package com.renbetix.education.activity.main.center.order;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.renbetix.education.R;
import com.renbetix.education.activity.BaseActivity;
import com.renbetix.education.anno.CAuthority;

@CAuthority(needlogin = true)
public class MyOrderActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup orderRadioGroup;
    OrderFragment noSendProduct = new OrderFragment();
    OrderFragment2 sendingProduct = new OrderFragment2();
    OrderFragment3 completedProduct = new OrderFragment3();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        initialize();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each check change builds a new transaction. An id outside the three radios still commits
        // it, with no change.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        switch (checkedId) {
            case R.id.firstRadio:
                noSendProduct.setPage(1);
                ft.replace(R.id.fragmentContainer, noSendProduct);
                break;
            case R.id.secondRadio:
                sendingProduct.setPage(1);
                ft.replace(R.id.fragmentContainer, sendingProduct);
                break;
            case R.id.thirdRadio:
                completedProduct.setPage(1);
                ft.replace(R.id.fragmentContainer, completedProduct);
                break;
        }
        ft.commit();
    }

    private void initialize() {
        orderRadioGroup = (RadioGroup) findViewById(R.id.orderRadioGroup);
        orderRadioGroup.setOnCheckedChangeListener(this);
        // The listener is registered before check, so this call fires onCheckedChanged and loads
        // the first tab at startup.
        orderRadioGroup.check(R.id.firstRadio);
    }
}
