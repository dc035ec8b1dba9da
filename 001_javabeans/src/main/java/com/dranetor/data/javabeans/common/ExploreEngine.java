package com.dranetor.data.javabeans.common;

/**
 * Walks everything under a start point and hands each item to its action.
 */
public abstract class ExploreEngine
{
    protected String startPoint;

    protected Object action;

    public void setStartPoint(String startPoint)
    {
        this.startPoint = startPoint;
    }

    public void setAction(Object action)
    {
        this.action = action;
    }

    public abstract void start() throws Exception;
}
