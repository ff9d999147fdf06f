/*
 * Shows a list of messages for the current car on a screen that fills only when told to. onCreate
 * builds the static mHandler, sets up the list and then calls ac.messageList with
 * Constant.pearsonCar. When any code posts ADD_CAR_MESSAGE to mHandler, initData binds whatever
 * Constant.carMessages holds at that moment. The shared flag Constant.carInfo is true from init
 * until onDestroy.
 */
package com.valrabex.carmonitor.app.activity.operate;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.valrabex.carmonitor.R;
import com.valrabex.carmonitor.app.MyApplication;
import com.valrabex.carmonitor.app.activity.common.TemplateActivity;
import com.valrabex.carmonitor.app.adapter.CarMessageAdapter;
import com.valrabex.carmonitor.app.widget.TitleBar;
import com.valrabex.carmonitor.util.AnalyzeMyCarMessage;
import com.valrabex.carmonitor.util.Constant;

import java.util.List;

/**
 * 车辆信息
 */
public class CarInfoActivity extends TemplateActivity {
    AnalyzeMyCarMessage ac=new AnalyzeMyCarMessage();
    private ListView list_carinfo;
    /**
     * Declared but never assigned here; the rows come from Constant.carMessages instead.
     */
    private List<String> msg_list=null;
    private CarMessageAdapter carMessageAdapter=null;
    public static final int ADD_CAR_MESSAGE = 1001;
    /**
     * Static and replaced on every onCreate, so messages posted through it reach the most recently
     * created instance.
     */
    public static Handler mHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_info);
        MyApplication.getContext().addActivity(this);
        MyApplication.getContext().addContext(this);
        initHandler();
        init();
        ac.messageList(Constant.pearsonCar);
    }

    private void initHandler() {
        mHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case ADD_CAR_MESSAGE:
                        // Only ADD_CAR_MESSAGE is handled; any other what value is ignored.
                        initData();
                        break;
                }
            }
        };
    }

    private void init() {
        Constant.carInfo=true;
        list_carinfo= (ListView) findViewById(R.id.list_carinfo);
        list_carinfo.setDividerHeight(0);
        list_carinfo.setDivider(null);
    }

    private void initData() {
        // A new adapter over the shared Constant.carMessages list is made on each message, so
        // repeated posts rebind the list from scratch.
        carMessageAdapter=new CarMessageAdapter(this,Constant.carMessages);
        list_carinfo.setAdapter(carMessageAdapter);
        carMessageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        titleBar.setLeftVisible(true);
        titleBar.setTitle(R.string.car_info);
        titleBar.setLeftBg(R.drawable.back_btn_bg);
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {

            @Override
            public void onSrightClick() {
            }

            @Override
            public void onRightClick() {

            }

            @Override
            public void onLeftClick() {
                finish();
                super.onLeftClick();
            }
        }, true, false, false);
    }
    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so the shared flag is false once this screen is gone.
        Constant.carInfo=false;
        super.onDestroy();
    }
}
