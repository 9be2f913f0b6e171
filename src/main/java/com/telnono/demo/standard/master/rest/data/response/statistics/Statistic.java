/*
 * Holds one driving-statistics record in which every value is a String: a score and its severity,
 * two sets of per-behaviour averages, a crash total, the date range, and distance and time broken
 * down by road type, weekday and day or night, nearly each paired with a percentage field. Fields
 * that are never assigned stay null, so callers must null-check and parse each one before doing
 * arithmetic.
 */
package com.telnono.demo.standard.master.rest.data.response.statistics;

public class Statistic
{
    public String scoreSeverity;
    public String scoreValue;
    /**
     * The AvgWeight fields here and the avgW fields below cover the same six behaviours in the
     * same order, but nothing in this class links the two sets.
     */
    public String accelerationAvgWeight;
    public String brakingAvgWeight;
    public String corneringAvgWeight;
    public String speedingAvgWeight;
    public String nightDrivingAvgWeight;
    public String directionChangeAvgWeight;
    public String avgWAcceleration;
    public String avgWBraking;
    public String avgWCornering;
    public String avgWSpeeding;
    public String avgWNightDriving;
    public String avgWDirectionChange;
    public String totalCrash;
    public String fromDate;
    public String toDate;
    public String totalTime;
    public String totalDistance;
    public String highwayDrivingDistance;
    public String highwayDrivingDistancePercentage;
    public String cityDrivingDistance;
    public String cityDrivingDistancePercentage;
    public String extraUrbanDrivingDistance;
    public String extraUrbanDrivingDistancePercentage;
    public String otherDrivingDistance;
    public String otherDrivingDistancePercentage;
    public String totalWorkingDayDistance;
    public String totalWorkingDayDistancePercentage;
    public String mondayDrivingDistance;
    public String mondayDrivingDistancePercentage;
    public String tuesdayDrivingDistance;
    public String tuesdayDrivingDistancePercentage;
    public String wednesdayDrivingDistance;
    public String wednesdayDrivingDistancePercentage;
    public String thursdayDrivingDistance;
    public String thursdayDrivingDistancePercentage;
    public String fridayDrivingDistance;
    public String fridayDrivingDistancePercentage;
    public String saturdayDrivingDistance;
    public String saturdayDrivingDistancePercentage;
    public String sundayDrivingDistance;
    public String sundayDrivingDistancePercentage;
    /**
     * Time has highway, city, extra-urban and, at the end, other, matching the distance
     * categories; unlike distance, it has no absolute per-weekday times, only weekday percentages.
     */
    public String highwayDrivingTime;
    public String highwayDrivingTimePercentage;
    public String cityDrivingTime;
    public String cityDrivingTimePercentage;
    public String extraUrbanDrivingTime;
    public String extraUrbanDrivingTimePercentage;
    public String mondayDrivingTimePercentage;
    public String tuesdayDrivingTimePercentage;
    public String wednesdayDrivingTimePercentage;
    public String thursdayDrivingTimePercentage;
    public String fridayDrivingTimePercentage;
    /**
     * Off percentages appear here for Friday to Sunday and further down for Monday to Thursday, so
     * each weekday has both a plain and an Off time percentage.
     */
    public String fridayOffDrivingTimePercentage;
    public String saturdayDrivingTimePercentage;
    public String saturdayOffDrivingTimePercentage;
    public String sundayDrivingTimePercentage;
    public String sundayOffDrivingTimePercentage;
    public String dailyDrivingDistance;
    public String dailyDrivingDistancePercentage;
    public String nightlyDrivingDistance;
    public String nightlyDrivingDistancePercentage;
    public String dailyDrivingTime;
    public String dailyDrivingTimePercentage;
    public String nightlyDrivingTime;
    public String nightlyDrivingTimePercentage;
    public String mondayOffDrivingTimePercentage;
    public String tuesdayOffDrivingTimePercentage;
    public String wednesdayOffDrivingTimePercentage;
    public String thursdayOffDrivingTimePercentage;
    public String otherDrivingTime;
    public String otherDrivingTimePercentage;
}
