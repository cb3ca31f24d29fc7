/*
 * Holds four order counts as plain ints with getters and setters and no logic. Each count reads 0
 * until it is set.
 */
package com.velvilia.tran.maintain.model;

import java.io.Serializable;

public class OrderCount implements Serializable
{
    /**
     * Counts are ints and are not checked, so a negative value can be set.
     */
    private int noPaySum;
    private int backSum;
    private int noServiceSum;
    private int noEvaluationSum;

    public int getNoPaySum() {
        return noPaySum;
    }

    public void setNoPaySum(int noPaySum) {
        this.noPaySum = noPaySum;
    }

    public int getBackSum() {
        return backSum;
    }

    public void setBackSum(int backSum) {
        this.backSum = backSum;
    }

    public int getNoServiceSum() {
        return noServiceSum;
    }

    public void setNoServiceSum(int noServiceSum) {
        this.noServiceSum = noServiceSum;
    }

    public int getNoEvaluationSum() {
        return noEvaluationSum;
    }

    public void setNoEvaluationSum(int noEvaluationSum) {
        this.noEvaluationSum = noEvaluationSum;
    }
}
