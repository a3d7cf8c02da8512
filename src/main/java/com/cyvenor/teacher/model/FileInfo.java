/*
 * Holds the upload service's reply, built by the caller from the parsed values.
 */
package com.cyvenor.teacher.model;

/**
 * Reply of the file upload service. returncode is the service's status text, msg its message and
 * id the stored file's id; url is the stored file's address.
 */
public class FileInfo {

    String id;
    String msg;
    String returncode;
    String url;

    /**
     * The values are stored exactly as given, nulls included.
     */
    public FileInfo(String id, String msg, String returncode, String url) {
        this.id = id;
        this.msg = msg;
        this.returncode = returncode;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * This is text, so it is compared as a string, not as a number.
     */
    public String getReturncode() {
        return returncode;
    }

    public String getUrl() {
        return url;
    }
}
