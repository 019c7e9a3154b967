/*
 * Holds one integer age switch with no setter; only the value 1 counts as enabled, and the default
 * 0 reads as off.
 */
package com.solrotra.sdk.oversea.na.core.init.entity;

public class GeneralSwitch {

    private int age_check;

    public int getAge_check() {
        return age_check;
    }

    public boolean isAgeCheckEnabled(){
        return age_check == 1 ;
    }


    @Override
    public String toString() {
        return "GeneralSwitch{" +
                "age_check=" + age_check +
                '}';
    }
}
