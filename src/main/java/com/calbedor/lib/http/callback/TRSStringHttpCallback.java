package com.calbedor.lib.http.callback;

/**
 * 功能描述:返回String 数据的http响应回调
 */
public abstract class TRSStringHttpCallback extends  TRSBaseHttpCallback<String>{
}
