package com.vellelin.modal;

/** An item of DistanceList; no file reads or sets any of its fields. */
public class DistanceGoal {
}
