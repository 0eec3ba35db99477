package com.me.games.trinitycrest1;

/**
 * Plain task record. next links the task list (sorted by prio) and the free chain; mother is the
 * task that was current when this one was made. md is the mode that Game dispatches, lp a loop
 * counter, skip the frames left to skip, and _work 24 slots of per-task state.
 */
public final class TCB {
	TCB 	next;
	TCB 	mother;
	int 	prio;
	boolean act;
	int 	md;
	int 	skip;
	short 	lp;
	ObjReq 	obj;
	int 	wFlag;
	int[] 	_work = new int[24];
}
