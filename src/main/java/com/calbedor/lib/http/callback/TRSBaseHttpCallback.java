package com.calbedor.lib.http.callback;

/**
 * 功能描述:http 请求回调基类
 */
public abstract class  TRSBaseHttpCallback <T>{

    /**
     * 请求开始之前
     */
    public void onStart(){};
    /**
     * 网络状态异常
     */
    public abstract void onError(String msg);

    /**
     * 请求结果之后
     */
    public  void onEnd(){};

    /**
     * 请求Http请求成功后，进行实力化字符串等响应
     *
     * @param response 请求成功后的Response
     */
    public abstract void onResponse(T response) ;

}
