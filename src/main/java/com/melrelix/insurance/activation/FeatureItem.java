package com.melrelix.insurance.activation;

import java.io.Serializable;

/**
 * One row of a plan's feature table: the feature's name and what a free user and a member get
 * ("Y", "N" or a text).
 */
public class FeatureItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public String user;
    public String member;
}
