package com.me.games.trinitycrest1;

/**
 * Holds the tick interval in milliseconds that the game's timer is made with.
 */
public class GameTimer {
	int interval;

	public GameTimer(int interval) {
		this.interval = interval;
	}
}
