/*
 * Holds one grader entry as three strings: gradersid, gradername and state. state is stored as
 * given and no allowed values are checked here, so callers decide what each string means.
 */
package com.cyvenor.teacher.model;

public class GraderData {

    /**
     * gradersid : string
     * gradername : string
     * state : string
     */

    String gradersid;
    String gradername;
    String state;

    public String getGradersid() {
        return gradersid;
    }

    public void setGradersid(String gradersid) {
        this.gradersid = gradersid;
    }

    public String getGradername() {
        return gradername;
    }

    public void setGradername(String gradername) {
        this.gradername = gradername;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
