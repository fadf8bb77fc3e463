/*
 * Collects a feedback message and sends it to the server on a background thread, then reports the
 * outcome through a main-thread Handler. onCreate reads the last logged-in user. With a saved
 * non-empty phone, the contact rows are hidden and not validated; otherwise the user must give a
 * valid phone or email. onClick checks the network state, the contacts and the text length, shows
 * a progress dialog, then the worker calls the transfer interface's feedBack and posts what 1 on
 * success or what 0 with an error text. The handler dismisses the dialog, shows a toast, and on
 * success closes the activity.
 */
package com.dradevia.transferhouse.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradevia.transferhouse.R;
import com.dradevia.transferhouse.bean.FeedBackReqeustBean;
import com.dradevia.transferhouse.bean.ResponseBaseBean;
import com.dradevia.transferhouse.bean.UserBean;
import com.dradevia.transferhouse.factory.BusinessFactory;
import com.dradevia.transferhouse.interf.TransferNetInterface;
import com.dradevia.transferhouse.util.HouseUtil;

public class AC_FeedBack extends Activity implements View.OnClickListener
{
    Button btnOk;
    TextView yourEmail;
    TextView yourPhone;
    TextView feedback_txt;
    /**
     * Created on the first submit and reused for later submits; the handler dismisses it whenever
     * any result arrives.
     */
    ProgressDialog pb = null;
    LinearLayout line_email;
    LinearLayout line_phone;
    TransferNetInterface transferInterface;
    /**
     * Set once in onCreate; true makes onClick skip the phone and email validation.
     */
    boolean login = false;
    /**
     * Bound to the thread that creates the activity, so the worker thread only posts messages here
     * and all toasts and finish run on the main thread.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (pb != null && pb.isShowing()) {
                pb.dismiss();
            }
            switch (msg.what) {
            // Failure: shows the server's error text when one was sent, else a fixed failure
            // toast; the activity stays open so the user can submit again.
            case 0: {
                if (msg.obj != null) {
                    Toast.makeText(AC_FeedBack.this,
                            msg.obj.toString(),
                            Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(AC_FeedBack.this, "反馈失败!",
                            Toast.LENGTH_LONG).show();
                }
            }
                break;

            // Success: thanks the user and closes the screen.
            case 1: {
                Toast.makeText(AC_FeedBack.this, "感谢您提的宝贵意见!",
                        Toast.LENGTH_LONG).show();
                finish();
            }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_feedback);
        HouseUtil.showBackButton(this);
        TextView tv = (TextView)findViewById(R.id.title);
        tv.setText(R.string.feed_back);
        yourPhone = (TextView)findViewById(R.id.et_yourphone);
        yourEmail = (TextView)findViewById(R.id.et_youremail);
        feedback_txt = (TextView)findViewById(R.id.et_feedback_txt);
        line_phone = (LinearLayout)findViewById(R.id.line_yourphone);
        line_email = (LinearLayout)findViewById(R.id.line_youremail);
        transferInterface = BusinessFactory.getTransferNetImpl(this);

        UserBean user = HouseUtil.getLastLoginUserBean(this);
        // A user counts as logged in only when a saved profile exists and its phone is non-empty;
        // then focus goes straight to the feedback text.
        if (user != null && !user.phone.equals("")) {
            login = true;
            line_phone.setVisibility(View.GONE);
            line_email.setVisibility(View.GONE);
            feedback_txt.requestFocus();
        }
        else {
            login = false;
            line_phone.setVisibility(View.VISIBLE);
            line_email.setVisibility(View.VISIBLE);
            yourPhone.requestFocus();
        }
        btnOk = (Button)findViewById(R.id.btn_submit);
        btnOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
        case R.id.btn_submit:
            // Stops before any validation or dialog when the network state check reports no
            // connection.
            if (HouseUtil.getNetState(this) == false) {
                Toast.makeText(this,
                        getResources().getString(R.string.network_err),
                        Toast.LENGTH_LONG).show();
                return;
            }
            if (login == false) {
                // A field is checked only when it holds more than one character. A correct phone
                // or a correct email passes.
                boolean ok = false;
                if (yourPhone.getText().length() > 1) {
                    if (HouseUtil.isMobile(yourPhone.getText().toString())) {
                        ok = true;
                    }
                    else {
                        ok = false;
                    }
                }
                // Example: phone "12" fails isMobile and leaves ok false, but a valid email then
                // sets it true, so submit goes ahead; an invalid email never clears a true left by
                // a valid phone.
                if (yourEmail.getText().length() > 1) {
                    if (HouseUtil.isEmail(yourEmail.getText().toString())) {
                        ok = true;
                    }
                }
                if (!ok) {
                    Toast.makeText(this, "请输入正确的手机号码或邮箱地址",
                            Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // ok,now see feedback text
            final String feedbackText = feedback_txt.getText().toString().trim()
                    .replaceAll("(^\\s+|\\s+$)", "");
            // Whitespace-only text trims to length 0, so the field is cleared and submit stops.
            if (feedbackText.length() < 1) {
                feedback_txt.setText("");
                Toast.makeText(this, "请输入 反馈内容", Toast.LENGTH_LONG)
                        .show();
                return;
            }
            // Text longer than 200 characters is refused, and the field is rewritten with the
            // trimmed text so the user can shorten it.
            if (feedbackText.length() > 200) {
                feedback_txt.setText(feedbackText);
                Toast.makeText(this, "反馈内容不得多于200个字符",
                        Toast.LENGTH_LONG).show();
                return;
            }
            if (pb == null) {
                pb = new ProgressDialog(this);
            }
            pb.setMessage("正在提交...");
            pb.show();
            // The network call runs off the main thread; feedbackText is final so the anonymous
            // thread can capture it.
            new Thread() {
                @Override
                public void run()
                {
                    FeedBackReqeustBean request = new FeedBackReqeustBean(
                            AC_FeedBack.this);
                    request.contents = feedbackText;
                    // Email and mobile are sent as they stand, even when their rows are hidden for
                    // a logged-in user.
                    request.email = yourEmail.getText().toString();
                    request.mobile = yourPhone.getText().toString();
                    try {
                        ResponseBaseBean response = transferInterface
                                .feedBack(request);
                        // Only a result of "1" counts as success; any other result posts what 0
                        // with the server's error field as obj.
                        if (response != null
                                && response.result.equals("1")) {
                            handler.sendEmptyMessage(1);
                        }
                        else {
                            Message m = new Message();
                            m.obj = response.error;
                            m.what = 0;
                            handler.sendMessage(m);
                        }
                    }
                    catch (Exception e) {
                        // Any exception, including the one thrown when response is null and its
                        // error field is read, posts what 0 with a fixed failure text, so the
                        // dialog is still dismissed.
                        e.printStackTrace();
                        Message m = new Message();
                        m.obj = "反馈失败...";
                        m.what = 0;
                        handler.sendMessage(m);
                    }
                }
            }.start();
            break;
        default:
            break;
        }
    }
}
