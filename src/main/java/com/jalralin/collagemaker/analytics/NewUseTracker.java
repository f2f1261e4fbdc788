/*
 * Records how far a new user gets through the app as a numeric state in AppPreferences, emitting
 * one event per step. Opening the main page sets state 1 and the edit selector sets 3. Single edit
 * sets 4 when coming from 2 or 3, and the result page sets 8 when coming from 4 or 7, after which
 * the flow is reset. logPage emits an event only while AppPreferences reports a new-user flow, but
 * the state updates happen either way.
 */
package com.jalralin.collagemaker.analytics;

import android.content.Context;

import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.camera.AppInfo;

/**
 * 新用户流程跟踪
 */

public final class NewUseTracker extends NewUseGuideBase
{

    /**
     * Any state other than 1 resets the flow first, e.g. returning to the main page at state 4
     * starts over; the main-page event is sent only while the sent mark is unset.
     */
    public static void logFlowMainPage()
    {
        
        // 重置新用户流程
        if (AppPreferences.getNewUserFlowState(appContext) != 1)
            AppPreferences.resetNewUserFlow(appContext);
        // 判断提交过该事件 若否
        if (!AppPreferences.isSendNewUserMainPageFlow(appContext))
        {
            logPage(appContext, "NewUseFlowMainPage");
            
            // 记录“main”页面的打开 并提交事件
            AppPreferences.setNewUserFlowState(appContext, 1);
            AppPreferences.markSendNewUserMainPageFlow(appContext);
            
        }
        
    }
    
    public static void logEditSelectorPage()
    {
        
        int state = AppPreferences.getNewUserFlowState(appContext);
        
        // Any state below 3 moves to 3, e.g. 1 becomes 3, while 4 or higher is left alone.
        if (state < 3)
        {
            logPage(appContext, "NewUseEditSelectorPage");
            
            // 记录“edit”页面的打开
            AppPreferences.setNewUserFlowState(appContext, 3);
            
        }
        
    }

//打开单张编辑页面
    
    public static void logSingleEditPage()
    {
        
        int state = AppPreferences.getNewUserFlowState(appContext);
        
        if (state == 2 || state == 3)
        {
            logPage(appContext, "NewUseSingleEditPage");
            
            // 记录“edit”页面的打开
            AppPreferences.setNewUserFlowState(appContext, 4);
            
        }
        
    }

//打开结果页面
    
    public static void logFlowResultPage()
    {
        
        int state = AppPreferences.getNewUserFlowState(appContext);
        
        // Any other state logs nothing and keeps the flow unchanged.
        if (state == 7 || state == 4)
        {
            logPage(appContext, "NewUseFlowResultPage");
            
            // 记录结果页面的打开 并重置新用户流程
            AppPreferences.setNewUserFlowState(appContext, 8);
            AppPreferences.resetNewUserFlow(appContext);

            
        }
        
    }
    
    private static void logPage(Context context, String pageName)
    {
        
        if (AppPreferences.isNewUserFlow(context))
        {
            AppInfo.logEvent(context, pageName);
        }
    }
    
}
