/*
 * Wraps a list-style server reply with the same re_code, re_info, timestamp, transactionid and
 * re_data of type T as ZHResponse, plus re_infocount kept as a string. fromJson creates a new Gson
 * on each call and parses the whole reply using the TypeToken's generic type, so T can be any type
 * the token names, such as a List of model objects.
 */
package com.cyvenor.teacher.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class ZHResponseList<T> {


    /**
     * re_code : 0
     * re_info : 成功（0） 失败（-1）.异常（-2）
     * re_infocount : 12
     * timestamp : 2016/5/4 16:38:50
     * transactionid : 56d16c6acc4ec8cf
     * re_data : {}
     */

    int re_code;
    String re_info;
    /**
     * re_infocount is a string, so a count such as "12" must be parsed before it is used as a
     * number.
     */
    String re_infocount;

    public String getRe_infocount() {
        return re_infocount;
    }

    public void setRe_infocount(String re_infocount) {
        this.re_infocount = re_infocount;
    }

    String timestamp;
    String transactionid;

    public int getRe_code() {
        return re_code;
    }

    public void setRe_code(int re_code) {
        this.re_code = re_code;
    }

    public String getRe_info() {
        return re_info;
    }

    public void setRe_info(String re_info) {
        this.re_info = re_info;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTransactionid() {
        return transactionid;
    }

    public void setTransactionid(String transactionid) {
        this.transactionid = transactionid;
    }

    public T getRe_data() {
        return re_data;
    }

    public void setRe_data(T re_data) {
        this.re_data = re_data;
    }

    T re_data;

    /**
     * gson转JavaBean对象
     */
    public ZHResponseList<T> fromJson(String json, TypeToken<ZHResponseList<T>> type) {
        Gson gson = new Gson();
        // The returned object is new and this instance is neither read nor filled; because of
        // erasure, T is known only through the TypeToken.
        return gson.fromJson(json, type.getType());
    }

    @Override
    public String toString() {
        // The text starts with the same ZHResponse prefix and inserts re_infocount after re_info.
        return "ZHResponse [re_code=" + re_code + ", re_info=" + re_info
                + ", re_infocount=" + re_infocount
                + ", timestamp=" + timestamp + ", transactionid="
                + transactionid + ", re_data=" + re_data + "]";
    }


}
