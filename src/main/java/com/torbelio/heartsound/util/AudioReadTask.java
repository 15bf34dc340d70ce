/*
 * Background loop for AudioWaveReader. While the owner's reading flag is set, it reads from the
 * owner's WavReader into the owner's shared buffer and hands each non-empty read to processChunk.
 * A negative count stops the loop and notifies the listener with false; a zero count stops it
 * without notifying. Afterwards the bytes read are stored as duration.
 */
package com.torbelio.heartsound.util;

import java.io.IOException;

class AudioReadTask implements Runnable {

    final AudioWaveReader owner;
    AudioReadTask(AudioWaveReader owner){
        this.owner = owner;
    }

    @Override
    public void run() {
        if(owner.decoder != null){
                try {
                    while (owner.reading){
                        int count = owner.decoder.read(owner.buffer);
                        if(count < 0){
                            owner.reading = false;
                            if(owner.listener != null){
                                owner.listener.onStateChanged(owner.reading);
                            }
                        }

                        if(count > 0){
                            owner.processChunk(owner.buffer);
                        }

                        if(count == 0){
                            owner.reading = false;
                        }
                    }
                    // finished is set only when the loop ends without an IOException; the duration
                    // below is recorded either way.
                    owner.finished = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                owner.duration = owner.decoder.getBytesRead();
        }
    }

}
