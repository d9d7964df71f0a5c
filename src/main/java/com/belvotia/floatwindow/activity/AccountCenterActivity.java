/*
 * Account-center screen of the floating window: it swaps freshly inflated child layouts into one
 * content container and routes network replies through Handlers on the UI thread. HttpUtil
 * requests report back to mHandler as messages keyed by the HANDLER_* codes. The real-name lookup
 * thread reports to the separate handler field with codes 1, 22 and 2. Password and phone results
 * update Conet, local storage and the SMS countdown state.
 */
package com.belvotia.floatwindow.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.activity.RealName;
import com.belvotia.activity.RealNameSure;
import com.belvotia.biz.UserDao;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.util.ChangeAccountListener;
import com.belvotia.util.Conet;
import com.belvotia.util.Util;

import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

/**
 * 个人中心
 */

public class AccountCenterActivity extends FatherActivity
{
    private TextView mTextTile;
    private TextView mTextUserName;
    private LinearLayout mLayoutContent;
    private Handler mHandler;
    /**
     * Message codes for mHandler, held as instance ints; each what value selects one branch of its
     * handleMessage.
     */
    public int HANDLER_CHANGEPWD = 0;
    public int HANDLER_BINDMOBILE = 1;
    public int HANDLER_BINDMOBILE_GETIDENTIFYCODE = 2;
    private int HANDLER_TIME_UPDATE = 3;
    public int HANDLER_PLATFORMCOIN = 4;
    private TextView mButtonGetIdentifyCode;
    /**
     * Copied from Conet.userName when the activity is constructed, so a later change there is not
     * seen here; used as the account for password and phone requests.
     */
    private String mUser = Conet.userName;
    private String mOlePwd;
    private String mNewPwd;
    private String mSureNewPad;
    private String mPhoneNum;

    /**
     * The platform-coin fields below are overwritten whenever a HANDLER_PLATFORMCOIN reply
     * arrives; mStatus holds "0" until then.
     */
    private String mStatus = "0";
    private String mRebate;
    private String mUsableCoupon;
    private String mCoupon;

    private String mPlatformCoin;
    /**
     * Countdown task built by countDown; the null checks before removeCallbacks cover the case
     * where no code was ever requested.
     */
    private Runnable mRunnable;

    private View mChildView;
    private View.OnClickListener mChildViewClickListener;

    private UserDao userDao;
    /**
     * Seconds left on the SMS-code countdown; every path that ends or cancels the countdown puts
     * it back to 60.
     */
    private int mTime = 60;

    /**
     * Static, so it outlives this activity; it must be set before the switch-account item is
     * clicked, since accountQuitUserName calls a method on it.
     */
    public static ChangeAccountListener changelistener;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Layouts, ids and strings are looked up by name through Util.getResID, so resources must
        // exist under these exact names.
        setContentView(Util.getResID(this, "float_window_accountcenteractivity", "layout"));

        mTextTile = (TextView) findViewById(Util.getResID(this, "float_window_title_text_msg", "id"));
        mTextTile.setText(Util.getResID(this, "float_window_account_center", "string"));

        mTextUserName = (TextView) findViewById(Util.getResID(this, "float_window_username", "id"));
        mTextUserName.setTextSize(17);
        mTextUserName.setText(Conet.userName);

        mLayoutContent = (LinearLayout) findViewById(Util.getResID(this, "float_window_layout_content", "id"));

        userDao = new UserDao(this);
        // initListener and initHandler must run before initView$Account, which attaches
        // mChildViewClickListener to the items and passes mHandler to the platform-coin request.
        initListener();
        initHandler();
        initView$Account();
    }

    private void initHandler()
    {
        // Created in onCreate on the main thread, so every branch below runs on the UI thread and
        // may touch views directly.
        mHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                if (msg.what == HANDLER_CHANGEPWD)
                {
                    Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    // Success is detected by comparing the reply text with the localized success
                    // string, so only that exact text persists the new password; the account view
                    // is redrawn either way.
                    if (msg.obj.toString().equals(getString(
                            Util.getResID(AccountCenterActivity.this, "float_window_pwdmodify_succes", "string"))))
                    {
                        resetShare_dao_pwd();
                    }
                    initView$Account();
                }
                else if (msg.what == HANDLER_BINDMOBILE)
                {
                    Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    // mPhoneNum was stored when the bind request was sent; on success it becomes
                    // the bound phone, and any running countdown is cancelled before the page is
                    // replaced. On any other reply the bind page stays open.
                    if (msg.obj.toString().equals(
                            getString(Util.getResID(AccountCenterActivity.this, "float_window_bond_succes", "string"))))
                    {
                        Conet.phone = mPhoneNum;
                        if (mRunnable != null)
                        {
                            mHandler.removeCallbacks(mRunnable);
                            mTime = 60;
                        }
                        initView$Account();
                    }
                }
                else if (msg.what == HANDLER_BINDMOBILE_GETIDENTIFYCODE)
                {
                    // arg1 of 1 starts the countdown; any other value re-enables the button that
                    // the click handler disabled and shows msg.obj as the message.
                    if (msg.arg1 == 1)
                    {
                        countDown();
                    }
                    else
                    {
                        mButtonGetIdentifyCode.setEnabled(true);
                        mButtonGetIdentifyCode.setClickable(true);
                        mButtonGetIdentifyCode.setText(
                                Util.getResID(AccountCenterActivity.this, "float_window_get_identify_code", "string"));
                        Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
                else if (msg.what == HANDLER_TIME_UPDATE)
                {
                    // Sent once per tick by countDown and once by the code-request click, whose
                    // args are ignored. At 0 the pending repost is removed, so the next run never
                    // sees the restored 60 and restarts the countdown.
                    if (mTime > 0)
                    {
                        mButtonGetIdentifyCode.setText(mTime + "s");

                    }
                    else
                    {
                        mHandler.removeCallbacks(mRunnable);
                        mButtonGetIdentifyCode.setEnabled(true);
                        mButtonGetIdentifyCode.setClickable(true);
                        mButtonGetIdentifyCode.setText(
                                Util.getResID(AccountCenterActivity.this, "float_window_get_identify_code", "string"));
                        mTime = 60;
                    }
                }
                else if (msg.what == HANDLER_PLATFORMCOIN)
                {

                    // Unchecked cast: the reply is expected as a Map of strings, and a missing key
                    // leaves the matching field null.
                    Map<String, String> objRes = (Map<String, String>) msg.obj;
                    Log.e("****", "objRes: " + objRes.toString());
                    mStatus = objRes.get("status");
                    mRebate = objRes.get("rebate");
                    mUsableCoupon = objRes.get("usable_coupon");
                    mCoupon = objRes.get("coupon");
                    mPlatformCoin = objRes.get("money");

                }
            }
        };
    }

    private void initListener()
    {
        // One listener serves every item of the account view; it tells them apart by comparing the
        // view id with ids looked up by resource name on each click.
        mChildViewClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                final int _id = view.getId();
                if (_id == Util.getResID(AccountCenterActivity.this, "float_window_account_modify_pwd_textview", "id"))
                {
                    Intent intent = new Intent(AccountCenterActivity.this, AccountCenterActivitypwd.class);
                    startActivity(intent);
                }
                else if (_id == Util.getResID(AccountCenterActivity.this, "float_window_account_bond_phone_textview", "id"))
                {
                    Intent intent = new Intent(AccountCenterActivity.this, AccountCenterActivityphone.class);
                    startActivity(intent);
                }
                else if (_id == Util.getResID(AccountCenterActivity.this, "float_window_account_qiehuan", "id"))
                {
                    // Hands the static changelistener back to accountQuitUserName, which stores it
                    // again and asks it to change account; then this screen closes.
                    accountQuitUserName(changelistener);
                    AccountCenterActivity.this.finish();
                }
                else if (_id == Util.getResID(AccountCenterActivity.this, "float_window_account_quit_username_textview", "id"))
                {
                    // The lookup runs on a worker thread, and results are posted to handler so
                    // that the activity start or toast happens on the UI thread.
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            super.run();

                            try
                            {
                                NameValuePair[] _pair = {
                                        new NameValuePair("uid", Conet.uid)};
                                String _response = HttpUtil.getData(Conet.getrealnameSure, _pair);
                                System.out.println("进入身份证验证接口");
                                JSONObject jsonObject = new JSONObject(_response);
                                String id_card = jsonObject.getString("id_card");
                                String realname = jsonObject.getString("realname");
                                // When both fields equal "boom", code 1 opens the real-name entry
                                // screen; otherwise the returned values are cached in Conet and
                                // code 22 opens the confirmation screen.
                                if ((id_card.equals("boom") && realname.equals("boom")) || ((id_card == "boom") && (realname == "boom")))
                                {

                                    Message message = Message.obtain();
                                    message.what = 1;
                                    handler.sendMessage(message);

                                }
                                else
                                {

                                    Conet.realName_ = realname;
                                    Conet.realName2_ = id_card;
                                    Message message = Message.obtain();
                                    message.what = 22;
                                    handler.sendMessage(message);

                                }

                            }
                            catch (Exception e)
                            {
                                // Any failure, including a reply that is not JSON or lacks id_card
                                // or realname, is reported as a network error.
                                handler.sendEmptyMessage(2);
                            }
                        }
                    }.start();

                }
                else if (_id == Util.getResID(AccountCenterActivity.this, "float_window_account_modify_pwd_btn_cancel", "id"))
                {
                    initView$Account();
                }
                else if (_id == Util.getResID(AccountCenterActivity.this, "float_window_account_bond_phone_btn_cancel", "id"))
                {
                    // Cancelling the bind page also stops a running countdown and resets it, so a
                    // later visit starts again from 60.
                    if (mRunnable != null)
                    {
                        mHandler.removeCallbacks(mRunnable);
                        mTime = 60;
                    }
                    initView$Account();
                }
            }
        };
    }

    /**
     * Stores the given listener as changelistener and calls changeAccount(true) on it; a null
     * listener throws NullPointerException.
     */
    public static void accountQuitUserName(ChangeAccountListener listener)
    {
        changelistener = listener;

        listener.changeAccount(true);
    }

    private void initView$Account()
    {
        // Requests the platform-coin data every time the main view is shown; the reply goes to the
        // HANDLER_PLATFORMCOIN branch. Appending "" turns the session id and money into strings.
        HttpUtil.getPlatformCoin(Conet.uid, Conet.session_id + "", Conet.money + "", mHandler, HANDLER_PLATFORMCOIN);
        // Each page is a newly inflated child, so the previous page's views and their listeners
        // are dropped here.
        mLayoutContent.removeAllViews();
        mChildView = LayoutInflater.from(getApplicationContext()).inflate(
                Util.getResID(this, "float_window_accountcenteractivity_account", "layout"), null);
        TextView _modifyPwd = (TextView) mChildView
                .findViewById(Util.getResID(this, "float_window_account_modify_pwd_textview", "id"));
        _modifyPwd.setOnClickListener(mChildViewClickListener);

        TextView _bondPhone = (TextView) mChildView
                .findViewById(Util.getResID(this, "float_window_account_bond_phone_textview", "id"));
        _bondPhone.setOnClickListener(mChildViewClickListener);

        TextView _quitUserName = (TextView) mChildView
                .findViewById(Util.getResID(this, "float_window_account_quit_username_textview", "id"));
        _quitUserName.setOnClickListener(mChildViewClickListener);

        TextView _qiehuanName = (TextView) mChildView.findViewById(Util.getResID(this, "float_window_account_qiehuan", "id"));
        _qiehuanName.setOnClickListener(mChildViewClickListener);

        mLayoutContent.addView(mChildView);
    }

    private void initView$Account_ModifyPwd()
    {
        mLayoutContent.removeAllViews();
        mChildView = LayoutInflater.from(getApplicationContext()).inflate(
                Util.getResID(this, "float_window_accountcenteractivity_account_modify_pwd", "layout"), null);
        final EditText _editText_account_pwd = (EditText) mChildView
                .findViewById(Util.getResID(this, "float_window_account_textview_account_pwd", "id"));
        _editText_account_pwd.setTextColor(Color.BLACK);
        // This value is replaced on every sure-button click before it is used.
        mOlePwd = _editText_account_pwd.getText().toString().trim();
        final EditText _edittext_account_new_pwd = (EditText) mChildView
                .findViewById(Util.getResID(this, "float_window_account_edittext_new_pwd", "id"));
        _edittext_account_new_pwd.setTextColor(Color.BLACK);
        final EditText _edittext_account_new_pwd2 = (EditText) mChildView
                .findViewById(Util.getResID(this, "float_window_account_edittext_new_pwd2", "id"));
        _edittext_account_new_pwd2.setTextColor(Color.BLACK);
        Button _btnSure = (Button) mChildView
                .findViewById(Util.getResID(this, "float_window_account_modify_pwd_btn_sure", "id"));
        _btnSure.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mOlePwd = _editText_account_pwd.getText().toString().trim();
                Editable _temp = _edittext_account_new_pwd.getText();
                mSureNewPad = _edittext_account_new_pwd2.getText().toString().trim();
                String _response = "";
                // The check result is assigned inside the condition; if the Editable is null the
                // check is skipped and the toast shows the empty string.
                if (_temp != null && (_response = HttpUtil.judgePassInvalid(mUser, _temp.toString(), mOlePwd, mSureNewPad))
                        .equals(HttpUtil.STRINGVALID))
                {
                    // Kept in a field so resetShare_dao_pwd can persist it when HANDLER_CHANGEPWD
                    // reports success.
                    mNewPwd = _temp.toString();
                    HttpUtil.changePass(mUser, mOlePwd, mNewPwd, mHandler);
                }
                else
                {
                    Toast.makeText(getApplicationContext(), _response, Toast.LENGTH_SHORT).show();
                }
            }
        });

        mLayoutContent.addView(mChildView);
    }

    /**
     * Applies the new password to the in-memory user, the UserDao store and the "passWord" key of
     * the userInfor.xml preferences; commit writes synchronously. Call it only after a successful
     * change, since it writes whatever mNewPwd holds.
     */
    private void resetShare_dao_pwd()
    {
        mOlePwd = mNewPwd;
        Conet.user.setPassword(mNewPwd);
        Util.updataUserPassword(userDao, mUser, mNewPwd);
        SharedPreferences pfUser = getSharedPreferences("userInfor.xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor _editor = pfUser.edit();
        _editor.putString("passWord", mNewPwd);
        _editor.commit();
    }

    /**
     * 绑定手机页面
     */
    private void initView$Account_BondPhone()
    {
        mLayoutContent.removeAllViews();
        mChildView = LayoutInflater.from(getApplicationContext()).inflate(
                Util.getResID(this, "float_window_accountcenteractivity_account_bond_phone", "layout"), null);
        final EditText _edittext_phone_number = (EditText) mChildView
                .findViewById(Util.getResID(this, "float_window_account_edittext_phone_number", "id"));
        _edittext_phone_number.setTextColor(Color.BLACK);
        final EditText _edittext_msg_identify_code = (EditText) mChildView
                .findViewById(Util.getResID(this, "float_window_account_edittext_msg_identify_code", "id"));
        _edittext_msg_identify_code.setTextColor(Color.BLACK);
        LinearLayout _layout_msg_identifyCode = (LinearLayout) mChildView
                .findViewById(Util.getResID(this, "float_window_account_layout_msg_identifycode", "id"));
        TextView float_window_account_bond_phone_text = (TextView) mChildView
                .findViewById(Util.getResID(this, "float_window_account_bond_phone_text", "id"));
        mButtonGetIdentifyCode = (TextView) mChildView
                .findViewById(Util.getResID(this, "float_window_account_button_get_identify_code", "id"));
        mButtonGetIdentifyCode.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Editable _temp = _edittext_phone_number.getText();
                String _response = "";
                // A valid number sends the SMS request and disables the button until an error
                // reply or the end of the countdown. The TIME_UPDATE message shows "60s" at once.
                if (_temp != null && (_response = HttpUtil.judgePhoneNumberInvalid(_temp.toString())).equals(HttpUtil.STRINGVALID))
                {
                    HttpUtil.sendMsage(mUser, _temp.toString(), mHandler);
                    mButtonGetIdentifyCode.setEnabled(false);
                    mButtonGetIdentifyCode.setClickable(false);
                    mHandler.obtainMessage(HANDLER_TIME_UPDATE, 1, 1).sendToTarget();
                    Toast.makeText(getApplicationContext(),
                            Util.getResID(AccountCenterActivity.this, "float_window_smg_succes", "string"), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(getApplicationContext(), _response, Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button _btnSure = (Button) mChildView
                .findViewById(Util.getResID(this, "float_window_account_bond_phone_btn_sure", "id"));
        // A non-empty Conet.phone means a number is already bound: the code row is hidden, the
        // field is locked, and the sure button only shows its label, with no click listener. A
        // null Conet.phone throws here.
        if (!Conet.phone.equals(""))
        {
            float_window_account_bond_phone_text.setVisibility(View.VISIBLE);
            _layout_msg_identifyCode.setVisibility(View.GONE);
            _edittext_phone_number.setFocusable(false);
            // Masks everything except the first three and last four characters; for example,
            // 12345678901 becomes 123****8901. A value shorter than four characters throws
            // StringIndexOutOfBoundsException.
            _edittext_phone_number
                    .setText(Conet.phone.substring(0, 3) + "****" + Conet.phone.substring(Conet.phone.length() - 4, Conet.phone.length()));
            _btnSure.setText("绑定成功");
        }
        else
        {
            _btnSure.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Editable _temp = _edittext_phone_number.getText();
                    Editable _tempCode = _edittext_msg_identify_code.getText();
                    String _response = "";
                    if (_temp != null && (_response = HttpUtil.judgePhoneNumberInvalid(_temp.toString())).equals(HttpUtil.STRINGVALID))
                    {
                        // An empty verification code is rejected locally, without any request.
                        if (_tempCode != null && !"".equals(_tempCode.toString()))
                        {
                            HttpUtil.bingMobile(mUser, _temp.toString(), _tempCode.toString(), mHandler);
                            // Set after the request; the HANDLER_BINDMOBILE branch copies it into
                            // Conet.phone on success.
                            mPhoneNum = _temp.toString();
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(),
                                    Util.getResID(AccountCenterActivity.this, "ledi_identify_code_not_allow_null", "string"),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), _response, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        mLayoutContent.addView(mChildView);
    }

    /**
     * Ticks once a second from the current mTime: each run decrements and reposts itself while
     * mTime is above 0, then sends TIME_UPDATE. Starting from 60, the first run shows 59s at once.
     * The run that reaches 0 still reposts, and the TIME_UPDATE branch removes that repost and
     * restores 60.
     */
    private void countDown()
    {
        mRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                if (mTime > 0)
                {
                    mTime--;
                    mHandler.postDelayed(this, 1000);
                }

                mHandler.obtainMessage(HANDLER_TIME_UPDATE).sendToTarget();
            }
        };
        mHandler.postDelayed(mRunnable, 0);

    }

    /**
     * Separate handler for the real-name lookup thread. Its codes 1, 22 and 2 overlap mHandler's
     * HANDLER_* values in number but never reach mHandler. Created with the activity, so it is
     * bound to the main thread's looper.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    Intent _intent = new Intent(AccountCenterActivity.this, RealName.class);
                    startActivity(_intent);
                    break;
                case 22:
                    Intent _intent2 = new Intent(AccountCenterActivity.this, RealNameSure.class);
                    startActivity(_intent2);
                    break;
                case 2:
                    Toast.makeText(AccountCenterActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

}
