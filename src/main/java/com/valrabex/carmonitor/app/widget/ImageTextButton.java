/*
 * Compound view that inflates a layout holding a text and an image and shows at most one of them
 * at a time: setImage hides the text, both setText overloads hide the image, and reset hides both.
 */
package com.valrabex.carmonitor.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrabex.carmonitor.R;

public class ImageTextButton extends LinearLayout{
	private TextView  text;
	private ImageView img;
	public ImageTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The inflated layout is added filling this view, so the findViewById calls below find
		// text and img as its descendants.
		View rootView=inflate(getContext(), R.layout.view_imagetextbutton, null);
		this.addView(rootView,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		text=(TextView) findViewById(R.id.text);
		img=(ImageView) findViewById(R.id.img);
		this.setGravity(Gravity.CENTER);
	}
	public void setBg(int res){
		this.setBackgroundResource(res);
	}
	public void setImage(int res){
		img.setImageResource(res);
		text.setVisibility(View.GONE);
		img.setVisibility(View.VISIBLE);
	}
	public void setText(int res){
		text.setText(res);
		img.setVisibility(View.GONE);
		text.setVisibility(View.VISIBLE);
	}
	public void setText(String ts){
		text.setText(ts);
		img.setVisibility(View.GONE);
		text.setVisibility(View.VISIBLE);
	}
	/**
	 * After reset only the background is visible until setImage or setText is called again.
	 */
	public void reset(){
		text.setText("");
		text.setVisibility(View.GONE);
		img.setImageResource(0);
		img.setVisibility(View.GONE);
	}
	public TextView getTextView(){
		return text;
	}
	public ImageView getImageView(){
		return img;
	}
	public void setCustomView(View v){
		// This also removes the inflated layout, so later setImage or setText calls change
		// detached children and no longer affect what is shown.
		this.removeAllViews();
		this.addView(v);
	}
}
