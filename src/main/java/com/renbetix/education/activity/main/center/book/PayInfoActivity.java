/*
 * Displays a fixed list: a text header, the income footer with its info section hidden, and twenty
 * rows built from Product objects that have no fields. The adapter binds nothing, so each row
 * shows item_list_product2 exactly as inflated.
 */
package com.renbetix.education.activity.main.center.book;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renbetix.education.R;
import com.renbetix.education.activity.BaseActivity;
import com.sp.lib.support.adapter.ViewHolderAdapter;

import java.util.ArrayList;
import java.util.List;

public class PayInfoActivity extends BaseActivity {

    private ListView list;
    private TextView header;
    private View footer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_info);
        initialize();
    }

    private void initialize() {
        list = (ListView) findViewById(R.id.list);
        footer = getLayoutInflater().inflate(R.layout.income_footer, null);

        // header
        header = new TextView(this);
        // The header text is fixed and not derived from any data.
        header.setText("消费时间：2015-05-08");

        // footer
        footer.findViewById(R.id.infoLayout).setVisibility(View.GONE);

        // adapter
        ArrayList<Product> data = new ArrayList<Product>();
        // Twenty items mean twenty rows, and setData has nothing to bind for any of them.
        for (int i = 0; i < 20; i++) {
            data.add(new Product());
        }

        // Header and footer are added before setAdapter, which older ListView versions require for
        // addHeaderView.
        list.addHeaderView(header);
        list.addFooterView(footer);
        list.setAdapter(new MyAdapter(data));
    }

    private class MyAdapter extends ViewHolderAdapter<Product, ViewHolder> {

        public MyAdapter(List<Product> data) {
            super(data);
        }

        @Override
        public View createView() {
            return getLayoutInflater().inflate(R.layout.item_list_product2, null);
        }

        @Override
        public ViewHolder createHolder(View convertView) {
            return new ViewHolder();
        }

        @Override
        public void setData(View v, ViewHolder holder, Product data) {

        }
    }

    class ViewHolder {

    }

    class Product {

    }
}
