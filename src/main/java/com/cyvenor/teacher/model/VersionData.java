/*
 * Read-only version record. id is text, so comparing it with the installed integer version code
 * needs parsing first.
 */
package com.cyvenor.teacher.model;

/**
 * Latest app version: id is the version code, scontent the release note and fileurl the download
 * address. type "0" offers the update, "1" forces it.
 */
public class VersionData {

    /**
     * id : string
     * type : string
     * scontent : string
     * fileurl : string
     */

    String id;
    /**
     * Compared as text with "0" or "1"; any other value matches neither case.
     */
    String type;
    String scontent;
    String fileurl;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getScontent() {
        return scontent;
    }

    public String getFileurl() {
        return fileurl;
    }
}
