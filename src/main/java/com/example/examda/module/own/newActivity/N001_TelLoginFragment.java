/*
 * Phone-number login tab: the user enters a number, asks for a dynamic code, then logs in with the
 * number and the code. Each click checks the number and starts the shared AsyncTask with a start
 * type: 1 sends the code, 2 logs in and 3 continues the login. The onMutual callback builds the
 * request in inPut and handles the result in operationWin, reading that same type back in both.
 * The countdown state in times and isFirst lives in fields, so when the activity reuses this
 * fragment instance and the view is rebuilt, a running countdown carries on.
 */
package com.example.examda.module.own.newActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.example.examda.R;
import com.example.examda.activity.BaseFragment;
import com.example.examda.entitys.User;
import com.example.examda.module.gt.module.GTModule;
import com.example.examda.module.own.activity.O04_PublicWebActivity;
import com.example.examda.module.own.utils.ButtonTimer;
import com.example.examda.module.own.utils.LoginSuccess;
import com.example.examda.networking.ClientOwn;
import com.example.examda.networking.NetworkingResource;
import com.example.examda.service.Allocation;
import com.example.examda.service.ClientController;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.methods.util.MethodsUtil;
import com.bravoza.library.view.animation.AnimationButton;

/**
 *      登录/注册：使用手机登录
 */
public class N001_TelLoginFragment extends BaseFragment
{
    private EditText no01_telet2 ,no01_dynamicodeet2;
    private AnimationButton no01_getdynamiccodebut;

    private LoadingDialog loadingDialog;
    private AsyncTask asyncTask;
    private ButtonTimer timer; // 倒计时器
    /**
     * Remaining countdown seconds last reported by the timer. A value of 0 means no countdown is
     * pending, so initView builds a fresh 60-second timer.
     */
    private int times;
    /**
     * Stays true until a countdown first reports 0. While it is true, the code button sends the
     * request directly instead of going through GTModule.
     */
    private boolean isFirst=true;

    private View.OnClickListener listener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.no01_getdynamiccodebut: // 获取动态密码
                    // The first request goes straight out. After a countdown has finished, later
                    // requests are sent only from GTModule's validationSuccess, and
                    // validationError leaves the button idle.
                    if(isFirst)
                    {
                        getTrendsCode();
                      break;
                    }
                    new GTModule(getActivity())
                    {
                        @Override
                        public void validationSuccess()
                        {
                            getTrendsCode();
                        }

                        @Override
                        public void validationError(int results)
                        {
                        }
                    };
                    break;
    	        case R.id.no01_protocal: // 用户服务协议
      		         checkProtocal();
      		        break;
                case R.id.no01_fastloginbut: // 快捷登录
                    login();
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = LayoutInflater.from(this.getActivity()).inflate(R.layout.no01_userlogin_item02, null);
        initView(view);
        return view;
    }

    private void initView(View view)
    {
        asyncTask = new AsyncTask();
        no01_telet2 = (EditText)view.findViewById(R.id.no01_telet2);
        no01_dynamicodeet2 = (EditText)view.findViewById(R.id.no01_dynamicodeet2);
        no01_getdynamiccodebut=(AnimationButton)view.findViewById(R.id.no01_getdynamiccodebut);
        no01_getdynamiccodebut.setOnClickListener(listener);
        view.findViewById(R.id.no01_fastloginbut).setOnClickListener(listener);
  		view.findViewById(R.id.no01_protocal).setOnClickListener(listener);
      
        // A nonzero times means the view is being rebuilt while a countdown was running. The old
        // timer's pending messages are cleared, and a new timer on the new button resumes from the
        // stored value, so 37 seconds left continues at 37 rather than restarting at 60.
        if(times==0)
        {
            timer = new ButtonTimer(getActivity(),no01_getdynamiccodebut, 60);
        }else
        {
            timer.clearMessage();
            timer = new ButtonTimer(getActivity(),no01_getdynamiccodebut,times);
            timer.startMessage();
        }
        timer.setOnTimeCompleteListener(new ButtonTimer.OnTimeCompleteListener() {
            @Override
            public void onTimeComplete(int time) {
                // Keeps the reported count so a rebuilt view can resume it. Reaching 0 also
                // switches later code requests to the GTModule path.
                N001_TelLoginFragment.this.times = time;
                if(time==0){
                    isFirst=false;
                }
            }
        });

        // 设置初始电话号码
        no01_telet2.setText(ClientController.getController().tel);
    }
    
    /**
     * 登录
     */
    private void login()
    {
        if (checkPhone())
        {
            // The code is only checked for being non-blank here; nothing else about its content is
            // checked before sending.
            if (TextUtils.isEmpty(no01_dynamicodeet2.getText().toString().trim()))
            {
                ToastUtil.show(getActivity(), R.string.no01_string_04);
            }
            else
            {
                // Start type 2 makes inPut call newTelLogin and makes operationWin store the
                // number as a tel login.
                asyncTask.startThread(2, onMutual);
            }
        }
    }
    
    /**
     * 获取验证码
     */
    private void getTrendsCode()
    {
        if(checkPhone())
        {
            // Start type 1 sends the code. The countdown starts only in operationWin, so a failed
            // send leaves the button usable.
            asyncTask.startThread(1, onMutual);
        }
    }
    
    /**
     * 判断手机号是否正确
     * @return  true=正确
     */
    private boolean checkPhone()
    {
        boolean flag =false;
        String tel=no01_telet2.getText().toString().trim();
        if(TextUtils.isEmpty(tel))
        {
            ToastUtil.show(getActivity(), R.string.no01_string_03);
        }else
        {
            // The number is rejected only when both MethodsUtil checks fail, so passing either one
            // is enough.
            if(!new MethodsUtil().checkPhoneNumber(tel)&&!new MethodsUtil().check(tel))
            {
            	  ToastUtil.show(getActivity(),getString(R.string.rl01_string_22));
            }
            else
            {
                flag =true;
            }
        }
        return flag;
    }
    

    /**
     * 查看用户协议
     */
    private void checkProtocal()
    {
    	Intent it=new Intent(getActivity(),O04_PublicWebActivity.class);
    	it.putExtra("title", getString(R.string.o04_string_01));
    	it.putExtra("url", new NetworkingResource().APP_XIEYI_URL);
    	it.putExtra("type", 0);
    	startActivity(it);
    }

    private AsyncTask.OnMutual onMutual = new AsyncTask.OnMutual()
    {

        @Override
        public void showView()
        {
            // A loading dialog is created before every request, whatever the start type. It is
            // dismissed in hideView or in serviceExceptionError.
            loadingDialog = new LoadingDialog(getActivity(),getString(R.string.submit),false);
        }

        @Override
        public void operationWin(Message message)
        {
            // Dispatches on the start type that began this request, the same value inPut used to
            // build it.
            switch (asyncTask.getStartType())
            {
                case 1: // 动态密码
                	// Restarts the countdown at 60 only after the server has accepted the send.
                	timer.clearMessage();
                    timer.setTime(60);
                    timer.startMessage();

                    break;
                case 2: // 快捷登录
                    Allocation allocation = Allocation.getAllocation(getActivity());
                    // Records the trimmed number and the "tel" user type before
                    // LoginSuccess.operate completes the login.
                    allocation.setLoginUser(no01_telet2.getText().toString().trim());
                	allocation.setLoginUserType("tel");
                	LoginSuccess.operate(getActivity(),false);
                    break;
                case 3: // 继续登录
                    Allocation allocation3 = Allocation.getAllocation(getActivity());
                    // Continue-login path after the register call. It sets security level 1 and
                    // account type 3 and fills the cached user's mobile. The first-login flag ends
                    // up as the negation of the launching intent's isHideVoucher extra, which is
                    // true when the extra is absent.
                    allocation3.setAccountSecurityLevel(1);
                    allocation3.setAccountType(3);
                    User user=ClientController.getController().getUser(getActivity());
                    user.setAppFirstLogin(true);
                    user.setMobile(no01_telet2.getText().toString().trim());
                    user.setAppFirstLogin(getActivity().getIntent().getBooleanExtra("isHideVoucher", false)?false:true);
                    LoginSuccess.operate(getActivity(),false);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void serviceExceptionError(Message message)
        {
        	if(loadingDialog != null)
        	{
        	    loadingDialog.dismiss();
        	}
        	// Server code 10200 opens the continue-login dialog. Any other error shows message.obj
        	// as the text of a one-button dialog.
        	if(message.arg2 == 10200)
        	{
        	   showDialog();
        	}
        	else
        	{
        	    StyleDialog.getCommonDialogOneButton(getActivity(),R.string.prompt_message, (String)message.obj, R.string.confirm, null);
        	}
            
        }

        @Override
        public void hideView()
        {
        	if(loadingDialog != null)
        	{
        	    loadingDialog.dismiss();
        	}
        }

        @Override
        public Message inPut()
        {
            // Builds the request for the current start type. An unknown type returns null.
            Message msg = null;
            switch (asyncTask.getStartType())
            {
                case 1:
                    msg = new ClientOwn().getSendMobile(getActivity(),no01_telet2.getText().toString().trim(),"");
                    break;
                case 2:
                    msg = new ClientOwn().newTelLogin(getActivity(),no01_telet2.getText().toString().trim(), no01_dynamicodeet2.getText().toString().trim());
                    break;
                case 3:
                    // Type 3 passes only the activity. The entered number is written into the
                    // cached user afterwards, in operationWin.
                    msg=new ClientOwn().register(getActivity());
                    break;
                default:
                    break;
            }
            return msg;
        }
    };

    @Override
    protected void lazyLoad()
    {
        
    }
    
    /**
     * 继续登录弹窗
     */
    @SuppressLint("InflateParams")
    public void showDialog()
    {
    	// Shows the entered number in the dialog. Confirming starts type 3, whose result comes
    	// back through the same onMutual callback.
    	StyleDialog.getContinueLoginDialog(getActivity(),no01_telet2.getText().toString().trim(),new View.OnClickListener()
    	{
			@Override
			public void onClick(View v)
			{
				asyncTask.startThread(3, onMutual);
			}
		});
    }
}
