package com.dalrarix.main;

/**
 * Navigation graph ids, each field named after its graph and holding the generated R value.
 * Fields are static but not final, like the other holders.
 */
public final class NavGraphs {
    public static int scholarFilter = com.dalrarix.R.navigation.scholar_filter;
}
