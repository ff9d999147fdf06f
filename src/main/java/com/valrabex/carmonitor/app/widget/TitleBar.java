/*
 * Title bar that inflates a layout with a centre title and three ImageTextButton slots (left,
 * right, sright), and forwards text, image, background, custom-view and visibility setters to the
 * matching slot. Both constructors run initViews, which gives the left slot a default handler that
 * finishes the host Activity. setOnTitleClickListener then replaces that default on the slots it
 * is told to enable. One OnTitleClickListener routes clicks from all slots by view id.
 */
package com.valrabex.carmonitor.app.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrabex.carmonitor.R;

/**
 * 	标题组件，设置标题以及两边的按钮
 */
public class TitleBar extends LinearLayout{
	/**
	 * Looked up once in initViews, so every setter assumes the layout defines these ids.
	 */
	private ImageTextButton left_lay,right_lay,sright_lay;
	private LinearLayout    title_lay ;
	private TextView        title_tv;
	public TitleBar(Context context) {
		super(context);
		initViews();
	}
	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	public void setTitle(int res){
		title_tv.setText(res);
	}
	public void setTitle(String title){
		title_tv.setText(title);
	}
	
	public void setLeftBg(int bg){
		left_lay.setBg(bg);
	}
	public void setLeftCustomView(View v){
		left_lay.setCustomView(v);
	}
	public void setRightBg(int bg){
		right_lay.setBg(bg);
	}
	public void setRightCustomView(View v){
		right_lay.setCustomView(v);
	}
	public void setSrightBg(int bg){
		sright_lay.setBg(bg);
	}
	public void setSrightCustomView(View v){
		sright_lay.setCustomView(v);
	}
	
	
	public void setLeftImage(int res){
		left_lay.setImage(res);
	}
	public void setRightImage(int res){
		right_lay.setImage(res);
	}
	public void setSrightImage(int res){
		sright_lay.setImage(res);
	}

	public void setLeftText(int res){
		left_lay.setText(res);
	}
	public void setRightText(int res){
		right_lay.setText(res);
	}
	public void setSrightText(int res){
		sright_lay.setText(res);
	}

	public void setLeftText(String str){
		left_lay.setText(str);
	}
	public void setRightText(String str){
		right_lay.setText(str);
	}
	public void setSrightText(String str){
		sright_lay.setText(str);
	}

	public TextView getLeftTextView(){
		return left_lay.getTextView();
	}
	public TextView getRightTextView(){
		return right_lay.getTextView();
	}
	public TextView getSrightTextView(){
		return sright_lay.getTextView();
	}
	public ImageView getLeftImgView(){
		return left_lay.getImageView();
	}
	public ImageView getRightImgView(){
		return right_lay.getImageView();
	}
	public ImageView getSrightImgView(){
		return sright_lay.getImageView();
	}
	
	/**
	 * GONE rather than INVISIBLE, so a hidden slot gives its space to the title area.
	 */
	public void setLeftVisible(boolean isVisible){
		left_lay.setVisibility(isVisible?View.VISIBLE:View.GONE);
	}
	public void setRightVisible(boolean isVisible){
		right_lay.setVisibility(isVisible?View.VISIBLE:View.GONE);
	}
	public void setSrightVisible(boolean isVisible){
		sright_lay.setVisibility(isVisible?View.VISIBLE:View.GONE);
	}
	public  void setCustomLeftView(View v){
		left_lay.setCustomView(v);
	}
	public  void setCustomRightView(View v){
		right_lay.setCustomView(v);
	}
	public  void setCustomSrightView(View v){
		sright_lay.setCustomView(v);
	}
	/**
	 * Clearing title_lay removes title_tv from view, so setTitle no longer changes anything
	 * visible after this call.
	 */
	public  void setCustomCenterView(View v){
		title_lay.removeAllViews();
		title_lay.addView(v);
	}
	/**
	 * Only slots passed as true get the listener. A slot passed as false keeps its previous
	 * handler, so leftenable false leaves the default finish-Activity behaviour in place.
	 */
	public void setOnTitleClickListener(OnTitleClickListener l,boolean leftenable,boolean rightenable,boolean srightebable){
		if(leftenable){
			left_lay.setOnClickListener(l);
		}
		if(rightenable){
			right_lay.setOnClickListener(l);
		}
		if(srightebable){
			sright_lay.setOnClickListener(l);
		}
	}
	
	/**
	 * The default left handler finishes only when the context is an Activity instance; with any
	 * other context a click does nothing.
	 */
	private void initViews(){
        View v=inflate(getContext(), R.layout.view_title_bar, null);
        this.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        left_lay   =(ImageTextButton)v.findViewById(R.id.left_lay);
        right_lay  =(ImageTextButton)v.findViewById(R.id.right_lay);
        sright_lay =(ImageTextButton)v.findViewById(R.id.sright_lay);
        title_lay  =(LinearLayout)v.findViewById(R.id.title_lay);
        title_tv   =(TextView)v.findViewById(R.id.title_tv);
        left_lay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Context c=getContext();
				if(c instanceof Activity){
					((Activity)c).finish();
				}
			}
		});
	}
	/**
	 * onLeftClick is a no-op by default, so enabling the left slot without overriding it replaces
	 * finish-on-click with no action.
	 */
	public static   abstract  class OnTitleClickListener implements OnClickListener{
		public abstract void onRightClick();
		public abstract void onSrightClick();
		public void onLeftClick(){
		}
		@Override
		public void onClick(View v) {
			// Clicks from views with any other id fall through the switch and are ignored.
			switch(v.getId()){
			case R.id.left_lay: onLeftClick(); break;
			case R.id.right_lay: onRightClick(); break;
			case R.id.sright_lay: onSrightClick(); break;
			}
		}
	}

}
