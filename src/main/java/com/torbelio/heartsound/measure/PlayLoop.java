/*
 * Pumps audio on the play thread while playing is set, writing only while state is PAUSE, then
 * releases the player.
 */
package com.torbelio.heartsound.measure;

class PlayLoop implements Runnable {
    final Player player;

    PlayLoop(Player player) {
        this.player = player;
    }

    @Override
    public void run() {
        while (player.playing) {
            if (Player.state == PlayState.PAUSE) {
                player.pumpChunk();
            }
        }
        player.release();
    }
}
