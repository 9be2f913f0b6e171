/*
 * Holds the averaged counterparts of the eco-index record's values, each kept as a String.
 */
package com.telnono.demo.standard.master.rest.data.response.statistics;

public class EcoIndexStatisticsAvg
{
    public String avgBen;
    public String avgCo;
    public String avgCo2;
    public String avgEcoIndex;
    public String avgFuel;
    public String avgNox;
    public String avgPm10;
    public String avgSpm;
    public String avgVoc;
}
