/*
 * Exposes methods that page JavaScript calls with a JSON string, so a lesson web page can drive
 * native screens. Each public method parses its argument with JSONObject, and a parse error or any
 * other exception is caught, ending the call without effect. share passes title, link, picture and
 * description to ThirdParties for a share dialog, and imgclcik opens an image viewer. mobileclick
 * maps a numeric type to a screen launch, a message to the open lesson-detail screen, or one of
 * two network lookups. The two lookups share the loadingDialog field, and each replaces it when it
 * shows its progress.
 */
package com.example.examda.module.newlesson.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.example.examda.R;
import com.example.examda.activity.E03_HomeActivity;
import com.example.examda.activity.E04_CoolViewActivity;
import com.example.examda.activity.E11_SelectCityActivity;
import com.example.examda.entitys.Areas;
import com.example.examda.module.answerQuestion.activity.AQ10_MyAnswerActivity;
import com.example.examda.module.eBook.activity.EB01_EBookActivity;
import com.example.examda.module.newlesson.activity.NL01_LessonDetailActivity;
import com.example.examda.module.newlesson.activity.NL04_MyCourseListActivity;
import com.example.examda.module.newlesson.activity.NL_DialogActivity;
import com.example.examda.module.newlesson.entity.Shoppopup;
import com.example.examda.module.newlesson.entity.WxMyClassLable;
import com.example.examda.module.newlesson.networking.LessonClientService;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.module.review.activity.R14_MyOrdersActivity;
import com.example.examda.module.review.newActivity.NR06_LearningRecordActivity;
import com.example.examda.service.ClientController;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.wxapi.ThirdParties;
import com.bravoza.library.methods.networking.AsyncTask;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LessonJavaScriptinterface {
    /**
     * Taken from the shared ClientController. share writes integralId and context on it, and
     * mobileclick reads the user and area state from it.
     */
    protected ClientController controller = ClientController.getController();
    /**
     * Context for every Intent, toast and dialog here; all screens are started from this activity.
     */
    public Activity activity;
    /**
     * Shared by showServiceDialog and selectClass. showView dismisses any dialog still held before
     * storing a new one, and hideView dismisses the current one.
     */
    private LoadingDialog loadingDialog;

    public LessonJavaScriptinterface(Activity activity) {
        this.activity = activity;
        controller = ClientController.getController();
    }

    /**
     * 选课页 分享点击
     */
    @JavascriptInterface
    public void share(String jsonStr) {
        try {
            // A string that is not a JSON object throws here, so no share dialog appears. Missing
            // keys give empty strings from optString.
            JSONObject json = new JSONObject(jsonStr);
            String title = "";
            if (json != null) {
                title = json.optString("title");
            }
            String url = "";
            if (json != null) {
                url = json.optString("url");
            }
            String imgurl = "";
            if (json != null) {
                imgurl = json.optString("pic");
            }
            String content = "";
            if (json != null) {
                content = json.optString("desc");
            }
            // Both controller fields are written before the dialog is shown, and each share
            // overwrites the previous values.
            controller.integralId = "300";
            controller.context = "\u8bb2\u8bfe\u7a0b\u677f\u5757\u5206\u4eab\u5230\u5404\u5927\u5fae\u535a\uff0c\u5fae\u4fe1\u5e73\u53f0\u7b49";
            ThirdParties thirdParties = new ThirdParties();
            thirdParties.showDialog(activity, title, content, url, imgurl);
        } catch (Exception e) {

        }
    }

    /**
     * 图片点击
     */
    @JavascriptInterface
    public void imgclcik(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            List<String> urlkeys = new ArrayList<String>();
            // optInt gives 0 when index is absent or not a number. Example:
            // {"index":2,"imgs":["a","b","c"]} builds urlkeys [a, b, c] and passes index 2 to the
            // viewer.
            int index = json.optInt("index");
            JSONArray jsonArray = json.optJSONArray("imgs");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    urlkeys.add(jsonArray.optString(i));
                }
            }
            // With no imgs array or an empty one, nothing opens.
            if (urlkeys.size() > 0) {
                E04_CoolViewActivity.startCoolViewActivity(activity, activity.getString(R.string.e04_string_06), "/.233/233/COURSE", index, urlkeys);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 网页各入口点击分发
     */
    @JavascriptInterface
    public void mobileclick(String jsonStr) {
        // cityId and cityName stay empty when noAreas returns true or getAreas returns null. The
        // empty values are still passed as extras below.
        String cityId = "";
        String cityName = "";
        if (!controller.noAreas(activity)) {
            Areas area = controller.getAreas(activity);
            if (area != null) {
                cityId = area.getId();
                cityName = area.getAreaName();
            }
        }
        try {
            // Parsing starts only after the area lookup, so the lookup runs even when jsonStr is
            // malformed. A parse error then ends the call without opening anything.
            JSONObject json = new JSONObject(jsonStr);
            // A missing or non-numeric type gives 0, which reaches default and does nothing.
            // Missing string fields become empty strings.
            int type = json.optInt("type");
            String fsClassId = json.optString("fsclassid");
            String bznum = json.optString("bznum");
            String childcid = json.optString("childcid");
            String myClassId = json.optString("myclassid");
            switch (type) {
                case 902:
                    Intent intent = new Intent(activity, NL01_LessonDetailActivity.class);
                    intent.putExtra("bznum", bznum);
                    intent.putExtra("fsclassid", fsClassId);
                    intent.putExtra("myClassId", myClassId);
                    intent.putExtra("childcid", childcid);
                    intent.putExtra("cityId", cityId);
                    intent.putExtra("cityName", cityName);
                    activity.startActivity(intent);
                    break;
                case 903://课表首页
                    // When a lesson-detail screen is already open, its handler gets message 1 and
                    // no new screen starts. Case 1004 does the same, and case 1005 sends message
                    // 2.
                    if (NL01_LessonDetailActivity.lessonDetailActivity != null) {
                        NL01_LessonDetailActivity.lessonDetailActivity.eventProcessingHandler.sendEmptyMessage(1);
                        return;
                    }
                    Intent intent1 = new Intent(activity, NL01_LessonDetailActivity.class);
                    intent1.putExtra("bznum", bznum);
                    intent1.putExtra("fsclassid", fsClassId);
                    intent1.putExtra("myclassid", myClassId);
                    intent1.putExtra("childcid", childcid);
                    intent1.putExtra("cityId", cityId);
                    intent1.putExtra("cityName", cityName);
                    // The tab is passed as a resource view id, not as an index.
                    intent1.putExtra("tabid", R.id.nl01_radiobutton002);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent1);
                    break;
                case 904:
                    Intent intent1_4 = new Intent(activity, E03_HomeActivity.class);
                    intent1_4.putExtra("tabid", R.id.radio_button3);
                    activity.startActivity(intent1_4);
                    break;
                case 905://我的课
                    MobclickAgent.onEvent(activity, "course_mine");
                    // When noUser returns true, the login screen opens instead of the target.
                    // Cases 906, 907 and 908 follow the same rule.
                    if (controller.noUser(activity)) {
                        activity.startActivity(new Intent(activity, NO01_UserLoginActivity.class));
                    } else {
                        // fromType is read from the intent that started the hosting activity. When
                        // it equals 2, the hosting screen sets controller.isNR01 and closes
                        // instead of opening the course list.
                        if (activity.getIntent().getIntExtra("fromType", 0) != 2) {
                            activity.startActivity(new Intent(activity, NL04_MyCourseListActivity.class));
                        } else {
                            controller.isNR01 = true;
                            activity.finish();
                        }
                    }
                    break;
                case 906:
                    MobclickAgent.onEvent(activity, "course_m_answer");
                    if (controller.noUser(activity)) {
                        activity.startActivity(new Intent(activity, NO01_UserLoginActivity.class));
                    } else {
                        activity.startActivity(new Intent(activity, AQ10_MyAnswerActivity.class));
                    }
                    break;
                case 907:
                    MobclickAgent.onEvent(activity, "course_m_record");
                    if (controller.noUser(activity)) {
                        activity.startActivity(new Intent(activity, NO01_UserLoginActivity.class));
                    } else {
                        activity.startActivity(new Intent(activity, NR06_LearningRecordActivity.class));
                    }
                    break;
                case 908://我的订单
                    if (controller.noUser(activity)) {
                        activity.startActivity(new Intent(activity, NO01_UserLoginActivity.class));
                    } else {
                        activity.startActivity(new Intent(activity, R14_MyOrdersActivity.class));
                    }
                    break;
                case 909:
                    activity.startActivity(new Intent(activity, EB01_EBookActivity.class));
                    break;
                case 910:
                    // Only the login branch exists here; when noUser returns false, this type does
                    // nothing.
                    if (controller.noUser(activity)) {
                        activity.startActivity(new Intent(activity, NO01_UserLoginActivity.class));
                    }
                    break;
                case 1002://选服务
                    // Types 1002 and 1003 go through a lookup first, and the dialog screen opens
                    // only when the lookup returns data.
                    showServiceDialog(bznum, fsClassId, childcid, cityId, cityName);
                    break;
                case 1003://切换班期
                    selectClass(bznum, fsClassId, childcid, cityId, cityName);
                    break;
                case 1004://公开课表
                    if (NL01_LessonDetailActivity.lessonDetailActivity != null) {
                        NL01_LessonDetailActivity.lessonDetailActivity.eventProcessingHandler.sendEmptyMessage(1);
                        return;
                    }
                    Intent intent1004 = new Intent(activity, NL01_LessonDetailActivity.class);
                    intent1004.putExtra("bznum", bznum);
                    intent1004.putExtra("fsclassid", fsClassId);
                    intent1004.putExtra("childcid", childcid);
                    intent1004.putExtra("myclassid", myClassId);
                    intent1004.putExtra("cityId", cityId);
                    intent1004.putExtra("cityName", cityName);
                    intent1004.putExtra("tabid", R.id.nl01_radiobutton002);
                    intent1004.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent1004);
                    break;
                case 1005://公开课讲义
                    if (NL01_LessonDetailActivity.lessonDetailActivity != null) {
                        NL01_LessonDetailActivity.lessonDetailActivity.eventProcessingHandler.sendEmptyMessage(2);
                        return;
                    }
                    Intent intent1005 = new Intent(activity, NL01_LessonDetailActivity.class);
                    intent1005.putExtra("bznum", bznum);
                    intent1005.putExtra("fsclassid", fsClassId);
                    intent1005.putExtra("childcid", childcid);
                    intent1005.putExtra("myClassId", myClassId);
                    intent1005.putExtra("cityId", cityId);
                    intent1005.putExtra("tabid", R.id.nl01_radiobutton003);
                    intent1005.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent1005);
                    break;
                case 1006://选课切换地区
                    Intent intent1006 = new Intent(activity, E11_SelectCityActivity.class);
                    intent1006.putExtra("type", 2);
                    activity.startActivity(intent1006);
                    break;
                case 1007://课程详情
                    // Unlike 903, 1004 and 1005, this case finishes an existing lesson-detail
                    // screen and then starts a fresh one with this call's extras and the first
                    // tab.
                    if (NL01_LessonDetailActivity.lessonDetailActivity != null) {
                        NL01_LessonDetailActivity.lessonDetailActivity.finish();
                    }
                    Intent intent1007 = new Intent(activity, NL01_LessonDetailActivity.class);
                    intent1007.putExtra("bznum", bznum);
                    intent1007.putExtra("fsclassid", fsClassId);
                    intent1007.putExtra("childcid", childcid);
                    intent1007.putExtra("myClassId", myClassId);
                    intent1007.putExtra("cityId", cityId);
                    intent1007.putExtra("tabid", R.id.nl01_radiobutton001);
                    intent1007.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent1007);
                    break;
                case 1008:
                    controller.startLessonHomeActivity(activity);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {

        }
    }

    /**
     * 选服务Dialog
     */
    private void showServiceDialog(final String bznum, final String fsClassId, final String childcid, final String cityId, final String cityName) {
        // inPut runs the lookup and returns a Message, whose obj operationWin reads as a list of
        // WxMyClassLable.
        new AsyncTask().startThread(1, new AsyncTask.OnMutual() {
            @Override
            public Message inPut() {
                LessonClientService ss = new LessonClientService();
                return ss.getService(activity, bznum, fsClassId, childcid);
            }

            @Override
            public void operationWin(final Message msg) {
                @SuppressWarnings("unchecked")
                List<WxMyClassLable> servicelist = (List<WxMyClassLable>) msg.obj;
                // A null obj shows the failure toast, while an empty list still opens the dialog
                // screen.
                if (servicelist == null) {
                    ToastUtil.show(activity, R.string.failview_str9);
                } else {
                    Intent intent = new Intent(activity, NL_DialogActivity.class);
                    // selectClass uses the same NL_DialogActivity with typeFlag 4. The list is
                    // cast to Serializable to go into the Intent, so its runtime type must be
                    // serializable or the cast throws.
                    intent.putExtra("typeFlag", 5);
                    intent.putExtra("cityId", cityId);
                    intent.putExtra("cityName", cityName);
                    intent.putExtra("servicelist", (Serializable) servicelist);
                    activity.startActivity(intent);
                }
            }

            @Override
            public void serviceExceptionError(final Message msg) {
                // The toast shows msg.obj.toString(), so this path needs a non-null obj.
                ToastUtil.show(activity, msg.obj.toString());
            }

            @Override
            public void hideView() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void showView() {
                if (null != loadingDialog) {
                    loadingDialog.dismiss();
                }
                // Dismissing first stops an earlier dialog from staying on screen once the field
                // points to a new one.
                loadingDialog = new LoadingDialog(activity, R.string.load, false);
            }
        });
    }

    /**
     * 切换班期
     */
    private void selectClass(final String bznum, final String fsClassId, final String childcid, final String cityId, final String cityName) {
        new AsyncTask().startThread(1, new AsyncTask.OnMutual() {
            @Override
            public Message inPut() {
                LessonClientService ss = new LessonClientService();
                // Unlike getService, this lookup also sends cityId.
                return ss.getShoppopup(activity, bznum, fsClassId, childcid, cityId);
            }

            @Override
            public void operationWin(final Message msg) {
                // The cast assumes obj is a Shoppopup or null; null shows the failure toast.
                Shoppopup shoppup = (Shoppopup) msg.obj;
                if (shoppup == null) {
                    ToastUtil.show(activity, R.string.failview_str9);
                } else {
                    Intent intent = new Intent(activity, NL_DialogActivity.class);
                    intent.putExtra("typeFlag", 4);
                    intent.putExtra("shoppup", shoppup);
                    intent.putExtra("cityId", cityId);
                    intent.putExtra("cityName", cityName);
                    // Started for a result, so the reply goes to the hosting activity's
                    // onActivityResult with request code 6544, not to this class.
                    activity.startActivityForResult(intent, 6544);
                }
            }

            @Override
            public void serviceExceptionError(final Message msg) {
                ToastUtil.show(activity, msg.obj.toString());
            }

            @Override
            public void hideView() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void showView() {
                if (null != loadingDialog) {
                    loadingDialog.dismiss();
                }
                // Dialog handling matches showServiceDialog; both methods write the single
                // loadingDialog field.
                loadingDialog = new LoadingDialog(activity, R.string.load, false);
            }
        });
    }

}
