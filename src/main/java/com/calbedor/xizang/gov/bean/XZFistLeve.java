/*
 * Describes the top level of the offline-download tree. It always reports a next level, uses the
 * channel index URL both as its own page and as the source of the next level's list, and parses
 * that response into TRSChannel entries.
 */
package com.calbedor.xizang.gov.bean;

import com.calbedor.lib.util.json.GsonUtil;
import com.calbedor.lib.util.json.JsonAnalyseUtils;
import com.calbedor.xizang.gov.constant.XZConstant;
import com.calbedor.xizang.gov.server.OffLineLevelItem;

import java.util.List;

public class XZFistLeve implements OffLineLevelItem {


    @Override
    public boolean haveNextLevel() {
        return true;
    }

    @Override
    public String getWebUrl() {
        return XZConstant.URL_CHANNLE;
    }

    @Override
    public String getNextLevelListUrl() {
        return XZConstant.URL_CHANNLE;
    }

    @Override
    public List<OffLineLevelItem> getNextLevelList(String response) {
        // The JSON list is parsed as TRSChannel objects, and the raw List cast lets that list be
        // returned as OffLineLevelItem entries.
        List<OffLineLevelItem> list = (List) GsonUtil.jsonToBeanList(JsonAnalyseUtils.getListDatas(response),TRSChannel.class);


        return list;
    }




}
