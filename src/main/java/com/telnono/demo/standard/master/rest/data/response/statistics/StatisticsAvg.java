/*
 * Holds five averages, one per kind of driving event, exactly as the server sends them, so callers
 * must parse the strings before using them as numbers.
 */
package com.telnono.demo.standard.master.rest.data.response.statistics;

/**
 * Averages of the weighted event counts over all periods, kept as strings.
 */
public class StatisticsAvg
{
    public String avgOverallWNumSpeeding;
    public String avgOverallWNumBraking;
    public String avgOverallWNumAcceleration;
    public String avgOverallWNumCornering;
    public String avgOverallWNumDirectionChange;
}
