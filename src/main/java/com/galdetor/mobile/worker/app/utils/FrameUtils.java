/*
 * Static helpers with no shared state. Two launchers open FrameSecondLevelActivity with a bundle
 * naming the fragment class to host. Two factories build a loading dialog and a two-button alert
 * that cannot be cancelled. Two methods rewrite an image file name with a size suffix chosen from
 * the screen width, and one hides the soft keyboard. The keys "fragmentName", "fragmentTAG" and
 * "fragmentBundle" are the contract with whatever reads these Intents.
 */
package com.galdetor.mobile.worker.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;

import com.galdetor.mobile.am.commoncomponents.basecomponents.BaseFragment;
import com.galdetor.mobile.worker.app.base.FrameSecondLevelActivity;
import com.galdetor.mobile.worker.app.base.LoadingDialog;

/**
 * 公共方法
 *
 *
 */
public class FrameUtils {
   


    /**
     * 打开Fragment的二级页面
     *
     * @param context
     * @param toOpenFragmentClass 目标fragment
     * @param bundleForFragment   传递给fragment等信息
     */
    public static void openFrameSecondLevelActivity(Context context,
                                                    Class<? extends BaseFragment> toOpenFragmentClass, Bundle bundleForFragment) {
        // For a class a.b.EditFragment, "fragmentName" gets "a.b.EditFragment" and "fragmentTAG"
        // gets "EditFragment". The caller's bundle is nested whole under "fragmentBundle", so its
        // own keys cannot clash with these.
        Intent openFrameSecondLevelActivityIntent = new Intent();
        Bundle bundleToOpenActivity = new Bundle();
        bundleToOpenActivity.putString("fragmentName",
                toOpenFragmentClass.getName());
        bundleToOpenActivity.putString("fragmentTAG",
                toOpenFragmentClass.getSimpleName());
        bundleToOpenActivity.putBundle("fragmentBundle",
                bundleForFragment);
        openFrameSecondLevelActivityIntent.putExtras(bundleToOpenActivity);
        openFrameSecondLevelActivityIntent.setClass(context, FrameSecondLevelActivity.class);
        context.startActivity(openFrameSecondLevelActivityIntent);
    }

    /**
     * 打开Fragment的二级页面
     *
     * @param context
     * @param toOpenFragmentClass 目标fragment
     * @param bundleForFragment   传递给fragment等信息
     */
    public static void openFrameSecondLevelActivityForResult(Fragment context,
                                                             Class<? extends BaseFragment> toOpenFragmentClass, Bundle bundleForFragment,
                                                             int requestCode) {
        // Builds the same bundle as openFrameSecondLevelActivity, so the two must change together.
        Intent openFrameSecondLevelActivityIntent = new Intent();
        Bundle bundleToOpenActivity = new Bundle();
        bundleToOpenActivity.putString("fragmentName",
                toOpenFragmentClass.getName());
        bundleToOpenActivity.putString("fragmentTAG",
                toOpenFragmentClass.getSimpleName());
        bundleToOpenActivity.putBundle("fragmentBundle",
                bundleForFragment);
        openFrameSecondLevelActivityIntent.putExtras(bundleToOpenActivity);
        // The Intent is built against the host activity, so the fragment must be attached or
        // getActivity returns null. It is started through the fragment, so Android delivers the
        // result to that fragment's onActivityResult with this requestCode.
        openFrameSecondLevelActivityIntent.setClass(context.getActivity(), FrameSecondLevelActivity.class);
        context.startActivityForResult(openFrameSecondLevelActivityIntent, requestCode);
    }

    /**
     * 创建加载动画对话框
     *
     * @param context 创建Dialog的上下文
     * @param msg     Dialog 文本
     * @return
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        // The dialog is only created here; the caller must show and dismiss it.
        Dialog loadingDialog = new LoadingDialog(context, msg);
        return loadingDialog;
    }

    /**
     * 创建普通的对话框
     *
     * @param context
     * @param msg
     * @param positiveBtnMsg
     * @param negativeBtnMsg
     * @param okClickListener
     * @param cancleClickListener
     * @return
     */
    public static Dialog createAlertDialog(Context context, String msg, String positiveBtnMsg, String negativeBtnMsg, DialogInterface.OnClickListener okClickListener, DialogInterface.OnClickListener cancleClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // With setCancelable(false), the back key and outside touches do not close the dialog, so
        // the two buttons are the only way out. An AlertDialog button dismisses the dialog after
        // its listener runs, even when the listener is null.
        builder.setMessage(msg).setCancelable(false)
                .setPositiveButton(positiveBtnMsg, okClickListener)
                .setNegativeButton(negativeBtnMsg, cancleClickListener);
        AlertDialog alertDialog = builder.create();
        return alertDialog;
    }

    /**
     * 根据设备情况返回不同大小的图片
     * @param context
     * @param picName
     * @return
     */
    public static String getPictrueByScreenForList(Activity context, String picName){
        // A null or empty name returns null before any screen measurement.
        if (picName == null || "".equals(picName)) {
            return null;
        }

        DisplayMetrics metric = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        String sufStr = "_270x270";
        // The first matching threshold picks the suffix; a 720-pixel-wide screen gets "_180x180".
        // Any width above 1080 keeps the starting "_270x270", the same suffix as the last branch.
        if (width <= 320) {
            sufStr = "_90x90";
        } else if (width <= 480) {
            sufStr = "_135x135";
        } else if (width <= 720) {
            sufStr = "_180x180";
        } else if (width <= 1080) {
            sufStr = "_270x270";
        }
        // The suffix goes before the last dot: "img/pic.jpg" on a 480-wide screen becomes
        // "img/pic_135x135.jpg". A name with no dot gives -1 here, and substring then throws
        // StringIndexOutOfBoundsException.
        int lastIndexOf = picName.lastIndexOf(".");
        String subPre = picName.substring(0, lastIndexOf);
        String subSuf = picName.substring(lastIndexOf, picName.length());
      
        return subPre + sufStr + subSuf;
    }
    
    /**
     * 根据设备情况返回不同大小的图片
     * @param context
     * @param picName
     * @return
     */
    public static String getPictrueByScreen(Activity context, String picName){
        if (picName == null || "".equals(picName)) {
            return null;
        }
        
        DisplayMetrics metric = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        
        String sufStr = "_1080x1080";
        // Same thresholds as the list variant, but each suffix matches its width bucket: 320 gives
        // "_320x320", and a 1440-wide screen keeps the default "_1080x1080".
        if (width <= 320) {
            sufStr = "_320x320";
        } else if (width <= 480) {
            sufStr = "_480x480";
        } else if (width <= 720) {
            sufStr = "_720x720";
        } else if (width <= 1080) {
            sufStr = "_1080x1080";
        }
        // Splits at the last dot just as the list variant does, so a name without a dot throws
        // here too.
        int lastIndexOf = picName.lastIndexOf(".");
        String subPre = picName.substring(0, lastIndexOf);
        String subSuf = picName.substring(lastIndexOf, picName.length());
        
        return subPre + sufStr + subSuf;
    }

    /**
     * 隐藏输入法
     * @param context
     */
    public static void hideKeyboardForCurrentFocus(Activity context){

        InputMethodManager imm = (InputMethodManager)context.
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus is null when no view in the window has focus, and then there is no
        // window token to hide the keyboard from. The flag 0 adds no extra hide conditions.
        if(context.getCurrentFocus()!=null){
            imm.hideSoftInputFromWindow(
                    context.getCurrentFocus()
                            .getWindowToken(), 0);
        }
    }

}
