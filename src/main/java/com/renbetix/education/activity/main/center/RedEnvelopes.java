/*
 * Shows the user's red envelopes in two tabs, unexpired and expired, each a BaseListFragment
 * placed in fragmentContainer. onCreate creates the two lists, posts the getCouList2 request with
 * empty params and binds the views. onResponse fills both lists from the reply and then checks the
 * current tab, which drives onCheckedChanged to create, add, show or hide the fragments. Each
 * fragment is built on the first selection of its tab and wraps an adapter over the activity's own
 * list. The header text and the empty-state layout follow the size of the selected list.
 */
package com.renbetix.education.activity.main.center;

import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.renbetix.education.R;
import com.renbetix.education.activity.BaseActivity;
import com.renbetix.education.activity.BaseListFragment;
import com.renbetix.education.anno.CAuthority;
import com.renbetix.education.support.entity.HistoryRedE;
import com.renbetix.education.support.entity.RedE;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@CAuthority(needlogin = true)
public class RedEnvelopes extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Created on the first selection of their tab and then kept, so later switches only show or
     * hide them.
     */
    BaseListFragment curFragment;
    BaseListFragment hisFragment;

    /**
     * Filled only by onResponse and shared with the adapters, which hold these same list objects.
     */
    private List<HistoryRedE> oldreddata;
    private List<RedE> reddata;

    private RadioGroup radioGroup;

    int flag;
  

    private TextView account;
    private RelativeLayout nonelayout;

    // adapter
    private CurrentAdapter CurrentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_red_envelopes);

        reddata = new ArrayList<RedE>();
        oldreddata = new ArrayList<HistoryRedE>();


        CurrentAdapter = new CurrentAdapter(RedEnvelopes.this,reddata);


        // onResponse uses radioGroup and account, so it depends on the reply being handled after
        // initialize below has run.
        RequestParams params = new RequestParams();
        post("getCouList2", params);

        initialize();

    }


    /**
     * Parses the reply only when code is "100"; any other code leaves both lists empty, and this
     * code then checks no tab, so no list fragment is created.
     */
    @Override
    protected void onResponse(JSONObject response) throws JSONException {
        String code = response.getString("code");

        if (code.equals("100")) {
            JSONObject card = response.getJSONObject("data");

            // Each canuser entry becomes a RedE. value is read with Float.valueOf and the two
            // flags with Integer.valueOf, so "12.5" gives 12.5, while a flag of "1.0" throws
            // NumberFormatException out of onResponse; a missing key makes getString throw
            // JSONException.
            JSONArray canuser = card.getJSONArray("canuser");
            if (canuser != null && canuser.length() > 0) {
                for (int i = 0; i < canuser.length(); i++) {
                    JSONObject data = (JSONObject) canuser.opt(i);


                    String canusertitle = data.getString("title");
                    String canuservalue = data.getString("value");
                    String canuserdate = data.getString("over_date");
                    String canuserdelete = data.getString("is_delete");
                    String canuserused = data.getString("is_used");

                    RedE redE = new RedE();
                    redE.setTitle(canusertitle);
                    redE.setValue(Float.valueOf(canuservalue));
                    redE.setOver_date(canuserdate);
                    redE.setIs_delete(Integer.valueOf(canuserdelete));
                    redE.setIs_used(Integer.valueOf(canuserused));

                    reddata.add(redE);



                }


            }

            // Checking the current tab fires onCheckedChanged, which builds the current fragment
            // from the now complete reddata; RadioGroup.check does nothing if that tab is already
            // checked. The expired list is filled after this call, and its fragment is built only
            // when the history tab is picked.
            radioGroup.check(R.id.currentRadio);

            Log.e("reddata--------------",reddata.toString());





            // Expired entries are parsed the same way into HistoryRedE objects.
            JSONArray olduser = card.getJSONArray("olduser");
            if (olduser != null && olduser.length() > 0) {
                for (int i = 0; i < olduser.length(); i++) {
                    JSONObject data = (JSONObject) olduser.opt(i);


                    String oldusertitle = data.getString("title");
                    String olduservalue = data.getString("value");
                    String olduserdate = data.getString("over_date");
                    String olduserdelete = data.getString("is_delete");
                    String olduserused = data.getString("is_used");

                    HistoryRedE historyRedE = new HistoryRedE();

                    historyRedE.setTitle(oldusertitle);
                    historyRedE.setValue(Float.valueOf(olduservalue));
                    historyRedE.setOver_date(olduserdate);
                    historyRedE.setIs_delete(Integer.valueOf(olduserdelete));
                    historyRedE.setIs_used(Integer.valueOf(olduserused));

                    oldreddata.add(historyRedE);


                }


            }
            Log.e("oldreddata----------",oldreddata.toString());








        }
    }

    /**
     * Binds the header, the empty-state layout and the radio group, and registers this activity
     * for tab changes; until this runs, onResponse has no radioGroup to check.
     */
    private void initialize() {
        nonelayout = (RelativeLayout) findViewById(R.id.nonelayout);
        account = (TextView) findViewById(R.id.account);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);

        radioGroup.setOnCheckedChangeListener(this);




    }


    /**
     * Builds one fragment transaction per tab change. The chosen tab's fragment is created and
     * added on first use or shown on later use, and the other tab's fragment is hidden. A fragment
     * is added or shown only when its list has entries; an empty list shows nonelayout instead.
     * Both branches put the list size into the header, so 3 unexpired envelopes put 3 inside the
     * unexpired message.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {

        FragmentTransaction ft = getFragmentManager().beginTransaction();

        switch (checkId) {

            case R.id.currentRadio:
                if (curFragment == null) {
                    Log.e("currentRadio----------",reddata.toString());

                    curFragment = new BaseListFragment();
                    curFragment.setListViewState(false);
                    curFragment.setDividerHeight(10);

                    account.setVisibility(View.VISIBLE);
                    account.setText("您有未过期" + reddata.size() + "个红包");

                    // Both lists use the same opaque divider colour and a divider height of 10.
                    curFragment.setDividerDrawable(new ColorDrawable(0xFF93A1AC));
                    curFragment.setAdapter(new CurrentAdapter(RedEnvelopes.this, reddata));


                    // nonelayout covers the empty case; a non-empty list hides it and adds the
                    // fragment to fragmentContainer.
                    if (reddata.size() == 0) {
                        nonelayout.setVisibility(View.VISIBLE);
                    } else {
                        nonelayout.setVisibility(View.GONE);
                        ft.add(R.id.fragmentContainer, curFragment);
                    }

                } else {

                    account.setVisibility(View.VISIBLE);
                    account.setText("您有未过期" + reddata.size() + "个红包");

                    if (reddata.size() == 0) {
                        nonelayout.setVisibility(View.VISIBLE);
                    } else {
                        nonelayout.setVisibility(View.GONE);
                        ft.show(curFragment);
                    }
                          }

                // Hiding the other tab's fragment, if it exists, keeps one list visible in the
                // shared container.
                if (hisFragment != null) {
                    ft.hide(hisFragment);
                }



                break;

            case R.id.historyRadio:
                if (hisFragment == null) {
                    Log.e("historyRadio----------",""+oldreddata.size());

                    hisFragment = new BaseListFragment();
                    hisFragment.setListViewState(false);
                    hisFragment.setDividerHeight(10);
                    hisFragment.setDividerDrawable(new ColorDrawable(0xFF93A1AC));

                    account.setVisibility(View.VISIBLE);
                    account.setText("您有过期" + oldreddata.size() + "个红包");
                    hisFragment.setAdapter(new HistoryAdapter(RedEnvelopes.this, oldreddata));


                    if (oldreddata.size() == 0) {
                        nonelayout.setVisibility(View.VISIBLE);
                    } else {
                        nonelayout.setVisibility(View.GONE);
                        ft.add(R.id.fragmentContainer, hisFragment);
                    }


                }  else {

                    account.setVisibility(View.VISIBLE);
                    account.setText("您有过期" + oldreddata.size() + "个红包");

                    if (oldreddata.size() == 0) {
                        nonelayout.setVisibility(View.VISIBLE);
                    } else {
                        nonelayout.setVisibility(View.GONE);
                        ft.show(hisFragment);
                    }

                }
                if (curFragment != null) {
                    ft.hide(curFragment);
                }

                break;


        }


        // One commit applies the add or show together with the hide; an id with no case commits an
        // empty transaction.
        ft.commit();
    }


    // 缓存类

    class ViewHolder {

        /**
         * Row views cached in the row's tag so a recycled convertView skips findViewById;
         * ViewHolder serves CurrentAdapter and ViewHolder2 serves HistoryAdapter.
         */
        TextView title;
        TextView date;
        TextView value;

    }

    class ViewHolder2 {

        TextView title;
        TextView date;
        TextView value;

    }




    // adapter
    public class CurrentAdapter extends BaseAdapter{

        List<RedE> reddatas;
        Context context;
        public CurrentAdapter(Context context, List<RedE> reddata) {
            super();
            // Keeps the list passed in, not a copy, so the adapter reads the activity's reddata
            // directly.
            this.context = context; reddatas = reddata;

            Log.e("reddatas----------",reddatas.toString());
        }

        @Override
        public int getCount() {
            return reddatas.size();
        }

        @Override
        public Object getItem(int position) {
            return reddatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply the positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder vh;

            // A null convertView means a new row: it is inflated, its three text views are cached
            // in a ViewHolder, and that holder is stored in the tag. Otherwise the cached holder
            // is reused.
            if (convertView == null) {

                vh = new ViewHolder();

                convertView = getLayoutInflater().inflate(R.layout.red_envelopes_item,null);

                vh.title = (TextView) convertView.findViewById(R.id.title);
                vh.date = (TextView) convertView.findViewById(R.id.date);
                vh.value = (TextView) convertView.findViewById(R.id.moneyText);



                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            RedE data = (RedE) getItem(position);

            vh.title.setText(data.getTitle());
            vh.date.setText("截止时间："+data.getOver_date());
            // The pattern prints two decimals and at least one integer digit, so 5 becomes ¥5.00
            // and 0.5 becomes ¥0.50.
            DecimalFormat df=new DecimalFormat("#0.00");
            vh.value.setText("¥"+df.format(data.getValue()));




            return convertView;
        }
    }

    /**
     * Works like CurrentAdapter, but over the expired list, with ViewHolder2 and the same row
     * layout.
     */
    public class HistoryAdapter extends BaseAdapter{

        List<HistoryRedE> oldreddatas;
        Context context;
        public HistoryAdapter(Context context, List<HistoryRedE> oldreddata) {
            super();
            this.context = context; oldreddatas = oldreddata;

            Log.e("oldreddatas----------",oldreddatas.toString());
        }

        @Override
        public int getCount() {
            return oldreddatas.size();
        }

        @Override
        public Object getItem(int position) {
            return oldreddatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder2 vh;

            if (convertView == null) {

                vh = new ViewHolder2();

                convertView = getLayoutInflater().inflate(R.layout.red_envelopes_item,null);

                vh.title = (TextView) convertView.findViewById(R.id.title);
                vh.date = (TextView) convertView.findViewById(R.id.date);
                vh.value = (TextView) convertView.findViewById(R.id.moneyText);



                convertView.setTag(vh);
            } else {
                // The tag is cast to ViewHolder2, the holder this adapter stores in its own rows.
                vh = (ViewHolder2) convertView.getTag();
            }

            HistoryRedE oldred = (HistoryRedE) getItem(position);

            vh.title.setText(oldred.getTitle());
            vh.date.setText("截止时间："+oldred.getOver_date());
            DecimalFormat df=new DecimalFormat("#0.00");
            vh.value.setText("¥"+df.format(oldred.getValue()));




            return convertView;
        }
    }


}
