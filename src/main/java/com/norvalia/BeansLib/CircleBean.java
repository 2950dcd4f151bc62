/*
 * Pairs an int circle id, 0 until set, with a circle name that is null until set.
 */
package com.norvalia.BeansLib;

public class CircleBean {

    private int circleId;
    private String circleName;

    public int getCircleId() {
        return circleId;
    }

    public void setCircleId(int circleId) {
        this.circleId = circleId;
    }

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }
}
