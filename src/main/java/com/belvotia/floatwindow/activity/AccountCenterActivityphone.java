/*
 * Lets the logged-in user bind a mobile number with an SMS verification code, or shows the already
 * bound number masked. initView wires two buttons: the code button checks the number, requests a
 * code through HttpUtil and starts a 60-second countdown, and the confirm button checks number and
 * code before asking HttpUtil to bind. Replies and countdown ticks all arrive as messages on
 * mHandler, which shares mTime, mRunnable and mPhoneNum with the click handlers. A successful bind
 * copies mPhoneNum into Conet.phone and closes the screen, and onDestroy stops any running
 * countdown.
 */
package com.belvotia.floatwindow.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.biz.UserDao;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.util.Conet;
import com.belvotia.util.Util;

import java.util.Map;

/**
 * 绑定手机号的界面
 */
public class AccountCenterActivityphone extends FatherActivity
{

    private TextView mTextTile, mTextUserName;
    /**
     * Read once from Conet.userName when the activity is constructed, so the requests this screen
     * sends use that value even if Conet.userName changes later.
     */
    private String mUser = Conet.userName;
    /**
     * Public so that code outside this class can tag the messages it posts to mHandler, which
     * dispatches on these values of Message.what.
     */
    public static int HANDLER_BINDMOBILE = 0x10;// 绑定手机号的hanler
    public static int HANDLER_BINDMOBILE_GETIDENTIFYCODE = 0x20;// 绑定手机号获取验证码的hanler
    /**
     * Sent only from inside this class to redraw the countdown text from mTime.
     */
    private int HANDLER_TIME_UPDATE = 0x30;// 更新时间的hanlder
    private int HANDLER_PLATFORMCOIN = 0x40;// 判断服务器状态的hanlder
    private UserDao userDao;// 文件存储的对象
    private TextView mButtonGetIdentifyCode;// 获取验证码的按钮
    private String mStatus = "0";// 判断服务器的状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userDao = new UserDao(this);
        // Every resource is looked up by name at runtime through Util.getResID, so the layout, ids
        // and strings must exist under exactly these names.
        int id = Util.getResID(AccountCenterActivityphone.this, "float_window_accountcenteractivity_account_bond_phone_new", "layout");
        setContentView(id);
        id = Util.getResID(this, "float_window_title_text_msg", "id");
        mTextTile = (TextView) findViewById(id);
        id = Util.getResID(this, "float_window_bond_phone", "string");
        mTextTile.setText(id);

        id = Util.getResID(this, "float_window_username", "id");
        mTextUserName = (TextView) findViewById(id);
        mTextUserName.setTextSize(17);
        mTextUserName.setText(Conet.userName);
        initView();

    }

    private void initView() {
        int id = Util.getResID(AccountCenterActivityphone.this, "float_window_account_edittext_phone_number", "id");
        final EditText _edittext_phone_number = (EditText) findViewById(id);
        _edittext_phone_number.setTextColor(Color.BLACK);// 设置字体的颜色
        id = Util.getResID(AccountCenterActivityphone.this, "float_window_account_edittext_msg_identify_code", "id");
        final EditText _edittext_msg_identify_code = (EditText) findViewById(id);
        _edittext_msg_identify_code.setTextColor(Color.BLACK);// 设置字体的颜色
        id = Util.getResID(AccountCenterActivityphone.this, "float_window_account_layout_msg_identifycode", "id");
        final LinearLayout _layout_msg_identifyCode = (LinearLayout) findViewById(id);
        id = Util.getResID(AccountCenterActivityphone.this, "float_window_account_bond_phone_text", "id");
        final TextView float_window_account_bond_phone_text = (TextView) findViewById(id);
        id = Util.getResID(AccountCenterActivityphone.this, "float_window_account_button_get_identify_code", "id");
        mButtonGetIdentifyCode = (TextView) findViewById(id);
        mButtonGetIdentifyCode.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {

                Editable _temp = _edittext_phone_number.getText();
                String _response = "";
                if (_temp != null) {
                    _response = HttpUtil.judgePhoneNumberInvalid(_temp.toString());
                    // Any result other than HttpUtil.STRINGVALID is treated as the error text and
                    // shown as a toast, and no request is sent.
                    if (_response.equals(HttpUtil.STRINGVALID )) {
                        HttpUtil.sendMsage(mUser, _temp.toString(), mHandler);
                        // 验证码倒计时
                        mButtonGetIdentifyCode.setEnabled(false);
                        mButtonGetIdentifyCode.setClickable(false);
                        // Shows the starting value at once: with mTime at 60 the handler sets the
                        // text to "60s". The per-second countdown only starts when a code reply
                        // with arg1 == 1 arrives.
                        mHandler.obtainMessage(HANDLER_TIME_UPDATE, 1, 1).sendToTarget();
                        int msgId = Util.getResID(AccountCenterActivityphone.this, "float_window_smg_succes", "string");
                        Toast.makeText(getApplicationContext(), msgId, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), _response, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), _response, Toast.LENGTH_SHORT).show();
                }

            }
        });
        id = Util.getResID(AccountCenterActivityphone.this, "float_window_account_bond_phone_btn_sure", "id");
        Button _btnSure = (Button) findViewById(id);
        // A non-empty Conet.phone means a number is already bound. The code row is hidden, the
        // number field is made read-only and the confirm button gets no click listener.
        if (!Conet.phone.equals("")) {
            // 已绑定手机号：只显示打码后的号码
            float_window_account_bond_phone_text.setVisibility(View.VISIBLE);
            _layout_msg_identifyCode.setVisibility(View.GONE);
            _edittext_phone_number.setFocusable(false);
            // Keeps the first three and last four characters, e.g. 12345678901 becomes
            // 123****8901. Conet.phone needs at least four characters, or substring throws
            // StringIndexOutOfBoundsException.
            _edittext_phone_number.setText(Conet.phone.substring(0, 3) + "****" + Conet.phone.substring(Conet.phone.length() - 4, Conet.phone.length()));
            _btnSure.setText("绑定成功");

        } else {
            _btnSure.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v) {

                    Editable _temp = _edittext_phone_number.getText();
                    Editable _tempCode = _edittext_msg_identify_code.getText();
                    String _response = "";
                    if (_temp != null) {
                        _response = HttpUtil.judgePhoneNumberInvalid(_temp.toString());
                        if (_response.equals(HttpUtil.STRINGVALID )) {
                            // An empty code is rejected here before any request is made, so a bind
                            // is only requested with both fields filled.
                            if (_tempCode == null
                                    || "".equals(_tempCode.toString())) {
                                int msgId = Util.getResID(AccountCenterActivityphone.this, "ledi_identify_code_not_allow_null", "string");
                                Toast.makeText(getApplicationContext(), msgId, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            HttpUtil.bingMobile(mUser, _temp.toString(), _tempCode.toString(), mHandler);
                            // Remembered so that the bind reply handled in mHandler can copy the
                            // number into Conet.phone.
                            mPhoneNum = _temp.toString();
                        } else {
                            Toast.makeText(getApplicationContext(), _response, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), _response, Toast.LENGTH_SHORT).show();
                    }
                }

            });
        }

    }

    private String mPhoneNum;

    /**
     * Created with the no-argument constructor, so it runs on the thread that builds the activity,
     * which is the UI thread, and it can touch views directly.
     */
    private Handler mHandler = new Handler()// 消息机制
    {

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == HANDLER_BINDMOBILE) {
                Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                // Success is recognised only by comparing the reply text with the localized
                // float_window_bond_succes string. Any other text is just shown, and the screen
                // stays open.
                if (msg.obj.toString().equals(getString(Util.getResID(AccountCenterActivityphone.this, "float_window_bond_succes", "string")))) {
                    Conet.phone = mPhoneNum;
                    finish();
                    // Stops the pending countdown tick and resets mTime, so nothing keeps posting
                    // after the screen finishes.
                    if (mRunnable != null) {
                        mHandler.removeCallbacks(mRunnable);
                        mTime = 60;
                    }
                }

            } else if (what == HANDLER_BINDMOBILE_GETIDENTIFYCODE) {
                // arg1 == 1 marks a successful code request and starts the per-second countdown.
                // Any other value restores the button and its label and shows msg.obj as the
                // error.
                if (msg.arg1 == 1) {
                    countDown();
                } else {
                    mButtonGetIdentifyCode.setEnabled(true);
                    mButtonGetIdentifyCode.setClickable(true);
                    mButtonGetIdentifyCode.setText(Util.getResID(AccountCenterActivityphone.this, "float_window_get_identify_code", "string"));
                    Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                }
            } else if (what == HANDLER_TIME_UPDATE) {
                // Runs once for the click and once per tick of mRunnable. For example, after three
                // ticks mTime is 57 and the button reads "57s".
                if (mTime > 0) {
                    mButtonGetIdentifyCode.setText(mTime + "s");
                    System.out.println("time===" + mTime);
                } else {
                    // When mRunnable drops mTime from 1 to 0, it has already reposted itself for
                    // one second later. Removing it here cancels that run; without this it would
                    // fire after mTime is reset to 60 and start counting down again.
                    mHandler.removeCallbacks(mRunnable);
                    mButtonGetIdentifyCode.setEnabled(true);
                    mButtonGetIdentifyCode.setClickable(true);
                    int id2 = Util.getResID(AccountCenterActivityphone.this, "float_window_get_identify_code", "string");
                    mButtonGetIdentifyCode.setText(id2);
                    mTime = 60;
                    System.out.println("time2===" + mTime);
                }
            } else if (what == HANDLER_PLATFORMCOIN) {
                Map<String, String> objRes = (Map<String, String>) msg.obj;
                // The cast assumes the message carries a Map of strings. A map without a "status"
                // entry leaves mStatus null.
                mStatus = objRes.get("status");
            }
        }

    };
    /**
     * Seconds left before a new code can be requested. mRunnable decrements it, and mHandler
     * displays it and resets it to 60.
     */
    private int mTime = 60;
    private Runnable mRunnable;

    private void countDown() {

        // Each run decrements mTime and reposts itself one second later while mTime is above zero,
        // then always asks mHandler to redraw. Once mTime is zero it stops reposting, and the
        // handler restores the button.
        mRunnable = new Runnable()
        {

            @Override
            public void run() {
                if (mTime > 0) {
                    mTime--;
                    mHandler.postDelayed(this, 1000);
                    System.out.println("time3===" + mTime);
                }
                System.out.println("time4===" + mTime);
                mHandler.obtainMessage(HANDLER_TIME_UPDATE).sendToTarget();

            }
        };
        // A zero delay runs the first decrement on the next pass of the message loop, so the label
        // moves from 60s to 59s right after the successful reply.
        mHandler.postDelayed(mRunnable, 0);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 离开界面时停止倒计时
        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }
}
