/*
 * Carries one float value in a public field, with no behavior.
 */
package com.github.mikephil.charting.event;

public class MA5Event {
    public float value;
}
