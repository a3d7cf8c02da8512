/*
 * Holds a homework filter choice, with its value and the label shown for it.
 */
package com.cyvenor.teacher.model;

/**
 * A homework filter choice (isFinish "0" 未完成 / "1" 已完成) with its label, built by the
 * screen itself.
 */
public class IsFinishData {

    String isFinish;
    String isFinishName;

    /**
     * Both values are fixed at construction, since there are no setters.
     */
    public IsFinishData(String isFinish, String isFinishName) {
        this.isFinish = isFinish;
        this.isFinishName = isFinishName;
    }

    public String getIsFinish() {
        return isFinish;
    }

    public String getIsFinishName() {
        return isFinishName;
    }
}
