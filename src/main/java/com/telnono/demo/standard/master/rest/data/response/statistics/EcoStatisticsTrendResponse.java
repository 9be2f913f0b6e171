/*
 * Same shape as the single response, but it carries an array of eco-index records alongside the
 * averages.
 */
package com.telnono.demo.standard.master.rest.data.response.statistics;

import com.telnono.demo.standard.master.rest.data.response.BaseApiResponse;

public class EcoStatisticsTrendResponse extends BaseApiResponse
{
    public EcoIndexStatisticsAvg ecoIndexStatisticsAvg;
    public EcoIndexStatistics[] ecoIndexStatistics;
}
