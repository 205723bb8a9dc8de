/*
 * Shows a shipment screen with two vertical lists, one of products and one of tracking steps.
 * initialize binds the header text views and both LinearListViews, fills the product and tracking
 * lists with six newly constructed entries each, and then sets one adapter on each list.
 * LogisticsAdapter reads the activity's logistics list directly and styles row 0 apart from the
 * other rows. ProductAdapter gets the product list through the ViewHolderAdapter base constructor.
 */
package com.renbetix.education.activity.main.center.order;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbetix.education.R;
import com.renbetix.education.activity.BaseActivity;
import com.renbetix.education.support.entity.Logistics;
import com.renbetix.education.support.entity.Product;
import com.sp.lib.support.adapter.ViewHolderAdapter;
import com.sp.lib.widget.list.LinearListView;

import java.util.ArrayList;
import java.util.List;

public class LogisticsActivity extends BaseActivity {

	private TextView logisticsName;
	private TextView logisticsNumber;
	private LinearListView productList;
	private LinearListView logisticsList;
	
	private List<Product> products = new ArrayList<Product>();
	/**
	 * LogisticsAdapter keeps no copy of this list: it reads it on every getCount and getItem call.
	 */
	private List<Logistics> logistics = new ArrayList<Logistics>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logistics);
		initialize();
	}
	
	private void initialize(){
		logisticsName = (TextView) findViewById(R.id.logisticsName);
		logisticsNumber = (TextView) findViewById(R.id.logisticsNumber);
		productList = (LinearListView) findViewById(R.id.productList);
		logisticsList = (LinearListView) findViewById(R.id.logisticsList);
		
		// Each pass adds one Product and one Logistics, so both lists end with six entries, and
		// row 0 of the tracking list is the first Logistics added.
		for(int i=0;i<6;i++){
			products.add(new Product());
			logistics.add(new Logistics());
		}
		productList.setAdapter(new ProductAdapter(products));
		logisticsList.setAdapter(new LogisticsAdapter());
	}
	
	
	/**
	 * Caches the four views of one tracking row, so findViewById runs once per inflated row rather
	 * than on every bind.
	 */
	private class LogisticsHolder{
		ImageView lineImage;
		ImageView dotImage;
		TextView titleText;
		TextView dateText;
	}
	
	private class ProductHolder{
	}
	
	private class LogisticsAdapter extends BaseAdapter{
		
		private final int TEXT_COLOR_GREEN = 0xFF57910A;
		private final int TEXT_COLOR_GRAY = 0xFF808080;
		
		@Override
		public int getCount() {
			return logistics.size();
		}

		@Override
		public Object getItem(int position) {
			return logistics.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are plain positions, so an id follows the slot, not the Logistics entry, if
			// the list changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LogisticsHolder holder;
			
			// A null convertView means there is no row to recycle, so item_logistic is inflated
			// and its views are looked up once. Otherwise the holder stored in the tag by an
			// earlier call is reused.
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.item_logistic, null);
				holder = new LogisticsHolder();
				holder.lineImage = (ImageView) convertView.findViewById(R.id.lineImage);
				holder.dotImage = (ImageView) convertView.findViewById(R.id.dotImage);
				holder.titleText = (TextView) convertView.findViewById(R.id.titleText);
				holder.dateText = (TextView) convertView.findViewById(R.id.dateText);
			} else
				holder = (LogisticsHolder) convertView.getTag();
			
			// The first entry is the current logistics state and is highlighted
			if(position == 0){
				holder.lineImage.setVisibility(View.INVISIBLE);
				holder.titleText.setTextColor(TEXT_COLOR_GREEN);
				holder.dateText.setTextColor(TEXT_COLOR_GREEN);
				holder.dotImage.setImageResource(R.drawable.logistic_current);
			} else {
				// A recycled row may have been row 0 before, so every later row must restore the
				// line, the gray text and the past dot explicitly.
				holder.lineImage.setVisibility(View.VISIBLE);
				holder.titleText.setTextColor(TEXT_COLOR_GRAY);
				holder.dateText.setTextColor(TEXT_COLOR_GRAY);
				holder.dotImage.setImageResource(R.drawable.logistic_past);
			}
			
			// The tag is set after both branches so that a newly inflated row carries its holder
			// the next time it is recycled.
			convertView.setTag(holder);
			return convertView;
		}
		
	}
	
	private class ProductAdapter extends ViewHolderAdapter<Product,ProductHolder>{

		public ProductAdapter(List<Product> data) {
			super(data);
		}

		@Override
		public View createView() {
			return getLayoutInflater().inflate(R.layout.item_logistic_product, null);
		}

		@Override
		public ProductHolder createHolder(View convertView) {
			return null;
		}

		@Override
		public void setData(View convertView, ProductHolder holder, Product data) {
			
		}
		
	}
	
	
}
