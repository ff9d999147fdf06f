/*
 * Renders a list of CarMessageVo rows in one of two layouts, chosen by the global flags
 * Constant.pearsonLogin and Constant.carInfo. When either flag is set, each row shows a title and
 * content in car_list_info; otherwise it shows only the content in car_list_item at size 18. The
 * flags are read both when a row is inflated and when it is bound, so they have to keep the same
 * value while rows are recycled. If they change, a reused holder would lack the fields that
 * binding uses. The list passed to the constructor is kept by reference, so later changes to it
 * show up in getCount and getView.
 */
package com.valrabex.carmonitor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrabex.carmonitor.R;
import com.valrabex.carmonitor.util.CarMessageVo;
import com.valrabex.carmonitor.util.Constant;

import java.util.List;

public class CarMessageAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater = null;
	private List<CarMessageVo> msg = null;

	public CarMessageAdapter(Context context, List<CarMessageVo> msg_list)  
	  {  
		mInflater = LayoutInflater.from(context);  
		msg = msg_list;  
	  }  

	@Override
	public int getCount() {
		return msg.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the CarMessageVo at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		  ViewHolder viewholder=null;

		  if (convertView==null) {
			  // A holder from the car_list_info branch fills only tv_title and tv_info, and one
			  // from car_list_item fills only messageText.
			  if (Constant.pearsonLogin || Constant.carInfo) {
				  viewholder=new ViewHolder();
				  convertView=mInflater.inflate(R.layout.car_list_info,null);
				  viewholder.tv_title= (TextView) convertView.findViewById(R.id.tv_car_title);
				  viewholder.tv_info= (TextView) convertView.findViewById(R.id.tv_car_message);
				  convertView.setTag(viewholder);

			  } else {
				  viewholder=new ViewHolder();
				  convertView=mInflater.inflate(R.layout.car_list_item,null);
				  viewholder.messageText=(TextView)convertView.findViewById(R.id.messageText);
				  convertView.setTag(viewholder);
			  }
			} else {
                viewholder=(ViewHolder) convertView.getTag();
            }
		  // This is the same test as at inflation, so the fields read here are the ones that
		  // branch filled.
		  if (Constant.pearsonLogin || Constant.carInfo) {
			  CarMessageVo carVo=msg.get(position);
			  viewholder.tv_title.setText(carVo.getMessageTitle());
			  viewholder.tv_info.setText(carVo.getMessageContent());

		  } else {
			  viewholder.messageText.setText(msg.get(position).getMessageContent());
			  // The single-argument setTextSize uses scaled pixels (sp).
			  viewholder.messageText.setTextSize(18);
		  }


	      return convertView;
	}
	
	class ViewHolder{
		 TextView messageText;
        TextView tv_info;
        TextView tv_title;

	}

}
