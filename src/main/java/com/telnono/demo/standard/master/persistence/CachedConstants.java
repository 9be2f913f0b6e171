/*
 * Keeps the latest statistics, trend, drilldown and eco responses in memory for the process, in
 * one lazily created shared instance reached through getInstance. Callers store parsed responses
 * with the setters and read them back later. Nothing is written to disk, so all values are lost
 * when the process ends. resetStatistics clears only three of the six cached responses, and the
 * eco trend setter reorders its input before keeping it.
 */
package com.telnono.demo.standard.master.persistence;

import com.telnono.demo.standard.master.rest.data.response.statistics.EcoIndexStatistics;
import com.telnono.demo.standard.master.rest.data.response.statistics.EcoStatisticsResponse;
import com.telnono.demo.standard.master.rest.data.response.statistics.EcoStatisticsTrendResponse;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponse;

import java.util.Arrays;
import java.util.Comparator;

/**
 * persist data in static constants if needed
 */

public class CachedConstants {
    private static CachedConstants instance;

    public static CachedConstants getInstance() {
        // Created on the first call and returned unchanged on every later one.
        if (instance == null) {
            instance = new CachedConstants();
        }
        return instance;
    }

    /**
     * Statistics response
     **/
    private StatisticsApiResponse statisticsApiResponse;

    public void setStatisticsApiResponse(StatisticsApiResponse statisticsApiResponse) {
        this.statisticsApiResponse = statisticsApiResponse;
    }

    public StatisticsApiResponse getStatisticsApiResponse() {
        return statisticsApiResponse;
    }

    /** Clears the statistics and the weekly and monthly trends, on a vehicle switch or logout. */
    public void resetStatistics() {
        // The drilldown, eco statistics and eco trend responses are left as they are.
        statisticsApiResponse = null;
        statisticsTrendsWeeklyResponse = null;
        statisticsTrendsMonthlyResponse = null;
    }

    /**
     * Weekly StatisticsTrends response
     **/
    private StatisticsApiResponse statisticsTrendsWeeklyResponse;

    public StatisticsApiResponse getStatisticsTrendsWeeklyResponse() {
        return statisticsTrendsWeeklyResponse;
    }

    public void setStatisticsTrendsWeeklyResponse(StatisticsApiResponse statisticsTrendsWeeklyResponse) {
        this.statisticsTrendsWeeklyResponse = statisticsTrendsWeeklyResponse;
    }

    /**
     * Monthly StatisticsTrends response
     **/
    private StatisticsApiResponse statisticsTrendsMonthlyResponse;


    public StatisticsApiResponse getStatisticsTrendsMonthlyResponse() {
        return statisticsTrendsMonthlyResponse;
    }

    public void setStatisticsTrendsMonthlyResponse(StatisticsApiResponse statisticsTrendsMonthlyResponse) {
        this.statisticsTrendsMonthlyResponse = statisticsTrendsMonthlyResponse;
    }

    private StatisticsApiResponse drilldownStatisticsResponse;

    /**
     * Drilldown Statistics response
     **/
    public StatisticsApiResponse getDrilldownStatisticsResponse() {
        return drilldownStatisticsResponse;
    }

    public void setDrilldownStatisticsResponse(StatisticsApiResponse drilldownStatisticsResponse) {
        this.drilldownStatisticsResponse = drilldownStatisticsResponse;
    }

    /**
     * EcoStatistic response
     */
    private EcoStatisticsResponse ecoStatisticResponse;

    public EcoStatisticsResponse getEcoStatisticResponse() {
        return ecoStatisticResponse;
    }

    public void setEcoStatisticResponse(EcoStatisticsResponse ecoStatisticResponse) {
        this.ecoStatisticResponse = ecoStatisticResponse;
    }

    /**
     * EcoStatisticTrend response
     */
    private EcoStatisticsTrendResponse ecoStatisticsTrendResponse;

    public EcoStatisticsTrendResponse getEcoStatisticsTrendResponse() {
        return ecoStatisticsTrendResponse;
    }

    public void setEcoStatisticsTrendResponse(EcoStatisticsTrendResponse response) {
        // A null response is ignored, so the previously cached trend stays in place rather than
        // being cleared.
        if (response == null) {
            return;
        }

        // Sorts the caller's array in place into ascending fromDate order, and the cached object
        // is that same reordered array; for dates A, C, B the stored order becomes A, B, C. A null
        // fromDate on the left operand throws NullPointerException.
        Arrays.sort(response.ecoIndexStatistics, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                EcoIndexStatistics l = (EcoIndexStatistics) lhs;
                EcoIndexStatistics r = (EcoIndexStatistics) rhs;

                return l.fromDate.compareTo(r.fromDate);
            }
        });


        // Stored only after sorting, so readers never see the unsorted order.
        this.ecoStatisticsTrendResponse = response;
    }
}
