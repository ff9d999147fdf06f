/*
 * Shows the operation-instructions screen: onCreate inflates a fixed layout, and setupTitleBar
 * gives the title bar a visible back button, titled 操作说明, that finishes the activity when tapped.
 */
package com.valrabex.carmonitor.app.activity.set;

import android.os.Bundle;

import com.valrabex.carmonitor.R;
import com.valrabex.carmonitor.app.activity.common.TemplateActivity;
import com.valrabex.carmonitor.app.widget.TitleBar;

public class OperationActivity extends TemplateActivity {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation);
    }
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
	}
	
	@Override
	protected void setupTitleBar(TitleBar tb){
		tb.setLeftVisible(true);
		tb.setTitle("操作说明");
		tb.setLeftBg(R.drawable.back_btn_bg);
		// Only the left-button callback does anything: it calls finish() before the listener's
		// default handler runs. The right-side callbacks are left empty.
		tb.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onRightClick() {
            }

            @Override
            public void onLeftClick() {
            	OperationActivity.this.finish();
                super.onLeftClick();
            }

            @Override
            public void onSrightClick() {
            }
        }, true, false, false);
		
		// The base-class title bar setup runs after this activity has applied its own button,
		// title and listener settings.
		super.setupTitleBar(tb);
	}

}
