/*
 * Drives the room's once-a-second countdown. Each run decrements the activity's counter, shows it,
 * and re-posts itself on mCountDownHandler one second later while time remains. When the counter
 * reaches zero, it switches on countDownType and hands over to startCountDown for the next phase.
 * Type 20 moves to 40, and types 35 and 40 reset and move to 20.
 */
package com.dratatia.ralsavex.ui.activity.find;

/**
 * One countdown tick. At zero, betting leads to showing cards, and open or show-card leads back to
 * betting; any other phase resets the game and stops ticking.
 */
class NiuniuCountdownTick implements Runnable {
    final NiuNiuRoomActivity activity;

    NiuniuCountdownTick(NiuNiuRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.countDown--;
        activity.nn_room_count_down_tv.setText(String.format("%d", new Object[]{Integer.valueOf(activity.countDown)}));
        // The decrement happens before the check, so a counter at 3 shows 2, 1 and 0, and the
        // phase switches on the tick that shows 0.
        if (activity.countDown > 0) {
            activity.mCountDownHandler.postDelayed(this, 1000);
            return;
        }
        switch (activity.countDownType) {
            case 20:
                activity.startCountDown(40);
                return;
            case 35:
            case 40:
                activity.resetGameData();
                activity.startCountDown(20);
                // The profit dialog from the finished round is closed when betting starts again.
                if (activity.niuniuProfitDialog != null) {
                    activity.niuniuProfitDialog.dismiss();
                    return;
                }
                return;
            default:
                activity.resetGameData();
                // Removing every callback and message on the handler drops any pending tick, which
                // ends the loop.
                activity.mCountDownHandler.removeCallbacksAndMessages(null);
                return;
        }
    }
}
