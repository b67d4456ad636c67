/*
 * Reports app open and exit events to the server. execute and exit each build a map holding the
 * platform type "android" and the caller's identifier, then hand it to
 * OkHttpClientManager.postAsyn for an asynchronous POST. The two methods differ only in the
 * endpoint they post to. Both callbacks have empty bodies, so neither the parsed UserResult nor
 * any error reaches the caller, and each method returns before its request completes.
 */
package com.smart.utils;

import com.smart.common.OkHttpClientManager;
import com.smart.model.UserResult;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 激活用户的统计
 *
 */
public class ActiveUserHelper {

    /**
     * 打开app时向server统计
     */
    public static void execute(String identifier) {
        String url = "http://www.tv-news.example/do/myapi/opendevice.php";
        // A fresh map is built on every call, so overlapping calls share no state.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("type", "android");
        headers.put("Identifier", identifier);

        OkHttpClientManager.postAsyn(url, headers,
                new OkHttpClientManager.ResultCallback<UserResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(UserResult response) {
                    }
                });
    }

    /**
     * 退出app向server统计
     */
    public static void exit(String identifier) {
        String url = "http://www.tv-news.example/do/myapi/exitdevice.php";
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("type", "android");
        headers.put("Identifier", identifier);

        OkHttpClientManager.postAsyn(url, headers,
                new OkHttpClientManager.ResultCallback<UserResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(UserResult response) {
                    }
                });
    }
}
