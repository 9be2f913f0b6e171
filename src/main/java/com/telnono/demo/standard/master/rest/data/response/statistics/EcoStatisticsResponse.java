/*
 * Pairs one eco-index record with its averages, on top of the shared fields of BaseApiResponse.
 */
package com.telnono.demo.standard.master.rest.data.response.statistics;

import com.telnono.demo.standard.master.rest.data.response.BaseApiResponse;

public class EcoStatisticsResponse extends BaseApiResponse
{
    public EcoIndexStatisticsAvg ecoIndexStatisticsAvg;
    public EcoIndexStatistics ecoIndexStatistics;
}
