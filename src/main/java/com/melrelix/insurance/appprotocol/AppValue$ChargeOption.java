package com.melrelix.insurance.appprotocol;

import java.io.Serializable;

/**
 * The fixed serialVersionUID keeps serialized forms readable across compatible field changes.
 */
public class AppValue$ChargeOption implements Serializable {
    private static final long serialVersionUID = 1L;

    public String desc;
    public String id;
    public int pointsPrice;
    public int chargeType = 0;
}
