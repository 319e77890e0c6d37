/*
 * Checks TrafficUtils.parseUsedTraffic on carrier replies. It expects the used amount in bytes,
 * with 1024-based units, and -1 when no used amount is found.
 */
package com.jallaren.antivirus.trafficmonitor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TrafficUtilsTest {

    @Test
    public void readsTheUsedAmountOfACarrierReply() {
        // Only the used figure counts, not the remaining one after it, and a fractional amount is
        // rounded to whole bytes.
        assertEquals(Math.round(125.5 * 1024 * 1024),
                TrafficUtils.parseUsedTraffic("尊敬的客户，您本月已使用GPRS流量125.5MB，剩余374.5MB。"));
        assertEquals(Math.round(1.5 * 1024 * 1024 * 1024),
                TrafficUtils.parseUsedTraffic("You have used 1.5 GB of 5 GB this month."));
        assertEquals(300 * 1024, TrafficUtils.parseUsedTraffic("本月已用流量：300KB"));
        // The 兆 unit is read as megabytes.
        assertEquals(20L * 1024 * 1024, TrafficUtils.parseUsedTraffic("套餐内已用20兆"));
        // a remaining amount alone, or a used word with no amount in its clause, states nothing
        assertEquals(-1, TrafficUtils.parseUsedTraffic("您本月剩余流量374.5MB"));
        assertEquals(-1, TrafficUtils.parseUsedTraffic("已用完，剩余0MB"));
        assertEquals(-1, TrafficUtils.parseUsedTraffic(""));
    }
}
