/*
 * Wraps one server reply with an int re_code, the re_info message, a timestamp, a transaction id
 * and a payload re_data of type T. fromJson builds a new Gson on each call and parses the whole
 * reply, re_data included, using the TypeToken's full generic type.
 */
package com.cyvenor.teacher.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class ZHResponse<T> {

    /**
     * re_code : 0
     * re_info : 成功（0） 失败（-1）.异常（-2）
     * timestamp : 2016/5/4 16:38:50
     * transactionid : 56d16c6acc4ec8cf
     * re_data : {}
     */

    int re_code;
    String re_info;
    String timestamp;
    String transactionid;

    /**
     * If the JSON has no re_code, this int stays at its default of 0.
     */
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
    public ZHResponse<T> fromJson(String json, TypeToken<ZHResponse<T>> type) {
        // The TypeToken is needed because T is erased at runtime. The returned object is new, and
        // this instance's own fields are neither read nor changed.
        Gson gson = new Gson();
        return gson.fromJson(json, type.getType());
    }

    @Override
    public String toString() {
        return "ZHResponse [re_code=" + re_code + ", re_info=" + re_info
                + ", timestamp=" + timestamp + ", transactionid="
                + transactionid + ", re_data=" + re_data + "]";
    }


}
