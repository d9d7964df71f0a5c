/*
 * Changes the logged-in user's password. The confirm button reads the old password, the new one
 * and its confirmation, lets HttpUtil.judgePassInvalid check them, and when they pass sends the
 * change through HttpUtil.changePass with mHandler as the reply target. When the reply text equals
 * the localized success string, the new password is written into Conet.user, the UserDao store and
 * the userInfor.xml preferences before the screen closes.
 */
package com.belvotia.floatwindow.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.biz.UserDao;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.util.Conet;
import com.belvotia.util.Util;

/**
 * 修改密码的界面
 */
public class AccountCenterActivitypwd extends FatherActivity
{

    private TextView mTextTile, mTextUserName;
    /**
     * Captured from Conet.userName when the activity is constructed.
     */
    private String mUser = Conet.userName;
    /**
     * Message.what value for the change-password reply. It is public so that the sending code can
     * use it.
     */
    public static int HANDLER_CHANGEPWD = 0x0;// 修改密码返回的信息
    private int HANDLER_BINDMOBILE = 0x1;// 绑定手机号成功后返回的信息

    private UserDao userDao;
    private String mNewPwd;
    private String mOlePwd;
    private EditText _editText_account_pwd;
    private EditText _edittext_account_new_pwd;
    private String mSureNewPad;
    private EditText _edittext_account_new_pwd2;
    private Button _btnSure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int id = Util.getResID(AccountCenterActivitypwd.this, "float_window_accountcenteractivity_account_modify_pwd_new", "layout");
        setContentView(id);
        userDao = new UserDao(this);
        id = Util.getResID(this, "float_window_title_text_msg", "id");
        mTextTile = (TextView) findViewById(id);

        id = Util.getResID(this, "float_window_modify_pwd", "string");
        mTextTile.setText(id);

        id = Util.getResID(this, "float_window_username", "id");
        mTextUserName = (TextView) findViewById(id);
        mTextUserName.setTextSize(17);
        mTextUserName.setText(Conet.userName);

        id = Util.getResID(AccountCenterActivitypwd.this, "float_window_account_textview_account_pwd", "id");
        _editText_account_pwd = (EditText) findViewById(id);
        _editText_account_pwd.setTextColor(Color.BLACK);// 设置字体的颜色
        mOlePwd = _editText_account_pwd.getText().toString().trim();

        id = Util.getResID(AccountCenterActivitypwd.this, "float_window_account_edittext_new_pwd", "id");
        _edittext_account_new_pwd = (EditText) findViewById(id);
        _edittext_account_new_pwd.setTextColor(Color.BLACK);// 设置字体的颜色

        id = Util.getResID(AccountCenterActivitypwd.this, "float_window_account_edittext_new_pwd2", "id");
        _edittext_account_new_pwd2 = (EditText) findViewById(id);
        _edittext_account_new_pwd2.setTextColor(Color.BLACK);// 设置字体的颜色

        id = Util.getResID(AccountCenterActivitypwd.this, "float_window_account_modify_pwd_btn_sure", "id");
        _btnSure = (Button) findViewById(id);
        _btnSure.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                // Read again at click time because the fields may have changed since onCreate.
                mOlePwd = _editText_account_pwd.getText().toString().trim();
                Editable _temp = _edittext_account_new_pwd.getText();
                mSureNewPad = _edittext_account_new_pwd2.getText().toString().trim();
                String _response = "";
                if (_temp != null) {
                    // Takes the user, new, old and confirmation values in that order. Any result
                    // other than HttpUtil.STRINGVALID is the message shown to the user.
                    _response = HttpUtil.judgePassInvalid(mUser, _temp.toString(), mOlePwd, mSureNewPad);
                    if (_response.equals(HttpUtil.STRINGVALID )) {
                        // Kept in a field because the reply arrives later in mHandler, which saves
                        // this value once the change succeeds.
                        mNewPwd = _temp.toString();
                        HttpUtil.changePass(mUser, mOlePwd, mNewPwd, mHandler);
                    } else {
                        Toast.makeText(getApplicationContext(), _response, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), _response, Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    private Handler mHandler = new Handler()// 消息机制
    {

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == HANDLER_CHANGEPWD) {
                Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                // Success is detected only by matching the reply text with
                // float_window_pwdmodify_succes. With any other text the screen stays open with
                // the form as entered.
                if (msg.obj.toString().equals(getString(Util.getResID(AccountCenterActivitypwd.this, "float_window_pwdmodify_succes", "string")))) {
                    resetShare_dao_pwd();
                    finish();
                }
            } else if (what == HANDLER_BINDMOBILE) {
                Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
            }
        }

        // Updates every local copy of the password: the in-memory Conet.user, the UserDao store
        // and the passWord key in the userInfor.xml preferences. Code that reads the stored
        // password must use the same file name and key. commit writes synchronously, before finish
        // runs.
        private void resetShare_dao_pwd() {
            mOlePwd = mNewPwd;
            Conet.user.setPassword(mNewPwd);
            Util.updataUserPassword(userDao, mUser, mNewPwd);
            final SharedPreferences pfUser = getSharedPreferences("userInfor.xml", Context.MODE_PRIVATE);
            SharedPreferences.Editor _editor = pfUser.edit();// 获取编辑器
            _editor.putString("passWord", mNewPwd);
            _editor.commit();
        }

    };

}
