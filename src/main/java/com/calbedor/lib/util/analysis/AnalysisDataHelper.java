/*
 * Loads paged list data for an adapter: getData fetches a URL, and analysisData splits each JSON
 * reply into top items, list items and page info, reporting through the listener. A reply for the
 * first-page URL replaces the list, is cached to disk and stamps the refresh time; other pages are
 * appended. On the first getData call the cached first page is parsed before the request goes out,
 * so old content shows at once. Subclasses give the item type as the generic argument and build
 * the adapter over the shared data list.
 */
package com.calbedor.lib.util.analysis;

import android.content.Context;
import android.widget.BaseAdapter;

import com.calbedor.lib.bean.news.TRSPageInfo;
import com.calbedor.lib.bean.news.TRSTopic;
import com.calbedor.lib.util.file.CacheUtil;
import com.calbedor.lib.util.file.TimeUtil;
import com.calbedor.lib.util.json.GsonUtil;
import com.calbedor.lib.util.json.JsonAnalyseUtils;
import com.calbedor.lib.util.reflect.GenericsUtils;
import com.calbedor.lib.util.sp.SpUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 功能描述: 专门用于分析翻页数据的帮助类
 */
public abstract class AnalysisDataHelper<T>{
    /**
     * Set on every getData call.
     */
    protected  String currentUrl;//当前请求的url
    /**
     * Built once in the constructor over data; every parse notifies it after changing data.
     */
    protected BaseAdapter adapter;
    protected List<T> data = new ArrayList<T>();
    /**
     * Expected item count per page; a shorter page means there is no more data.
     */
    protected int pageSize;//每页新闻个数
    protected String url;
    protected boolean haseMore=false;
    protected boolean fisrtLoad=true;//是否是第一次加载
    /**
     * Time in milliseconds of the last first-page reply. It stays zero until one arrives, so
     * IsNeedUpdate starts out true.
     */
    protected long mLastRefreshTime = 0;
    protected AnalysisDataStateListener analysisDataStateListener=null;
    protected Context mContext;
    private static final long AUTO_REFRESH_TIME = 10000;// 需要刷新界面最小时间间隔 自动界面时间10秒


    public AnalysisDataHelper(Context context,String url,int pagesize) {
    this.url=url;
        currentUrl=url;
        this.mContext=context;
        pageSize=pagesize;
        // Runs before any subclass field is initialised, since it is called from this constructor;
        // data is already set at this point.
        adapter=creatAdapter(context,data);
    };

    public void setAnalysisDataStateListener(AnalysisDataStateListener analysisDataStateListener) {
        this.analysisDataStateListener = analysisDataStateListener;
    }

    public void getData(final String url){
        currentUrl=url;
        if(fisrtLoad){
            preLoad();
            fisrtLoad=false;
        }
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                e.printStackTrace();
                if(analysisDataStateListener!=null){
                    analysisDataStateListener.onError(e);
                }
            }

            @Override
            public void onResponse(String response) {
                boolean isCurrent=false;
                // True only for the first page's URL. Only then is the list replaced, the page
                // cached and the refresh time stored; a later page is appended.
                if(url.equals(AnalysisDataHelper.this.url)){
                    isCurrent=true;
                }
                analysisData(response, isCurrent);
                if(isCurrent){
                    CacheUtil.restoreFirstPageData(url,response);
                    mLastRefreshTime = TimeUtil.getNowTime();
                    SpUtil.getInstance(mContext).setValue(url,mLastRefreshTime);
                }
            }
        });

    };

    /**
     *   预加载缓存数据
     */
    private void preLoad(){
        String data=CacheUtil.getFirstPageData(url);
        analysisData(data,true);

    }

    protected void analysisData(String data,boolean update){
        analysisTopData(data, update);
        int dataSize=analysisListData(JsonAnalyseUtils.getListDatas(data), update);
        // Runs after the list step because it needs that batch's item count.
        analysisPageData(dataSize,data,update);
    };
    protected int analysisListData(String data,boolean update){
        if(update){
            this.data.clear();
        }
        // The element class is read from this object's generic superclass, so the helper must be a
        // subclass with a concrete type argument.
        List<T> listdata=(List) GsonUtil.jsonToBeanList(data,GenericsUtils.getSuperClassGenricType(getClass()).getName());
        this.data.addAll(listdata);
        adapter.notifyDataSetChanged();
        return  listdata.size();
    };
    protected void analysisPageData(int dataSize,String data,boolean update){
        TRSPageInfo page_info= (TRSPageInfo) new TRSPageInfo().from(JsonAnalyseUtils.getPagInfoData(data));
        // Example: with pageSize 20, a batch of 20 gives true and a batch of 13 gives false.
        // Missing page info also gives false.
        boolean haseMore=(page_info!=null&&dataSize==pageSize);
        if(analysisDataStateListener!=null)
            analysisDataStateListener.onComplete(haseMore);
    };
    protected void analysisTopData(String data,boolean update){
        List<TRSTopic> topic_datas= (List) new TRSTopic().from(JsonAnalyseUtils.getTopData(data));
        if(analysisDataStateListener!=null)
        analysisDataStateListener.onGetTopData(topic_datas);
    };
    protected abstract BaseAdapter creatAdapter(Context context,  List<T> data);
    //用于检测是否是最新数据，如果是最新的即不需要再次更新
    public boolean IsNeedUpdate() {
        long nowTime = TimeUtil.getNowTime();
        // True only when over 10,000 ms have passed, for example 12 s after the last first-page
        // load; exactly 10 s still returns false.
        if (nowTime - mLastRefreshTime >AUTO_REFRESH_TIME) {
            return true;
        }
        return false;
    }




    public interface AnalysisDataStateListener{
        void onComplete(boolean hasMore);
        void onError(Exception e);
        void onGetTopData(List<TRSTopic> topics);
    }
}
