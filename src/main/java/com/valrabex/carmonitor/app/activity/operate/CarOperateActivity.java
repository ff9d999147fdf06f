/*
 * Control screen for the current car. Most rows open other activities, while arming, disarming and
 * resetting first ask for a password that must match one of two stored login passwords. A match
 * shows a progress dialog, starts a RunTime countdown thread and sends the value in bt with the
 * car's plate through at.getCarTerminal. Results come back as messages on the static mHandler,
 * which closes the dialog, shows toasts and, on defence success, swaps which defence button is
 * enabled and saves the state in the "sp_defence" preferences. The public static runtime flag is
 * shared by every RunTime thread and by any code that clears it.
 */
package com.valrabex.carmonitor.app.activity.operate;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valrabex.carmonitor.R;
import com.valrabex.carmonitor.app.MyApplication;
import com.valrabex.carmonitor.app.activity.common.TemplateActivity;
import com.valrabex.carmonitor.app.widget.TitleBar;
import com.valrabex.carmonitor.util.AnalyzeMyTerminal;
import com.valrabex.carmonitor.util.Constant;
import com.valrabex.carmonitor.util.TerminalVo;

/**
 * 终端操作界面（包括设置防区等功能界面）
 */
public class CarOperateActivity extends TemplateActivity   implements View.OnClickListener{
    /**
     * The enabled states of these two buttons always mirror each other: one is enabled and the
     * other disabled once a state has been saved or reported.
     */
    private Button btn_defence_close;
    private Button btn_defence_open;
    SharedPreferences sp;
    AnalyzeMyTerminal at=new AnalyzeMyTerminal();
    String str=null;
    String user_pwd=null;
    String user_pwd1=null;
    /**
     * Last value sent to the terminal: 1 for the open button, 2 for the close button and 8 for the
     * reset row.
     */
    byte bt;
    private ProgressDialog progress;

    /**
     * Message codes for mHandler; SEND_SUCCESS carries the text to show in msg.obj, and the
     * timeout message reuses it.
     */
    public static final int OPEN_PROGRESS=1000;
    public static final int CLOSE_PROGRESS=1001;
    public static final int SEND_SUCCESS=1002;
    public static final int DEFENCE_OPEN_SUCCESS=1003;
    public static final int DEFENCE_CLOSE_SUCCESS=1004;

    /**
     * Loop condition for RunTime. It is static, so clearing it stops every running countdown
     * thread at its next check.
     */
    public static boolean runtime=true;
    /**
     * Public and static so code outside this class can post results; each onCreate replaces it
     * with a handler bound to the newest instance.
     */
    public static Handler mHandler;
    TerminalVo tv=new TerminalVo();
    SharedPreferences userInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_operate);
        MyApplication.getContext().addActivity(this);
        MyApplication.getContext().addContext(this);
        init();
        initHandler();
    }

    private void initHandler() {
        mHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case OPEN_PROGRESS:
                        // Each OPEN_PROGRESS replaces the reference, so CLOSE_PROGRESS only
                        // dismisses the most recently shown dialog.
                        progress=ProgressDialog.show(CarOperateActivity.this, "提示", "操作中...");
                        break;
                    case CLOSE_PROGRESS:
                        if (progress!=null) {
                            progress.dismiss();
                            progress.cancel();
                        }
                        break;
                    case SEND_SUCCESS:
                        toastShow(msg.obj+"");
                        break;
                    case DEFENCE_OPEN_SUCCESS:
                        //启动防区成功时改变SharedPreferences中的值
                        SharedPreferences sp1=CarOperateActivity.this.getSharedPreferences("sp_defence", Context.MODE_PRIVATE);
                        btn_defence_open.setEnabled(false);
                        btn_defence_close.setEnabled(true);
                        btn_defence_open.setBackgroundResource(R.drawable.defences_disable);
                        btn_defence_close.setBackgroundResource(R.drawable.defences_close_selector);
                        // Stores 1, the value init reads back to restore the armed layout the next
                        // time the screen opens.
                        sp1.edit().putInt("defence",1).commit();
                        break;
                    case DEFENCE_CLOSE_SUCCESS:
                        //关闭防区成功时改变SharedPreferences中的值
                        SharedPreferences sp2=CarOperateActivity.this.getSharedPreferences("sp_defence", Context.MODE_PRIVATE);
                        btn_defence_open.setEnabled(true);
                        btn_defence_close.setEnabled(false);
                        btn_defence_close.setBackgroundResource(R.drawable.defences_disable);
                        btn_defence_open.setBackgroundResource(R.drawable.defences_open_selector);
                        // Stores 2, which init maps to the disarmed layout.
                        sp2.edit().putInt("defence",2).commit();
                        break;
                }
            }
        };
    }

    private void init() {
        sp=getSharedPreferences("sp_defence", Context.MODE_PRIVATE);
        userInfo=getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Both stored passwords are read once here, so a later change to user_info is not seen
        // until the screen is created again.
        user_pwd=userInfo.getString("login_pwd","");
        user_pwd1=userInfo.getString("login_pwd1","");
        findViewById(R.id.rel_terminal_operate).setOnClickListener(this);
        findViewById(R.id.rel_car_history).setOnClickListener(this);
        findViewById(R.id.rel_car_state).setOnClickListener(this);
        findViewById(R.id.rel_send_message).setOnClickListener(this);
        findViewById(R.id.rel_car_info).setOnClickListener(this);
        findViewById(R.id.rel_reset_terminal).setOnClickListener(this);
        btn_defence_open= (Button) findViewById(R.id.btn_defence_open);
        btn_defence_close= (Button) findViewById(R.id.btn_defence_close);
        btn_defence_open.setOnClickListener(this);
        btn_defence_close.setOnClickListener(this);
        // A saved 1 enables only close and a saved 2 enables only open. Any other value, including
        // the default 0 when nothing was saved, shows both active backgrounds and leaves the
        // enabled state as the layout set it.
        if (sp.getInt("defence",0)==1){
            btn_defence_open.setBackgroundResource(R.drawable.defences_disable);
            btn_defence_close.setBackgroundResource(R.drawable.defences_close_selector);
            btn_defence_open.setEnabled(false);
            btn_defence_close.setEnabled(true);
        }else if (sp.getInt("defence",0)==2){
            btn_defence_open.setBackgroundResource(R.drawable.defences_open_selector);
            btn_defence_close.setBackgroundResource(R.drawable.defences_disable);
            btn_defence_open.setEnabled(true);
            btn_defence_close.setEnabled(false);
        }else  {
            btn_defence_open.setBackgroundResource(R.drawable.defences_open_selector);
            btn_defence_close.setBackgroundResource(R.drawable.defences_close_selector);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag lets any running countdown exit after its current sleep, and the
        // dialog is dismissed so it does not outlive the activity's window.
        runtime=false;
        if (progress!=null) {
            progress.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        titleBar.setLeftVisible(true);
        // The title is taken from the shared Constant.pearsonCar value rather than a string
        // resource.
        titleBar.setTitle(Constant.pearsonCar);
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
    public void onClick(View v) {
        // A fresh input field and dialog builder are made on every click, so each dialog starts
        // with an empty field; the navigation rows simply ignore them.
        final EditText inputPwd=new EditText(this);
        inputPwd.setFocusable(true);
        inputPwd.setPadding(10,0,8,0);
        inputPwd.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // This call sets the final input type, a masked single-line password field.
        inputPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        final InputMethodManager inputMethodManager = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        switch (v.getId()){
            case R.id.rel_car_state:
                startActivity(new Intent(getApplicationContext(), CarStateActivity.class));
                break;
            case R.id.rel_car_history:
                startActivity(new Intent(getApplicationContext(), HistoryActivity.class));
                break;
            case R.id.rel_car_info:
                startActivity(new Intent(getApplicationContext(), CarInfoActivity.class));
                break;
            case R.id.rel_terminal_operate:
                startActivity(new Intent(getApplicationContext(), TerminalOperateActivity.class));
                break;
            case R.id.rel_send_message:
                startActivity(new Intent(getApplicationContext(), SendMessageActivity.class));
                break;
            case R.id.btn_defence_open://开启防区
                builder.setTitle(getString(R.string.input_text)).setView(inputPwd)
                        .setNegativeButton(getString(R.string.cancel), null);
                builder.setPositiveButton(getString(R.string.determine), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String pwd=inputPwd.getText().toString().trim();
                        // The trimmed entry is accepted if it equals either stored password;
                        // otherwise only a toast is shown and nothing is sent.
                        if (pwd.equals(user_pwd)||pwd.equals(user_pwd1)){
                            mHandler.sendEmptyMessage(OPEN_PROGRESS);
                            // runtime must be set true before the thread starts, or a flag left
                            // false by an earlier timeout or onDestroy would end the new loop at
                            // once.
                            runtime=true;
                            new RunTime().start();
                            CarOperateActivity.this.bt = 1;
                            // Constant.currentCar must be non-null here, since its plate is read
                            // before the request is sent.
                            at.getCarTerminal(CarOperateActivity.this.bt, Constant.currentCar.getPlate());
                            inputMethodManager.hideSoftInputFromWindow(inputPwd.getWindowToken(), 0);
                        }else{
                            Toast.makeText(getApplicationContext(), "密码输入有误，请重新输入", 2000).show();
                        }
                    }
                });
                builder.show();
                break;
            case R.id.btn_defence_close://解除防区
                AlertDialog.Builder builder1=new AlertDialog.Builder(this);
                builder1.setTitle(getString(R.string.input_text)).setView(inputPwd)
                        .setNegativeButton(getString(R.string.cancel), null);
                builder1.setPositiveButton(getString(R.string.determine), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String pwd=inputPwd.getText().toString().trim();
                        if (pwd.equals(user_pwd)||pwd.equals(user_pwd1)) {
                            runtime=true;
                            // If an earlier countdown is still running, both threads share
                            // runtime, so whichever times out first clears it and stops both.
                            new RunTime().start();
                            mHandler.sendEmptyMessage(OPEN_PROGRESS);
                            CarOperateActivity.this.bt=2;
                            at.getCarTerminal(CarOperateActivity.this.bt, Constant.currentCar.getPlate());
                            inputMethodManager.hideSoftInputFromWindow(inputPwd.getWindowToken(),0);
                        }else{
                            Toast.makeText(getApplicationContext(),"密码输入有误，请重新输入",2000).show();
                        }
                    }
                });
                builder1.show();
                break;
            case R.id.rel_reset_terminal://终端复位
                AlertDialog.Builder builder2=new AlertDialog.Builder(this);
                builder2.setTitle(getString(R.string.input_text)).setView(inputPwd)
                        .setNegativeButton(getString(R.string.cancel), null);
                builder2.setPositiveButton(getString(R.string.determine), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String pwd=inputPwd.getText().toString().trim();
                        if (pwd.equals(user_pwd)||pwd.equals(user_pwd1)) {
                            runtime=true;
                            new RunTime().start();
                            mHandler.sendEmptyMessage(OPEN_PROGRESS);
                            // Same flow as the open and close buttons, but with bt set to 8.
                            CarOperateActivity.this.bt=8;
                            at.getCarTerminal(CarOperateActivity.this.bt, Constant.currentCar.getPlate());
                            inputMethodManager.hideSoftInputFromWindow(inputPwd.getWindowToken(),0);
                        }else{
                            Toast.makeText(getApplicationContext(),"密码输入有误，请重新输入",2000).show();
                        }
                    }
                });
                builder2.show();
                break;
        }
    }
    /**
     * Timeout watchdog. For example, x reaches 1 through 20 on the first twenty passes, each
     * followed by a one-second sleep. On the twenty-first pass, about 20 seconds in, x is 21 and
     * exceeds 20, so the thread closes the dialog, posts the timeout text and clears runtime, and
     * the loop ends after that last sleep. If runtime is cleared sooner, the thread ends without
     * any message.
     */
    class RunTime extends Thread{
        int x=0;
        @Override
        public void run() {
            while (runtime){
                x++;
                if (x>20){
                    runtime=false;
                    mHandler.sendEmptyMessage(CLOSE_PROGRESS);
                    Message message=new Message();
                    message.what=SEND_SUCCESS;
                    message.obj="请求超时";
                    mHandler.sendMessage(message);
                }
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void toastShow(String msg){
        // Concatenating with "" turns a null msg into the text "null" instead of failing, which
        // matches the msg.obj+"" call in the handler.
        Toast.makeText(getApplicationContext(), ""+msg, 2000).show();
    }
}
