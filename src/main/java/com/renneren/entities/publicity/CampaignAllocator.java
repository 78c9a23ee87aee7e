/*
 * Declares state only, with no methods: a list of OrderAllocator timers, an interval set to 60, a
 * timestamp and a task.
 */
package com.renneren.entities.publicity;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class CampaignAllocator extends Timer {
	ArrayList<OrderAllocator> scheduling = new ArrayList<>();
	private int secondsInterval = 60;
	private Timestamp currentTime;
	private TimerTask task;
}
