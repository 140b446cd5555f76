/*
 * Subclasses inherit parsing helpers that hand a JSON string plus their own runtime class name to
 * GsonUtil.
 */
package com.calbedor.lib.util.json;

public class JSONModel {

    private String classType;

    public JSONModel() {
         // getClass() gives the subclass's name.
         classType = getClass().getName();
    }

    public <T> T fromBean(String datas) {
        return GsonUtil.jsonToBean(datas, classType);
    }

    public <T> T fromArray(String datas) {
        return GsonUtil.jsonToBeanList(datas, classType);
    }

    public <T> T from(String datas) {
        return GsonUtil.json2b(datas, classType);
    }

}
