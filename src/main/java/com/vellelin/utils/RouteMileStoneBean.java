package com.vellelin.utils;

/** A milestone on the Run USA route; RunUsaFragmentActivity only keeps a list of them. */
public class RouteMileStoneBean {
}
