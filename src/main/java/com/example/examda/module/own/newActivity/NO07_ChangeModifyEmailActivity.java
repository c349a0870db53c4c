/*
 * Verifies the account by email as an alternative first step of the rebinding. The stored email is
 * shown read-only, and an image code loads on start. The send button, once the image code is
 * filled in, asks the server to email a code (start type 1) and starts a 60-second countdown. The
 * submit button then verifies the emailed code (start type 2). On success the activity returns
 * RESULT_OK with the email in the "email" extra and closes, and the caller takes that as passing
 * step one. Both requests go through one AsyncTask whose start type selects the branch in inPut
 * and operationWin.
 */
package com.example.examda.module.own.newActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.own.utils.ButtonTimer;
import com.example.examda.networking.ClientOwn;
import com.example.examda.service.Allocation;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.animation.AnimationButton;

/***
 * Email to modify the binding (modification is the first step)
 */
public class NO07_ChangeModifyEmailActivity extends BaseActivity {

    /**
     * Holds the stored email, filled in and disabled in initView; it serves as the address for
     * start type 1 and as the returned extra.
     */
    private EditText no01_telet2;

    /**
     * Emptied by getCheckCode each time a new image loads.
     */
    private EditText no01_validationet1; //验证码

    private AnimationButton no01_getdynamiccodebut;

    private ProgressBar o03_progress;

    /**
     * Holds the code the user received by email; it is sent for start type 2.
     */
    private EditText no01_dynamicodeet2;

    private ImageView no01_getvalidationiv;

    private LoadingDialog loadingDialog;

    /**
     * Counts down on the send button after a code is sent, and is stopped in onDestroy.
     */
    private ButtonTimer timer;

    private AsyncTask asyncTask;

    /**
     * Listener instantiation
     */
    private View.OnClickListener listener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
            case R.id.no01_getdynamiccodebut:
                getTrendsCode();
                break;
            case R.id.no01_fastloginbut:
                CheckEmail();
                break;
            case R.id.no01_getvalidationiv:
                getCheckCode();
                break;
            }

        }
    };

    /**
     * AsyncTask Threading
     */
    private AsyncTask.OnMutual onMutual=new AsyncTask.OnMutual() {
        @Override
        public void showView() {
            // Creates the dialog that hideView and serviceExceptionError dismiss; both skip it
            // while it is still null.
            loadingDialog=new LoadingDialog(activity, getString(R.string.submit),false);
        }

        @Override
        public void hideView() {
            if(loadingDialog!=null){
                loadingDialog.dismiss();
            }
        }

        @Override
        public void serviceExceptionError(Message msg) {
            if(loadingDialog!=null){
                loadingDialog.dismiss();
            }
            // Shows the server's message in a one-button dialog and leaves both fields as they
            // are.
            StyleDialog.getCommonDialogOneButton(activity, R.string.prompt_message, (String)msg.obj, R.string.confirm, null);
        }

        @Override
        public void operationWin(Message msg) {
            // Type 1 comes from getTrendsCode and type 2 from CheckEmail.
            switch (asyncTask.getStartType()) {
                case 1: // acquire the verification code

                    // Clears any running countdown before restarting it at 60 seconds, so only one
                    // countdown drives the button.
                    timer.clearMessage();
                    timer.setTime(60);
                    timer.startMessage();

                    break;
                case 2://email check
                    // Hands the verified address back to the caller; with RESULT_OK, the caller
                    // moves on to binding the new phone.
                    Intent intent = new Intent();
                    intent.putExtra("email", no01_telet2.getText().toString().trim());
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }

        @Override
        public Message inPut() {
            Message msg = null;
            switch (asyncTask.getStartType()) {
                case 1://Send the email address and verify the code
                    // Sends the email request to the address shown in the disabled field, together
                    // with the typed image code.
                    msg = new ClientOwn().newSendEmailIdentify(activity, no01_telet2.getText().toString(),
                            no01_validationet1.getText().toString().trim());
                    break;
                case 2://Verify the email code
                    msg = new ClientOwn().newVerifyEmail(activity,no01_dynamicodeet2.getText().toString().trim());
                    break;
            }
            return msg;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no07_changemodifycheckeemail);
        setTitleText(R.string.no06_string_title, R.color.title_head,R.color.title_text_black);
        setBackButton(R.drawable.btn_arrow_red_left);
        initView();
    }

    private void initView() {
        asyncTask=new AsyncTask();
        no01_telet2=(EditText) findViewById(R.id.no01_telet2);
        no01_dynamicodeet2=(EditText) findViewById(R.id.no01_dynamicodeet2);
        o03_progress=(ProgressBar) findViewById(R.id.o03_progress);
        no01_getdynamiccodebut=(AnimationButton) findViewById(R.id.no01_getdynamiccodebut);
        no01_getdynamiccodebut.setOnClickListener(listener);
        findViewById(R.id.no01_fastloginbut).setOnClickListener(listener);
        no01_validationet1=(EditText) findViewById(R.id.no01_validationet1);
        no01_getvalidationiv=(ImageView) findViewById(R.id.no01_getvalidationiv);
        no01_getvalidationiv.setOnClickListener(listener);

        // The countdown is tied to the send button and set to 60 seconds.
        timer=new ButtonTimer(activity,no01_getdynamiccodebut,60); // initialization timer

        no01_telet2.setText(Allocation.getAllocation(activity).getUser().getEmail());
        no01_telet2.setEnabled(false);

        // Loads the first image code once the fields are wired.
        getCheckCode();
    }

    /**
     * Get the validation code
     */
    private void getCheckCode(){
        no01_validationet1.setText("");
        new ClientOwn().showImageView(activity, no01_getvalidationiv, o03_progress,null);
    }

    /**
     * Requires the image code and then the emailed code, toasting at the first empty one, before
     * starting type 2.
     */
    protected void CheckEmail() {
        if(TextUtils.isEmpty(no01_validationet1.getText().toString().trim())){
            ToastUtil.show(activity, getString(R.string.no01_string_05));
        }else if(TextUtils.isEmpty(no01_dynamicodeet2.getText().toString().trim())){
            ToastUtil.show(activity,R.string.no01_string_04);
        }else{
            asyncTask.startThread(2, onMutual);
        }
    }

    /**
     * Get dynamic authentication code
     */
    private void getTrendsCode() {

        // Only the image code is checked here, because the address is fixed from the stored user;
        // an empty code shows a toast without reloading the image.
        if(TextUtils.isEmpty(no01_validationet1.getText().toString().trim())){
            ToastUtil.show(activity, getString(R.string.no01_string_05));
        }else{
            asyncTask.startThread(1, onMutual);
        }

    }

    @Override
    protected void onDestroy() {
        // Stops any running countdown before the activity goes away; the check covers a timer that
        // was never created.
        if(timer!=null){
            timer.clearMessage();
        }
        super.onDestroy();
    }
}
