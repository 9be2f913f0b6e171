/*
 * Parsed statistics answer holding the averages over all periods and one record per period, next
 * to the inherited messages.
 */
package com.telnono.demo.standard.master.rest.data.response.statistics;

import com.telnono.demo.standard.master.rest.data.response.BaseApiResponse;

public class StatisticsApiResponse extends BaseApiResponse
{
    public StatisticsAvg statisticsAvg;
    /**
     * One record per period, newest first when sorted by -fromDate.
     */
    public Statistic[] statistics;
}
