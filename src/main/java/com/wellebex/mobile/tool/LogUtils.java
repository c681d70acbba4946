/*
 * Provides one shared helper that shows toasts and alert dialogs and writes to the Android log. A
 * Handler on the main looper is created once in the private constructor. Every UI method posts
 * through it, so callers may be on any thread. Log calls without a tag name the class at the
 * bottom of the current thread's stack.
 */
package com.wellebex.mobile.tool;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

public class LogUtils {


    /**
     * Every log method checks this constant, so setting it to false silences all of them.
     */
    private static final boolean logOn = true ; //是否在控制台输出log

    private static final boolean logfileon = false; //是否将log本地化

    /**
     * Runnables posted here run on the UI thread, whatever thread called the helper.
     */
    private Handler mainHandler ; //主线程handel

    //-----------------------------------------------------------------------

    private LogUtils(){
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private static LogUtils instance ;

    /**
     * Rechecks under the class lock, so two threads that both saw null in getInstance still create
     * only one instance.
     */
    private static synchronized void syncInit(){
        if( instance == null){
            instance = new LogUtils() ;
        }
    }

    /**
     * The lock is taken only while the instance is still null. Later calls return without
     * synchronising.
     */
    public static LogUtils getInstance(){
        if( instance == null ){
            syncInit();
        }
        return instance;
    }

    //-----------------------------------------------------------------------

    private static final int duration = 2000;

    /**
     * The context and text are held by the posted runnable until the main thread shows the toast.
     */
    public void showToast(final Context context , final String msg){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, duration).show();
            }
        });
    }

    public void showToast(final Context context , final int msgtextresid){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msgtextresid, duration).show();
            }
        });
    }

    /**
     * 显示信息框
     * @param context	上下文
     * @param title	标题
     * @param msg	消息文本
     * @param btnstrings	按钮字符串
     * @param listeners	按钮监听器
     */
    public Builder showMsg(Context context, String title, String msg, String[] btnstrings, OnClickListener[] listeners){
        // The builder is filled in on the calling thread. Only create and show are deferred to the
        // main thread.
        final Builder showdetail = new Builder(context);

        showdetail.setTitle(title);
        showdetail.setMessage(msg);

        int len1 = btnstrings.length ;
        int len2 = listeners.length ;

        // Buttons are added only when both arrays have the same length of at most three. One maps
        // to positive; two map to positive and negative; three map to positive, neutral and
        // negative. Any other case gives a dialog without buttons, and a null array throws on
        // length.
        if( len1 == len2 && len1 <= 3 ){
            if( len1 == 1 ){
                showdetail.setPositiveButton( btnstrings[0] , listeners[0] );
            }else if( len1 == 2 ){
                showdetail.setPositiveButton( btnstrings[0] , listeners[0] );
                showdetail.setNegativeButton( btnstrings[1] , listeners[1] );
            }else if( len1 == 3 ){
                showdetail.setPositiveButton( btnstrings[0] , listeners[0] );
                showdetail.setNeutralButton( btnstrings[1] , listeners[1] );
                showdetail.setNegativeButton( btnstrings[2] , listeners[2] );
            }
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog dialog = showdetail.create() ;
                dialog.show();
            }
        });

        // The builder is returned before the posted runnable has created the dialog.
        return showdetail;
    }

    /**
     * 显示信息框
     * @param context	上下文
     * @param title	标题
     * @param msg	消息文本
     * @param btnstrings	按钮字符串
     * @param listener	按钮监听器
     */
    public Builder showMsg(Context context, String title, String msg, String[] btnstrings, OnClickListener listener){

        final Builder showdetail = new Builder(context);

        showdetail.setTitle(title);
        showdetail.setMessage(msg);

        int len1 = btnstrings.length ;

        // Every button shares one listener, which tells them apart by the which argument of
        // onClick. More than three strings gives no buttons.
        if( len1 <= 3 ){
            if( len1 == 1 ){
                showdetail.setPositiveButton( btnstrings[0] ,  listener );
            }else if( len1 == 2 ){
                showdetail.setPositiveButton( btnstrings[0] ,  listener );
                showdetail.setNegativeButton( btnstrings[1] ,  listener );
            }else if( len1 == 3 ){
                showdetail.setPositiveButton( btnstrings[0] ,  listener );
                showdetail.setNeutralButton( btnstrings[1] ,  listener );
                showdetail.setNegativeButton( btnstrings[2] ,  listener );
            }
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog dialog = showdetail.create() ;
                dialog.show();
            }
        });

        return showdetail;
    }


    /**
     * 显示信息框
     * @param context	上下文
     * @param title	标题
     * @param msg	消息文本
     * @param btnstring	按钮字符串
     * @param listener	按钮监听器
     */
    public Builder showMsg(Context context, String title, String msg, String btnstring, OnClickListener listener){
        // Wraps the single label and listener in one-element arrays. The lengths then match, and
        // one positive button is added.
        return showMsg( context , title , msg , new String[]{ btnstring }  , new OnClickListener[]{ listener } );
    }

    //-----------------------------------------------------------------------

    /**
     * log输出错误信息
     * @param tag	标签
     * @param msg	输出信息
     */
    public void logE(String tag, String msg){
        if(logOn){
            Log.e(tag, msg);
        }
    }

    /**
     * log输出错误信息
     * @param msg	输出信息
     */
    public void logE(String msg){
        if(logOn){
            // The tag comes from getRootStackTraceElementName, not from the caller's class.
            Log.e(getRootStackTraceElementName(), msg);
        }
    }

    /**
     * log输出Debug信息
     * @param tag	标签
     * @param msg	输出信息
     */
    public void logD(String tag, String msg){
        if(logOn){
            Log.d(tag, msg);
        }
    }

    /**
     * log输出Debug信息
     * @param msg	输出信息
     */
    public void logD(String msg){
        if(logOn){
            Log.d( getRootStackTraceElementName(), msg);
        }
    }

    /**
     *  log输出Verbose信息
     * @param tag	标签
     * @param msg	输出信息
     */
    public void logV(String tag, String msg){
        if(logOn){
            Log.v(tag, msg);
        }
    }

    /**
     * log输出Verbose信息
     * @param msg	输出信息
     */
    public void logV(String msg){
        if(logOn){
            Log.v(getRootStackTraceElementName(), msg);
        }
    }

    /**
     * log输出Information信息
     * @param msg	输出信息
     */
    public void logI(String msg){
        if(logOn){
            Log.i(getRootStackTraceElementName() , msg);
        }
    }

    /**
     * log输出Information信息
     * @param msg	输出信息
     * @param tag	标签
     */
    public void logI(String tag, String msg){
        if(logOn){
            Log.i(tag, msg);
        }
    }

    /**
     * log输出Information信息
     * @param msg	输出信息
     */
    public void log(String msg){
        // Delegates to logI(msg), so it logs at info level with the derived tag.
        logI( msg );
    }

    /**
     * 获得堆栈的根的元素名称
     * @return string
     */
    public String getRootStackTraceElementName(){
        // The last stack element is the outermost frame, where the thread began executing. The
        // returned name is that class, not the class that called the log method.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        StackTraceElement ste = stack[ stack.length-1 ];
        return ste.getClassName() ;
    }
}
