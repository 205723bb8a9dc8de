/*
 * Lists the logged-in user's cards on two tabs, current and history. One request fetches both
 * lists: users of type "0" use "getPerCard3", and everyone else uses "getCardList2". onResponse
 * parses "canuse" into currentCards and "olduse" into historyCards. In between, it checks the
 * current radio, and onCheckedChanged then builds that tab's list fragment. Each tab's
 * BaseListFragment is made once and then shown or hidden. An empty list shows nonelayout instead.
 * Current rows open CardDetailActivity for their card; history rows are display only.
 */
package com.renbetix.education.activity.main.center;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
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
import com.renbetix.education.AppDelegate;
import com.renbetix.education.R;
import com.renbetix.education.activity.BaseActivity;
import com.renbetix.education.activity.BaseListFragment;
import com.renbetix.education.anno.CAuthority;
import com.renbetix.education.support.entity.CurrentCard;
import com.renbetix.education.support.entity.HistoryCard;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@CAuthority(needlogin=true)
public class CardListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

	private RelativeLayout nonelayout;
	private RadioGroup radioGroup;
	/**
	 * The list objects are made once in onCreate and later handed to the adapters by reference, so
	 * every card onResponse adds is what the adapters show.
	 */
	private List<CurrentCard> currentCards;
	private List<HistoryCard> historyCards;
	/**
	 * Created lazily in onCheckedChanged, one per tab, and kept for later switches.
	 */
	BaseListFragment curFragment, hisFragment;
	int flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_list);
		
		currentCards = new ArrayList<>();
		historyCards = new ArrayList<>();
		
		// The request carries no parameters; which list is returned depends only on the endpoint
		// chosen by login type.
		RequestParams params = new RequestParams();
		if(AppDelegate.getInstance().getLoginInfo().getType().equals("0")){
			post("getPerCard3",params);
		}else{
			post("getCardList2",params);
		}
		
		initialize();
	}
	@Override
	protected void onResponse(JSONObject response) throws JSONException {
		String code = response.getString("code");
		if(code.equals("100")){
			JSONObject data = response.getJSONObject("data");
			JSONArray currentArray = data.getJSONArray("canuse");
			if(currentArray != null && currentArray.length()>0){
				for(int i = 0 ; i < currentArray.length() ; i++){
					// Each element must be an object with all five keys, or getString throws.
					// Integer.valueOf also throws NumberFormatException if "id" is not a whole
					// number.
					JSONObject jsonObject = (JSONObject)currentArray.opt(i);
					String id = jsonObject.getString("id");
					String card_name = jsonObject.getString("card_name");
					String card_value = jsonObject.getString("card_value");
					String card_end_time = jsonObject.getString("card_end_time");
					String card_code = jsonObject.getString("card_code");
					
					CurrentCard currentCard = new CurrentCard();
					currentCard.setId(Integer.valueOf(id));
					currentCard.setCard_name(card_name);
					currentCard.setCard_value(card_value);
					currentCard.setCard_end_time(card_end_time);
					currentCard.setCard_code(card_code);
					currentCards.add(currentCard);
				}
			}
			// Checking the current radio fires onCheckedChanged, which builds the current fragment
			// from the cards just parsed. The history fragment is only built when its radio is
			// picked, after "olduse" has also been read.
			radioGroup.check(R.id.currentRadio);
			Log.e("currentCards--------", ""+currentCards.size());
			
			JSONArray historyArray = data.getJSONArray("olduse");
			if(historyArray !=null && historyArray.length() > 0){
				for(int i = 0 ; i < historyArray.length() ; i++){
					JSONObject jsonObject = (JSONObject)historyArray.opt(i);
					String id = jsonObject.getString("id");
					String card_name = jsonObject.getString("card_name");
					String card_value = jsonObject.getString("card_value");
					String card_end_time = jsonObject.getString("card_end_time");
					String card_code = jsonObject.getString("card_code");
					
					HistoryCard historyCard = new HistoryCard();
					historyCard.setId(Integer.valueOf(id));
					historyCard.setCard_name(card_name);
					historyCard.setCard_value(card_value);
					historyCard.setCard_end_time(card_end_time);
					historyCard.setCard_code(card_code);
					historyCards.add(historyCard);
				}
			}
			Log.e("historyCards-------", ""+historyCards.size());
		}
	}
	
	private void initialize(){
		nonelayout=(RelativeLayout)findViewById(R.id.nonelayout);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
		
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each branch shows the chosen tab and hides the other. For example, with 3 current cards
		// and 0 history cards, choosing current creates curFragment and adds it. Choosing history
		// then creates hisFragment but does not add it, shows nonelayout and hides curFragment.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
        switch (checkedId)
        {
            case R.id.currentRadio:
                if(curFragment == null)
                {
                    curFragment = new BaseListFragment();
                    // Each fragment is set up the same way: list state false, 10-pixel dividers in
                    // an opaque grey-blue, and an adapter over the shared list.
                    curFragment.setListViewState(false);
                    curFragment.setDividerHeight(10);
                    curFragment.setDividerDrawable(new ColorDrawable(0xFF93A1AC));
                    curFragment.setAdapter(new CurrentAdapter(this, currentCards));

                    // The empty-state layout and the fragment are mutually exclusive: a fragment
                    // is added or shown only when its list has at least one card.
                    if(currentCards.size() == 0){
                    	nonelayout.setVisibility(View.VISIBLE);
                    }else{
                    	nonelayout.setVisibility(View.GONE);
                    	ft.add(R.id.fragmentContainer, curFragment);
                    }
                }else if(currentCards.size() == 0){
                	nonelayout.setVisibility(View.VISIBLE);
                }else{
                	nonelayout.setVisibility(View.GONE);
                	ft.show(curFragment);
                }
                
                if(hisFragment!=null)
                    ft.hide(hisFragment);
                break;

            case R.id.historyRadio:
                if(hisFragment == null)
                {
                    hisFragment = new BaseListFragment();
                   hisFragment.setListViewState(false);
                   hisFragment.setDividerHeight(10);
                   hisFragment.setDividerDrawable(new ColorDrawable(0xFF93A1AC));
                   hisFragment.setAdapter(new HistoryAdapter(this, historyCards));
                   if(historyCards.size() == 0){
                	   nonelayout.setVisibility(View.VISIBLE);
                   }else{
                	   nonelayout.setVisibility(View.GONE);
                	   ft.add(R.id.fragmentContainer, hisFragment);
                   }
                }else if(historyCards.size() == 0){
                	nonelayout.setVisibility(View.VISIBLE);
                }else{
                	nonelayout.setVisibility(View.GONE);
                	ft.show(hisFragment);
                }

                if(curFragment!=null)
                {
                    ft.hide(curFragment);
                }

                break;

            default:
                break;
        }
        ft.commit();
	}

	/**
	 * Caches a row's three text views in the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder{
		TextView title;
		TextView date;
		TextView value;
	}
	public class CurrentAdapter extends BaseAdapter{

		Context context;
		List<CurrentCard> currentCards;

		public CurrentAdapter(Context context, List<CurrentCard> currentCards) {
			this.context = context;
			this.currentCards = currentCards;
		}

		@Override
		public int getCount() {
			return currentCards.size();
		}

		@Override
		public Object getItem(int i) {
			return currentCards.get(i);
		}

		@Override
		public long getItemId(int i) {
			// Row ids are just positions, so they stay stable only while the list is not
			// reordered.
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder holder;

			// A new row is inflated only when there is no recycled view; otherwise the holder
			// saved in the recycled view's tag is reused.
			if(view == null){	
				holder = new ViewHolder();;
				view = getLayoutInflater().inflate(R.layout.currentcard_list_item, null);

			holder.title = (TextView) view.findViewById(R.id.title);
			holder.date = (TextView) view.findViewById(R.id.date);
			holder.value = (TextView)view.findViewById(R.id.moneyText);

			view.setTag(holder);
		} else{
				holder = (ViewHolder) view.getTag();
		}

		final CurrentCard currentCard = (CurrentCard) getItem(i);
		
		// The listener is set again on every bind because a recycled row may now show a different
		// card; the final local ties the click to this position's card.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(CardListActivity.this, CardDetailActivity.class);
				// The card's numeric id becomes the "id" extra that CardDetailActivity reads with
				// a default of 0.
				intent.putExtra("id", currentCard.getId());
				startActivity(intent);
			}
		});

		holder.title.setText(currentCard.getCard_name());
		holder.date.setText("截止时间：" +currentCard.getCard_end_time());
		// Values are shown as received, behind a yuan sign, with no number formatting.
		holder.value.setText("¥"+currentCard.getCard_value());

		return view;
	}

	}
	/**
	 * Same three fields as ViewHolder, used for history rows.
	 */
	class ViewHolder2{
		TextView title;
		TextView date;
		TextView value;
	}
	public class HistoryAdapter extends BaseAdapter{

		Context context;
		List<HistoryCard> historyCards;

		public HistoryAdapter(Context context, List<HistoryCard> historyCards) {
			this.context = context;
			this.historyCards = historyCards;
		}

		@Override
		public int getCount() {
			return historyCards.size();
		}

		@Override
		public Object getItem(int i) {
			return historyCards.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder2 holder;

			if(view == null){	
				holder = new ViewHolder2();;
				view = getLayoutInflater().inflate(R.layout.historycard_list_item, null);

			holder.title = (TextView) view.findViewById(R.id.title);
			holder.date = (TextView) view.findViewById(R.id.date);
			holder.value = (TextView)view.findViewById(R.id.moneyText);

			view.setTag(holder);
		} else{
				holder = (ViewHolder2) view.getTag();
		}

			// History rows get no click listener, so past cards cannot open the detail screen.
			HistoryCard historyCard = (HistoryCard) getItem(i);
		holder.title.setText(historyCard.getCard_name());
		holder.date.setText("截止时间：" +historyCard.getCard_end_time());
		holder.value.setText("¥"+historyCard.getCard_value());

		return view;
	}

	}
}
