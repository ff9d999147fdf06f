/*
 * Supplies a list view with one row per CarMessageVo, showing each item's message content in the
 * left_list_item layout. initData must be called before the list view asks for its count, because
 * car_list starts as null. addData then appends to the list that initData was given. Rows are
 * reused through a ViewHolder stored as each row view's tag.
 */
package com.valrabex.carmonitor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrabex.carmonitor.R;
import com.valrabex.carmonitor.util.CarMessageVo;

import java.util.List;

public class CarListAdapter extends BaseAdapter {
    List<CarMessageVo> car_list = null;
	private LayoutInflater mInflater = null;
	
	public CarListAdapter(Context context) 
	  {  
		mInflater = LayoutInflater.from(context);  
	       
	  }  
	
	public void initData(List<CarMessageVo> car_data)
	{
		this.car_list=car_data;
	}

	public void addData(List<CarMessageVo> car_data)
	{
	  this.car_list.addAll(car_data);
		
	}
	@Override
	public int getCount() {
		return car_list.size();
	}

	@Override
	public Object getItem(int position) {
		return car_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the row slot rather than the message
		// after the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder viewholder=null;
    // Child views are looked up only when a row is first inflated; a recycled row brings its
    // holder back through getTag.
    if(convertView==null)
    {
    	viewholder=new ViewHolder();
    	convertView=mInflater.inflate(R.layout.left_list_item, null);
    	viewholder.plateText=(TextView)convertView.findViewById(R.id.car_number);
    	viewholder.carImage=(ImageView)convertView.findViewById(R.id.carGoImg);
    	convertView.setTag(viewholder);
    }
    else
    {
    	viewholder=(ViewHolder) convertView.getTag();
    }
   // Only the text is bound; carImage is found but left as the layout defines it.
   viewholder.plateText.setText(car_list.get(position).getMessageContent());
		return convertView;
	}


	class ViewHolder{
		 TextView plateText;
		 ImageView carImage;
	}
}
