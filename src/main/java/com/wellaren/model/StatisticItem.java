package com.wellaren.model;

/** One row of the statistics screen. */
public class StatisticItem {
    public String Label;
    public String Value;
}
