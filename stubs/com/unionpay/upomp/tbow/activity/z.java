package com.unionpay.upomp.tbow.activity;

/**
 * Stand-in for the UnionPay UPOMP payment plugin's result holder. The plugin is not part of this
 * build, so no payment ever ran through it and there is no result: a() answers null (unpaid).
 */
public class z {
    public static String a() {
        return null;
    }
}
