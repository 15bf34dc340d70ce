/*
 * Consumes frameQueue blocks on its own thread while recording is set, creating and initialising
 * SoundAnalysis on the first block and passing each block to analyzeFrame.
 */
package com.torbelio.heartsound.measure;

import com.solvifen.cardiechema.jni.SoundAnalysis;

/**
 * 分析工作
 */
class AnalysisWorker implements Runnable {
    final AnalysisSession session;

    AnalysisWorker(AnalysisSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        try {
            while (session.recording) {
                // take waits until the feeder queues a block.
                byte arrBuf[] = (byte[]) session.frameQueue.take();
                if (arrBuf != null) {
                    if (session.analysis == null) {
                        session.analysis = new SoundAnalysis();
                        session.analysis.init(8000, 1000);
                    }
                    session.analyzeFrame(arrBuf);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
