/*
 * Holds start-page image addresses and picks one by device type: getImgUrl returns ipadImageUrl
 * when AppUtils.isPad reports a pad, and iphoneImageUrl otherwise.
 */
package com.talvirio.whiteboard.helper.net.bean;

import android.content.Context;

import com.talvirio.whiteboard.helper.utils.AppUtils;

public class StartPage {

    private String openUrl;
    public String iphoneImageUrl;
    private String ipadImageUrl;

    public String getImgUrl(Context context){
        if(AppUtils.isPad(context)){
            return ipadImageUrl;
        }else {
            return iphoneImageUrl;
        }
    }
}
