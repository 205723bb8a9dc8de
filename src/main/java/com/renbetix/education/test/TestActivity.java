/*
 * Fills 8 groups of 20 labels and shows them in a FloatingHeaderListView through an inner
 * SimpleFloatingAdapter subclass. The options menu offers several actions: an inert scroll item, a
 * contextual action mode, a debug activity and an EHttpClient post. The activity is its own
 * ActionMode.Callback and long-click listener, so every action mode it starts uses the callbacks
 * defined here. The adapter's child views read from the activity's data field, the same list given
 * to the adapter's constructor.
 */
package com.renbetix.education.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.renbetix.education.R;
import com.renbetix.education.activity.BaseActivity;
import com.renbetix.education.support.EHttpClient;
import com.sp.lib.activity.DEBUGActivity;
import com.sp.lib.widget.list.head.FloatingHeaderListView;
import com.sp.lib.widget.list.head.SimpleFloatingAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TestActivity extends BaseActivity implements ActionMode.Callback,View.OnLongClickListener{
    ExpandableListAdapter adapter;
    /**
     * After onCreate this holds 8 lists of 20 strings. MyAdapter.getChildView indexes into it
     * directly.
     */
    List<ArrayList<String>> data=new LinkedList<ArrayList<String>>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);


        // Each label encodes its group and child index zero-padded to two digits. For example, i=3
        // and j=7 give "group_03_07".
        for(int i=0;i<8;i++){
            ArrayList<String > groupData=new ArrayList<String>();
            for(int j=0;j<20;j++){
                groupData.add(String.format("group_%02d_%02d",i,j));
            }
            data.add(groupData);
        }

        // Built only after the loop has filled data, so the adapter's constructor receives the
        // full list.
        adapter=new MyAdapter(data);

        FloatingHeaderListView listView=(FloatingHeaderListView)findViewById(R.id.list);
        listView.setAdapter(adapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_test, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Defaults to true, so each handled item consumes the event. Only unmatched items take the
        // result of the superclass.
        boolean r=true;
        switch (item.getItemId()){
            // Consumes the selection and does nothing else.
            case R.id.scroll:
                break;
            case R.id.mode:
                // Passes this activity as the callback, so onCreateActionMode below supplies the
                // mode's menu.
                startActionMode(this);
                break;
            case R.id.logs:
                startActivity(new Intent(this,DEBUGActivity.class));
                break;
            case R.id.register:
                RequestParams params=new RequestParams();

                // The item's visible title text is passed as the first argument, along with
                // request parameters that carry no entries.
                EHttpClient.post(item.getTitle().toString(), params);
                break;

            default:
                r=super.onOptionsItemSelected(item);

        }

        return r;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning true lets Android start the mode. Returning false would cancel it.
        getMenuInflater().inflate(R.menu.modes, menu);
        return  true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells Android that the mode's menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Every action item only shows its title in a short toast, because the switch below has no
        // cases. Returning true marks the click as handled.
        Toast.makeText(this,item.getTitle(),Toast.LENGTH_SHORT).show();
        switch (item.getItemId()){
        }
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }




    @Override
    public boolean onLongClick(View v) {

        // Returning true consumes the long press, so no regular click follows it.
        startActionMode(this);
        return true;
    }

    class M{
        String url;
        String fileName;
    }

    /**
     * Supplies text views for the floating-header list. Group rows use large white-on-green text,
     * and child rows use smaller black-on-white text.
     */
    class MyAdapter extends SimpleFloatingAdapter{

        protected MyAdapter(List<? extends List> data) {
            super(data);
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            TextView tv;
            // A new view is created and styled only when none is recycled. A reused view keeps its
            // earlier styling, and only its text is replaced below.
            if(convertView==null){
                tv=new TextView(TestActivity.this);
                tv.setTextSize(22);
                tv.setBackgroundColor(0xff00ff00);
                tv.setTextColor(0xffffffff);

            }else{
                tv=(TextView) convertView;
            }

            // Headers use the position without padding, so group 3 shows "group_3", unlike the
            // padded child labels.
            tv.setText("group_"+groupPosition);

            return tv;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            TextView tv;
            if(convertView==null){
                tv=new TextView(TestActivity.this);
                tv.setTextSize(18);
                tv.setBackgroundColor(0xffffffff);
                tv.setTextColor(0xff000000);

            }else{
                tv=(TextView) convertView;
            }

            // Reads from the activity's data field. For example, groupPosition 2 and childPosition
            // 5 yield "group_02_05".
            String text=data.get(groupPosition).get(childPosition);
            tv.setText(text);

            return tv;
        }
    }
}
